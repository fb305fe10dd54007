package com.ixlevel.work.shichangfangan.pinjianhui;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.PinJianHuiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.PinJianHuiDataStore;
import com.ixlevel.work.shichangfangan.pinjianhui.baifang.PinJianHuiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.pinjianhui.common.PinJianHuiBaiFangFlags;

/**
 * 品鉴会方案: the login's plans of this module; 添加 opens PinJianHuiAddActivity, a plan's row its visit.
 */
public class PinJianHuiMainActivity extends PlanListActivity {
    /**
     * Plugs this module into PlanListActivity: title, list path, add form, the module's own
     * refresh flag, and a plan's row opening PinJianHuiBaiFangAddActivity with the draft from
     * PinJianHuiDataStore.
     */
    @Override
    protected String getPlanTitle() {
        return "品鉴会方案";
    }

    @Override
    protected String getListUrl() {
        // Server path of this module's plan-list query, handed to PlanListActivity.
        return "/Platform/fa/pjhfa/mobile/Selectpjhfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        PinJianHuiAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // Read-and-lower: the value is returned once and the flag is cleared, so a second call
        // returns false until it is raised again.
        boolean refresh = PinJianHuiBaiFangFlags.needRefresh;
        PinJianHuiBaiFangFlags.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit receives the stored draft, a new blank data object, a lambda saving data back
        // to PinJianHuiDataStore, and the form class.
        startVisit(plan, PinJianHuiDataStore.getData(this), new PinJianHuiBaiFangData(),
                data -> PinJianHuiDataStore.saveData(this, data), PinJianHuiBaiFangAddActivity.class);
    }
}
