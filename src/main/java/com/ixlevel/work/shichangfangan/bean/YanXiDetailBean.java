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
    private String faje; // 方案金额
    private String jxsmc; // 经销商名称
    private String trkmmc; // 投入科目
    private String trfsmc; // 投入方式
    private String state; // 审批状态

    public String getFabh() {
        return fabh;
    }

    public void setFabh(String fabh) {
        this.fabh = fabh;
    }

    public String getFamc() {
        return famc;
    }

    public void setFamc(String famc) {
        this.famc = famc;
    }

    public String getFaksrq() {
        return faksrq;
    }

    public void setFaksrq(String faksrq) {
        this.faksrq = faksrq;
    }

    public String getFajsrq() {
        return fajsrq;
    }

    public void setFajsrq(String fajsrq) {
        this.fajsrq = fajsrq;
    }

    public String getFanr() {
        return fanr;
    }

    public void setFanr(String fanr) {
        this.fanr = fanr;
    }

    public String getXmfzr() {
        return xmfzr;
    }

    public void setXmfzr(String xmfzr) {
        this.xmfzr = xmfzr;
    }

    public String getFaje() {
        return faje;
    }

    public void setFaje(String faje) {
        this.faje = faje;
    }

    public String getJxsmc() {
        return jxsmc;
    }

    public void setJxsmc(String jxsmc) {
        this.jxsmc = jxsmc;
    }

    public String getTrkmmc() {
        return trkmmc;
    }

    public void setTrkmmc(String trkmmc) {
        this.trkmmc = trkmmc;
    }

    public String getTrfsmc() {
        return trfsmc;
    }

    public void setTrfsmc(String trfsmc) {
        this.trfsmc = trfsmc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
