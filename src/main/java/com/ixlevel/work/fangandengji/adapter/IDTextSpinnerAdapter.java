package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;

import com.ixlevel.work.fangandengji.domain.IDText;

import java.util.List;

/**
 * The same adapter as IdTextAdapter, under the name some forms use.
 */
public class IDTextSpinnerAdapter extends IdTextAdapter {

    public IDTextSpinnerAdapter(List<IDText> data, Context context, int resource) {
        super(data, context, resource);
    }
}
