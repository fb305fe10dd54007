package com.ixlevel.work.hexiao.fragment;

import com.ixlevel.work.hexiao.AddGenZongJiLuBiaoActivity;
import com.ixlevel.work.shichangfangan.bean.FangAnChouChaShenPiListItemVo;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 费用核查审批: the tracking records awaiting this login's approval, of the type in argument "type"
 * (e.g. 1003 赠饮; any other value lists every type). Tapping one opens the tracking record form
 * for its plan, where the approver records a check of their own.
 */
public class ChouChaListFragment extends HeXiaoListFragment<FangAnChouChaShenPiListItemVo> {

    @Override
    protected void load(int pageNo, BaseResponseCallBack<List<FangAnChouChaShenPiListItemVo>> callBack) {
        ShiChangFangAnApi.loadChouChaShenPiList(url(requireArguments().getInt("type"), "SelectGzjlsp.aspx"), login(),
                null, String.valueOf(pageNo), PAGE_SIZE, callBack);
    }

    @Override
    protected String firstLine(FangAnChouChaShenPiListItemVo row) {
        return row.getFamc();
    }

    @Override
    protected String secondLine(FangAnChouChaShenPiListItemVo row) {
        return "检查人：" + row.getLogin() + "　" + row.getJcfs() + "　建议核报金额：" + row.getSuggestedReport();
    }

    @Override
    protected void onRowClick(FangAnChouChaShenPiListItemVo row) {
        AddGenZongJiLuBiaoActivity.start(requireActivity(), row.getFaid(), row.getType());
    }
}
