package com.ixlevel.work.shichangfangan.bean;

import java.util.List;

/**
 * The detail of one submitted 促销 visit (ShiChangFangAnApi.loadCuXiaoDetail): its photos and summary.
 */
public class CuXiaoBaiFangDetailVo {
    private List<String> xianChangImages; // 现场照片
    private List<String> otherImages; // 其它照片
    private String bfzj; // 拜访总结

    public List<String> getXianChangImages() {
        return xianChangImages;
    }

    public void setXianChangImages(List<String> xianChangImages) {
        this.xianChangImages = xianChangImages;
    }

    public List<String> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<String> otherImages) {
        this.otherImages = otherImages;
    }

    public String getBfzj() {
        return bfzj;
    }
}
