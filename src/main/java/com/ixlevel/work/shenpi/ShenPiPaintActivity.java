/*
 * Wraps PaintView in a screen whose bitmap and signed flag are the state both sides share.
 * initData sizes the first blank bitmap, and clear must run before any touch or draw because both
 * use the bitmap. 清除 swaps in a blank bitmap of the same size. 确定 runs save, which refuses an
 * unsigned pad and writes the bitmap as a PNG file into the app's files directory.
 */
package com.ixlevel.work.shenpi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The signature pad: the user signs with a finger, 清除 starts again, 确定 saves the signature as a
 * PNG file and returns its "path" with RESULT_OK. The pad is as large as the screen the caller
 * recorded in ShenPiShowActivity.screenWidth/screenHeight.
 */
public class ShenPiPaintActivity extends BaseActivity {
    private JTitleBar titleBar;
    private PaintView paintView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.shen_pi_paint_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        paintView = findViewById(R.id.paint_view);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("签字");
        // A static size of 0, as before any caller sets it, falls back to the display's pixel
        // size. For example, a 1080x1920 display gives a 1080 by 1920 pad.
        int width = ShenPiShowActivity.screenWidth > 0 ? ShenPiShowActivity.screenWidth : getResources().getDisplayMetrics().widthPixels;
        int height = ShenPiShowActivity.screenHeight > 0 ? ShenPiShowActivity.screenHeight : getResources().getDisplayMetrics().heightPixels;
        paintView.clear(width, height);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
        titleBar.addAction(new JTitleBar.TextAction("清除") {
            @Override
            public void performAction(View view) {
                // Keeps the current size by reading it from the bitmap itself. This relies on
                // initData's clear having run.
                paintView.clear(paintView.bitmap.getWidth(), paintView.bitmap.getHeight());
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                save();
            }
        });
    }

    private void save() {
        // signed becomes true only on ACTION_MOVE, so a tap with no movement still counts as
        // unsigned.
        if (!paintView.signed) {
            ToastUtils.show(getApplicationContext(), "请先签字！");
            return;
        }
        // The timestamp in the name gives saves made at different times different files, so an
        // earlier signature's path keeps its image.
        File file = new File(getFilesDir(), "sign_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            paintView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.show(getApplicationContext(), "签字保存失败！");
            // On a write failure no result is set and the screen stays open, so the user can press
            // 确定 again.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        closeActivity();
    }

    @Override
    public void onClick(View v) {
    }

    /** Draws the finger's strokes in black on a white bitmap. */
    public static class PaintView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;
        private boolean signed;

        public PaintView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        /**
         * Each call allocates a new ARGB_8888 bitmap and canvas, dropping all earlier strokes.
         * Width and height must be positive or createBitmap throws.
         */
        void clear(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            signed = false;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A stroke starts at the down point; the path holds only the stroke in
                    // progress.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    // Each move draws the whole path so far onto the bitmap. The segments already
                    // drawn are drawn again onto the same pixels.
                    canvas.drawPath(path, paint);
                    signed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // The finished stroke is already in the bitmap, so the path is emptied for the
                    // next stroke.
                    path.reset();
                    break;
            }
            invalidate();
            // Returning true claims the gesture, so the MOVE and UP events keep arriving here.
            return true;
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            // Draws the committed bitmap first, then the stroke in progress on top of it.
            viewCanvas.drawBitmap(bitmap, 0, 0, null);
            viewCanvas.drawPath(path, paint);
        }
    }
}
