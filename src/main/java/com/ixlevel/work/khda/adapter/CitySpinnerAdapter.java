package com.ixlevel.work.khda.adapter;

import android.content.Context;

import com.ixlevel.work.khda.domain.CityVo;

import java.util.List;

/**
 * The same adapter as CityAdapter, under the name YanXiAddActivity uses.
 */
public class CitySpinnerAdapter extends CityAdapter {

    public CitySpinnerAdapter(Context context, int resource, List<CityVo> cities) {
        super(context, resource, cities);
    }
}
