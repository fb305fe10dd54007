package com.ixlevel.work.fangandengji.domain.v2;

/**
 * A plan's approval states (action fa_apprval_state_data).
 */
public class FangAnDengJiApprovalList {
}
