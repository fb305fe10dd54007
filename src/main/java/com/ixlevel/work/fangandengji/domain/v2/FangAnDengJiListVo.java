package com.ixlevel.work.fangandengji.domain.v2;

import java.io.Serializable;

/**
 * One registered plan: its id and the approver it is shown for, what it registers (name, number,
 * terminal, display place, cost, remark) and its approval state with the approver's opinion.
 */
public class FangAnDengJiListVo implements Serializable {
    private String faid;
    private String approverId;
    private String famc, fabh, zdmc, clwz, fyje, remark, state, opinion;

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getFamc() {
        return famc;
    }

    public String getFabh() {
        return fabh;
    }

    public String getZdmc() {
        return zdmc;
    }

    public String getClwz() {
        return clwz;
    }

    public String getFyje() {
        return fyje;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getOpinion() {
        return opinion;
    }
}
