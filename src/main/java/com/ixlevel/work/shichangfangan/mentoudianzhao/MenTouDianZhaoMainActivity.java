/*
 * Plugs this module into PlanListActivity: title, list path, add form, the module's own refresh
 * flag, and a plan's row opening MenTouDianZhaoBaiFangAddActivity with the draft kept in
 * MenTouDianZhaoDataStore.
 */
package com.ixlevel.work.shichangfangan.mentoudianzhao;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.MenTouDianZhaoBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.MenTouDianZhaoDataStore;
import com.ixlevel.work.shichangfangan.mentoudianzhao.baifang.MenTouDianZhaoBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.mentoudianzhao.list.ListRefreshFlag;

/**
 * 门头店招方案: the login's plans of this module; 添加 opens MenTouDianZhaoAddActivity, a plan's row its visit.
 */
public class MenTouDianZhaoMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "门头店招方案";
    }

    @Override
    protected String getListUrl() {
        // Server path of this module's plan-list query, handed to PlanListActivity.
        return "/Platform/fa/mtdzfa/mobile/SelectMtdzfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        MenTouDianZhaoAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // Returns the flag's value and clears it at once, so each raise is seen by one call only.
        boolean refresh = ListRefreshFlag.needRefresh;
        ListRefreshFlag.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit gets the stored draft, a fresh blank data object, a lambda that writes data
        // back to MenTouDianZhaoDataStore, and the form class to open.
        startVisit(plan, MenTouDianZhaoDataStore.getData(this), new MenTouDianZhaoBaiFangData(),
                data -> MenTouDianZhaoDataStore.saveData(this, data), MenTouDianZhaoBaiFangAddActivity.class);
    }
}
