package com.ixlevel.work.fangandengji.domain.v2;

import java.io.Serializable;

/**
 * One registered plan: its id and the approver it is shown for.
 */
public class FangAnDengJiListVo implements Serializable {
    private String faid;
    private String approverId;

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
}
