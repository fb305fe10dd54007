package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 买断 visit (ShiChangFangAnApi.loadMaiDuanDetail).
 */
public class MaiDuanBaiFangDetailVo {
}
