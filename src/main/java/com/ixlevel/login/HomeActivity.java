/*
 * Builds the home menu from the login's features: only names found in SCREENS are listed, in the
 * order of the stored feature list, and a tap opens the mapped screen. The 核查 names in HE_CHA
 * share one check screen and differ only in the plan type passed to it, which comes from their
 * place in HE_CHA. The features come from BaseApplication.getFeatures, so the menu shows what the
 * login step stored.
 */
package com.ixlevel.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.fangandengji.didui.DiDuiDuDaoChouChaActivity;
import com.ixlevel.work.fangandengji.didui.DiDuiFangAnDengJiMainActivity;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoMainActivity;
import com.ixlevel.work.shichangfangan.gaizixiangpi.GaiZiXiangPiMainActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.GongGuanGuanMingMainActivity;
import com.ixlevel.work.shichangfangan.huiyi.HuiYiMainActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.JinDianTiaoMaMainActivity;
import com.ixlevel.work.shichangfangan.luyanhuodong.LuYanHuoDongMainActivity;
import com.ixlevel.work.shichangfangan.maiduan.MaiDuanMainActivity;
import com.ixlevel.work.shichangfangan.mentoudianzhao.MenTouDianZhaoMainActivity;
import com.ixlevel.work.shichangfangan.mianpin.MianPinMainActivity;
import com.ixlevel.work.shichangfangan.pinjianhui.PinJianHuiMainActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.XiaoShouFanLiMainActivity;
import com.ixlevel.work.shichangfangan.yanxi.YanXiMainActivity;
import com.ixlevel.work.shichangfangan.zengyin.ZengYinMainActivity;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.ZhongDuanWuLiaoMainActivity;
import com.ixlevel.work.hexiao.ChouChaShenPiListActivity;
import com.ixlevel.work.hexiao.FangAnChouChaActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen: one entry for each of the login's features that a screen of this app serves.
 */
public class HomeActivity extends BaseActivity {
    /** Feature name as the server spells it -> the screen that opens for it. */
    static final Map<String, Class<? extends Activity>> SCREENS = new LinkedHashMap<>();
    /** The 核查 features; each opens the plan check screen with its plan type, 1000 + its index. */
    static final List<String> HE_CHA = Arrays.asList("事宴推广核查", "品鉴会核查", "会议核查", "赠饮核查", "促销核查",
            "酒店餐饮店买断核查", "公关冠名核查", "销售激励渠道返利核查", "进店条码核查", "终端物料核查", "盖子箱皮核查",
            "路演活动核查", "门头店招核查", "免品核查");

    static {
        // Runs once when the class loads; each HE_CHA name maps to the same check screen, and the
        // click handler adds the plan type.
        for (String name : HE_CHA) {
            SCREENS.put(name, FangAnChouChaActivity.class);
        }
        // 费用核查 and 地堆陈列核查 are not in HE_CHA, so they open their own screens with no plan type.
        SCREENS.put("费用核查", ChouChaShenPiListActivity.class);
        SCREENS.put("促销方案", CuXiaoMainActivity.class);
        SCREENS.put("盖子箱皮方案", GaiZiXiangPiMainActivity.class);
        SCREENS.put("公关冠名方案", GongGuanGuanMingMainActivity.class);
        SCREENS.put("会议方案", HuiYiMainActivity.class);
        SCREENS.put("进店条码方案", JinDianTiaoMaMainActivity.class);
        SCREENS.put("路演活动方案", LuYanHuoDongMainActivity.class);
        SCREENS.put("酒店餐饮店买断方案", MaiDuanMainActivity.class);
        SCREENS.put("门头店招方案", MenTouDianZhaoMainActivity.class);
        SCREENS.put("免品方案", MianPinMainActivity.class);
        SCREENS.put("品鉴会方案", PinJianHuiMainActivity.class);
        SCREENS.put("销售激励渠道返利方案", XiaoShouFanLiMainActivity.class);
        SCREENS.put("事宴推广方案", YanXiMainActivity.class);
        SCREENS.put("赠饮方案", ZengYinMainActivity.class);
        SCREENS.put("终端物料方案", ZhongDuanWuLiaoMainActivity.class);
        SCREENS.put("地堆陈列方案", DiDuiFangAnDengJiMainActivity.class);
        SCREENS.put("地堆陈列核查", DiDuiDuDaoChouChaActivity.class);
    }

    private JTitleBar titleBar;
    private ListView featureList;
    /**
     * Backs the list adapter, so a list position is also an index into entries.
     */
    private final List<String> entries = new ArrayList<>();

    @Override
    protected void initContentView() {
        setContentView(R.layout.home_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        featureList = findViewById(R.id.lv_features);
    }

    @Override
    protected void initData() {
        titleBar.setTitle(getString(R.string.app_name));
        List<FeaturesVo> features = BaseApplication.getInstance().getFeatures();
        // With no stored features the menu stays empty.
        if (features != null) {
            for (FeaturesVo feature : features) {
                // Unknown feature names are dropped, and a name the server sends twice is listed
                // twice.
                if (SCREENS.containsKey(feature.getFeature())) {
                    entries.add(feature.getFeature());
                }
            }
        }
        featureList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left button only closes the home screen.
                closeActivity();
            }
        });
        featureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up by position in entries, the same list the adapter shows.
                String name = entries.get(position);
                if (HE_CHA.contains(name)) {
                    // The plan type follows the order of HE_CHA: 会议核查 is at index 2, so it opens
                    // with 1002; moving an entry changes the type of every entry after it.
                    FangAnChouChaActivity.start(HomeActivity.this, 1000 + HE_CHA.indexOf(name));
                    return;
                }
                startActivity(new Intent(HomeActivity.this, SCREENS.get(name)));
            }
        });
    }

    /**
     * Required because BaseActivity declares View.OnClickListener without a body; the list and
     * title bar use their own listeners.
     */
    @Override
    public void onClick(View v) {
    }
}
