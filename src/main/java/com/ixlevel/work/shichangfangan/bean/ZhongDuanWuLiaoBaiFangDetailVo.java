package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 终端物料 visit (ShiChangFangAnApi.loadZhongDuanWuLiaoDetail).
 */
public class ZhongDuanWuLiaoBaiFangDetailVo {
}
