package com.ixlevel.work.fangandengji.domain;

/**
 * One approval row: the plan it is about (id, number, name), its approver and its state.
 */
public class DuDaoShenPiVo {
    private String faid;
    private String approver;
    private String fabh, famc, state;

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public String getApprover() {
        return approver;
    }

    public String getFabh() {
        return fabh;
    }

    public String getFamc() {
        return famc;
    }

    public String getState() {
        return state;
    }
}
