package com.ixlevel.work.fangandengji.domain.v2;

/**
 * One page of 抽查 plans (SendFyhcFa.aspx, SendFyhcDdFa.aspx).
 */
public class ChouChaResponseVo {
}
