package com.ixlevel.work.fangandengji.domain;

/**
 * A passed-terminal count of a 地堆 plan spot check (ShiChangFangAnApi.loadDiDuiChouChaHeGe).
 */
public class DiDuiChouChaHeGeVo {
}
