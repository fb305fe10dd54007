/*
 * Supplies the 盖子箱皮 specifics to PlanListActivity: the title, list path, add form, refresh flag
 * and tap handler, with no long-press override. A tap starts a visit from the draft in
 * GaiZiXiangPiBaiFangCache, a fresh draft and a save callback into that cache.
 */
package com.ixlevel.work.shichangfangan.gaizixiangpi;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.GaiZiXiangPiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.GaiZiXiangPiBaiFangCache;
import com.ixlevel.work.shichangfangan.gaizixiangpi.baifang.GaiZiXiangPiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.gaizixiangpi.status.GaiZiXiangPiStatus;

/**
 * 盖子箱皮方案: the login's plans of this module; 添加 opens GaiZiXiangPiAddActivity, a plan's row its visit.
 */
public class GaiZiXiangPiMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "盖子箱皮方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/gzxp/mobile/Selectgzxpfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        GaiZiXiangPiAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // The flag is read and then cleared, so GaiZiXiangPiStatus.needRefresh gives one true per
        // raise. The order matters, since clearing it first would make every call return false.
        boolean refresh = GaiZiXiangPiStatus.needRefresh;
        GaiZiXiangPiStatus.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        startVisit(plan, GaiZiXiangPiBaiFangCache.loadData(this), new GaiZiXiangPiBaiFangData(),
                data -> GaiZiXiangPiBaiFangCache.saveData(this, data), GaiZiXiangPiBaiFangAddActivity.class);
    }
}
