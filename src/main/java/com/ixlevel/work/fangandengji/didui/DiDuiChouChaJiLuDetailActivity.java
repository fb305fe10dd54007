/*
 * Shows one 地堆 trace record passed in as the Serializable extra "data", and decides in initData
 * whether to show the approval panel. Pass and reject share one callback and differ only in the
 * API call. Approval success sets RESULT_OK and closes; failures only toast.
 */
package com.ixlevel.work.fangandengji.didui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;
import com.ixlevel.work.fangandengji.domain.v2.GenZongJiLuVo;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * A trace record (a 地堆 plan's check). Unless opened from an approved list, the record's approver
 * sees it while it awaits approval with an opinion box and 通过/驳回; an approval done closes the
 * screen with RESULT_OK.
 */
public class DiDuiChouChaJiLuDetailActivity extends BaseActivity {
    private JTitleBar titleBar;
    private EditText opinionEdit;
    private GenZongJiLuVo.DataBean record;

    /**
     * approved is true when opened from a list of already-handled records; it hides the approval
     * panel.
     */
    public static void start(Context context, GenZongJiLuVo.DataBean record, boolean approved) {
        context.startActivity(new Intent(context, DiDuiChouChaJiLuDetailActivity.class)
                .putExtra("data", record).putExtra("approved", approved));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.di_dui_detail_layout);
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        opinionEdit = (EditText) findViewById(R.id.et_opinion);
        titleBar.setTitle("跟踪记录详情");
    }

    @Override
    protected void initData() {
        // The record comes only from the intent; nothing is fetched from the server.
        record = (GenZongJiLuVo.DataBean) getIntent().getSerializableExtra("data");
        // A missing flag counts as not approved, so the panel may still show.
        boolean approved = getIntent().getBooleanExtra("approved", false);
        ((TextView) findViewById(R.id.tv_detail)).setText("方案名称：" + record.getFamc() + "\n方案编号：" + record.getFabh()
                + "\n检查结果：" + record.getJcjg() + "\n检查情况：" + record.getRemark()
                + "\n状态：" + record.getState() + "\n审批意见：" + record.getOpinion());
        // All three must hold. For example, a record whose approver is the current login and whose
        // state is "待审批" shows the panel, unless approved is true.
        boolean canApprove = !approved && BaseApplication.getInstance().getLoginName().equals(record.getApprover())
                && "待审批".equals(record.getState());
        findViewById(R.id.ll_approval).setVisibility(canApprove ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::back);
        findViewById(R.id.btn_pass).setOnClickListener(this);
        findViewById(R.id.btn_reject).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so an empty opinion is sent as "".
        String login = BaseApplication.getInstance().getLoginName();
        String opinion = opinionEdit.getText().toString().trim();
        // One callback serves both buttons, so success and failure look the same for pass and
        // reject.
        BaseResponseCallBack<Object> callBack = new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (!response.isSuccess()) {
                    ToastUtils.show(getContext(), "审批失败！" + response.getMsg());
                    return;
                }
                ToastUtils.show(getContext(), "审批成功");
                // The result is set before closing so that it reaches any caller that started this
                // screen for a result.
                setResult(RESULT_OK);
                closeActivity();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getContext(), "审批失败！code:" + code);
            }
        };
        // Any click that is not the pass button counts as a reject.
        if (v.getId() == R.id.btn_pass) {
            // Records are approved by their trackId, not by the plan number.
            FangAnDengJiApi.uploadDdPassRequest(login, record.getTrackId(), opinion, null, callBack);
        } else {
            FangAnDengJiApi.uploadDdRejectRequest(login, record.getTrackId(), opinion, null, callBack);
        }
    }
}
