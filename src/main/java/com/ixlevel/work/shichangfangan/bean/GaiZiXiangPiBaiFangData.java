package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 盖子箱皮 visit (GaiZiXiangPiBaiFangAddActivity), kept as JSON by
 * GaiZiXiangPiBaiFangCache: where and when it started and the photos uploaded so far.
 */
public class GaiZiXiangPiBaiFangData extends BaiFangData {
    private List<ImageVo> qingDianImages; // 清点照片
    private List<ImageVo> xiaoHuiImages; // 销毁照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getQingDianImages() {
        return qingDianImages;
    }

    public void setQingDianImages(List<ImageVo> qingDianImages) {
        this.qingDianImages = qingDianImages;
    }

    public List<ImageVo> getXiaoHuiImages() {
        return xiaoHuiImages;
    }

    public void setXiaoHuiImages(List<ImageVo> xiaoHuiImages) {
        this.xiaoHuiImages = xiaoHuiImages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
