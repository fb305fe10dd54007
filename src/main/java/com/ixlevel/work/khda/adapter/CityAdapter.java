/*
 * Puts a list of CityVo in a spinner; each row shows the entry's toString, which is its name. The
 * caller sets the drop-down row layout with either setter.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixlevel.work.khda.domain.CityVo;

import java.util.List;

/**
 * Spinner adapter over provinces or cities; each row shows the name.
 */
public class CityAdapter extends ArrayAdapter<CityVo> {

    public CityAdapter(Context context, int resource, List<CityVo> cities) {
        super(context, resource, cities);
    }

    /**
     * Both setters change only the drop-down rows; the closed spinner keeps the constructor's
     * resource.
     */
    public void setDropDownResource(int resource) {
        setDropDownViewResource(resource);
    }

    public void setDropDownLayout(int resource) {
        setDropDownViewResource(resource);
    }
}
