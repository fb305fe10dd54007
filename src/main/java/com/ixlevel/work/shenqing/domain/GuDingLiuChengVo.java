package com.ixlevel.work.shenqing.domain;

/**
 * One fixed approval flow (固定流程) a record can be sent through: its id and its name.
 */
public class GuDingLiuChengVo {
    private String gdlcId; // 固定流程id
    private String gdlcmc; // 固定流程名称

    public String getGdlcId() {
        return gdlcId;
    }

    public String getGdlcmc() {
        return gdlcmc;
    }

    public void setGdlcmc(String gdlcmc) {
        this.gdlcmc = gdlcmc;
    }
}
