package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 赠饮 visit (ZengYinBaiFangAddActivity), kept as JSON by
 * ZengYinBaiFangStore: where and when it started and the photos uploaded so far.
 */
public class ZengYinBaiFangData extends BaiFangData {
    private List<ImageVo> images; // 现场照片
    private List<ImageVo> xiangPiImages; // 箱皮照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getImages() {
        return images;
    }

    public void setImages(List<ImageVo> images) {
        this.images = images;
    }

    public List<ImageVo> getXiangPiImages() {
        return xiangPiImages;
    }

    public void setXiangPiImages(List<ImageVo> xiangPiImages) {
        this.xiangPiImages = xiangPiImages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
