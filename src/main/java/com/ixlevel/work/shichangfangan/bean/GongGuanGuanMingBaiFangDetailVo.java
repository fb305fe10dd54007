package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 公关冠名 visit (ShiChangFangAnApi.loadGongGuanDetail).
 */
public class GongGuanGuanMingBaiFangDetailVo {
}
