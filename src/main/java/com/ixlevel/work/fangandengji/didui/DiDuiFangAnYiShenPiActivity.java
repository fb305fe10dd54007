/*
 * Shows a paged, searchable list of plans that the logged-in user has already approved. The data
 * comes from a form request to DdFaMobile.ashx with action "fa_my_approval_handled" and is parsed
 * by DuDaoShenPiParserFactory. Search, refresh and load-more all go through loadData, which
 * advances pageIndex. onLoadResult then applies the result, replacing the list on a refresh (and
 * setting pageIndex to 1) or appending on load-more, and rolls pageIndex back on any failure.
 * Tapping a row opens FangAnDengJiDiDuiDetailActivity with a FangAnDengJiListVo built from the
 * row's plan id and approver.
 */
package com.ixlevel.work.fangandengji.didui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.HttpClientUtil;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.DuDaoShenPiAdapter;
import com.ixlevel.work.fangandengji.parser.DuDaoShenPiParserFactory;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiListVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiVo;
import com.ixlevel.work.fangandengji.domain.v2.FangAnDengJiListVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class DiDuiFangAnYiShenPiActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private JTitleBar titleBar;
    private XListView listView;
    private EditText searchEdit;
    private Button searchButton;
    private View headerView;
    private DuDaoShenPiAdapter adapter;
    /**
     * Number of the pages shown, one more while a load is on its way. It starts at 0; a successful
     * refresh sets it to 1.
     */
    private int pageIndex = 0;
    boolean firstPage = true;

    private void initViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
        titleBar.setTitle("已审批方案");
    }

    @Override
    protected void initData() {
        // The adapter starts empty; the first successful result fills it with setData.
        adapter = new DuDaoShenPiAdapter(getContext(), null);
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        loadData(true, true);
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.search_btn_view_layout, null);
        searchEdit = (EditText) view.findViewById(R.id.query);
        searchButton = (Button) view.findViewById(R.id.btn_find);
        searchEdit.setHint("请输入方案号");
        searchButton.setOnClickListener(this::onSearchClick);
        return view;
    }

    private void onSearchClick(View v) {
        // A search is always a refresh, so a new query starts again at page 1.
        loadData(true, true);
    }

    private void loadData(boolean showProcess, final boolean isRefresh) {
        final String query = searchEdit.getText().toString().trim();
        // A refresh asks for page 1 and sets the counter only when it succeeds, so a failed refresh
        // leaves it at the pages still shown. Load-more advances it, for example from page 2 to
        // page 3.
        if (isRefresh) {
            firstPage = true;
        }
        pageIndex++;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getLoginId());
        params.put("action", "fa_my_approval_handled");
        // The trimmed search text is sent as "fah"; an empty box sends an empty value.
        params.put("fah", query);
        params.put("page", isRefresh ? 1 : pageIndex);
        params.put("size", 10);
        // isRefresh is captured in the lambda, so the result is applied in the same mode the
        // request was made in. showProcess decides whether the base class shows the loading
        // dialog.
        getDataFromServer(new RequestVo("/Platform/ddfa/mobile/DdFaMobile.ashx", params, DuDaoShenPiParserFactory.create()), (DataCallback<DuDaoShenPiListVo>) (data, errorCode) -> onLoadResult(isRefresh, data, errorCode), showProcess, "正在加载数据...");
    }

    private void onLoadResult(boolean isRefresh, DuDaoShenPiListVo data, int errorCode) {
        // -4：手机未注册
        if (errorCode == -4) {
            // Each failure branch undoes the increment, so the next load-more asks for the same
            // page again.
            pageIndex--;
            ToastUtils.show(getContext().getApplicationContext(), "您的手机没有注册，请注册后使用！");
            onLoadFinished();
            return;
        }
        // Any error code other than -4 or -2 still proceeds, as long as data is not null.
        if (errorCode == -2) {
            pageIndex--;
            ToastUtils.show(getContext().getApplicationContext(), "获取数据失败！");
            onLoadFinished();
            return;
        }
        if (data == null) {
            pageIndex--;
            ToastUtils.show(getContext().getApplicationContext(), "获取数据失败！");
            onLoadFinished();
            return;
        }
        List<DuDaoShenPiVo> datas = data.getData();
        // The server's hasNext flag decides whether pull-to-load-more stays available.
        listView.setPullLoadEnable(data.isHasNext());
        if (isRefresh) {
            pageIndex = 1;
            adapter.setData(datas);
        }else {
            adapter.addData(datas);
        }
        // Also reached on success, so the dialog and list indicators are cleared on every path.
        onLoadFinished();
    }

    protected void onLoadFinished() {
        dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        firstPage = false;
    }

    @Override
    protected void initListener() {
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
        DuDaoShenPiVo data = (DuDaoShenPiVo) parent.getItemAtPosition(position);
        // The search header row has no item.
        if (data == null) {
            return;
        }
        // The detail screen gets only the plan id and approver id; every other field keeps its
        // default value.
        FangAnDengJiListVo listVo = new FangAnDengJiListVo();
        listVo.setFaid(data.getFaid());
        listVo.setApproverId(data.getApprover());
        FangAnDengJiDiDuiDetailActivity.start(getContext(), listVo, true);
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
