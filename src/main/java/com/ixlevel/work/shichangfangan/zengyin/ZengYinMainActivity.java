/*
 * Plugs this module into PlanListActivity and adds two routes to YiShenPiActivity: an "已审批"
 * title-bar action and the "openType" extra. In both initData and initListener the base list is
 * set up first, and this module's additions come after.
 */
package com.ixlevel.work.shichangfangan.zengyin;

import android.view.View;

import com.ixlevel.kuaixiao.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.ZengYinBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.ZengYinBaiFangStore;
import com.ixlevel.work.shichangfangan.zengyin.baifang.ZengYinBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.zengyin.common.RefreshFlag;

/**
 * 赠饮方案: the login's plans of this module; 添加 opens ZengYinAddActivity, 已审批 the approved plans, a plan's row its visit.
 * Pushes open it with the extra "openType" (0 applications, 1 approvals: the approved plans over it).
 */
public class ZengYinMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "赠饮方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/zyfa/mobile/Selectzyfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        // The request code comes from PlanListActivity.
        ZengYinAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // Returns the flag's value and lowers it at once, so one raise gives one true.
        boolean refresh = RefreshFlag.needRefresh;
        RefreshFlag.needRefresh = false;
        return refresh;
    }

    @Override
    protected void initData() {
        // super runs first, so the list is set up before the approved-plans screen is started over
        // it.
        super.initData();
        // A missing extra reads as 0, which leaves just the list on screen.
        if (getIntent().getIntExtra("openType", 0) == 1) {
            YiShenPiActivity.start(this);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        ((JTitleBar) findViewById(R.id.title_bar)).addAction(new JTitleBar.TextAction("已审批") {
            @Override
            public void performAction(View view) {
                YiShenPiActivity.start(ZengYinMainActivity.this);
            }
        });
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit receives the draft from ZengYinBaiFangStore, a fresh blank data object, a
        // lambda saving data back to that store, and the form class.
        startVisit(plan, ZengYinBaiFangStore.loadData(this), new ZengYinBaiFangData(),
                data -> ZengYinBaiFangStore.saveData(this, data), ZengYinBaiFangAddActivity.class);
    }
}
