/*
 * Fills RowAdapter's two-line rows for approval entries: the plan name as title, and the plan
 * number with its state as the line below.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;

import com.ixlevel.work.fangandengji.domain.DuDaoShenPiVo;

import java.util.List;

/**
 * Approval rows: the plan's name, its number and state below.
 */
public class DuDaoShenPiAdapter extends RowAdapter<DuDaoShenPiVo> {
    public DuDaoShenPiAdapter(Context context, List<DuDaoShenPiVo> data) {
        super(context, data);
    }

    @Override
    protected String getTitle(DuDaoShenPiVo row) {
        return row.getFamc();
    }

    @Override
    protected String getSubtitle(DuDaoShenPiVo row) {
        // Number and state share the one line, separated by two spaces.
        return "方案编号：" + row.getFabh() + "  " + row.getState();
    }
}
