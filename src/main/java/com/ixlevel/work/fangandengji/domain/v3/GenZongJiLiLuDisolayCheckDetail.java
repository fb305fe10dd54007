package com.ixlevel.work.fangandengji.domain.v3;

/**
 * One check-detail row of a trace record (action get_jcmx_list_v4).
 */
public class GenZongJiLiLuDisolayCheckDetail {
}
