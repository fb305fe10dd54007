package com.ixlevel.work.shichangfangan.bean;

import java.io.Serializable;

/**
 * One terminal of a 进店条码 plan (ShiChangFangAnApi.loadJinDianZhongDuanList); the visit screen gets
 * it in the "zhongDuanData" extra.
 */
public class JinDianTiaoMaZhongDuanBean implements Serializable {
    private String zdid; // 终端id
    private String zdmc; // 终端名称

    public String getZdid() {
        return zdid;
    }

    public String getZdmc() {
        return zdmc;
    }
}
