/*
 * Shows a list of photo addresses as fixed-height image cells. The given list is held by
 * reference, so the caller's later changes show once the adapter is told of them, and a null list
 * becomes an empty one. Each image is requested through the shared ImageLoader, which must be
 * initialised before the first cell is drawn.
 */
package com.ixlevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xjh.location.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A read-only photo grid: one cell per photo, loaded from its address on the platform (a path
 * there, or a whole URL).
 */
public class ShowImageAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> images;

    public ShowImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images == null ? new ArrayList<String>() : images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; only a new cell gets its size, crop mode and
        // background.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // The cell height is 80 dp in pixels: at density 2.0 that is 160 px, at 1.5 it is 120
            // px.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFE0E0E0);
        }
        // Runs for recycled cells too, so each reused view is pointed at the image of its new
        // position.
        ImageLoader.getInstance().displayImage(HttpClientUtils.resolve(getItem(position)), imageView);
        return imageView;
    }
}
