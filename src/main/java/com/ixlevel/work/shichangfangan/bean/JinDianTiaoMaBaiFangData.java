package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 进店条码 visit (JinDianTiaoMaBaiFangAddActivity), kept as JSON by
 * JinDianTiaoMaBaiFangCache: where and when it started and the photos uploaded so far.
 */
public class JinDianTiaoMaBaiFangData extends BaiFangData {
    private List<ImageVo> mtImages; // 门头照片
    private List<ImageVo> images; // 陈列照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getMtImages() {
        return mtImages;
    }

    public void setMtImages(List<ImageVo> mtImages) {
        this.mtImages = mtImages;
    }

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
