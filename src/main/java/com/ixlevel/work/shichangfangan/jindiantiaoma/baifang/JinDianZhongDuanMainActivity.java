/*
 * Lists the terminals of one plan and starts a visit for a terminal. The plan arrives as extra
 * "data". initData titles the screen with the plan's name, installs a two-line row adapter and
 * calls onRefresh. onRefresh asks ShiChangFangAnApi.loadJinDianZhongDuanList for the terminals by
 * login name and faid, then swaps them into the adapter. The static needRefresh is shared with the
 * visit form; onResume lowers it and reloads, so one raise gives one reload.
 */
package com.ixlevel.work.shichangfangan.jindiantiaoma.baifang;

import android.content.Intent;
import android.view.View;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaBaiFangData;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaZhongDuanBean;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.JinDianTiaoMaBaiFangCache;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * The terminals of a 进店条码 plan (extra "data"), opened from the plan's row in the module's list;
 * tapping a terminal starts its visit (JinDianTiaoMaBaiFangAddActivity). The list reloads on
 * resume while needRefresh is raised (by a submitted or dropped visit).
 */
public class JinDianZhongDuanMainActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Static, so a raise made while this screen is hidden stays set until this screen's next
     * onResume reads and lowers it.
     */
    public static boolean needRefresh;

    private JTitleBar titleBar;
    private XListView terminalList;
    /**
     * Set in initData and read later by onRefresh for its faid and by the click handler, which
     * passes it on to the visit form.
     */
    private YanXiShenQingItemBean plan;
    private RowAdapter<JinDianTiaoMaZhongDuanBean> adapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.fang_an_list_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        terminalList = findViewById(R.id.xlv_fang_an);
    }

    @Override
    protected void initData() {
        plan = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        titleBar.setTitle(plan.getFamc());
        // One row per terminal: its name, and its id below.
        adapter = new RowAdapter<JinDianTiaoMaZhongDuanBean>(this, null) {
            @Override
            protected String getTitle(JinDianTiaoMaZhongDuanBean terminal) {
                return terminal.getZdmc();
            }

            @Override
            protected String getSubtitle(JinDianTiaoMaZhongDuanBean terminal) {
                return "终端编号：" + terminal.getZdid();
            }
        };
        terminalList.setAdapter(adapter);
        // Paging is switched off, which is why onLoadMore does nothing; each refresh fetches the
        // whole list in one request.
        terminalList.setPullLoadEnable(false);
        // The first load uses the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
        terminalList.setXListViewListener(this);
        terminalList.setOnItemClickListener((parent, view, position, id) -> {
            // The item is taken from the parent at the tapped position, and the instanceof check
            // below skips any row whose item is not a terminal.
            Object terminal = parent.getItemAtPosition(position);
            // Because && short-circuits, startDraft is reached only for a terminal, and the form
            // opens only when startDraft returns true. startDraft gets the plan, the draft stored
            // in JinDianTiaoMaBaiFangCache, a blank data object and a lambda that saves into that
            // cache.
            if (terminal instanceof JinDianTiaoMaZhongDuanBean && PlanListActivity.startDraft(this, plan,
                    JinDianTiaoMaBaiFangCache.loadData(this), new JinDianTiaoMaBaiFangData(),
                    data -> JinDianTiaoMaBaiFangCache.saveData(this, data))) {
                // The form receives both the plan under "data" and the tapped terminal under
                // "zhongDuanData".
                startActivity(new Intent(this, JinDianTiaoMaBaiFangAddActivity.class).putExtra("data", plan)
                        .putExtra("zhongDuanData", (JinDianTiaoMaZhongDuanBean) terminal));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lowered before reloading, so a later resume with no new raise does not reload again.
        if (needRefresh) {
            needRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        ShiChangFangAnApi.loadJinDianZhongDuanList(BaseApplication.getInstance().getLoginName(), plan.getFaid(),
                new BaseResponseCallBack<List<JinDianTiaoMaZhongDuanBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<JinDianTiaoMaZhongDuanBean>> response) {
                        // stopRefresh runs in both callbacks, so the refresh indicator is released
                        // whether or not the load worked.
                        terminalList.stopRefresh();
                        // On a rejected response the rows already shown stay in place; only a
                        // successful response replaces them.
                        if (!response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(), "加载失败！" + response.getMsg());
                            return;
                        }
                        adapter.setData(response.getData());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        terminalList.stopRefresh();
                        // Only the code is shown; for example, 500 gives "加载失败！code:500".
                        ToastUtils.show(getApplicationContext(), "加载失败！code:" + code);
                    }
                });
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
    }
}
