package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 销售返利 visit (XiaoShouFanLiBaiFangAddActivity), kept as JSON by
 * XiaoShouFanLiDataStore: where and when it started and the photos uploaded so far.
 */
public class XiaoShouFanLiBaiFangData extends BaiFangData {
    private List<ImageVo> images; // 现场照片
    private List<ImageVo> xiaoLiangImages; // 销量证明照片
    private List<ImageVo> qianShouImages; // 签收证明照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getImages() {
        return images;
    }

    public void setImages(List<ImageVo> images) {
        this.images = images;
    }

    public List<ImageVo> getXiaoLiangImages() {
        return xiaoLiangImages;
    }

    public void setXiaoLiangImages(List<ImageVo> xiaoLiangImages) {
        this.xiaoLiangImages = xiaoLiangImages;
    }

    public List<ImageVo> getQianShouImages() {
        return qianShouImages;
    }

    public void setQianShouImages(List<ImageVo> qianShouImages) {
        this.qianShouImages = qianShouImages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
