package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 终端物料 visit (ZhongDuanWuLiaoBaiFangAddActivity), kept as JSON by
 * ZhongDuanWuLiaoBaiFangStore: where and when it started and the photos uploaded so far.
 */
public class ZhongDuanWuLiaoBaiFangData extends BaiFangData {
    private List<ImageVo> heTongXieYiImages; // 合同协议照片
    private List<ImageVo> qingDianImages; // 清点照片
    private List<ImageVo> qingDianZhengMingImages; // 清点证明照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getHeTongXieYiImages() {
        return heTongXieYiImages;
    }

    public void setHeTongXieYiImages(List<ImageVo> heTongXieYiImages) {
        this.heTongXieYiImages = heTongXieYiImages;
    }

    public List<ImageVo> getQingDianImages() {
        return qingDianImages;
    }

    public void setQingDianImages(List<ImageVo> qingDianImages) {
        this.qingDianImages = qingDianImages;
    }

    public List<ImageVo> getQingDianZhengMingImages() {
        return qingDianZhengMingImages;
    }

    public void setQingDianZhengMingImages(List<ImageVo> qingDianZhengMingImages) {
        this.qingDianZhengMingImages = qingDianZhengMingImages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
