/*
 * Front screen for plan registration. It reads the children of the "地堆陈列方案" feature to decide
 * whether the user may register ("方案登记"), approve ("方案审批"), or both, and builds one fragment per
 * right, in that order. With both rights, a tab bar switches the pager. With only one, the tab bar
 * is hidden and the title names that single function. A registration right also adds an "添加" title
 * action, which opens AddDiDuiFangAnDengJiActivity for result with code 100; a successful result
 * reloads the registration list. Opening the screen moves this page's unread push count into a
 * combined counter.
 */
package com.ixlevel.work.fangandengji.didui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.PagerFragmentAdapter;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.fangandengji.didui.fragment.FangAnApprovalFragment;
import com.ixlevel.work.fangandengji.didui.fragment.FangAnRegisterFragment;

import java.util.ArrayList;
import java.util.List;

public class DiDuiFangAnDengJiMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private JTitleBar titleBar;
    private LinearLayout llTitleBar;
    private Button applyButton, approvalButton;
    private ViewPager viewPager;
    private FangAnRegisterFragment applyFragment;
    private FangAnApprovalFragment approvalFragment;
    private List<FeaturesVo> features;
    private boolean hasApply = false, hasApproval = false;
    /**
     * Filled in initData, registration first and then approval. So the approval fragment is page 0
     * when registration is not granted, and page 1 when it is.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, DiDuiFangAnDengJiMainActivity.class);
        context.startActivity(starter);
    }

    private void initViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        llTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        applyButton = (Button) findViewById(R.id.btn_shenqing);
        approvalButton = (Button) findViewById(R.id.btn_shenpi);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleBar.setTitle("地堆方案登记");

    }

    @Override
    protected void initData() {
        // The default type 0 opens the first page; type 1 asks for the approval page.
        int type = getIntent().getIntExtra("type", 0);
        List<FeaturesVo> menuVos = BaseApplication.getInstance().getFeatures();
        if (menuVos == null) {
            return;
        }
        for (FeaturesVo vo : menuVos) {
            if ("地堆陈列方案".equals(vo.getFeature())) {
                features = vo.getChildren();
                break;
            }
        }
        // If there is no "地堆陈列方案" entry, the method returns before the pager gets an adapter and
        // before the unread count is moved.
        if (features == null) {
            return;
        }
        for (FeaturesVo vo : features) {
            String feature = vo.getFeature();
            if ("方案登记".equals(feature)) {
                hasApply = true;
            } else if ("方案审批".equals(feature)) {
                hasApproval = true;
            }
            // Scanning stops once both rights are found; duplicate entries change nothing.
            if (hasApproval && hasApply) {
                break;
            }
        }

        if (hasApply) {
            applyFragment = new FangAnRegisterFragment();
            fragments.add(applyFragment);
            // Request code 100 links this action to the reload in onActivityResult.
            titleBar.addAction(new JTitleBar.TextAction("添加") {
                @Override
                public void performAction(View view) {
                    AddDiDuiFangAnDengJiActivity.startForResult(DiDuiFangAnDengJiMainActivity.this, 100);
                }
            });
        }
        if (hasApproval) {
            approvalFragment = new FangAnApprovalFragment();
            fragments.add(approvalFragment);
            titleBar.addAction(new JTitleBar.TextAction("已审批") {
                @Override
                public void performAction(View view) {
                    startActivity(new Intent(DiDuiFangAnDengJiMainActivity.this, DiDuiFangAnYiShenPiActivity.class));
                }
            });
        }
        if (hasApply && !hasApproval) {
            llTitleBar.setVisibility(View.GONE);
            titleBar.setTitle("方案登记");
        } else if (!hasApply && hasApproval) {
            llTitleBar.setVisibility(View.GONE);
            titleBar.setTitle("方案审批");
        }
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));
        // Worked case: with only approval rights and type 0, page 0 is the approval fragment, yet
        // the apply button is the one marked selected.
        if (hasApply || type == 0) {
            viewPager.setCurrentItem(0);
            applyButton.setSelected(true);
        }
        // fragments.size() - 1 is the approval page: index 1 with both rights and 0 with approval
        // alone. Type 1 overrides the selection made just above.
        if (hasApproval && 1 == type) {
            viewPager.setCurrentItem(fragments.size() - 1);
            approvalButton.setSelected(true);
        }

        // 将本页的未读数从汇总计数中同步处理
        synchronized (WorkUnreadCinfigUtils.class) {
            int unreadCount = WorkUnreadCinfigUtils.getInstance(getApplicationContext()).getCount("push_unread_count_di_dui_dudao_fang_an_deng_ji");
            WorkUnreadCinfigUtils.getInstance(getApplicationContext()).clearCount("push_unread_count_di_dui_dudao_fang_an_deng_ji");
            WorkUnreadCinfigUtils.getInstance(getApplicationContext()).updateCount("push_unread_count_shi_chang_fang_an",unreadCount);
        }
    }



    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::onBackClick);
        viewPager.addOnPageChangeListener(this);
        applyButton.setOnClickListener(this::onApplyClick);
        approvalButton.setOnClickListener(this::onApprovalClick);
    }

    private void onBackClick(View v) {
        closePage();
    }

    private void onApplyClick(View view) {
        viewPager.setCurrentItem(0);
    }

    private void onApprovalClick(View view) {
        // Index 1 is the approval page when both rights exist, which is when the tab bar is shown
        // alongside two fragments.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.hexiao_main_layout);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any index other than 0 is treated as the approval page.
        if (position == 0) {
            applyButton.setSelected(true);
            approvalButton.setSelected(false);
        } else {
            applyButton.setSelected(false);
            approvalButton.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            // The reload runs only while the fragment is attached, since it works with the
            // fragment's own views.
            if (applyFragment != null && applyFragment.isAdded()) {
                applyFragment.loadData(true, true);
            }
        }
        // A result with request code 1 refreshes the approval list, but only when that fragment
        // exists and is attached.
        if (requestCode == 1) {
            if (approvalFragment != null && approvalFragment.isAdded()) {
                approvalFragment.onRefresh();
            }

        }
    }
}
