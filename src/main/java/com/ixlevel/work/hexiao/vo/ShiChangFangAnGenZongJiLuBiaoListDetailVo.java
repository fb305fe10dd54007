package com.ixlevel.work.hexiao.vo;

/**
 * One entry of a plan's tracking record (ShiChangFangAnApi.loadGenZongDetailList).
 */
public class ShiChangFangAnGenZongJiLuBiaoListDetailVo {
}
