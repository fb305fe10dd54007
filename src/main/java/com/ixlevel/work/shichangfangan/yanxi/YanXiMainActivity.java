/*
 * Plugs this module into PlanListActivity: title, list path, add form, the module's own refresh
 * flag, and a plan's row opening YanXiBaiFangAddActivity with the draft kept in VisitDataStore.
 */
package com.ixlevel.work.shichangfangan.yanxi;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.VisitDataStore;
import com.ixlevel.work.shichangfangan.yanxi.baifang.YanXiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.yanxi.list.VisitRefreshFlag;

/**
 * 事宴推广方案: the login's plans of this module; 添加 opens YanXiAddActivity, a plan's row its visit.
 */
public class YanXiMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "事宴推广方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/banquetsfa/mobile/SelectBanquestsfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        YanXiAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // This module's flag field is named refresh, not needRefresh. It is read and cleared
        // together, so each raise is reported once. The class is yanxi.list's VisitRefreshFlag,
        // not the class of the same name in huiyi.
        boolean refresh = VisitRefreshFlag.refresh;
        VisitRefreshFlag.refresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit receives the draft from VisitDataStore, a new blank data object, a lambda
        // that saves back to VisitDataStore, and the form class.
        startVisit(plan, VisitDataStore.loadData(this), new YanXiBaiFangData(),
                data -> VisitDataStore.saveData(this, data), YanXiBaiFangAddActivity.class);
    }
}
