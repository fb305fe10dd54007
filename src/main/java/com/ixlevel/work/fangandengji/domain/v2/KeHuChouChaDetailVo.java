package com.ixlevel.work.fangandengji.domain.v2;

/**
 * The detail of one 抽查/对动 record of a customer.
 */
public class KeHuChouChaDetailVo {
}
