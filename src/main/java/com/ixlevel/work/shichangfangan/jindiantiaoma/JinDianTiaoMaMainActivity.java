/*
 * Plugs this module into PlanListActivity with its title, list path, add form and refresh flag.
 * Here a plan's row does not open a visit form directly; it leads to the plan's terminal list, and
 * visits start from there.
 */
package com.ixlevel.work.shichangfangan.jindiantiaoma;

import android.content.Intent;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.jindiantiaoma.baifang.JinDianZhongDuanMainActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.home.JinDianTiaoMaRefreshFlag;

/**
 * 进店条码方案: the login's plans of this module; 添加 opens JinDianTiaoMaAddActivity, a plan's row its terminals.
 */
public class JinDianTiaoMaMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "进店条码方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/Jdtmfa/mobile/SelectJdtmfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        JinDianTiaoMaAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        // The flag is read and lowered together, so each raise is reported to the list once.
        boolean refresh = JinDianTiaoMaRefreshFlag.needRefresh;
        JinDianTiaoMaRefreshFlag.needRefresh = false;
        return refresh;
    }

    @Override
    protected void onPlanClick(YanXiShenQingItemBean plan) {
        // Passes the plan under "data", the key JinDianZhongDuanMainActivity reads in initData for
        // the plan's name and faid.
        startActivity(new Intent(this, JinDianZhongDuanMainActivity.class).putExtra("data", plan));
    }
}
