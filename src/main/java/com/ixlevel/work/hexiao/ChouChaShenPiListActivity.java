/*
 * Shows the 费用核查审批 list: a single ChouChaListFragment is hosted in a ViewPager. The "type" extra
 * is passed on to the fragment as its argument. The tab row is hidden because there is only one
 * page. When a screen started with request code 100 returns RESULT_OK, the fragment is told to
 * reload.
 */
package com.ixlevel.work.hexiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.PagerFragmentAdapter;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.hexiao.fragment.ChouChaListFragment;

import java.util.ArrayList;
import java.util.List;

public class ChouChaShenPiListActivity extends BaseActivity {
    private JTitleBar titleBar;
    private LinearLayout titleLayout;
    private Button shenqingButton, shenpiButton;
    private ViewPager viewPager;
    private int type;
    private List<Fragment> fragments;
    /**
     * Kept as a field so onActivityResult can reach the fragment and refresh it.
     */
    private ChouChaListFragment listFragment;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ChouChaShenPiListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleLayout = findViewById(R.id.ll_title_bar);
        shenqingButton = findViewById(R.id.btn_shenqing);
        shenpiButton = findViewById(R.id.btn_shenpi);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the caller passes no type; the value is forwarded unchanged to the
        // fragment.
        type = getIntent().getIntExtra("type", 0);
        fragments = new ArrayList<>();
        listFragment = new ChouChaListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        listFragment.setArguments(bundle);
        fragments.add(listFragment);
        // With only one fragment, the 申请 and 审批 tab buttons have no pages to switch between, so
        // their row is hidden.
        titleLayout.setVisibility(View.GONE);
        titleBar.setTitle("费用核查审批");
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    public void onClick(View v) {}

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.hexiao_main_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 100 is the code AddGenZongJiLuBiaoActivity.start uses, so a successfully added
        // record triggers the reload.
        if (requestCode == 100) {
            // The fragment is refreshed only while it is attached, which avoids calling into a
            // fragment that is not yet or no longer added.
            if (listFragment != null && listFragment.isAdded()) {
                listFragment.refresh(true, true);
            }
        }
    }
}
