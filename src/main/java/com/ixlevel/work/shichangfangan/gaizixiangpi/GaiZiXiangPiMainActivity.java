package com.ixlevel.work.shichangfangan.gaizixiangpi;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.gaizixiangpi.status.GaiZiXiangPiStatus;

/**
 * 盖子箱皮方案: the login's plans of this module; 添加 opens GaiZiXiangPiAddActivity.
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
        boolean refresh = GaiZiXiangPiStatus.needRefresh;
        GaiZiXiangPiStatus.needRefresh = false;
        return refresh;
    }
}
