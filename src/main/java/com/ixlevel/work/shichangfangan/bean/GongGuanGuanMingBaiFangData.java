package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 公关冠名 visit (GongGuanGuanMingBaiFangAddActivity), kept as JSON by
 * GongGuanGuanMingBaiFangCache: where and when it started and the photos uploaded so far.
 */
public class GongGuanGuanMingBaiFangData extends BaiFangData {
    private List<ImageVo> xianChangImages; // 现场照片
    private List<ImageVo> xiaoHuiImages; // 销毁照片
    private List<ImageVo> shouJuImages; // 收据照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getXianChangImages() {
        return xianChangImages;
    }

    public void setXianChangImages(List<ImageVo> xianChangImages) {
        this.xianChangImages = xianChangImages;
    }

    public List<ImageVo> getXiaoHuiImages() {
        return xiaoHuiImages;
    }

    public void setXiaoHuiImages(List<ImageVo> xiaoHuiImages) {
        this.xiaoHuiImages = xiaoHuiImages;
    }

    public List<ImageVo> getShouJuImages() {
        return shouJuImages;
    }

    public void setShouJuImages(List<ImageVo> shouJuImages) {
        this.shouJuImages = shouJuImages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
