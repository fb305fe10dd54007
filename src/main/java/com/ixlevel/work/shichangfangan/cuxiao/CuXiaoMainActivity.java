package com.ixlevel.work.shichangfangan.cuxiao;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.CuXiaoBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.CuXiaoBaiFangCache;
import com.ixlevel.work.shichangfangan.cuxiao.baifang.CuXiaoBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.cuxiao.baifang.CuXiaoHuoDongJiLuActivity;
import com.ixlevel.work.shichangfangan.cuxiao.list.CuXiaoListState;

/**
 * 促销方案: the login's plans of this module; 添加 opens CuXiaoAddActivity, a plan's row its visit.
 */
public class CuXiaoMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "促销方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/cxfa/mobile/SelectCxfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        CuXiaoAddActivity.launch(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        boolean refresh = CuXiaoListState.needRefresh;
        CuXiaoListState.needRefresh = false;
        return refresh;
    }

    /** A long press opens the plan's visit records. */
    @Override
    protected boolean onPlanLongClick(YanXiShenQingItemBean plan) {
        CuXiaoHuoDongJiLuActivity.start(this, plan);
        return true;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        startVisit(plan, CuXiaoBaiFangCache.loadData(this), new CuXiaoBaiFangData(),
                data -> CuXiaoBaiFangCache.saveData(this, data), CuXiaoBaiFangAddActivity.class);
    }
}
