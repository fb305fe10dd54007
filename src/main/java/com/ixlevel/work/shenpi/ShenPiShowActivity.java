package com.ixlevel.work.shenpi;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.widget.JTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a saved signature (the image file at the "path" extra) full size. screenWidth and
 * screenHeight are the caller's screen size, which the signature pad is drawn at.
 */
public class ShenPiShowActivity extends BaseActivity {
    public static int screenWidth;
    public static int screenHeight;
    private JTitleBar titleBar;
    private ImageView imageView;

    public static void start(Context context, String path) {
        context.startActivity(new Intent(context, ShenPiShowActivity.class).putExtra("path", path));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.shen_pi_show_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        imageView = findViewById(R.id.image);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("签字");
        ImageLoader.getInstance().displayImage("file://" + getIntent().getStringExtra("path"), imageView);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
    }

    @Override
    public void onClick(View v) {
    }
}
