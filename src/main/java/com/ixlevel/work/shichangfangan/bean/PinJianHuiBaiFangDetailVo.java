package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 品鉴会 visit (ShiChangFangAnApi.loadPinJianHuiDetail).
 */
public class PinJianHuiBaiFangDetailVo {
}
