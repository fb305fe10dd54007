package com.ixlevel.work.fangandengji.domain.v2;

/**
 * One page of 抽查/对动 customer rows (SendClmxlb_v2.aspx, SendDdmxlb.aspx).
 */
public class ChouChaKeHuResponse {
}
