/*
 * A page of plan rows with a hasNext flag, which DuDaoApplyFragment reads to fill its list and
 * toggle load-more.
 */
package com.ixlevel.work.fangandengji.domain.v2;

import java.util.List;

/**
 * One page of 抽查 plans (SendFyhcFa.aspx, SendFyhcDdFa.aspx).
 */
public class ChouChaResponseVo {
    private List<FangAnDengJiListVo> data;
    private boolean hasNext;

    public List<FangAnDengJiListVo> getData() {
        return data;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
