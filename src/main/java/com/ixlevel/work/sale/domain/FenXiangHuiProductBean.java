package com.ixlevel.work.sale.domain;

/**
 * A product offered for a 分享会 (Selectfxh_cp.aspx).
 */
public class FenXiangHuiProductBean {
}
