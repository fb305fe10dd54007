package com.ixlevel.work.shichangfangan.bean;

/**
 * The detail of one submitted 盖子箱皮 visit (ShiChangFangAnApi.loadGaiZiXiangPiDetail).
 */
public class GaiZiXiangPiBaiFangDetailVo {
}
