/*
 * Builder collects paths, flags and a listener, and start() runs the work on a new thread.
 * process() decodes the source, optionally draws the time and the watermark text on a mutable
 * copy, writes a JPEG, optionally deletes the source, and returns the path to report. The listener
 * gets that path on the main thread.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

/**
 * Readies a photo off the main thread: compresses it unless told otherwise (shrunk to at most 1280
 * pixels, JPEG quality 80) and/or stamps the time and a text (the position) on its lower left, and
 * saves it to the save path; the listener then gets that path, or the source path when the photo
 * couldn't be read.
 */
public class ImageCompressAddTimeWaterHandler {
    /**
     * Longest side kept when compressing; a decode halves its size until it fits.
     */
    private static final int MAX_SIDE = 1280;
    private final Builder builder;

    private ImageCompressAddTimeWaterHandler(Builder builder) {
        this.builder = builder;
    }

    private String process() {
        // With compression off, Integer.MAX_VALUE keeps the sample size at 1, so the photo is
        // decoded at full size.
        Bitmap bitmap = ImageCompressor.decode(builder.sourcePath, builder.compress ? MAX_SIDE : Integer.MAX_VALUE);
        if (bitmap == null) {
            // An unreadable source is reported as is, with nothing written or deleted.
            return builder.sourcePath;
        }
        if (builder.addTimeWater) {
            // A Canvas needs a mutable bitmap, and a decoded one need not be; the original is
            // recycled once copied.
            Bitmap stamped = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = stamped;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text scales with the width but is never under 12 px, e.g. 1280 px wide gives about
            // 42.7 px.
            paint.setTextSize(Math.max(bitmap.getWidth() / 30f, 12f));
            paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            // Line step 1.3 × text size, e.g. about 55.5 px; the time sits 1.5 steps above the
            // bottom and the watermark one step lower, each indented half a step.
            float line = paint.getTextSize() * 1.3f;
            float y = bitmap.getHeight() - line * 1.5f;
            canvas.drawText(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"), line / 2, y, paint);
            if (builder.waterMark != null) {
                canvas.drawText(builder.waterMark, line / 2, y + line, paint);
            }
        }
        // Quality 80 when compressing, 100 otherwise; the bitmap is recycled after writing either
        // way.
        boolean saved = ImageCompressor.save(bitmap, builder.savePath, builder.compress ? 80 : 100);
        bitmap.recycle();
        // The source is removed only after a successful write to a different path, so a save in
        // place is never deleted.
        if (saved && builder.deleteSource && !builder.savePath.equals(builder.sourcePath)) {
            new java.io.File(builder.sourcePath).delete();
        }
        // A failed write reports the source path.
        return saved ? builder.savePath : builder.sourcePath;
    }

    public static class Builder {
        private final Context context;
        /**
         * Must be set: the decode reads it.
         */
        private String sourcePath;
        /**
         * Must be set: process() writes to it, and the delete check compares it with the source
         * path.
         */
        private String savePath;
        private String waterMark;
        /**
         * One flag covers both the time and the watermark text; the text is only drawn when this
         * is true.
         */
        private boolean addTimeWater;
        /**
         * Compression is on unless turned off.
         */
        private boolean compress = true;
        private ImageCompressor.CompressListener listener;
        /**
         * Off by default, so the source is kept.
         */
        private boolean deleteSource;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
            return this;
        }

        public Builder setInputPath(String path) {
            return setSourcePath(path);
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setOutputPath(String path) {
            return setSavePath(path);
        }

        public Builder setTargetPath(String path) {
            return setSavePath(path);
        }

        /** The text stamped under the time. */
        public Builder setWaterMark(String waterMark) {
            this.waterMark = waterMark;
            return this;
        }

        public Builder setWaterText(String text) {
            return setWaterMark(text);
        }

        public Builder setWatermark(String text) {
            return setWaterMark(text);
        }

        public Builder setWatermarkText(String text) {
            return setWaterMark(text);
        }

        /** Whether the time and the text are stamped on the photo. */
        public Builder setAddTimeWater(boolean addTimeWater) {
            this.addTimeWater = addTimeWater;
            return this;
        }

        public Builder setAddTime(boolean add) {
            return setAddTimeWater(add);
        }

        public Builder setAddWater(boolean add) {
            return setAddTimeWater(add);
        }

        public Builder setAddWaterMark(boolean add) {
            return setAddTimeWater(add);
        }

        public Builder setAddWatermark(boolean add) {
            return setAddTimeWater(add);
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder setCompressListener(ImageCompressor.CompressListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListener(ImageCompressor.CompressListener listener) {
            return setCompressListener(listener);
        }

        /** Readies the photo on a worker thread and tells the listener on the main thread. */
        public void start() {
            // The handler keeps this builder rather than a copy, so setters called after start()
            // may race with the worker thread.
            final ImageCompressAddTimeWaterHandler handler = new ImageCompressAddTimeWaterHandler(this);
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                final String path = handler.process();
                // Without a listener the result path is dropped, though the file is still written.
                if (listener != null) {
                    main.post(() -> listener.onComplete(path));
                }
            }).start();
        }

        public void execute() {
            start();
        }

        public Builder source(String path) {
            return setSourcePath(path);
        }

        public Builder target(String path) {
            return setSavePath(path);
        }

        public Builder watermark(String text) {
            return setWaterMark(text);
        }

        public Builder addTime(boolean add) {
            return setAddTimeWater(add);
        }

        /**
         * Sets the same flag as the time stamp; there is no separate location switch.
         */
        public Builder setAddLocation(boolean add) {
            return setAddTimeWater(add);
        }

        public Builder compress(boolean compress) {
            return setCompress(compress);
        }

        public Builder listener(ImageCompressor.CompressListener listener) {
            return setCompressListener(listener);
        }

        /** Whether a source saved to another path is deleted afterwards. */
        public Builder setDeleteSource(boolean deleteSource) {
            this.deleteSource = deleteSource;
            return this;
        }
    }
}
