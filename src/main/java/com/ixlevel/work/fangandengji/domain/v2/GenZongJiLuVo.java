package com.ixlevel.work.fangandengji.domain.v2;

import com.google.gson.annotations.SerializedName;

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
     * One trace record: the check of a plan (result jcjg, remark), its approver, state and opinion.
     */
    public static class DataBean implements Serializable {
        @SerializedName("track_id")
        private String trackId;
        private String faid, fabh, famc, jcjg, remark, approver, state, opinion;

        public String getTrackId() {
            return trackId;
        }

        public String getFaid() {
            return faid;
        }

        public String getFabh() {
            return fabh;
        }

        public String getFamc() {
            return famc;
        }

        public String getJcjg() {
            return jcjg;
        }

        public String getRemark() {
            return remark;
        }

        public String getApprover() {
            return approver;
        }

        public String getState() {
            return state;
        }

        public String getOpinion() {
            return opinion;
        }


        /**
         * One check-detail row of a trace record.
         */
        public static class CheckDetail {
        }
    }
}
