/*
 * Lists the plans waiting for this login's approval from fetchDdUnhandledApprovals and opens a
 * tapped one in the plan detail screen, asking for a result. Paging and error toasts come from the
 * base class.
 */
package com.ixlevel.work.fangandengji.didui.fragment;

import com.ixlevel.work.fangandengji.adapter.DuDaoShenPiAdapter;
import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;
import com.ixlevel.work.fangandengji.didui.FangAnDengJiDiDuiDetailActivity;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiListVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiVo;
import com.ixlevel.work.fangandengji.domain.v2.FangAnDengJiListVo;

import xin.lsxjh.baselibrary.response.BaseResponse;

/**
 * 方案审批: the 地堆 plans awaiting this login's approval. A plan opens its detail for approval with
 * request code 1, whose result refreshes this list.
 */
public class FangAnApprovalFragment extends DiDuiListFragment<DuDaoShenPiVo> {
    @Override
    protected RowAdapter<DuDaoShenPiVo> createAdapter() {
        return new DuDaoShenPiAdapter(getContext(), null);
    }

    @Override
    protected void request(int page) {
        // The null leaves the optional filter unset; rows and hasNext are read from the
        // DuDaoShenPiListVo page.
        FangAnDengJiApi.fetchDdUnhandledApprovals(getLoginName(), null, page, PAGE_SIZE, new PageCallBack<DuDaoShenPiListVo>(page) {
            @Override
            protected void onPage(BaseResponse<DuDaoShenPiListVo> response) {
                onLoaded(page, response.getData().getData(), response.getData().isHasNext());
            }
        });
    }

    @Override
    protected void onRowClick(DuDaoShenPiVo row) {
        // The detail screen takes a FangAnDengJiListVo, so a new one is filled with only the plan
        // id and this row's approver; its other fields stay null.
        FangAnDengJiListVo listVo = new FangAnDengJiListVo();
        listVo.setFaid(row.getFaid());
        listVo.setApproverId(row.getApprover());
        FangAnDengJiDiDuiDetailActivity.startForResult(getActivity(), listVo, 1);
    }
}
