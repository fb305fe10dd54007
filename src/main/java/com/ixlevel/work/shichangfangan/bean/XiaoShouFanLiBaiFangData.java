package com.ixlevel.work.shichangfangan.bean;

import com.ixlevel.domain.ImageVo;

import java.util.List;

/**
 * The draft of one 销售返利 visit (XiaoShouFanLiBaiFangAddActivity), kept as JSON by
 * XiaoShouFanLiDataStore: where and when it started and the photos uploaded so far.
 */
public class XiaoShouFanLiBaiFangData {
    private String faId; // 方案id，草稿的唯一标识
    private String startTimeStr; // 拜访开始时间
    private String provider; // 定位方式
    private String lng; // 经度
    private String lat; // 纬度
    private String address; // 拜访位置
    private List<ImageVo> images; // 现场照片
    private List<ImageVo> xiaoLiangImages; // 销量证明照片
    private List<ImageVo> qianShouImages; // 签收证明照片
    private List<ImageVo> otherImages; // 其它照片

    public String getFaId() {
        return faId;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getProvider() {
        return provider;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }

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
