/*
 * Plugs this module into PlanListActivity: title, list query path, add form, the module's own
 * refresh flag, and a plan's row opening MaiDuanBaiFangAddActivity with the draft from
 * MaiDuanDataStore.
 */
package com.ixlevel.work.shichangfangan.maiduan;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.MaiDuanBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.MaiDuanDataStore;
import com.ixlevel.work.shichangfangan.maiduan.baifang.MaiDuanBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.maiduan.state.RefreshState;

/**
 * 酒店餐饮店买断方案: the login's plans of this module; 添加 opens MaiDuanAddActivity, a plan's row its visit.
 */
public class MaiDuanMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "酒店餐饮店买断方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/hotelfa/mobile/Selecthotelfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        // The request code passed in comes from PlanListActivity, which decides what to do with
        // the result.
        MaiDuanAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // The flag is read and lowered together, so each raise gives one true.
        boolean refresh = RefreshState.needRefresh;
        RefreshState.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit receives the draft from MaiDuanDataStore, a new blank data object, a lambda
        // that saves data back to that store, and the form class.
        startVisit(plan, MaiDuanDataStore.getData(this), new MaiDuanBaiFangData(),
                data -> MaiDuanDataStore.saveData(this, data), MaiDuanBaiFangAddActivity.class);
    }
}
