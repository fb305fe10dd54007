package com.ixlevel.work.fangandengji.domain;

/**
 * The progress of an approval.
 */
public class DuDaoShenPiProgressVo {

    /**
     * The state information of an approval step, as the state-info endpoints send it.
     */
    public static class StateInfoBean {
    }
}
