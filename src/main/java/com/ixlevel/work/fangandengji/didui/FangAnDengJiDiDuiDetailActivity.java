/*
 * Shows one 地堆 plan's details. The list item passed as "data" supplies only the plan id; initData
 * fetches the full plan and fills the text. It shows the approval panel only when the fetched
 * plan's approverId is the current login and its state is "待审批". The pass and reject buttons both
 * call approveDdFa with a pass flag. Success sets RESULT_OK and closes the screen.
 */
package com.ixlevel.work.fangandengji.didui;

import android.app.Activity;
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
import com.ixlevel.work.fangandengji.domain.v2.FangAnDengJiListVo;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * A 地堆 plan's detail, loaded by its id. Unless opened from an approved list, the plan's approver
 * sees it while it awaits approval with an opinion box and 通过/驳回; an approval done closes the
 * screen with RESULT_OK.
 */
public class FangAnDengJiDiDuiDetailActivity extends BaseActivity {
    private JTitleBar titleBar;
    private TextView detailText;
    private View approvalLayout;
    private EditText opinionEdit;
    private FangAnDengJiListVo listVo;

    /**
     * approved true means the screen was opened from an already-handled list, so the approval
     * panel stays hidden.
     */
    public static void start(Context context, FangAnDengJiListVo listVo, boolean approved) {
        context.startActivity(new Intent(context, FangAnDengJiDiDuiDetailActivity.class)
                .putExtra("data", listVo).putExtra("approved", approved));
    }

    /**
     * No approved extra is sent, so it reads as false and the panel can show. The caller gets
     * RESULT_OK after a successful approval.
     */
    public static void startForResult(Activity activity, FangAnDengJiListVo listVo, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FangAnDengJiDiDuiDetailActivity.class)
                .putExtra("data", listVo), requestCode);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.di_dui_detail_layout);
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        detailText = (TextView) findViewById(R.id.tv_detail);
        approvalLayout = findViewById(R.id.ll_approval);
        opinionEdit = (EditText) findViewById(R.id.et_opinion);
        titleBar.setTitle("方案详情");
    }

    @Override
    protected void initData() {
        // Only getFaid is used from this object; everything displayed comes from the fetch.
        listVo = (FangAnDengJiListVo) getIntent().getSerializableExtra("data");
        final boolean approved = getIntent().getBooleanExtra("approved", false);
        final String login = BaseApplication.getInstance().getLoginName();
        // The panel stays as the layout declared until this response arrives, and onClick does not
        // wait for the fetch.
        FangAnDengJiApi.fetchDdFaDetail(login, listVo.getFaid(), new BaseResponseCallBack<FangAnDengJiListVo>() {
            @Override
            public void onSuccess(BaseResponse<FangAnDengJiListVo> response) {
                FangAnDengJiListVo plan = response.getData();
                // A failed response and a null plan are both reported as a failed fetch.
                if (!response.isSuccess() || plan == null) {
                    ToastUtils.show(getContext(), "获取数据失败" + response.getMsg());
                    return;
                }
                detailText.setText("方案名称：" + plan.getFamc() + "\n方案编号：" + plan.getFabh()
                        + "\n终端名称：" + plan.getZdmc() + "\n陈列位置：" + plan.getClwz()
                        + "\n费用金额：" + plan.getFyje() + "\n备注：" + plan.getRemark()
                        + "\n状态：" + plan.getState() + "\n审批意见：" + plan.getOpinion());
                // The approver check uses the fetched plan, not the list item. For example, with
                // approved false, login "a" and approverId "a" in state "待审批", the panel shows.
                boolean canApprove = !approved && login.equals(plan.getApproverId()) && "待审批".equals(plan.getState());
                approvalLayout.setVisibility(canApprove ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getContext(), "获取数据失败" + code);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::back);
        findViewById(R.id.btn_pass).setOnClickListener(this);
        findViewById(R.id.btn_reject).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String login = BaseApplication.getInstance().getLoginName();
        String opinion = opinionEdit.getText().toString().trim();
        // The pass flag is true only for the pass button; any other clicked view sends a reject
        // with the same opinion.
        FangAnDengJiApi.approveDdFa(login, listVo.getFaid(), v.getId() == R.id.btn_pass, opinion, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (!response.isSuccess()) {
                    ToastUtils.show(getContext(), "审批失败！" + response.getMsg());
                    return;
                }
                ToastUtils.show(getContext(), "审批成功");
                // The result is set before closing so that it reaches a caller that used
                // startForResult.
                setResult(RESULT_OK);
                closeActivity();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getContext(), "审批失败！code:" + code);
            }
        });
    }
}
