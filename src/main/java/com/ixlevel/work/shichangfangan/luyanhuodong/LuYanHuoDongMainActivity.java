/*
 * Plugs this module into PlanListActivity: its title, its list path, its add form, its own refresh
 * flag, and a plan's row opening LuYanHuoDongBaiFangAddActivity with the draft kept in
 * LuYanHuoDongDataStore.
 */
package com.ixlevel.work.shichangfangan.luyanhuodong;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.LuYanHuoDongBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.LuYanHuoDongDataStore;
import com.ixlevel.work.shichangfangan.luyanhuodong.baifang.LuYanHuoDongBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.luyanhuodong.common.LuYanHuoDongBaiFangFlags;

/**
 * 路演活动方案: the login's plans of this module; 添加 opens LuYanHuoDongAddActivity, a plan's row its visit.
 */
public class LuYanHuoDongMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "路演活动方案";
    }

    @Override
    protected String getListUrl() {
        // Server path of this module's plan-list query, handed to PlanListActivity.
        return "/Platform/fa/lyhdfa/mobile/SelectLyhdfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        // This module's add form is started through launch rather than start; the request code
        // comes from PlanListActivity.
        LuYanHuoDongAddActivity.launch(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // Returns the flag's value and clears it in one step, so one raise is reported once.
        boolean refresh = LuYanHuoDongBaiFangFlags.needRefresh;
        LuYanHuoDongBaiFangFlags.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit gets the stored draft, a fresh blank data object, a lambda that writes data
        // back to LuYanHuoDongDataStore, and the form class to open.
        startVisit(plan, LuYanHuoDongDataStore.getData(this), new LuYanHuoDongBaiFangData(),
                data -> LuYanHuoDongDataStore.saveData(this, data), LuYanHuoDongBaiFangAddActivity.class);
    }
}
