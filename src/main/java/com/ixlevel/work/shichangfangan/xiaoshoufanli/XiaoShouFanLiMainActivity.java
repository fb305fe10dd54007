package com.ixlevel.work.shichangfangan.xiaoshoufanli;

import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.state.XiaoShouFanLiState;

/**
 * 销售激励渠道返利方案: the login's plans of this module; 添加 opens XiaoShouFanLiAddActivity.
 */
public class XiaoShouFanLiMainActivity extends PlanListActivity {
    @Override
    protected String getPlanTitle() {
        return "销售激励渠道返利方案";
    }

    @Override
    protected String getListUrl() {
        return "/Platform/fa/salesfa/mobile/Selectsalesfabylogin.aspx";
    }

    @Override
    protected void openAddForm(int requestCode) {
        XiaoShouFanLiAddActivity.start(this, requestCode);
    }

    @Override
    protected boolean takeRefreshFlag() {
        boolean refresh = XiaoShouFanLiState.needRefresh;
        XiaoShouFanLiState.needRefresh = false;
        return refresh;
    }
}
