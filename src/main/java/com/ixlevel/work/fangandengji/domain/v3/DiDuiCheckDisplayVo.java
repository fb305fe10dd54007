package com.ixlevel.work.fangandengji.domain.v3;

/**
 * One check-detail row of a 对动 plan (action get_jcmx_list_v5).
 */
public class DiDuiCheckDisplayVo {
}
