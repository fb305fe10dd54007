/*
 * Shows the visit records of one public-relations naming item, loaded with the login name and the
 * item's faid. initData needs the item from the intent before anything loads. Refresh and
 * load-more both go through loadData, which shares pageNo and the loading flag with stopLoading.
 * Every response path ends in stopLoading. Tapping a row opens that record's detail screen.
 */
package com.ixlevel.work.shichangfangan.gongguanguanming.baifang;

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
 * 公关冠名活动记录
 */
public class GongGuanGuanMingHuoDongJiLuActivity extends BaseActivity implements XListView.IXListViewListener {
    private JTitleBar titleBar;
    private XListView listView;
    private BaiFangRecordAdapter adapter;
    //公关冠名对象
    private YanXiShenQingItemBean item;
    private final int pageSize = 10;
    /**
     * Counts the pages loaded so far. A refresh resets it to 0, and each request first increments
     * it, so the first request makes it 1.
     */
    private int pageNo = 0;
    /**
     * Set by each load and cleared only in stopLoading. While it is true, both pull handlers just
     * end the list animation instead of sending another request.
     */
    private boolean loading = false;

    /**
     * The item travels as a Serializable extra under the key "data", which initData reads back.
     */
    public static void start(final Context context, YanXiShenQingItemBean item) {
        Intent intent = new Intent(context, GongGuanGuanMingHuoDongJiLuActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        item = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        // Without the item there is no faid to query, so the screen shows a toast and closes.
        if (item == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        adapter = new BaiFangRecordAdapter(this, null);
        adapter.setRecordMode(true);
        listView.setAdapter(adapter);
        loadData(true, true);
    }

    /**
     * isRefresh chooses between replacing and appending the rows. The progress dialog is shown
     * only for the first load from initData; pulls rely on the list's own header and footer.
     */
    private void loadData(final boolean isRefresh, final boolean showProgressDialog) {
        if (isRefresh) {
            pageNo = 0;
        }
        loading = true;
        pageNo++;
        if (showProgressDialog) {
            showProgressDialog("正在加载数据...");
        }
        String login = BaseApplication.getInstance().getLoginName();
        ShiChangFangAnApi.loadPublicRelationsBaiFangList(login, item.getFaid(), String.valueOf(pageSize),
                String.valueOf(pageNo), new BaseResponseCallBack<List<YanXiBaiFangItem>>() {
            @Override
            public void onSuccess(BaseResponse<List<YanXiBaiFangItem>> response) {
                if (response.isSuccess()) {
                    // The server's hasNext flag decides whether the load-more footer is offered.
                    // For example, false on the last page hides it.
                    listView.setPullLoadEnable(response.isHasNext());
                    if (isRefresh) {
                        adapter.setData(response.getData());
                    } else {
                        adapter.addData(response.getData());
                    }
                } else {
                    // Undoes the increment made before the request, so pageNo again counts only
                    // the pages that arrived.
                    pageNo--;
                    ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                stopLoading();
            }

            @Override
            public void onFail(int code, String msg) {
                pageNo--;
                ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + code);
                stopLoading();
            }
        });
    }

    /**
     * Resets the dialog, both list animations and the loading flag together, and stamps the
     * refresh header with the current time in MM-dd HH:mm format.
     */
    protected void stopLoading() {
        dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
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
        // Load-more stays off until a successful response reports hasNext.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YanXiBaiFangItem baiFangItem = (YanXiBaiFangItem) parent.getItemAtPosition(position);
                if (baiFangItem == null) {
                    ToastUtils.showToast(getApplicationContext(), "对象未找到！");
                    return;
                }
                GongGuanGuanMingBaiFangDetailActivity.start(getActivityContext(), baiFangItem);
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
        titleBar.setTitle("公关冠名活动记录");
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
        // A pull while a refresh is still running only closes the header, so it does not keep
        // spinning.
        if (loading) {
            stopLoading();
            return;
        }
        // With no network the request is not sent and the pull animation stops at once.
        if (!HttpClientUtil.isNetworkAvailable(getActivityContext())) {
            ToastUtils.show(getActivityContext(), R.string.network_unavailable);
            stopLoading();
            return;
        }
        loadData(true, false);
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            stopLoading();
            return;
        }
        if (!HttpClientUtil.isNetworkAvailable(getActivityContext())) {
            ToastUtils.show(getActivityContext(), R.string.network_unavailable);
            stopLoading();
            return;
        }
        loadData(false, false);
    }
}
