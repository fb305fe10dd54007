package com.ixlevel.work.shichangfangan.bean;

/**
 * What every visit draft holds: the plan it belongs to, and where and when the visit started.
 */
public class BaiFangData {
    private String faId; // 方案id，草稿的唯一标识
    private String startTimeStr; // 拜访开始时间
    private String provider; // 定位方式
    private String lng; // 经度
    private String lat; // 纬度
    private String address; // 拜访位置

    public String getFaId() {
        return faId;
    }

    public void setFaId(String faId) {
        this.faId = faId;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
