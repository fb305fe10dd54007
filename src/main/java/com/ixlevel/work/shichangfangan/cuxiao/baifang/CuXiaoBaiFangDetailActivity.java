/*
 * Shows a submitted promotion visit read-only. start and startSpotCheck open it with the visit
 * item in the "data" extra. initData reads that item, and loadDetail fetches the detail for the
 * logged-in user by the item's bfid; on success showDetail fills the site and other photo grids
 * and the summary text. The spot-check flag and the location pushed by LocationService are kept in
 * fields.
 */
package com.ixlevel.work.shichangfangan.cuxiao.baifang;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlevel.adapter.ShowImageAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.shichangfangan.bean.CuXiaoBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangItem;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.xjh.location.LocationService;
import com.xjh.location.listener.LocationListener;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 促销拜访详情
 */

public class CuXiaoBaiFangDetailActivity extends BaseActivity
        implements LocationListener {

    private RelativeLayout titleLayout; // 标题布局
    private LinearLayout backButton; // 返回按钮布局
    private TextView backText; // 返回文字
    private TextView titleText; // 标题

    // ---- 现场照片 ----
    private LinearLayout siteLayout; // 图片布局
    private ExpandGridView siteImageGrid; // 图片列表

    // ---- 其它照片 ----
    private LinearLayout otherPhotoLayout; // 图片布局
    private ExpandGridView otherImageGrid; // 图片列表

    // ---- 拜访总结 ----
    private LinearLayout remarkLayout; // 总结布局
    private TextView remarkText; // 总结内容

    private YanXiBaiFangItem item;

    private Location location; // 当前位置

    /**
     * Set from the "isChouCha" extra; stays false when the screen is opened through start.
     */
    private boolean isSpotCheck = false; // 是否为抽拜详情

    // 创建
    public static void start(Context context, YanXiBaiFangItem item) {
        Intent intent = new Intent(context, CuXiaoBaiFangDetailActivity.class);
        // The item travels as a Serializable extra under "data", the key initData reads back.
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    // 创建--抽拜
    public static void startSpotCheck(Context context, YanXiBaiFangItem item) {
        Intent intent = new Intent(context, CuXiaoBaiFangDetailActivity.class);
        intent.putExtra("data", item);
        // Only this entry point sets the flag; initData reads it with a default of false.
        intent.putExtra("isChouCha", true);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        item = (YanXiBaiFangItem) getIntent().getSerializableExtra("data");
        isSpotCheck = getIntent().getBooleanExtra("isChouCha", false);
        // Closes the screen when no item was passed, before any request is made.
        if (item == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }

        loadDetail();
    }

    private void loadDetail() {
        // Both callbacks dismiss the dialog whatever the outcome.
        showProgressDialog("正在加载数据...");

        ShiChangFangAnApi.loadCuXiaoDetail(BaseApplication.getInstance().getLoginName(),
                item.getBfid(), new BaseResponseCallBack<CuXiaoBaiFangDetailVo>() {
                    @Override
                    public void onSuccess(BaseResponse<CuXiaoBaiFangDetailVo> response) {
                        if (response.isSuccess()) {
                            // Views are filled only on success; on failure or a server error the
                            // grids stay without adapters and the summary stays empty.
                            showDetail(response.getData());
                        } else {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！code:" + errCode);
                        dismissProgressDialog();
                    }
                });
    }

    private void showDetail(CuXiaoBaiFangDetailVo data) {
        // Each grid gets a new ShowImageAdapter over the list from the response, so reloading
        // replaces rather than appends.
        siteImageGrid.setAdapter(new ShowImageAdapter(this, data.getXianChangImages()));
        otherImageGrid.setAdapter(new ShowImageAdapter(this, data.getOtherImages()));
        remarkText.setText(data.getBfzj());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        titleLayout = findViewById(R.id.title);
        backButton = findViewById(R.id.btn_back);
        backText = findViewById(R.id.tv_back);
        titleText = findViewById(R.id.tv_title);

        siteLayout = findViewById(R.id.ll_xian_chang); // 现场拍照图片布局
        siteImageGrid = findViewById(R.id.img_list_GV_xian_chang); // 现场拍照图片列表
        otherPhotoLayout = findViewById(R.id.ll_other); // 其它图片布局
        otherImageGrid = findViewById(R.id.img_list_GV_other); // 其它图片列表

        remarkLayout = findViewById(R.id.ll_et_bfzj); // 拜访总结
        remarkText = findViewById(R.id.et_content); // 拜访总结内容

        // The title text is set in code after the views are looked up.
        titleText.setText("促销活动详情");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_bai_fang_detail_show_layout);

        // 开启定位
        LocationService.getInstance(getApplicationContext()).addListener(this);

        PhotoUtils.init(getActivity()); // 初始化图片工具类
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销定位
        LocationService.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onLocation(Location location) {
        // Keeps the latest fix from LocationService until onDestroy removes this listener.
        this.location = location;
    }
}
