/*
 * Shows the promotion visit records belonging to one parent application item, with
 * pull-to-refresh, load-more and tap-to-open-detail. start passes the item under the "data" extra.
 * initData reads it back, closes the screen if it is missing, and triggers the first load with a
 * progress dialog. loadData keeps a page counter, asks ShiChangFangAnApi for the list, and either
 * replaces or appends the adapter rows. Every success or failure path ends in stopLoading, which
 * resets the list's refresh and load-more indicators and the loading flag.
 */
package com.ixlevel.work.shichangfangan.cuxiao.baifang;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.HttpClientUtil;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shichangfangan.adapter.BaiFangRecordAdapter;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangItem;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 促销活动记录
 */
public class CuXiaoHuoDongJiLuActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Bound in initView; the list listener and the adapter setup in initData both assume these
     * views are already found.
     */
    private JTitleBar titleBar;
    private XListView listView;
    // 父级的申请对象
    private YanXiShenQingItemBean applyItem;
    private BaiFangRecordAdapter adapter;
    /**
     * Page size; loadData's request sends it with pageIndex, the login name and the parent's faid.
     */
    private final int pageSize = 10;
    /**
     * Count of pages loaded so far: reset to 0 and then incremented on refresh, so the first page
     * is 1, and decremented again on failure.
     */
    private int pageIndex = 0;
    /**
     * Set when a load starts and cleared in stopLoading; onRefresh and onLoadMore check it to
     * avoid starting a second request.
     */
    private boolean loading = false;

    /**
     * The item must be Serializable, because initData reads it back with getSerializableExtra
     * under the same "data" key.
     */
    public static void start(Context context, YanXiShenQingItemBean applyItem) {
        Intent intent = new Intent(context, CuXiaoHuoDongJiLuActivity.class);
        intent.putExtra("data", applyItem);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        applyItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (applyItem == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }

        // The adapter starts with no data and is switched to promotion mode, so rows come only
        // from the first successful response.
        adapter = new BaiFangRecordAdapter(this, null);
        adapter.setCuXiao(true);
        listView.setAdapter(adapter);

        // 加载数据
        loadData(true, true);
    }

    /**
     * refresh replaces the adapter rows and restarts the page count; otherwise the result is
     * appended. showLoading adds a blocking progress dialog, used only for the first load.
     */
    private void loadData(final boolean refresh, final boolean showLoading) {
        if (refresh) {
            pageIndex = 0;
        }
        loading = true;
        pageIndex++;
        if (showLoading) {
            showProgressDialog("正在加载数据...");
        }

        ShiChangFangAnApi.loadCxBaiFangList(BaseApplication.getInstance().getLoginName(), applyItem.getFaid(),
                String.valueOf(pageSize), String.valueOf(pageIndex), new BaseResponseCallBack<List<YanXiBaiFangItem>>() {
            @Override
            public void onSuccess(BaseResponse<List<YanXiBaiFangItem>> response) {
                if (response.isSuccess()) {
                    // The server's has-next flag alone decides whether load-more stays available;
                    // initListener switches it off until the first response.
                    listView.setPullLoadEnable(response.isHasNext());
                    if (refresh) {
                        adapter.setData(response.getData());
                    } else {
                        adapter.addData(response.getData());
                    }
                } else {
                    // Undo the increment from the start of the call so the next attempt reuses the
                    // same page number, for example 2 goes back to 1 after a failed load-more.
                    pageIndex--;
                    ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                stopLoading();
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                pageIndex--;
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + errorNo);
                stopLoading();
            }
        });
    }

    /**
     * Common end of every load path: it clears the dialog and both list indicators, stamps the
     * refresh time as "MM-dd HH:mm", and allows new loads.
     */
    protected void stopLoading() {
        dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter; a null row shows an error instead of opening the
                // detail screen.
                YanXiBaiFangItem item = (YanXiBaiFangItem) parent.getItemAtPosition(position);
                if (item == null) {
                    ToastUtils.show(getApplicationContext(), "对象未找到！");
                    return;
                }
                CuXiaoBaiFangDetailActivity.start(getContext(), item);
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
        titleBar.setTitle("促销活动记录");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.mlist_view_layout);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // While a load is running, a second pull only cancels the indicators; stopLoading also
        // clears the flag, so the next pull will go through.
        if (loading) {
            stopLoading();
            return;
        }
        // Without a network the request is skipped, and the indicators are still stopped so the
        // list does not stay in its refreshing state.
        if (!HttpClientUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), R.string.network_unavailable);
            stopLoading();
            return;
        }
        loadData(true, false);
    }

    @Override
    public void onLoadMore() {
        // Same guards as onRefresh, but a successful pass appends the next page instead of
        // replacing the list.
        if (loading) {
            stopLoading();
            return;
        }
        if (!HttpClientUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), R.string.network_unavailable);
            stopLoading();
            return;
        }
        loadData(false, false);
    }
}
