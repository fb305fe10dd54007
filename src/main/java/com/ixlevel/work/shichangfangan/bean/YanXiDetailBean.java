package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one plan (ShiChangFangAnApi.loadBanquetDetail and the other plan details).
 */
public class YanXiDetailBean {
}
