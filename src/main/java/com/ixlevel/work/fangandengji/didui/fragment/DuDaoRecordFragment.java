/*
 * Lists this login's trace records page by page from fetchDdMyRequestList and opens the detail
 * screen for a tapped record.
 */
package com.ixlevel.work.fangandengji.didui.fragment;

import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.fangandengji.adapter.didui.TraceRecordAdapter;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;
import com.ixlevel.work.fangandengji.didui.DiDuiChouChaJiLuDetailActivity;
import com.ixlevel.work.fangandengji.domain.v2.GenZongJiLuVo;

import xin.lsxjh.baselibrary.response.BaseResponse;

/**
 * 记录: the trace records (checks) this login made; a record opens its detail.
 */
public class DuDaoRecordFragment extends DiDuiListFragment<GenZongJiLuVo.DataBean> {
    @Override
    protected RowAdapter<GenZongJiLuVo.DataBean> createAdapter() {
        return new TraceRecordAdapter(getContext(), null);
    }

    @Override
    protected void request(int page) {
        // The two nulls leave the optional filters unset; the rows and hasNext both come from the
        // GenZongJiLuVo page.
        FangAnDengJiApi.fetchDdMyRequestList(getLoginName(), null, null, page, PAGE_SIZE, new PageCallBack<GenZongJiLuVo>(page) {
            @Override
            protected void onPage(BaseResponse<GenZongJiLuVo> response) {
                onLoaded(page, response.getData().getData(), response.getData().isHasNext());
            }
        });
    }

    @Override
    protected void onRowClick(GenZongJiLuVo.DataBean row) {
        // Opens the record's detail with false as the flag argument.
        DiDuiChouChaJiLuDetailActivity.start(getContext(), row, false);
    }
}
