package com.ixlevel.work.fangandengji.domain;

/**
 * One approval row: the plan it is about and its approver.
 */
public class DuDaoShenPiVo {
    private String faid;
    private String approver;

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }
}
