/*
 * Lists the plans to spot-check from fetchFyhcDdPage for this login and records a check on a
 * tapped one. The base class drives paging. onRowClick opens a dialog with a remark field, and
 * either button posts its result with the trimmed remark through recordCheck. The submit reply
 * only produces a toast; the list is not loaded again.
 */
package com.ixlevel.work.fangandengji.didui.fragment;

import android.app.AlertDialog;
import android.widget.EditText;

import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;
import com.ixlevel.work.fangandengji.domain.v2.ChouChaResponseVo;
import com.ixlevel.work.fangandengji.domain.v2.FangAnDengJiListVo;

import java.util.HashMap;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 督导抽查: the approved 地堆 plans to check. Tapping one asks for the check's remark and records
 * the check as 合格 or 不合格, as a trace record of this login.
 */
public class DuDaoApplyFragment extends DiDuiListFragment<FangAnDengJiListVo> {
    @Override
    protected RowAdapter<FangAnDengJiListVo> createAdapter() {
        return new RowAdapter<FangAnDengJiListVo>(getContext(), null) {
            @Override
            protected String getTitle(FangAnDengJiListVo row) {
                return row.getFamc();
            }

            @Override
            protected String getSubtitle(FangAnDengJiListVo row) {
                // For example "方案编号：" + fabh, two spaces, zdmc, a space, then clwz; a null field
                // shows as "null".
                return "方案编号：" + row.getFabh() + "  " + row.getZdmc() + " " + row.getClwz();
            }
        };
    }

    @Override
    protected void request(int page) {
        // The three nulls leave the optional filters unset; the page number travels in the
        // callback to onLoaded.
        FangAnDengJiApi.fetchFyhcDdPage(getLoginName(), null, null, null, page, PAGE_SIZE, new PageCallBack<ChouChaResponseVo>(page) {
            @Override
            protected void onPage(BaseResponse<ChouChaResponseVo> response) {
                onLoaded(page, response.getData().getData(), response.getData().isHasNext());
            }
        });
    }

    @Override
    protected void onRowClick(final FangAnDengJiListVo row) {
        // Both button lambdas read this field's text when tapped, not when the dialog is built.
        final EditText remark = new EditText(getContext());
        remark.setHint("检查情况");
        new AlertDialog.Builder(getContext())
                .setTitle(row.getFamc())
                .setView(remark)
                .setPositiveButton("合格", (dialog, which) -> recordCheck(row, "合格", remark.getText().toString().trim()))
                .setNegativeButton("不合格", (dialog, which) -> recordCheck(row, "不合格", remark.getText().toString().trim()))
                .show();
    }

    /**
     * Form fields for action add_track: the login as msid, the plan's id, number and name, the
     * result as jcjg, and the remark, which may be empty.
     */
    private void recordCheck(FangAnDengJiListVo row, String result, String remark) {
        Map<String, String> params = new HashMap<>();
        params.put("msid", getLoginName());
        params.put("action", "add_track");
        params.put("faid", row.getFaid());
        params.put("fabh", row.getFabh());
        params.put("famc", row.getFamc());
        params.put("jcjg", result);
        params.put("remark", remark);
        // An empty file map is sent, so only the form fields go up; a refused reply toasts its
        // message, a failed one its code.
        FangAnDengJiApi.uploadWithFiles("/Platform/ddfa/mobile/DdddgzMobile.ashx", params, new HashMap<>(), new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ToastUtils.show(getContext(), response.isSuccess() ? "提交成功" : "提交失败" + response.getMsg());
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getContext(), "提交失败" + code);
            }
        });
    }
}
