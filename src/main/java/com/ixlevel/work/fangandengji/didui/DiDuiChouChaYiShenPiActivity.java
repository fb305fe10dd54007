/*
 * Shows a paged, searchable list of trace records that the logged-in user has already approved,
 * fetched through FangAnDengJiApi.fetchDdApprovedList. initData puts a search header above the
 * XListView and starts the first load. The search button, pull-to-refresh and load-more all go
 * through loadData, which shares pageIndex with the response callback. A refresh restarts at page
 * 1 and replaces the adapter contents (setting pageIndex to 1), while load-more asks for the next
 * page and appends it; any failure steps pageIndex back. Tapping a row opens DiDuiChouChaJiLuDetailActivity for that
 * record.
 */
package com.ixlevel.work.fangandengji.didui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.HttpClientUtil;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.didui.TraceRecordAdapter;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;
import com.ixlevel.work.fangandengji.domain.v2.GenZongJiLuVo;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class DiDuiChouChaYiShenPiActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private JTitleBar titleBar;
    private XListView listView;
    private EditText searchEdit;
    private Button searchButton;
    private View headerView;
    private TraceRecordAdapter adapter;
    /**
     * Number of the pages shown, one more while a load is on its way. It starts at 0; a successful
     * refresh sets it to 1.
     */
    private int pageIndex = 0;
    boolean firstPage = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, DiDuiChouChaYiShenPiActivity.class);
        context.startActivity(starter);
    }

    private void initViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        // The adapter starts with no data; the first successful response fills it through setData.
        adapter = new TraceRecordAdapter(getContext(), null);
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // The first load shows the progress dialog and runs as a refresh, so it starts at page 1.
        loadData(true, true);
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.search_btn_view_layout, null);
        searchEdit = (EditText) view.findViewById(R.id.query);
        searchButton = (Button) view.findViewById(R.id.btn_find);
        searchEdit.setHint("请输入方案号");
        // A search always runs as a refresh, so results for a new query start again at page 1
        // rather than continuing the old paging.
        searchButton.setOnClickListener(this::onSearchClick);
        return view;
    }

    private void onSearchClick(View v) {
        loadData(true, true);
    }

    private void loadData(boolean showProcess, final boolean isRefresh) {
        // The query is read when each request is made, so load-more keeps using whatever text is
        // in the box at that moment.
        final String query = searchEdit.getText().toString().trim();
        // A refresh asks for page 1 and sets the counter only when it succeeds, so a failed refresh
        // leaves it at the pages still shown. On load-more it simply advances, for example from
        // page 2 to page 3.
        if (isRefresh) {
            firstPage = true;
        }
        pageIndex++;
        if ( showProcess ) {
            showProgressDialog("正在加载数据...");
        }
        // Arguments are the login id, a null second argument, the search text, the page number and
        // a page size of 10.
        FangAnDengJiApi.fetchDdApprovedList(BaseApplication.getInstance().getLoginId(), null, query, isRefresh ? 1 : pageIndex, 10, new BaseResponseCallBack<GenZongJiLuVo>() {
            @Override
            public void onSuccess(BaseResponse<GenZongJiLuVo> baseResponse) {
                if (baseResponse.isSuccess()) {
                    GenZongJiLuVo genZongJiLuVo = baseResponse.getData();
                    // The server's hasNext flag decides whether the list offers pull-to-load-more
                    // for the following page.
                    listView.setPullLoadEnable(genZongJiLuVo.isHasNext());
                    if (isRefresh) {
                        pageIndex = 1;
                        adapter.setData(genZongJiLuVo.getData());
                    }else {
                        adapter.addData(genZongJiLuVo.getData());
                    }
                }else {
                    // Undoing the increment means the next load-more asks for the same page again
                    // instead of skipping it.
                    pageIndex--;
                    ToastUtils.show(getContext(), "获取数据失败" + baseResponse.getMsg());
                }
                // Runs after both outcomes, so the progress dialog and the list's refresh and
                // load-more indicators are always cleared.
                onLoadFinished();
            }
            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getContext(), "获取数据失败" + code);
                pageIndex--;
                onLoadFinished();
            }
        });
    }

    /**
     * Common end of every load. It stamps the list's refresh time in MM-dd HH:mm form.
     */
    protected void onLoadFinished() {
        dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        firstPage = false;
    }

    @Override
    protected void initListener() {
        titleBar.setTitle("已审批的跟踪记录表");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // Load-more stays off until a response reports hasNext.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dudao_yishenpi_layout);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent view with the clicked position, which also counts
        // the search header row; that row has no item.
        GenZongJiLuVo.DataBean data = (GenZongJiLuVo.DataBean) parent.getItemAtPosition(position);
        if (data == null) {
            return;
        }
        DiDuiChouChaJiLuDetailActivity.start(getContext(), data, true);
    }

    @Override
    public void onRefresh() {
        // When offline, no request is made and pageIndex is left unchanged; the indicator stops.
        if (HttpClientUtil.isNetworkAvailable(getContext())) {
            loadData(false, true);
        } else {
            ToastUtils.show(getContext().getApplicationContext(), R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Returning early leaves pageIndex untouched, so the next attempt asks for the same page.
        if (!HttpClientUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getApplicationContext(), R.string.network_unavailable);
            listView.stopLoadMore();
            return;
        }
        loadData(false, false);
    }
}
