package com.ixlevel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks photos: decodes a file sampled down to a size, and writes a bitmap back as JPEG. */
public class ImageCompressor {
    /** Told the path of the finished image, on the main thread. */
    public interface CompressListener {
        void onComplete(String path);
    }

    /** The image at path, halved until its longer side is at most maxSide; null when it can't be read. */
    public static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap to path as JPEG of that quality; whether it was written. */
    public static boolean save(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
