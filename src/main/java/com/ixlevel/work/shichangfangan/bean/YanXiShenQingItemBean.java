package com.ixlevel.work.shichangfangan.bean;

import java.io.Serializable;

/**
 * One plan of a plan list (ShiChangFangAnApi.loadBanquetApplyList and the other apply lists); the
 * visit screens get it in the "data" extra.
 */
public class YanXiShenQingItemBean implements Serializable {
    private String faid; // 方案id
    private String fabh; // 方案编号
    private String jxsmc; // 经销商名称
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

    public String getJxsmc() {
        return jxsmc;
    }

    public String getFamc() {
        return famc;
    }
}
