package com.ixlevel.work.shichangfangan.bean;

/**
 * One visit row of a 进店条码 plan (ShiChangFangAnApi.loadJinDianBaiFangList).
 */
public class JinDianTiaoMaBaiFangListBean {
}
