/*
 * Shows a paged list of approved gift-drink plans, filtered by a search text and an optionally
 * chosen subordinate user, and opens a plan's detail on tap. Every load goes through loadPage,
 * which reads the current filters, requests one page from the server, and then replaces or appends
 * the adapter's rows. finishLoading then closes the dialog, stops the pull indicators and clears
 * the loading flag. Pull-to-refresh and the find button restart at page 1. Load-more asks for the
 * next page and is enabled only when the last response reported more data.
 */
package com.ixlevel.work.shichangfangan.zengyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.HttpClientUtil;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shichangfangan.adapter.ShenPiListAdapter;
import com.ixlevel.work.shichangfangan.bean.YanXiShenPiItemItemBean;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.subordinate_task.SelectSubordinateUser;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 赠饮方案 --- 已审批的
 */
public class YiShenPiActivity extends BaseActivity implements XListView.IXListViewListener {

    private JTitleBar titleBar;
    private XListView listView;
    private ShenPiListAdapter adapter;

    private View headerView;
    private LinearLayout selectUserLayout;
    private EditText queryEdit;
    private Button findButton;

    private TextView userNameText;

    /**
     * Id returned by the subordinate picker. It is null until a user is chosen, and it stays in
     * effect for every later load until another pick replaces it.
     */
    private String selectedUserId;
    private final int pageSize = 10;
    /**
     * Set only by refreshing loads and cleared in finishLoading; onRefresh and onLoadMore check it
     * so no request starts while a refresh is in flight.
     */
    private boolean loading = false;
    /**
     * Number of the pages shown, one more while a load is on its way; a successful refresh sets it
     * to 1 and a failed load steps it back.
     */
    private int pageIndex = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, YiShenPiActivity.class));
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned listView. The header is added before
        // setAdapter, which older ListView versions require.
        initHeader();
        listView.addHeaderView(headerView);
        // Load-more stays off until a response says there is a next page.
        listView.setPullLoadEnable(false);
        adapter = new ShenPiListAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        loadPage(true, true);
    }

    private void initHeader() {
        View view = getLayoutInflater().inflate(R.layout.shichangfangan_xiashu_head_layout, null);
        this.headerView = view;
        selectUserLayout = (LinearLayout) view.findViewById(R.id.ll_select_user);
        queryEdit = (EditText) view.findViewById(R.id.query);
        findButton = (Button) view.findViewById(R.id.btn_find);

        userNameText = (TextView) view.findViewById(R.id.tv_user);

        selectUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectSubordinateUser.class);
                // Request code 0 is the one onActivityResult matches to read the chosen user back.
                startActivityForResult(intent, 0);
            }
        });

        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts again from the first page, using whatever search text and user are set
                // now.
                loadPage(true, true);
            }
        });
    }

    private void loadPage(final boolean refresh, boolean showDialog) {
        if (showDialog) {
            showProgressDialog("正在加载数据...");
        }
        // A refresh always sends page 1 and sets the counter only when it succeeds. A load-more
        // only increments, so after page 1 it sends 2, then 3.
        if (refresh) {
            loading = true;
        }
        pageIndex++;
        // The query is read on every call, so a load-more uses the text as it is now, not as it
        // was at the last refresh.
        String qstr = queryEdit.getText().toString().trim();

        ShiChangFangAnApi.loadApprovedListByUrl("/Platform/fa/zyfa/mobile/Selectzyfapproved.aspx",
                BaseApplication.getInstance().getLogin(),
                "" + (refresh ? 1 : pageIndex), "" + pageSize,
                qstr, selectedUserId, new BaseResponseCallBack<List<YanXiShenPiItemItemBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<YanXiShenPiItemItemBean>> response) {
                        if (response.isSuccess()) {
                            List<YanXiShenPiItemItemBean> data = response.getData();
                            if (refresh) {
                                // A refresh replaces all rows; a load-more appends the page
                                // instead.
                                pageIndex = 1;
                                adapter.setData(data);
                            } else {
                                adapter.addData(data);
                            }
                            // Load-more is shown or hidden from the server's hasNext flag rather
                            // than by comparing against pageSize.
                            listView.setPullLoadEnable(response.isHasNext());
                        } else {
                            pageIndex--;
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        // Runs after both successful and unsuccessful responses, so the dialog and
                        // pull indicators are always closed.
                        finishLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + errCode);
                        pageIndex--;
                        finishLoading();
                    }
                });
    }

    protected void finishLoading() {
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the list's last-refresh label with the current month, day, hour and minute.
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent rather than the adapter, so the position
                // offset caused by the header row is accounted for; the header row has no item.
                YanXiShenPiItemItemBean item = (YanXiShenPiItemItemBean) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                ZengYinDetailActivity.start(getActivity(), item);
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
        titleBar.setTitle("已审批赠饮方案");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.mlist_view_layout);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //查询条件的下属人员
        if (requestCode == 0 && data != null) {
            // A new pick only updates the stored id and the label; the list reloads with it on the
            // next refresh or find.
            selectedUserId = data.getStringExtra("data");
            userNameText.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onRefresh() {
        // When a load is already running, only the pull indicator is stopped and no second request
        // starts.
        if (loading) {
            listView.stopRefresh();
            return;
        }
        // Offline check before any request; finishLoading still runs so the pull header closes.
        if (!HttpClientUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.network_unavailable);
            finishLoading();
            return;
        }
        loadPage(true, false);
    }

    @Override
    public void onLoadMore() {
        // Same guard as onRefresh. Load-more never sets loading itself, so this blocks only while
        // a refresh is running.
        if (loading) {
            listView.stopLoadMore();
            return;
        }
        if (!HttpClientUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.network_unavailable);
            finishLoading();
            return;
        }
        // Appends the next page without the modal progress dialog.
        loadPage(false, false);
    }
}
