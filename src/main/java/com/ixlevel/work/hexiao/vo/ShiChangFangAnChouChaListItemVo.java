package com.ixlevel.work.hexiao.vo;

/**
 * One row of the plan spot-check list (ShiChangFangAnApi.loadChouChaList).
 */
public class ShiChangFangAnChouChaListItemVo {
}
