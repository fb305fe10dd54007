package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 促销 visit (CuXiaoBaiFangAddActivity), kept as JSON by
 * CuXiaoBaiFangCache: where and when it started and the photos uploaded so far.
 */
public class CuXiaoBaiFangData extends BaiFangData {
    private List<ImageVo> images; // 现场照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getImages() {
        return images;
    }

    public void setImages(List<ImageVo> images) {
        this.images = images;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
