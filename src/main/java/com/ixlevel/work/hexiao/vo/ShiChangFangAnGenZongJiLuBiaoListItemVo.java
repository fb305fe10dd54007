package com.ixlevel.work.hexiao.vo;

/**
 * One row of the plan tracking record list (ShiChangFangAnApi.loadGenZongList).
 */
public class ShiChangFangAnGenZongJiLuBiaoListItemVo {
}
