package com.ixlevel.work.shichangfangan.mentoudianzhao;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.mentoudianzhao.list.ListRefreshFlag;

/**
 * 门头店招方案: the login's plans of this module; 添加 opens MenTouDianZhaoAddActivity.
 */
public class MenTouDianZhaoMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "门头店招方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/mtdzfa/mobile/SelectMtdzfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        MenTouDianZhaoAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        boolean refresh = ListRefreshFlag.needRefresh;
        ListRefreshFlag.needRefresh = false;
        return refresh;
    }
}
