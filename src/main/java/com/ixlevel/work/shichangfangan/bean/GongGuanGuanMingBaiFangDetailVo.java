/*
 * Carries one submitted 公关冠名 visit as four lists of image path strings and a summary text, which
 * can only be read from outside.
 */
package com.ixlevel.work.shichangfangan.bean;

import java.util.List;

/**
 * The detail of one submitted 公关冠名 visit (ShiChangFangAnApi.loadGongGuanDetail): its photos
 * (paths of the server's stored files) and summary.
 */
public class GongGuanGuanMingBaiFangDetailVo {
    /**
     * Photos here are plain strings, not ImageVo as in the draft classes, and any list that is
     * never set stays null.
     */
    private List<String> xianChangImages; // 现场照片
    private List<String> xiaoHuiImages; // 销毁照片
    private List<String> shouJuImages; // 费用收据照片
    private List<String> otherImages; // 其它照片
    /**
     * There is a getter but no setter, so outside this class only reflection can fill this field.
     */
    private String bfzj; // 拜访总结

    public List<String> getXianChangImages() {
        return xianChangImages;
    }

    public void setXianChangImages(List<String> xianChangImages) {
        this.xianChangImages = xianChangImages;
    }

    public List<String> getXiaoHuiImages() {
        return xiaoHuiImages;
    }

    public void setXiaoHuiImages(List<String> xiaoHuiImages) {
        this.xiaoHuiImages = xiaoHuiImages;
    }

    public List<String> getShouJuImages() {
        return shouJuImages;
    }

    public void setShouJuImages(List<String> shouJuImages) {
        this.shouJuImages = shouJuImages;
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
