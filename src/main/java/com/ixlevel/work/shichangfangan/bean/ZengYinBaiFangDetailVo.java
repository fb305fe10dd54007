package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 赠饮 visit (ShiChangFangAnApi.loadZengYinDetail).
 */
public class ZengYinBaiFangDetailVo {
}
