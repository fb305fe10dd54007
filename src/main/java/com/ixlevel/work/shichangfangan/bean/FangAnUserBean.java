package com.ixlevel.work.shichangfangan.bean;

/**
 * One user of the plan user picker (ShiChangFangAnApi.loadFangAnUsers).
 */
public class FangAnUserBean {
}
