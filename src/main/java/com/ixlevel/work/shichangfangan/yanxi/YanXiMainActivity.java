package com.ixlevel.work.shichangfangan.yanxi;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.yanxi.list.VisitRefreshFlag;

/**
 * 事宴推广方案: the login's plans of this module; 添加 opens YanXiAddActivity.
 */
public class YanXiMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "事宴推广方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/banquetsfa/mobile/SelectBanquestsfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        YanXiAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        boolean refresh = VisitRefreshFlag.refresh;
        VisitRefreshFlag.refresh = false;
        return refresh;
    }
}
