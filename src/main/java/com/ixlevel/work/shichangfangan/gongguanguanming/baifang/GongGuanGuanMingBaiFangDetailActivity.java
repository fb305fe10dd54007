/*
 * Shows one visit's record read-only. start packs the chosen list item into the intent as "data".
 * initView binds the four photo grids and the summary text. initData reads the item back, asks
 * ShiChangFangAnApi.loadGongGuanDetail for the full record by login name and bfid, and fills the
 * grids and the text from the callback. That callback writes into the fields initView sets, so the
 * views must be bound before the request returns.
 */
package com.ixlevel.work.shichangfangan.gongguanguanming.baifang;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlevel.adapter.ShowImageAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.shichangfangan.bean.GongGuanGuanMingBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangItem;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 公关冠名拜访详情: the visit passed as "data", loaded by its bfid for the login, shown read-only
 * with its site, destruction, receipt and other photos and its summary.
 */
public class GongGuanGuanMingBaiFangDetailActivity extends BaseActivity {
    private JTitleBar titleBar;
    private GridView siteImageGrid;
    private GridView xiaoHuiImageGrid;
    private GridView shouJuImageGrid;
    private GridView otherImageGrid;
    private TextView remarkText;

    /**
     * The item goes in under "data", the same key initData reads it back from with
     * getSerializableExtra.
     */
    public static void start(Context context, YanXiBaiFangItem item) {
        Intent intent = new Intent(context, GongGuanGuanMingBaiFangDetailActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.gong_guan_guan_ming_bai_fang_detail_layout);
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        siteImageGrid = (GridView) findViewById(R.id.img_list_GV_xian_chang);
        xiaoHuiImageGrid = (GridView) findViewById(R.id.img_list_GV_xiao_hui);
        shouJuImageGrid = (GridView) findViewById(R.id.img_list_GV_fei_yong_shou_ju);
        otherImageGrid = (GridView) findViewById(R.id.img_list_GV_other);
        remarkText = (TextView) findViewById(R.id.et_content);
        titleBar.setTitle("公关冠名活动详情");
    }

    @Override
    protected void initData() {
        YanXiBaiFangItem item = (YanXiBaiFangItem) getIntent().getSerializableExtra("data");
        // Without an item there is no bfid to query, so the screen closes at once, and the return
        // keeps the request from being sent.
        if (item == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // The dialog opened here is closed in both callback branches, so it clears whether the
        // request succeeds or fails.
        showProgressDialog("正在加载数据...");
        ShiChangFangAnApi.loadGongGuanDetail(BaseApplication.getInstance().getLoginName(), item.getBfid(),
                new BaseResponseCallBack<GongGuanGuanMingBaiFangDetailVo>() {
                    @Override
                    public void onSuccess(BaseResponse<GongGuanGuanMingBaiFangDetailVo> response) {
                        // Dismissed before the success check, so a rejected response also clears
                        // the dialog.
                        dismissProgressDialog();
                        GongGuanGuanMingBaiFangDetailVo data = response.getData();
                        // A response counts only when its flag is set and its data is present. A
                        // success flag with null data still shows the failure toast, with the
                        // server's message appended, and the views stay empty.
                        if (!response.isSuccess() || data == null) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                            return;
                        }
                        // Each grid gets its own adapter over one photo list of the record: site,
                        // destruction, receipt, then other, matching the grids bound in initView.
                        siteImageGrid.setAdapter(new ShowImageAdapter(getContext(), data.getXianChangImages()));
                        xiaoHuiImageGrid.setAdapter(new ShowImageAdapter(getContext(), data.getXiaoHuiImages()));
                        shouJuImageGrid.setAdapter(new ShowImageAdapter(getContext(), data.getShouJuImages()));
                        otherImageGrid.setAdapter(new ShowImageAdapter(getContext(), data.getOtherImages()));
                        remarkText.setText(data.getBfzj());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        dismissProgressDialog();
                        // Only the code is shown and msg is dropped; for example, code 404 gives
                        // "获取数据失败！code:404".
                        ToastUtils.show(getApplicationContext(), "获取数据失败！code:" + code);
                    }
                });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
    }

    @Override
    public void onClick(View v) {
    }
}
