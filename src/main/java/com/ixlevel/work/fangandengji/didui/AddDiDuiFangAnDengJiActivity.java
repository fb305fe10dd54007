/*
 * Registers a new 地堆 plan from five text fields. The submit button's click sends them trimmed,
 * along with the login and the fa_add action, as a multipart upload with no files. A server
 * success closes the form with RESULT_OK; any failure keeps the form open with a toast.
 */
package com.ixlevel.work.fangandengji.didui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;

import java.util.HashMap;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * Registers a 地堆陈列 plan: its name, terminal, display place, cost and remark. A plan the server
 * stores closes the form with RESULT_OK.
 */
public class AddDiDuiFangAnDengJiActivity extends BaseActivity {
    private JTitleBar titleBar;
    private EditText famcEdit, zdmcEdit, clwzEdit, fyjeEdit, remarkEdit;

    /**
     * Use this so the caller receives RESULT_OK through onActivityResult.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddDiDuiFangAnDengJiActivity.class), requestCode);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.di_dui_fang_an_add_layout);
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        famcEdit = (EditText) findViewById(R.id.et_famc);
        zdmcEdit = (EditText) findViewById(R.id.et_zdmc);
        clwzEdit = (EditText) findViewById(R.id.et_clwz);
        fyjeEdit = (EditText) findViewById(R.id.et_fyje);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        titleBar.setTitle("地堆方案登记");
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::back);
        // The activity is the listener, and onClick assumes the submit button is its only source.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Blank fields are sent as empty strings; nothing is checked before sending.
        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("action", "fa_add");
        params.put("famc", famcEdit.getText().toString().trim());
        params.put("zdmc", zdmcEdit.getText().toString().trim());
        params.put("clwz", clwzEdit.getText().toString().trim());
        params.put("fyje", fyjeEdit.getText().toString().trim());
        params.put("remark", remarkEdit.getText().toString().trim());
        showProgressDialog("正在提交...");
        // The empty map means no files are attached to the upload.
        FangAnDengJiApi.uploadWithFiles("/Platform/ddfa/mobile/DdFaMobile.ashx", params, new HashMap<>(), new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                dismissProgressDialog();
                if (!response.isSuccess()) {
                    ToastUtils.show(getContext(), "提交失败！" + response.getMsg());
                    return;
                }
                ToastUtils.show(getContext(), "提交成功");
                // The result is set before closing so that it reaches the caller.
                setResult(RESULT_OK);
                closeActivity();
            }

            @Override
            public void onFail(int code, String msg) {
                dismissProgressDialog();
                // The entered values stay in the form, so the user can submit again.
                ToastUtils.show(getContext(), "提交失败！code:" + code);
            }
        });
    }
}
