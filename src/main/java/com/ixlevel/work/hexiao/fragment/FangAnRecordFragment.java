package com.ixlevel.work.hexiao.fragment;

import com.ixlevel.work.hexiao.vo.ShiChangFangAnGenZongJiLuBiaoListItemVo;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 记录: this login's tracking records of the type (argument "fangAnType"), loaded again each time
 * the screen comes back (a check recorded from 申请 shows here).
 */
public class FangAnRecordFragment extends HeXiaoListFragment<ShiChangFangAnGenZongJiLuBiaoListItemVo> {

    @Override
    protected void load(int pageNo, BaseResponseCallBack<List<ShiChangFangAnGenZongJiLuBiaoListItemVo>> callBack) {
        ShiChangFangAnApi.loadGenZongList(url(requireArguments().getInt("fangAnType"), "SelectGzjl.aspx"), login(),
                null, PAGE_SIZE, String.valueOf(pageNo), callBack);
    }

    @Override
    protected boolean reloadOnResume() {
        return true;
    }

    @Override
    protected String firstLine(ShiChangFangAnGenZongJiLuBiaoListItemVo row) {
        return row.getFamc();
    }

    @Override
    protected String secondLine(ShiChangFangAnGenZongJiLuBiaoListItemVo row) {
        return row.getJcfs() + "　建议核报金额：" + row.getSuggestedReport() + "　" + row.getState();
    }
}
