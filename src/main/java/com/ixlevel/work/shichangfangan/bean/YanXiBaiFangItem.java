package com.ixlevel.work.shichangfangan.bean;

import java.io.Serializable;

/**
 * One visit record of a plan (ShiChangFangAnApi.loadBanquetBaiFangList and the other visit lists);
 * the visit detail screens get it in the "data" extra.
 */
public class YanXiBaiFangItem implements Serializable {
    private String bfid; // 拜访id

    public String getBfid() {
        return bfid;
    }

    public void setBfid(String bfid) {
        this.bfid = bfid;
    }
}
