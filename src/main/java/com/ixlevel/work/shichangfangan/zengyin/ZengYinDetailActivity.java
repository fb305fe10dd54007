/*
 * Shows one plan's details as plain text. start puts the chosen approval item into the intent as
 * "data". initData reads it back, asks ShiChangFangAnApi.loadZyDetail for the plan by login name
 * and faid, and writes every field into a single TextView once the callback succeeds.
 */
package com.ixlevel.work.shichangfangan.zengyin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.shichangfangan.bean.YanXiDetailBean;
import com.ixlevel.work.shichangfangan.bean.YanXiShenPiItemItemBean;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 赠饮方案详情: the plan passed as "data", loaded by its faid and shown read-only.
 */
public class ZengYinDetailActivity extends BaseActivity {
    private JTitleBar titleBar;
    private TextView detailText;

    /**
     * The item goes in under "data", the key initData reads back with getSerializableExtra.
     */
    public static void start(Context context, YanXiShenPiItemItemBean item) {
        context.startActivity(new Intent(context, ZengYinDetailActivity.class).putExtra("data", item));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.zeng_yin_detail_layout);
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        detailText = (TextView) findViewById(R.id.tv_detail);
        titleBar.setTitle("赠饮方案详情");
    }

    @Override
    protected void initData() {
        YanXiShenPiItemItemBean item = (YanXiShenPiItemItemBean) getIntent().getSerializableExtra("data");
        // No item means no faid to query, so the screen toasts, closes and returns before any
        // request is sent.
        if (item == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // The dialog is closed in both callback branches, so it always clears when the request
        // finishes.
        showProgressDialog("正在加载数据...");
        ShiChangFangAnApi.loadZyDetail(BaseApplication.getInstance().getLoginName(), item.getFaid(),
                new BaseResponseCallBack<YanXiDetailBean>() {
                    @Override
                    public void onSuccess(BaseResponse<YanXiDetailBean> response) {
                        dismissProgressDialog();
                        YanXiDetailBean plan = response.getData();
                        // A rejected response and a success without data both end here, with the
                        // server's message appended; the detail text stays empty.
                        if (!response.isSuccess() || plan == null) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                            return;
                        }
                        // Eleven "label：value" lines joined with "\n" into one string. Java string
                        // concatenation turns a null getter result into the text "null"; for
                        // example, a missing amount shows as "方案金额：null".
                        detailText.setText("方案名称：" + plan.getFamc() + "\n方案编号：" + plan.getFabh()
                                + "\n经销商：" + plan.getJxsmc() + "\n开始日期：" + plan.getFaksrq()
                                + "\n结束日期：" + plan.getFajsrq() + "\n投入科目：" + plan.getTrkmmc()
                                + "\n投入方式：" + plan.getTrfsmc() + "\n方案金额：" + plan.getFaje()
                                + "\n项目负责人：" + plan.getXmfzr() + "\n方案内容：" + plan.getFanr()
                                + "\n审批状态：" + plan.getState());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        dismissProgressDialog();
                        // Only the code is shown; for example, 500 gives "获取数据失败！code:500".
                        ToastUtils.show(getApplicationContext(), "获取数据失败！code:" + code);
                    }
                });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
    }

    @Override
    public void onClick(View v) {
    }
}
