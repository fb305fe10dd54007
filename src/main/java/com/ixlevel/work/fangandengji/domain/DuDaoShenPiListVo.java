package com.ixlevel.work.fangandengji.domain;

import java.util.List;

/**
 * One page of approval rows, with the server's hasNext flag.
 */
public class DuDaoShenPiListVo {
    private List<DuDaoShenPiVo> data;
    private boolean hasNext;

    public List<DuDaoShenPiVo> getData() {
        return data;
    }

    public void setData(List<DuDaoShenPiVo> data) {
        this.data = data;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
