/*
 * Plugs this module into PlanListActivity with only its title, list path and add form. Refresh
 * checks and row taps keep PlanListActivity's own implementations.
 */
package com.ixlevel.work.shichangfangan.mianpin;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;

/**
 * 免品方案: the login's plans of this module; 添加 opens MianPinAddActivity.
 */
public class MianPinMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "免品方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/mpfa/mobile/SelectMpfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        MianPinAddActivity.start(this, requestCode);
    }
}
