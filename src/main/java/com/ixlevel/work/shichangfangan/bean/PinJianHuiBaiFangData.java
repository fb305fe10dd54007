/*
 * Holds one 品鉴会 visit draft as eight photo lists on top of BaiFangData. It shares the meal-phase
 * groups of the 会议 draft but has a 消费小票 group in place of the 协议 and 签收证明 groups. Each setter
 * keeps the reference it is given and each getter returns that same list, so edits made through a
 * getter reach the draft directly.
 */
package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 品鉴会 visit (PinJianHuiBaiFangAddActivity), kept as JSON by
 * PinJianHuiDataStore: where and when it started and the photos uploaded so far.
 */
public class PinJianHuiBaiFangData extends BaiFangData {
    /**
     * Lists that were never set are null, not empty, so a reader counting photos must check for
     * null first.
     */
    private List<ImageVo> mtImages; // 门头照片
    private List<ImageVo> cqImages; // 餐前照片
    private List<ImageVo> czImages; // 餐中照片
    private List<ImageVo> chImages; // 餐后照片
    private List<ImageVo> qingDianImages; // 清点照片
    private List<ImageVo> xiaoHuiImages; // 销毁照片
    /**
     * This receipt group is the field that sets this draft apart from HuiYiBaiFangData.
     */
    private List<ImageVo> xiaoFeiXiaoPiaoImages; // 消费小票照片
    private List<ImageVo> otherImages; // 其它照片

    public List<ImageVo> getMtImages() {
        return mtImages;
    }

    public void setMtImages(List<ImageVo> mtImages) {
        this.mtImages = mtImages;
    }

    public List<ImageVo> getCqImages() {
        return cqImages;
    }

    public void setCqImages(List<ImageVo> cqImages) {
        this.cqImages = cqImages;
    }

    public List<ImageVo> getCzImages() {
        return czImages;
    }

    public void setCzImages(List<ImageVo> czImages) {
        this.czImages = czImages;
    }

    public List<ImageVo> getChImages() {
        return chImages;
    }

    public void setChImages(List<ImageVo> chImages) {
        this.chImages = chImages;
    }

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

    public List<ImageVo> getXiaoFeiXiaoPiaoImages() {
        return xiaoFeiXiaoPiaoImages;
    }

    public void setXiaoFeiXiaoPiaoImages(List<ImageVo> xiaoFeiXiaoPiaoImages) {
        this.xiaoFeiXiaoPiaoImages = xiaoFeiXiaoPiaoImages;
    }

    public List<ImageVo> getOtherImages() {
        return otherImages;
    }

    /**
     * The whole list is replaced, so earlier entries are kept only if they are also in the new
     * list.
     */
    public void setOtherImages(List<ImageVo> otherImages) {
        this.otherImages = otherImages;
    }
}
