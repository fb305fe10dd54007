package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 门头店招 visit (MenTouDianZhaoBaiFangAddActivity), kept as JSON by
 * MenTouDianZhaoDataStore: where and when it started and the photos uploaded so far.
 */
public class MenTouDianZhaoBaiFangData extends BaiFangData {
    private List<ImageVo> mtImages; // 门头照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getMtImages() {
        return mtImages;
    }

    public void setMtImages(List<ImageVo> mtImages) {
        this.mtImages = mtImages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
