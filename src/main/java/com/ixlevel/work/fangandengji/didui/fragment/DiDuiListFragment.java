/*
 * Base of the paged 地堆 list pages: a subclass supplies the adapter, the request for a page and
 * what a tap does, and this class keeps the number of the last loaded page. onCreateView wires up
 * the XListView and starts a first-page load. Pull-to-refresh and load-more both go through
 * loadData, which calls request with page 1 or pageIndex + 1. The subclass passes a PageCallBack
 * to its request; it drops replies once the fragment is detached and toasts refused or failed
 * replies. Otherwise it lets onPage call onLoaded, which sets or appends the rows and turns
 * load-more on or off.
 */
package com.ixlevel.work.fangandengji.didui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.RowAdapter;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * A page of the 地堆 screens: a paged list loaded from the platform. A refresh starts again at page
 * 1 and replaces the rows, load-more appends the next page; tapping a row hands it to onRowClick.
 */
public abstract class DiDuiListFragment<T> extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Rows asked for per page; each subclass passes it to its own request.
     */
    protected static final int PAGE_SIZE = 10;
    protected XListView listView;
    protected RowAdapter<T> adapter;
    /**
     * Number of the last page that onLoaded applied and the base for the next load-more; a failed
     * load leaves it unchanged.
     */
    private int pageIndex = 1;

    protected abstract RowAdapter<T> createAdapter();

    /** Requests that page; its callback hands the rows to onLoaded. */
    protected abstract void request(int page);

    protected abstract void onRowClick(T row);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.di_dui_list_fragment_layout, container, false);
        listView = (XListView) view.findViewById(R.id.listview);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        // Load-more stays off until a reply's hasNext turns it on in onLoaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // The first load runs here without a dialog, so each newly created view starts again at
        // page 1.
        loadData(false, true);
        return view;
    }

    /**
     * The cast needs the host activity to be a BaseActivity; a dialog shown here is dismissed in
     * onLoadFinished.
     */
    public void loadData(boolean showProcess, boolean isRefresh) {
        if (showProcess) {
            ((BaseActivity) getActivity()).showProgressDialog("正在加载数据...");
        }
        // With pageIndex 3, load-more asks for page 4; pageIndex itself moves only when that
        // page's reply reaches onLoaded.
        request(isRefresh ? 1 : pageIndex + 1);
    }

    protected String getLoginName() {
        return BaseApplication.getInstance().getLoginName();
    }

    protected void onLoaded(int page, List<T> rows, boolean hasNext) {
        // The spinners and dialog are stopped first; then page 1 replaces the rows and any later
        // page appends to them.
        onLoadFinished();
        pageIndex = page;
        if (page == 1) {
            adapter.setData(rows);
        } else {
            adapter.addData(rows);
        }
        listView.setPullLoadEnable(hasNext);
    }

    /**
     * Called from onLoaded and from each failure path of PageCallBack while attached; the dismiss
     * runs even when no dialog was shown.
     */
    private void onLoadFinished() {
        ((BaseActivity) getActivity()).dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        loadData(false, true);
    }

    @Override
    public void onLoadMore() {
        loadData(false, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item at the tapped position is ignored rather than passed to onRowClick.
        Object row = parent.getItemAtPosition(position);
        if (row != null) {
            onRowClick((T) row);
        }
    }

    /** A page's reply: a refused or failed one is shown as a toast, a good one goes to onPage. */
    protected abstract class PageCallBack<R> implements BaseResponseCallBack<R> {
        /**
         * The page this reply answers; onPage passes it on to onLoaded.
         */
        protected final int page;

        protected PageCallBack(int page) {
            this.page = page;
        }

        protected abstract void onPage(BaseResponse<R> response);

        @Override
        public void onSuccess(BaseResponse<R> response) {
            // Replies that arrive after the fragment is detached are dropped, since onLoadFinished
            // and the toast need the activity and its context.
            if (!isAdded()) {
                return;
            }
            // A success flag with null data counts as a failure, so onPage may read getData()
            // without a null check.
            if (response.isSuccess() && response.getData() != null) {
                onPage(response);
            } else {
                onLoadFinished();
                ToastUtils.show(getContext(), "获取数据失败" + response.getMsg());
            }
        }

        @Override
        public void onFail(int code, String msg) {
            if (isAdded()) {
                onLoadFinished();
                ToastUtils.show(getContext(), "获取数据失败" + code);
            }
        }
    }
}
