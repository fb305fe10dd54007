package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 会议 visit (ShiChangFangAnApi.loadHuiYiDetail).
 */
public class HuiYiBaiFangDetailVo {
}
