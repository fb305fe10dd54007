/*
 * Plugs this module into PlanListActivity: title, list path, add form, the module's own refresh
 * flag, and a plan's row opening XiaoShouFanLiBaiFangAddActivity with the draft from
 * XiaoShouFanLiDataStore.
 */
package com.ixlevel.work.shichangfangan.xiaoshoufanli;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.XiaoShouFanLiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.XiaoShouFanLiDataStore;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.baifang.XiaoShouFanLiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.state.XiaoShouFanLiState;

/**
 * 销售激励渠道返利方案: the login's plans of this module; 添加 opens XiaoShouFanLiAddActivity, a plan's row its visit.
 */
public class XiaoShouFanLiMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "销售激励渠道返利方案";
    }

    @Override
    protected String getListUrl() {
        // Server path of this module's plan-list query, handed to PlanListActivity.
        return "/Platform/fa/salesfa/mobile/Selectsalesfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        XiaoShouFanLiAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // The flag is returned and lowered in one step, so one raise leads to one reported
        // refresh.
        boolean refresh = XiaoShouFanLiState.needRefresh;
        XiaoShouFanLiState.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit gets the draft stored in XiaoShouFanLiDataStore, a fresh blank data object, a
        // lambda that writes data back to that store, and the form class to open.
        startVisit(plan, XiaoShouFanLiDataStore.getData(this), new XiaoShouFanLiBaiFangData(),
                data -> XiaoShouFanLiDataStore.saveData(this, data), XiaoShouFanLiBaiFangAddActivity.class);
    }
}
