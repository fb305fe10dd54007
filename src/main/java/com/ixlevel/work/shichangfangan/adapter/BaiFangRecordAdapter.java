package com.ixlevel.work.shichangfangan.adapter;

import android.content.Context;

import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangItem;

import java.util.List;

/**
 * A plan's visit records: each visit's start time, its summary below. In the activity mode (促销,
 * 公关冠名: their visits are activity records) the time is labelled as the activity's.
 */
public class BaiFangRecordAdapter extends RowAdapter<YanXiBaiFangItem> {
    private boolean cuXiao;

    public BaiFangRecordAdapter(Context context, List<YanXiBaiFangItem> data) {
        super(context, data);
    }

    public void setCuXiao(boolean cuXiao) {
        this.cuXiao = cuXiao;
        notifyDataSetChanged();
    }

    public void setRecordMode(boolean recordMode) {
        setCuXiao(recordMode);
    }

    @Override
    protected String getTitle(YanXiBaiFangItem row) {
        return (cuXiao ? "活动时间：" : "拜访时间：") + row.getStartTime();
    }

    @Override
    protected String getSubtitle(YanXiBaiFangItem row) {
        return row.getBfzj();
    }
}
