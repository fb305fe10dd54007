package com.ixlevel.work.hexiao.vo;

/**
 * One row of the plan spot-check list (ShiChangFangAnApi.loadChouChaList): a plan of the type to check.
 */
public class ShiChangFangAnChouChaListItemVo {
    private String faid; // 方案id
    private String fabh; // 方案编号
    private String famc; // 方案名称

    public String getFaid() {
        return faid;
    }

    public String getFabh() {
        return fabh;
    }

    public String getFamc() {
        return famc;
    }
}
