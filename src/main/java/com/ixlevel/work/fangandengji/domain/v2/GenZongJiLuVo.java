package com.ixlevel.work.fangandengji.domain.v2;

import java.io.Serializable;
import java.util.List;

/**
 * One page of trace records, with the server's hasNext flag.
 */
public class GenZongJiLuVo {
    private List<DataBean> data;
    private boolean hasNext;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * One trace record.
     */
    public static class DataBean implements Serializable {

        /**
         * One check-detail row of a trace record.
         */
        public static class CheckDetail {
        }
    }
}
