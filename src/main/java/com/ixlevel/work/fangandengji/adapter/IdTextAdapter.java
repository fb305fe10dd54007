package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixlevel.work.fangandengji.domain.IDText;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over IDText items; each row shows the text. Created empty (null data) and filled
 * later with setData.
 */
public class IdTextAdapter extends ArrayAdapter<IDText> {

    public IdTextAdapter(List<IDText> data, Context context, int resource) {
        super(context, resource, data == null ? new ArrayList<IDText>() : data);
    }

    public void setData(List<IDText> data) {
        clear();
        addAll(data);
    }

    public void setDropDownResource(int resource) {
        setDropDownViewResource(resource);
    }

    public void setDropDownLayout(int resource) {
        setDropDownViewResource(resource);
    }
}
