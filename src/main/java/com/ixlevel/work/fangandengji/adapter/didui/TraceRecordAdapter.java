package com.ixlevel.work.fangandengji.adapter.didui;

import android.content.Context;

import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.fangandengji.domain.v2.GenZongJiLuVo;

import java.util.List;

/**
 * Trace record rows: the checked plan's name, the check's result, plan number and state below.
 */
public class TraceRecordAdapter extends RowAdapter<GenZongJiLuVo.DataBean> {
    public TraceRecordAdapter(Context context, List<GenZongJiLuVo.DataBean> data) {
        super(context, data);
    }

    @Override
    protected String getTitle(GenZongJiLuVo.DataBean row) {
        return row.getFamc() + "（" + row.getJcjg() + "）";
    }

    @Override
    protected String getSubtitle(GenZongJiLuVo.DataBean row) {
        return "方案编号：" + row.getFabh() + "  " + row.getState();
    }
}
