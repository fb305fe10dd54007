/*
 * Keeps its own list of rows, copied in from the given lists, and shows each as Android's two-line
 * list item. Subclasses supply only the two strings per row. setData and addData both end in
 * notifyDataSetChanged, so the list view refreshes after either call.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a paged list, each shown as a title with a line below it: setData replaces them (a
 * refresh), addData appends the next page.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * The adapter owns this list; callers' lists are only copied from, never kept.
     */
    private final List<T> rows = new ArrayList<>();

    public RowAdapter(Context context, List<T> rows) {
        this.context = context;
        addData(rows);
    }

    protected abstract String getTitle(T row);

    protected abstract String getSubtitle(T row);

    public void setData(List<T> data) {
        rows.clear();
        // A null list clears all rows and shows nothing.
        addData(data);
    }

    public void addData(List<T> data) {
        // Null pages are skipped, but the list is still told it changed.
        if (data != null) {
            rows.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both texts are overwritten every time, so no old
        // values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        T row = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getTitle(row));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(getSubtitle(row));
        return convertView;
    }
}
