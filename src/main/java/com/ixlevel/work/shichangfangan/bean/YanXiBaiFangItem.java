package com.ixlevel.work.shichangfangan.bean;

import java.io.Serializable;

/**
 * One visit record of a plan (ShiChangFangAnApi.loadBanquetBaiFangList and the other visit lists);
 * the visit detail screens get it in the "data" extra.
 */
public class YanXiBaiFangItem implements Serializable {
    private String bfid; // 拜访id
    private String startTime; // 拜访开始时间
    private String bfzj; // 拜访总结

    public String getBfid() {
        return bfid;
    }

    public void setBfid(String bfid) {
        this.bfid = bfid;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getBfzj() {
        return bfzj;
    }
}
