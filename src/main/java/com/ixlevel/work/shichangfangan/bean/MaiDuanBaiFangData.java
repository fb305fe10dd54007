package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 买断 visit (MaiDuanBaiFangAddActivity), kept as JSON by
 * MaiDuanDataStore: where and when it started and the photos uploaded so far.
 */
public class MaiDuanBaiFangData extends BaiFangData {
    private List<ImageVo> images; // 照片
    private List<ImageVo> heTongimages; // 合同照片
    private List<ImageVo> piaoJuimages; // 费用票据照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getImages() {
        return images;
    }

    public void setImages(List<ImageVo> images) {
        this.images = images;
    }

    public List<ImageVo> getHeTongimages() {
        return heTongimages;
    }

    public void setHeTongimages(List<ImageVo> heTongimages) {
        this.heTongimages = heTongimages;
    }

    public List<ImageVo> getPiaoJuimages() {
        return piaoJuimages;
    }

    public void setPiaoJuimages(List<ImageVo> piaoJuimages) {
        this.piaoJuimages = piaoJuimages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
