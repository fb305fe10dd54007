/*
 * Lists the plans of the type in argument fangAnType, loaded from that type's SelectCcfa.aspx
 * page, and opens the tracking record form for a tapped plan.
 */
package com.ixlevel.work.hexiao.fragment;

import com.ixlevel.work.hexiao.AddGenZongJiLuBiaoActivity;
import com.ixlevel.work.hexiao.vo.ShiChangFangAnChouChaListItemVo;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 申请: the plans of the type (argument "fangAnType") to check; tapping one opens the tracking
 * record form for it.
 */
public class FangAnInspectionFragment extends HeXiaoListFragment<ShiChangFangAnChouChaListItemVo> {

    /**
     * requireArguments throws when the fragment has no arguments; a missing key reads as 0, which
     * url treats as an unknown type, giving the page over all modules.
     */
    private int fangAnType() {
        return requireArguments().getInt("fangAnType");
    }

    @Override
    protected void load(int pageNo, BaseResponseCallBack<List<ShiChangFangAnChouChaListItemVo>> callBack) {
        // The three nulls leave the filters unset; page size and page number both go as strings,
        // page size first.
        ShiChangFangAnApi.loadChouChaList(url(fangAnType(), "SelectCcfa.aspx"), login(), null, null, null,
                PAGE_SIZE, String.valueOf(pageNo), callBack);
    }

    @Override
    protected String firstLine(ShiChangFangAnChouChaListItemVo row) {
        return row.getFamc();
    }

    @Override
    protected String secondLine(ShiChangFangAnChouChaListItemVo row) {
        return "方案编号：" + row.getFabh();
    }

    @Override
    protected void onRowClick(ShiChangFangAnChouChaListItemVo row) {
        // The form gets the type from the argument, not from the row.
        AddGenZongJiLuBiaoActivity.start(requireActivity(), row.getFaid(), fangAnType());
    }
}
