package com.ixlevel.work.shichangfangan.bean;

/**
 * One row of the spot-check approval list (ShiChangFangAnApi.loadShenPiList).
 */
public class FangAnChouChaShenPiListItemVo {
}
