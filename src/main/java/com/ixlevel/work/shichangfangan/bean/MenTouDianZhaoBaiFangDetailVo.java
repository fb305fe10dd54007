package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 门头店招 visit (ShiChangFangAnApi.loadMenTouDianZhaoDetail).
 */
public class MenTouDianZhaoBaiFangDetailVo {
}
