package com.ixlevel.work.khda.domain;

/** Parsed by KhdaRequests; no screen of this app reads its fields yet. */
public class GuanLianZhongDuanVo {
}
