package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 销售返利 visit (ShiChangFangAnApi.loadXiaoShouFanLiDetail).
 */
public class XiaoShouFanLiBaiFangDetailVo {
}
