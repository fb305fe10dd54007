package com.ixlevel.work.shichangfangan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.RowAdapter;
import com.ixlevel.work.shichangfangan.bean.BaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.xjh.location.LocationService;

import java.util.List;
import java.util.function.Predicate;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * A plan module's list: the login's plans of that module (name and number), paged from the
 * module's list URL. The title action 添加 opens the module's form; a plan added there (RESULT_OK)
 * reloads the list, and so does coming back while the module's refresh flag is raised. Tapping a
 * plan calls onPlanClick; a module with visits starts one there (startVisit).
 */
public abstract class PlanListActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final int REQUEST_ADD = 100;
    private static final String PAGE_SIZE = "20";

    private JTitleBar titleBar;
    private XListView planList;
    private RowAdapter<YanXiShenQingItemBean> adapter;
    private int page = 1;

    /** The feature name, shown as the title. */
    protected abstract String getPlanTitle();

    /** The module's plan list on the platform. */
    protected abstract String getListUrl();

    /** Opens the module's form for a result under requestCode. */
    protected abstract void openAddForm(int requestCode);

    /** Whether the module's refresh flag is raised; lowers it. A module without a flag never is. */
    protected boolean takeRefreshFlag() {
        return false;
    }

    /** A plan row was tapped; a module with visits starts one (startVisit). */
    protected void onPlanClick(YanXiShenQingItemBean plan) {
    }

    /**
     * Opens the visit screen with the plan as "data" once its draft is ready (startDraft).
     */
    protected <T extends BaiFangData> void startVisit(YanXiShenQingItemBean plan, T held, T fresh,
                                                      Predicate<T> save, Class<? extends Activity> screen) {
        if (startDraft(this, plan, held, fresh, save)) {
            startActivity(new Intent(this, screen).putExtra("data", plan));
        }
    }

    /**
     * Readies a visit's draft: unless the module's draft (held) already holds a visit of this plan,
     * which is reopened as it is, the fresh draft gets the plan id, the start time and
     * LocationService's last position and is saved (by save) in its place; false when that fails.
     */
    public static <T extends BaiFangData> boolean startDraft(Context context, YanXiShenQingItemBean plan, T held,
                                                             T fresh, Predicate<T> save) {
        if (held == null || !plan.getFaid().equals(held.getFaId())) {
            fresh.setFaId(plan.getFaid());
            fresh.setStartTimeStr(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            Location location = LocationService.getInstance(context).getLastLocation();
            if (location != null) {
                fresh.setProvider(location.getProvider());
                fresh.setLng(String.valueOf(location.getLongitude()));
                fresh.setLat(String.valueOf(location.getLatitude()));
                fresh.setAddress(PhotoUtils.getLocationText(location));
            }
            if (!save.test(fresh)) {
                ToastUtils.show(context.getApplicationContext(), "保存数据失败！");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.fang_an_list_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        planList = findViewById(R.id.xlv_fang_an);
    }

    @Override
    protected void initData() {
        titleBar.setTitle(getPlanTitle());
        // One row per plan: its name, and its number below.
        adapter = new RowAdapter<YanXiShenQingItemBean>(this, null) {
            @Override
            protected String getTitle(YanXiShenQingItemBean plan) {
                return plan.getFamc();
            }

            @Override
            protected String getSubtitle(YanXiShenQingItemBean plan) {
                return "方案编号：" + plan.getFabh();
            }
        };
        planList.setAdapter(adapter);
        load(1);
    }

    @Override
    protected void initListener() {
        planList.setOnItemLongClickListener((parent, view, position, id) -> {
            Object plan = parent.getItemAtPosition(position);
            return plan instanceof YanXiShenQingItemBean && onPlanLongClick((YanXiShenQingItemBean) plan);
        });
        titleBar.setLeftClickListener(v -> closeActivity());
        titleBar.addAction(new JTitleBar.TextAction("添加") {
            @Override
            public void performAction(View view) {
                openAddForm(REQUEST_ADD);
            }
        });
        planList.setXListViewListener(this);
        // getItemAtPosition minds the list's header: it gives no plan for the header or footer.
        planList.setOnItemClickListener((parent, view, position, id) -> {
            Object plan = parent.getItemAtPosition(position);
            if (plan instanceof YanXiShenQingItemBean) {
                onPlanClick((YanXiShenQingItemBean) plan);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (takeRefreshFlag()) {
            onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(page + 1);
    }

    private void load(final int pageNo) {
        ShiChangFangAnApi.loadApplyListByUrl(getListUrl(), BaseApplication.getInstance().getLoginName(), PAGE_SIZE,
                String.valueOf(pageNo), null, new BaseResponseCallBack<List<YanXiShenQingItemBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<YanXiShenQingItemBean>> response) {
                        planList.stopRefresh();
                        planList.stopLoadMore();
                        if (!response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(), "加载失败！" + response.getMsg());
                            return;
                        }
                        page = pageNo;
                        if (pageNo == 1) {
                            adapter.setData(response.getData());
                        } else {
                            adapter.addData(response.getData());
                        }
                        planList.setPullLoadEnable(response.isHasNext());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        planList.stopRefresh();
                        planList.stopLoadMore();
                        ToastUtils.show(getApplicationContext(), "加载失败！code:" + code);
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    /** A plan row was long pressed (the header and footer give none); true when the module handled it. */
    protected boolean onPlanLongClick(YanXiShenQingItemBean plan) {
        return false;
    }
}
