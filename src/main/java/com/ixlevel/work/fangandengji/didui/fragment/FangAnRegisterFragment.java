/*
 * Lists the plans this login registered, from fetchDdFaPage, two lines to a row, and opens a
 * tapped plan's detail.
 */
package com.ixlevel.work.fangandengji.didui.fragment;

import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;
import com.ixlevel.work.fangandengji.didui.FangAnDengJiDiDuiDetailActivity;
import com.ixlevel.work.fangandengji.domain.v2.FangAnDengJiListVo;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;

/**
 * 方案登记: the 地堆 plans this login registered; a plan opens its detail.
 */
public class FangAnRegisterFragment extends DiDuiListFragment<FangAnDengJiListVo> {
    @Override
    protected RowAdapter<FangAnDengJiListVo> createAdapter() {
        return new RowAdapter<FangAnDengJiListVo>(getContext(), null) {
            @Override
            protected String getTitle(FangAnDengJiListVo row) {
                return row.getFamc();
            }

            @Override
            protected String getSubtitle(FangAnDengJiListVo row) {
                // For example "方案编号：" + fabh, two spaces, then the state text.
                return "方案编号：" + row.getFabh() + "  " + row.getState();
            }
        };
    }

    @Override
    protected void request(int page) {
        // The reply is a BaseResponseListData wrapping the row list; the null leaves the optional
        // filter unset.
        FangAnDengJiApi.fetchDdFaPage(getLoginName(), null, page, PAGE_SIZE, new PageCallBack<BaseResponseListData<List<FangAnDengJiListVo>>>(page) {
            @Override
            protected void onPage(BaseResponse<BaseResponseListData<List<FangAnDengJiListVo>>> response) {
                // Unlike the other 地堆 pages, hasNext is read from the outer response rather than
                // from the data object.
                onLoaded(page, response.getData().getData(), response.isHasNext());
            }
        });
    }

    @Override
    protected void onRowClick(FangAnDengJiListVo row) {
        // Opens the plan's detail with false as the flag argument, as the record page does.
        FangAnDengJiDiDuiDetailActivity.start(getContext(), row, false);
    }
}
