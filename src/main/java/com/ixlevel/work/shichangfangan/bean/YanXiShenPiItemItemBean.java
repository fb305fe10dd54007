package com.ixlevel.work.shichangfangan.bean;

import java.io.Serializable;

/**
 * One row of an approval list (ShiChangFangAnApi.loadBanquetUnapprovedList, the approved lists ...);
 * YiShenPiActivity hands it to the detail screen.
 */
public class YanXiShenPiItemItemBean implements Serializable {
    private String faid; // 方案id
    private String fabh; // 方案编号
    private String famc; // 方案名称

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public String getFabh() {
        return fabh;
    }

    public String getFamc() {
        return famc;
    }
}
