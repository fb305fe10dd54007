/*
 * Shows GuDingLiuChengVo items in a spinner. Each row view comes from ArrayAdapter, and its text
 * is then replaced with the flow name, both in the closed view and in the drop-down.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;

import java.util.List;

/** Shows approval flows in a spinner by their names; the selected item is the GuDingLiuChengVo. */
public class GuDingLiuChengAdapter extends ArrayAdapter<GuDingLiuChengVo> {

    /**
     * Takes the resource before the context, the reverse of ArrayAdapter's own order.
     */
    public GuDingLiuChengAdapter(int resource, Context context, List<GuDingLiuChengVo> flows) {
        super(context, resource, flows);
    }

    public void setDropDownResource(int resource) {
        setDropDownViewResource(resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The resource's root view must be a TextView for the cast to succeed. A flow with a null name
     * shows empty text.
     */
    private View named(int position, View view) {
        ((TextView) view).setText(getItem(position).getGdlcmc());
        return view;
    }
}
