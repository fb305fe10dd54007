package com.ixlevel.work.hexiao.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;

/** A spinner's fixed text items; the selected item is the text itself. */
public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setItems(String[] items) {
        clear();
        addAll(Arrays.asList(items));
    }

    public void setDropDownResource(int resource) {
        setDropDownViewResource(resource);
    }
}
