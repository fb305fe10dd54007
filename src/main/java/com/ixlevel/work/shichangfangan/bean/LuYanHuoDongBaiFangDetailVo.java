package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 路演活动 visit (ShiChangFangAnApi.loadLuYanHuoDongDetail).
 */
public class LuYanHuoDongBaiFangDetailVo {
}
