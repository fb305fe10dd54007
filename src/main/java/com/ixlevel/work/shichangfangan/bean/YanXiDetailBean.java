/*
 * Carries the header fields of one plan, all as strings, dates and amount included, so any date or
 * number handling is left to whoever reads the bean.
 */
package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one plan (ShiChangFangAnApi.loadBanquetDetail and the other plan details).
 */
public class YanXiDetailBean {
    private String fabh; // 方案编号
    private String famc; // 方案名称
    private String faksrq; // 开始日期
    private String fajsrq; // 结束日期
    private String fanr; // 方案内容
    private String xmfzr; // 项目负责人
    /**
     * The amount is kept as text, so summing or comparing amounts needs a parse that can fail on a
     * malformed value.
     */
    private String faje; // 方案金额
    private String jxsmc; // 经销商名称
    private String trkmmc; // 投入科目
    private String trfsmc; // 投入方式
    private String state; // 审批状态

    public String getFabh() {
        return fabh;
    }

    public String getFamc() {
        return famc;
    }

    public String getFaksrq() {
        return faksrq;
    }

    public String getFajsrq() {
        return fajsrq;
    }

    public String getFanr() {
        return fanr;
    }

    public String getXmfzr() {
        return xmfzr;
    }

    public String getFaje() {
        return faje;
    }

    public String getJxsmc() {
        return jxsmc;
    }

    public String getTrkmmc() {
        return trkmmc;
    }

    public String getTrfsmc() {
        return trfsmc;
    }

    public String getState() {
        return state;
    }

    /**
     * This is the only setter, so state is the one field that code can change after the bean is
     * built.
     */
    public void setState(String state) {
        this.state = state;
    }
}
