/*
 * Supplies the 公关冠名 specifics to PlanListActivity: the title, list path, add form, refresh flag,
 * and tap and long-press handlers. Unlike the other modules, its refresh flag lives in
 * VisitStatusHolder. A tap starts a visit with the draft from GongGuanGuanMingBaiFangCache, a
 * fresh draft and a callback that saves back into that cache.
 */
package com.ixlevel.work.shichangfangan.gongguanguanming;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.GongGuanGuanMingBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.GongGuanGuanMingBaiFangCache;
import com.ixlevel.work.shichangfangan.gongguanguanming.baifang.GongGuanGuanMingBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.baifang.GongGuanGuanMingHuoDongJiLuActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.status.VisitStatusHolder;

/**
 * 公关冠名方案: the login's plans of this module; 添加 opens GongGuanGuanMingAddActivity, a plan's row its visit, a long press its visits.
 */
public class GongGuanGuanMingMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "公关冠名方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/publicRelationsfa/mobile/SelectpublicRelationsfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        GongGuanGuanMingAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // The flag is copied before it is lowered, and swapping these two lines would make every
        // call return false.
        boolean refresh = VisitStatusHolder.needRefresh;
        VisitStatusHolder.needRefresh = false;
        return refresh;
    }

    /** A long press opens the plan's visit records. */
    @Override
    protected boolean onPlanLongClick(YanXiShenQingItemBean plan) {
        GongGuanGuanMingHuoDongJiLuActivity.start(this, plan);
        return true;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // Both the cached draft and a new empty one are passed, and which one is used is up to
        // startVisit. The lambda keeps this activity as the context for saving.
        startVisit(plan, GongGuanGuanMingBaiFangCache.loadData(this), new GongGuanGuanMingBaiFangData(),
                data -> GongGuanGuanMingBaiFangCache.saveData(this, data), GongGuanGuanMingBaiFangAddActivity.class);
    }
}
