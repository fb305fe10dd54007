package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 进店条码 visit (ShiChangFangAnApi.loadJinDianDetail).
 */
public class JinDianTiaoMaBaiFangDetailVo {
}
