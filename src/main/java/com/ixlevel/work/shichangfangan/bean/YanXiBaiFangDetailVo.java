package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 宴席 visit (ShiChangFangAnApi.loadYanXiBaiFangDetail).
 */
public class YanXiBaiFangDetailVo {
}
