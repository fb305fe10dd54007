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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen: one entry for each of the login's features that a screen of this app serves.
 */
public class HomeActivity extends BaseActivity {
    /** Feature name as the server spells it -> the screen that opens for it. */
    static final Map<String, Class<? extends Activity>> SCREENS = new LinkedHashMap<>();

    private JTitleBar titleBar;
    private ListView featureList;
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
        if (features != null) {
            for (FeaturesVo feature : features) {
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
                closeActivity();
            }
        });
        featureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(HomeActivity.this, SCREENS.get(entries.get(position))));
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
