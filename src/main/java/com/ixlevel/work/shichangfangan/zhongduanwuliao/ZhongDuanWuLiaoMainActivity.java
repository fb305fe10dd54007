/*
 * Plugs this module into PlanListActivity: title, list path, add form, the module's own refresh
 * flag, and a plan's row opening ZhongDuanWuLiaoBaiFangAddActivity with the draft from
 * ZhongDuanWuLiaoBaiFangStore. Nothing here reads "openType", so whatever that extra holds, the
 * screen behaves the same.
 */
package com.ixlevel.work.shichangfangan.zhongduanwuliao;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.ZhongDuanWuLiaoBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.ZhongDuanWuLiaoBaiFangStore;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.baifang.ZhongDuanWuLiaoBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.status.ZhongDuanWuLiaoStatus;

/**
 * 终端物料方案: the login's plans of this module; 添加 opens ZhongDuanWuLiaoAddActivity, a plan's row its visit.
 * Pushes open it with the extra "openType" (0 applications, 1 approvals); both show this list.
 */
public class ZhongDuanWuLiaoMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "终端物料方案";
    }

    @Override
    protected String getListUrl() {
        // Server path of this module's plan-list query, handed to PlanListActivity.
        return "/Platform/fa/zdwl/mobile/Selectzdwlfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        // This module's add form is started through startForResult, with the request code chosen
        // by PlanListActivity.
        ZhongDuanWuLiaoAddActivity.startForResult(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // The flag is read and cleared together, so each raise is reported once.
        boolean refresh = ZhongDuanWuLiaoStatus.needRefresh;
        ZhongDuanWuLiaoStatus.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // startVisit gets the stored draft, a new blank data object, a lambda writing data back to
        // ZhongDuanWuLiaoBaiFangStore, and the form class to open.
        startVisit(plan, ZhongDuanWuLiaoBaiFangStore.loadData(this), new ZhongDuanWuLiaoBaiFangData(),
                data -> ZhongDuanWuLiaoBaiFangStore.saveData(this, data), ZhongDuanWuLiaoBaiFangAddActivity.class);
    }
}
