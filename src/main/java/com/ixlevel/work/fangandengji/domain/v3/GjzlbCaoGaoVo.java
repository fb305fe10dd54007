package com.ixlevel.work.fangandengji.domain.v3;

/**
 * The saved draft of a plan's trace record (SendHjfaddgzjl.aspx).
 */
public class GjzlbCaoGaoVo {
}
