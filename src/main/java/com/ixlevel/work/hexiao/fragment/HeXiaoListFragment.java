package com.ixlevel.work.hexiao.fragment;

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
 * A paged list page of the 费用核查 screens: rows of two lines, loaded when the page first shows,
 * pulled to refresh and paged with 查看更多.
 */
public abstract class HeXiaoListFragment<T> extends Fragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    static final String PAGE_SIZE = "20";
    /** The 核查 module of each plan type, from 1000 (事宴推广) to 1013 (免品). */
    private static final String[] MODULES = {"banquetsfa", "pjhfa", "meetingfa", "zyfa", "cxfa", "hotelfa",
            "publicRelationsfa", "salesfa", "Jdtmfa", "zdwl", "gzxp", "lyhdfa", "mtdzfa", "mpfa"};

    private XListView listView;
    private RowAdapter<T> adapter;
    private int page = 1;
    private boolean loaded;

    /** A page of the plan type's 核查 module, e.g. 1003 gives /Platform/fa/zyfa/mobilehx/page; any other type, the page over all modules. */
    static String url(int fangAnType, String page) {
        boolean known = fangAnType >= 1000 && fangAnType < 1000 + MODULES.length;
        return "/Platform/fa/" + (known ? MODULES[fangAnType - 1000] + "/" : "") + "mobilehx/" + page;
    }

    static String login() {
        return BaseApplication.getInstance().getLoginName();
    }

    /** Loads page pageNo of the rows. */
    protected abstract void load(int pageNo, BaseResponseCallBack<List<T>> callBack);

    protected abstract String firstLine(T row);

    protected abstract String secondLine(T row);

    protected void onRowClick(T row) {
    }

    /** Whether coming back to the page loads it again (a row may have been added elsewhere). */
    protected boolean reloadOnResume() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hexiao_list_fragment_layout, container, false);
        listView = view.findViewById(R.id.listview);
        adapter = new RowAdapter<T>(requireContext(), null) {
            @Override
            protected String getTitle(T row) {
                return firstLine(row);
            }

            @Override
            protected String getSubtitle(T row) {
                return secondLine(row);
            }
        };
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded || reloadOnResume()) {
            loaded = true;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        refresh(true, false);
    }

    @Override
    public void onLoadMore() {
        refresh(false, false);
    }

    /** Loads the first page again (or the next one), under the loading dialog when showProgress. */
    public void refresh(boolean firstPage, final boolean showProgress) {
        final int pageNo = firstPage ? 1 : page + 1;
        if (showProgress) {
            ((BaseActivity) requireActivity()).showLoading("正在加载数据...");
        }
        load(pageNo, new BaseResponseCallBack<List<T>>() {
            @Override
            public void onSuccess(BaseResponse<List<T>> response) {
                done();
                if (!response.isSuccess()) {
                    ToastUtils.show(BaseApplication.getInstance(), "加载失败！" + response.getMsg());
                    return;
                }
                page = pageNo;
                if (pageNo == 1) {
                    adapter.setData(response.getData());
                } else {
                    adapter.addData(response.getData());
                }
                listView.setPullLoadEnable(response.isHasNext());
            }

            @Override
            public void onFail(int code, String msg) {
                done();
                ToastUtils.show(BaseApplication.getInstance(), "加载失败！code:" + code);
            }

            private void done() {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (showProgress && getActivity() != null) {
                    ((BaseActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onRowClick((T) parent.getItemAtPosition(position));
    }
}
