package com.ixlevel.work.shichangfangan.bean;

/**
 * The approval progress of a spot-checked plan (ShiChangFangAnApi.loadChouChaShenPiProgress).
 */
public class FangAnChouChaShenPiJinDuVo {
}
