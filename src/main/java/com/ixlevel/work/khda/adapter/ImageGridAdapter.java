/*
 * Draws a photo grid over the ImageVo list that the screen owns. getCount adds one trailing add
 * cell while the list is under maxCount, and getView draws that cell or a photo cell for each
 * position. Adding goes through AddImage and removing through DeleteImage. The adapter itself
 * never changes the list: it only redraws after each delete tap, after setMaxCount, and after
 * setData or any of its aliases.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlevel.domain.ImageVo;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ImageCompressor;

import java.util.List;

/**
 * A photo group's grid: one cell per photo (its picture and a 删除 button that hands the photo to
 * DeleteImage), then, below the max count, an add cell that calls AddImage. The list is the
 * screen's own, so a photo the screen removes there leaves the grid too.
 */
public class ImageGridAdapter extends BaseAdapter {
    public interface AddImage {
        void addImage();
    }

    public interface DeleteImage {
        void delImage(ImageVo img);
    }

    private final Context context;
    private List<ImageVo> images;
    private final AddImage addImage;
    private DeleteImage deleteImage;
    /**
     * There is no limit by default, so the add cell shows until setMaxCount lowers the limit.
     */
    private int maxCount = Integer.MAX_VALUE;

    public ImageGridAdapter(Context context, List<ImageVo> images, AddImage addImage) {
        this.context = context;
        this.images = images;
        this.addImage = addImage;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    public void setDeleteImage(DeleteImage deleteImage) {
        this.deleteImage = deleteImage;
    }

    public void setOnDeleteListener(DeleteImage deleteImage) {
        setDeleteImage(deleteImage);
    }

    public void setData(List<ImageVo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void updateData(List<ImageVo> images) {
        setData(images);
    }

    public void refresh(List<ImageVo> images) {
        setData(images);
    }

    public void setImages(List<ImageVo> images) {
        setData(images);
    }

    @Override
    public int getCount() {
        // The add cell exists only while under the limit. With 3 photos and maxCount 4 the grid
        // has 4 cells, the last one being the add cell. With 4 photos it still has 4 cells, all
        // photos.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    /** The photo at position, or null for the add cell. */
    @Override
    public ImageVo getItem(int position) {
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come back as they were left, so both branches below reset the click
        // listener and the delete button's visibility from the cell's previous use.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_image);
        View deleteView = convertView.findViewById(R.id.tv_delete);
        final ImageVo image = getItem(position);
        if (image == null) {
            imageView.setImageResource(android.R.drawable.ic_input_add);
            imageView.setOnClickListener(v -> addImage.addImage());
            deleteView.setVisibility(View.GONE);
        } else {
            // Decodes the local file with ImageCompressor on every bind, so scrolling decodes it
            // again. The photo itself takes no click.
            imageView.setImageBitmap(ImageCompressor.decode(image.getLocalPath(), 240));
            imageView.setOnClickListener(null);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(v -> {
                if (deleteImage != null) {
                    deleteImage.delImage(image);
                }
                // Redraws even when no DeleteImage is set. The cell goes away only if the callback
                // removed the photo from the shared list.
                notifyDataSetChanged();
            });
        }
        return convertView;
    }
}
