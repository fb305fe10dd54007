/*
 * Plugs this module into PlanListActivity: its title, the path of its plan-list query, its add
 * form, its own refresh flag, and the visit form that a plan's row opens with the module's stored
 * draft.
 */
package com.ixlevel.work.shichangfangan.huiyi;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.HuiYiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.HuiYiBaiFangCache;
import com.ixlevel.work.shichangfangan.huiyi.baifang.HuiYiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.huiyi.common.VisitRefreshFlag;

/**
 * 会议方案: the login's plans of this module; 添加 opens HuiYiAddActivity, a plan's row its visit.
 */
public class HuiYiMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "会议方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/meetingfa/mobile/Selectmeetingfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        HuiYiAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // Returns the flag's current value and lowers it in the same step, so one raise yields
        // true once. This VisitRefreshFlag is huiyi.common's, not the class of the same name in
        // the yanxi module, so raising one does not affect the other.
        boolean refresh = VisitRefreshFlag.needRefresh;
        VisitRefreshFlag.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit receives the draft from HuiYiBaiFangCache, a fresh blank data object, a
        // lambda that writes data back to the same cache, and the form class to open.
        startVisit(plan, HuiYiBaiFangCache.loadData(this), new HuiYiBaiFangData(),
                data -> HuiYiBaiFangCache.saveData(this, data), HuiYiBaiFangAddActivity.class);
    }
}
