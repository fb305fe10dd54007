package com.ixlevel.work.khda.domain;

/** A customer display type (陈列类型): its id and name. */
public class KhCllxVo {
    private String cllxId;
    private String cllxName;

    public String getCllxId() {
        return cllxId;
    }

    public void setCllxId(String cllxId) {
        this.cllxId = cllxId;
    }

    public String getCllxName() {
        return cllxName;
    }

    public void setCllxName(String cllxName) {
        this.cllxName = cllxName;
    }
}
