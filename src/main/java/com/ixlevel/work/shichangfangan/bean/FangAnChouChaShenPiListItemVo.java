package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.work.hexiao.vo.ShiChangFangAnGenZongJiLuBiaoListItemVo;

/**
 * One row of the spot-check approval list (ShiChangFangAnApi.loadChouChaShenPiList): a tracking
 * record awaiting this login's approval, with who checked and the plan type it belongs to.
 */
public class FangAnChouChaShenPiListItemVo extends ShiChangFangAnGenZongJiLuBiaoListItemVo {
    private String login; // 检查人
    private int type; // 方案类型，如 1003 赠饮

    public String getLogin() {
        return login;
    }

    public int getType() {
        return type;
    }
}
