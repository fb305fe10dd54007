package com.ixlevel.work.hexiao.vo;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the plan tracking record list (ShiChangFangAnApi.loadGenZongList): a check of one plan.
 */
public class ShiChangFangAnGenZongJiLuBiaoListItemVo {
    private String faid; // 方案id
    private String famc; // 方案名称
    private String jcfs; // 检查方式
    @SerializedName("Suggested_Report")
    private String suggestedReport; // 建议核报金额
    private String state; // 审批状态

    public String getFaid() {
        return faid;
    }

    public String getFamc() {
        return famc;
    }

    public String getJcfs() {
        return jcfs;
    }

    public String getSuggestedReport() {
        return suggestedReport;
    }

    public String getState() {
        return state;
    }
}
