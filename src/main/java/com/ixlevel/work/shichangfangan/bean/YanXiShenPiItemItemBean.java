package com.ixlevel.work.shichangfangan.bean;

import java.io.Serializable;

/**
 * One row of an approval list (ShiChangFangAnApi.loadBanquetUnapprovedList, the approved lists ...);
 * YiShenPiActivity hands it to the detail screen.
 */
public class YanXiShenPiItemItemBean implements Serializable {
}
