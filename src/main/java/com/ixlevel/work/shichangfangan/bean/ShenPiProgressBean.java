package com.ixlevel.work.shichangfangan.bean;

/**
 * The approval progress of a plan (ShiChangFangAnApi.loadShenPiProgress).
 */
public class ShenPiProgressBean {
}
