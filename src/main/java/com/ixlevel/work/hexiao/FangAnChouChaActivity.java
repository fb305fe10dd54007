/*
 * Opens the spot-check screen for one scheme type. The type is turned into a menu name, which is
 * used to find the matching entry in the application's feature list. If that entry has a "督导抽查"
 * child, an inspection fragment and a record fragment are created, both given the scheme type, and
 * placed in a ViewPager. The 申请, 记录 and 审批 buttons act as tabs: clicking one moves the pager, and
 * onPageSelected keeps the button highlight in step with the current page. The "openType" extra
 * decides which page is shown first.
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
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.PagerFragmentAdapter;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.hexiao.fragment.FangAnInspectionFragment;
import com.ixlevel.work.hexiao.fragment.FangAnRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class FangAnChouChaActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private JTitleBar titleBar;
    private LinearLayout titleLayout;
    private Button shenqingButton, jiluButton, shenpiButton;
    private ViewPager viewPager;
    private FangAnInspectionFragment inspectionFragment;
    private FangAnRecordFragment recordFragment;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The children of the feature entry whose name matches this scheme type; they decide whether
     * the supervision pages exist.
     */
    private List<FeaturesVo> features;

    /**
     * Becomes true only when a child feature is named "督导抽查"; both fragments are created only in
     * that case.
     */
    private boolean hasSupervision = false;              // 是否有督导抽查页面
    private boolean isApprovalMode = false;              // 是否是审批检查

    public static void start(Context context, int fangAnType) {
        start(context, fangAnType, false);
    }

    public static void start(Context context, int fangAnType, boolean isApprovalMode) {
        Intent intent = new Intent(context, FangAnChouChaActivity.class);
        intent.putExtra("fangAnType", fangAnType);
        // The approval flag is carried as openType: 1 for a normal open and 0 for approval mode.
        intent.putExtra("openType", !isApprovalMode ? 1 : 0);
        context.startActivity(intent);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleLayout = findViewById(R.id.ll_title_bar);
        shenqingButton = findViewById(R.id.btn_shenqing);
        jiluButton = findViewById(R.id.btn_jilu);
        shenpiButton = findViewById(R.id.btn_shenpi);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        // -1 marks a missing extra, which matches none of the branches below that test openType.
        int openType = getIntent().getIntExtra("openType", -1);
        // start() carries approval mode as openType 0.
        isApprovalMode = openType == 0;
        int fangAnType = getIntent().getIntExtra("fangAnType", -1);
        List<FeaturesVo> allFeatures = BaseApplication.getInstance().getFeatures();
        // Without a feature list the screen returns early, leaving the pager with no adapter.
        if (allFeatures == null)
            return;
        // For example, fangAnType 1003 gives "赠饮核查", which must equal a top-level feature name.
        // Unknown types give null, which matches nothing, so the method returns at the next check.
        String menuName = getFangAnName(fangAnType);

        for (FeaturesVo fe : allFeatures) {
            String feature = fe.getFeature();
            if (feature.equals(menuName)) {
                features = fe.getChildren();
                // Only the first matching entry is used.
                break;
            }
        }
        if (features == null)
            return;
        for (FeaturesVo fe : features) {
            String feature = fe.getFeature();
            if ("督导抽查".equals(feature)) {
                hasSupervision = true;
                break;
            }
        }

        fragments = new ArrayList<>();
        // Both fragments share one Bundle holding the scheme type. Without supervision the list
        // stays empty and the pager shows nothing.
        if (hasSupervision) {
            Bundle bundle = new Bundle();
            bundle.putInt("fangAnType", fangAnType);
            inspectionFragment = new FangAnInspectionFragment();
            inspectionFragment.setArguments(bundle);
            recordFragment = new FangAnRecordFragment();
            recordFragment.setArguments(bundle);
            fragments.add(inspectionFragment);
            fragments.add(recordFragment);
        }
        // Outside approval mode the 审批 tab is hidden, leaving only the inspection and record tabs.
        if (hasSupervision && !isApprovalMode) {
            shenpiButton.setVisibility(View.GONE);
        } else if (!hasSupervision && isApprovalMode) {
            titleLayout.setVisibility(View.GONE);
            titleBar.setTitle("督导抽查审批");
        }
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));
        // openType 0 opens on page 1 with 记录 highlighted; otherwise, when supervision exists, page
        // 0 opens with 申请 highlighted.
        if (hasSupervision || openType == 0) {
            if (openType == 0) {
                viewPager.setCurrentItem(1);
                jiluButton.setSelected(true);
            } else {
                viewPager.setCurrentItem(0);
                shenqingButton.setSelected(true);
            }
        }
        if (isApprovalMode) {
            if (0 == openType) {
                // Approval mode shows the last page, so with two fragments this is page 1, with 审批
                // highlighted in place of 记录.
                viewPager.setCurrentItem(fragments.size() - 1);
                shenpiButton.setSelected(true);
                jiluButton.setSelected(false);
            }
        }
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        viewPager.addOnPageChangeListener(this);
        shenqingButton.setOnClickListener(this);
        shenpiButton.setOnClickListener(this);
        jiluButton.setOnClickListener(this);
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
        // The buttons only move the pager; the highlight is updated afterwards by onPageSelected.
        switch (v.getId()) {
            case R.id.btn_shenqing:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_jilu:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_shenpi:
                // 审批 targets the last page, so with the two supervision fragments it lands on the
                // same page as 记录.
                viewPager.setCurrentItem(fragments.size() - 1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 highlights 申请 and page 1 highlights 记录. Any higher position highlights 审批, and
        // exactly one button is selected each time.
        if (position == 0) {
            shenqingButton.setSelected(true);
            shenpiButton.setSelected(false);
            jiluButton.setSelected(false);
        } else if (position == 1) {
            shenqingButton.setSelected(false);
            shenpiButton.setSelected(false);
            jiluButton.setSelected(true);
        } else {
            shenqingButton.setSelected(false);
            shenpiButton.setSelected(true);
            jiluButton.setSelected(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the top-level feature name for a scheme type in the range 1000 to 1013, and null for
     * any other value.
     */
    private String getFangAnName(int type) {
        String fangAnName = null;
        switch (type) {
            case 1000:
                fangAnName = "事宴推广核查";
                break;
            case 1001:
                fangAnName = "品鉴会核查";
                break;
            case 1002:
                fangAnName = "会议核查";
                break;
            case 1003:
                fangAnName = "赠饮核查";
                break;
            case 1004:
                fangAnName = "促销核查";
                break;
            case 1005:
                fangAnName = "酒店餐饮店买断核查";
                break;
            case 1006:
                fangAnName = "公关冠名核查";
                break;
            case 1007:
                fangAnName = "销售激励渠道返利核查";
                break;
            case 1008:
                fangAnName = "进店条码核查";
                break;
            case 1009:
                fangAnName = "终端物料核查";
                break;
            case 1010:
                fangAnName = "盖子箱皮核查";
                break;
            case 1011:
                fangAnName = "路演活动核查";
                break;
            case 1012:
                fangAnName = "门头店招核查";
                break;
            case 1013:
                fangAnName = "免品核查";
                break;
        }
        return fangAnName;
    }
}
