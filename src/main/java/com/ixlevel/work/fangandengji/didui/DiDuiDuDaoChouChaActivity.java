/*
 * Hosts the supervision spot-check pages in a ViewPager, with tab buttons above it. initData finds
 * the children of the "地堆陈列核查" entry in the app's feature list. If one of those children is
 * "督导抽查", it builds an apply fragment and a record fragment. Otherwise the pager gets no
 * fragments, the tab bar is hidden and only a title is set. Button clicks move the pager, and
 * onPageSelected keeps the buttons' selected state in step with the page shown. Opening the screen
 * also hands this page's unread push count over to a combined counter.
 */
package com.ixlevel.work.fangandengji.didui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.PagerFragmentAdapter;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.fangandengji.didui.fragment.DuDaoApplyFragment;
import com.ixlevel.work.fangandengji.didui.fragment.DuDaoRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class DiDuiDuDaoChouChaActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private JTitleBar titleBar;
    private LinearLayout llTitleBar;
    /**
     * There are three tab buttons. The approval button is always hidden in initData, so in
     * practice only apply and record can be used.
     */
    private Button applyButton, recordButton, approvalButton;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private DuDaoApplyFragment applyFragment;
    private DuDaoRecordFragment recordFragment;
    private List<FeaturesVo> features;
    /**
     * Set only when "督导抽查" is among the feature's children; it decides whether any fragments are
     * created.
     */
    private boolean hasApproval = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, DiDuiDuDaoChouChaActivity.class);
        context.startActivity(starter);
    }

    private void initViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        llTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        applyButton = (Button) findViewById(R.id.btn_shenqing);
        recordButton = (Button) findViewById(R.id.btn_jilu);
        approvalButton = (Button) findViewById(R.id.btn_shenpi);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        // The default of -1 means no type was passed. In that case the screen opens on the apply
        // page when fragments exist.
        int type = getIntent().getIntExtra("type", -1);
        List<FeaturesVo> menuVos = BaseApplication.getInstance().getFeatures();
        // With no feature list, the method returns before the pager gets an adapter and before the
        // unread count is moved.
        if (menuVos == null) {
            return;
        }
        for (FeaturesVo vo : menuVos) {
            if ("地堆陈列核查".equals(vo.getFeature())) {
                features = vo.getChildren();
                break;
            }
        }

        // Without a "地堆陈列核查" entry (or its children) the screen opens as without "督导抽查".
        if (features != null) {
            for (FeaturesVo vo : features) {
                if ("督导抽查".equals(vo.getFeature())) {
                    hasApproval = true;
                    break;
                }
            }
        }
        fragments = new ArrayList<>();
        // The order in which fragments are added fixes the page indexes: apply is 0 and record is
        // 1. onClick and onPageSelected both rely on this.
        if (hasApproval) {
            applyFragment = new DuDaoApplyFragment();
            recordFragment = new DuDaoRecordFragment();

            fragments.add(applyFragment);
            fragments.add(recordFragment);
        }
        approvalButton.setVisibility(View.GONE);
        titleBar.addAction(new JTitleBar.TextAction("已审批") {
            @Override
            public void performAction(View view) {
                DiDuiChouChaYiShenPiActivity.start(DiDuiDuDaoChouChaActivity.this);
            }
        });

        if (!hasApproval ) {
            llTitleBar.setVisibility(View.GONE);
            titleBar.setTitle("督导抽查审批");
        }
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));
        // Worked case: type 0 opens page 1 and selects the record button. Type -1 with approval
        // rights opens page 0 and selects the apply button.
        if (hasApproval || type == 0) {
            if (type == 0) {
                viewPager.setCurrentItem(1);
                recordButton.setSelected(true);
            } else {
                viewPager.setCurrentItem(0);
                applyButton.setSelected(true);
            }
        }

        // 将本页的未读数从汇总计数中同步处理
        synchronized (WorkUnreadCinfigUtils.class) {
            int unreadCount = WorkUnreadCinfigUtils.getInstance(getApplicationContext()).getCount("push_unread_count_di_dui_dudao_chou_cha");
            WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount("push_unread_count_di_dui_dudao_chou_cha");
            WorkUnreadCinfigUtils.getInstance(getApplicationContext()).updateCount("push_unread_count_dudao_hexiao_all",unreadCount);
        }
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::onBackClick);
        viewPager.addOnPageChangeListener(this);
        // The activity itself is the click listener for all three buttons; onClick tells them
        // apart by view id.
        applyButton.setOnClickListener(this);
        approvalButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        closePage();
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.du_dao_chou_cha_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_shenqing:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_jilu:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_shenpi:
                // The approval button goes to the last page, whatever its index is.
                viewPager.setCurrentItem(fragments.size() - 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 highlights apply and page 1 highlights record; any other index highlights
        // approval.
        if (position == 0) {
            applyButton.setSelected(true);
            approvalButton.setSelected(false);
            recordButton.setSelected(false);
        } else if (position == 1) {
            applyButton.setSelected(false);
            approvalButton.setSelected(false);
            recordButton.setSelected(true);
        } else {
            applyButton.setSelected(false);
            approvalButton.setSelected(true);
            recordButton.setSelected(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
