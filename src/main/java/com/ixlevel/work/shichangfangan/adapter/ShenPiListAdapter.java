/*
 * Fills RowAdapter's two-line rows from approval items, with the plan name as the title and its
 * number under the 方案编号： label as the subtitle.
 */
package com.ixlevel.work.shichangfangan.adapter;

import android.content.Context;

import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.shichangfangan.bean.YanXiShenPiItemItemBean;

import java.util.List;

/**
 * Approval list rows: the plan's name, its number below.
 */
public class ShenPiListAdapter extends RowAdapter<YanXiShenPiItemItemBean> {
    public ShenPiListAdapter(Context context, List<YanXiShenPiItemItemBean> data) {
        super(context, data);
    }

    @Override
    protected String getTitle(YanXiShenPiItemItemBean row) {
        return row.getFamc();
    }

    @Override
    protected String getSubtitle(YanXiShenPiItemItemBean row) {
        // A null number shows as the text null after the label, because string concatenation
        // prints it that way.
        return "方案编号：" + row.getFabh();
    }
}
