/*
 * Collects one tracking record for the scheme whose id arrives as the "faid" extra, then uploads
 * it. The form holds a check method, a suggested amount, a remark, an approval flow and two
 * handwritten signatures. The approval flows are fetched from the server when the screen starts
 * and shown in a spinner behind a "请选择" placeholder. Each signature button opens
 * ShenPiPaintActivity under its own request code, and onActivityResult stores the returned image
 * path in the matching slot. submit() checks every field, posts them with both signature files as
 * one multipart request to a URL chosen by the "type" extra, and finishes with RESULT_OK on
 * success.
 */
package com.ixlevel.work.hexiao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.CompleteCallback;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.hexiao.adapter.StringSpinnerAdapter;
import com.ixlevel.work.shenpi.ShenPiPaintActivity;
import com.ixlevel.work.shenpi.ShenPiShowActivity;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class AddGenZongJiLuBiaoActivity extends BaseActivity {
    private JTitleBar titleBar;
    private LinearLayout contentLayout, jcfsLayout, remarkLayout, contentsLayout, approvalLayout;
    private Spinner typeSpinner, approvalSpinner;
    private EditText amountEdit, remarkEdit;
    private ImageView signImage, signImage2;
    private String faId;
    /**
     * Shared display options for both signature previews; they are built in initContentView and must
     * exist before onActivityResult shows an image.
     */
    private DisplayImageOptions imageOptions;
    private TextView signButton, signButton2;
    /**
     * Local image paths returned by the paint screen, one per signature slot; submit() requires
     * both to be non-empty.
     */
    private String filePath1, filePath2;
    /**
     * The two request codes tell onActivityResult which slot a returned signature fills: 100 fills
     * slot 1 and 101 fills slot 2.
     */
    private final int signRequestCode1 = 100;
    private final int signRequestCode2 = 101;
    /**
     * Selects the submit endpoint in getSubmitUrl; it is read from the intent, and 0 when the
     * extra is absent.
     */
    private int type;

    /**
     * Launches the form for a result with fixed request code 100, the same code
     * ChouChaShenPiListActivity checks before it refreshes its list.
     */
    public static void start(Activity activity, String faId, int type) {
        Intent intent = new Intent(activity, AddGenZongJiLuBiaoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("faid", faId);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        faId = getIntent().getStringExtra("faid");
        // Without a scheme id there is nothing to attach the record to, so the screen closes
        // before any network request is made.
        if (TextUtils.isEmpty(faId)) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // initData relies on typeSpinner and approvalSpinner, which initView binds, so initView
        // must already have run.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivityContext(), android.R.layout.simple_spinner_item);
        // The selected label is sent verbatim as the "jcfs" parameter, so these exact strings are
        // what the server receives.
        adapter.setItems(new String[]{"现场检查", "九州行在线检查"});
        adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // loadApprovalFlows already hides the loading view itself; this callback only hides it
        // again once the flow list has been handled, whether or not the load succeeded.
        loadApprovalFlows(new CompleteCallback() {
            @Override
            public void onComplete(Object data, boolean success) {
                hideLoading();
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignPaint(signRequestCode1);
            }
        });
        signButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignPaint(signRequestCode2);
            }
        });
        signImage.setOnClickListener(v -> ShenPiShowActivity.start(context, filePath1));
        signImage2.setOnClickListener(v -> ShenPiShowActivity.start(context, filePath2));
    }

    private void submit() {
        // Returns silently, with no toast, when DeviceUtils.isAvailable() is false.
        if (!DeviceUtils.isAvailable())
            return;
        // The check-method spinner always has its two fixed items, so a selection exists here.
        final String jcfs = typeSpinner.getSelectedItem().toString();
        // The approval spinner may have no adapter if loading failed, in which case the selection
        // is null and the next check rejects it.
        final GuDingLiuChengVo approval = (GuDingLiuChengVo) approvalSpinner.getSelectedItem();
        String amount = amountEdit.getText().toString().trim();
        final String remark = remarkEdit.getText().toString().trim();
        // A null selection and an entry with an empty id are both rejected, and this check runs
        // before the others. The "请选择" placeholder is built without an id being set.
        String approvalId = approval == null ? null : approval.getGdlcId();
        if (TextUtils.isEmpty(approvalId)) {
            ToastUtils.show(getApplicationContext(), "审批流程不能为空！");
            return;
        }
        // Both signatures are mandatory: a form with only the first signature stops here.
        if (TextUtils.isEmpty(filePath1) || TextUtils.isEmpty(filePath2)) {
            ToastUtils.show(getApplicationContext(), "签字不能为空！");
            return;
        }
        if (TextUtils.isEmpty(jcfs)) {
            ToastUtils.show(getApplicationContext(), "检查方式不能为空！");
            return;
        }
        // The amount is only checked for emptiness and sent as text; it is never parsed as a
        // number here.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show(getApplicationContext(), "建议核报金额不能为空！");
            return;
        }
        // The loading view appears only after every check passes. The failure branches below hide
        // it again so the user can correct the form and retry.
        showLoading("正在提交数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLogin());
        params.put("faid", faId);
        params.put("Suggested_Report", amount);
        params.put("jcfs", jcfs);
        params.put("remark", remark);
        params.put("exa_approver", approvalId);
        // The two signature images go out under the part names "file" and "file2", matching slots
        // 1 and 2.
        HashMap<String, File> fileHashMap = new HashMap<>();
        fileHashMap.put("file", new File(filePath1));
        fileHashMap.put("file2", new File(filePath2));
        // The endpoint comes from getSubmitUrl, so the type extra decides which module receives
        // the record.
        ShiChangFangAnApi.sendParamsWithFiles(getSubmitUrl(), params, fileHashMap, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    // RESULT_OK tells the launching screen that a record was added.
                    setResult(RESULT_OK);
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                    hideLoading();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Only the error code is shown here; the message text is not displayed.
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + code);
                hideLoading();
            }
        });
    }

    /**
     * Maps the type extra to its module's endpoint. For example, type 1003 gives
     * "/Platform/fa/zyfa/mobilehx/Addgzjl.aspx". Any value outside 1000 to 1013 falls through to
     * null.
     */
    private String getSubmitUrl() {
        switch (type) {
            case 1000:
                return "/Platform/fa/banquetsfa/mobilehx/Addgzjl.aspx";
            case 1001:
                return "/Platform/fa/pjhfa/mobilehx/Addgzjl.aspx";
            case 1002:
                return "/Platform/fa/meetingfa/mobilehx/Addgzjl.aspx";
            case 1003:
                return "/Platform/fa/zyfa/mobilehx/Addgzjl.aspx";
            case 1004:
                return "/Platform/fa/cxfa/mobilehx/Addgzjl.aspx";
            case 1005:
                return "/Platform/fa/hotelfa/mobilehx/Addgzjl.aspx";
            case 1006:
                return "/Platform/fa/publicRelationsfa/mobilehx/Addgzjl.aspx";
            case 1007:
                return "/Platform/fa/salesfa/mobilehx/Addgzjl.aspx";
            case 1008:
                return "/Platform/fa/Jdtmfa/mobilehx/Addgzjl.aspx";
            case 1009:
                return "/Platform/fa/zdwl/mobilehx/Addgzjl.aspx";
            case 1010:
                return "/Platform/fa/gzxp/mobilehx/Addgzjl.aspx";
            case 1011:
                return "/Platform/fa/lyhdfa/mobilehx/Addgzjl.aspx";
            case 1012:
                return "/Platform/fa/mtdzfa/mobilehx/Addgzjl.aspx";
            case 1013:
                return "/Platform/fa/mpfa/mobilehx/Addgzjl.aspx";
        }
        return null;
    }

    /**
     * 加载审批流程列表
     */
    private void loadApprovalFlows(final CompleteCallback callback) {
        // Shows its own loading view; processData hides it again before calling back.
        showLoading("正在加载数据...");
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getLogin());
        params.put("gdlclx", "ddcc");
        GuDingLiuChengParser parser = new GuDingLiuChengParser();
        RequestVo requestVo = new RequestVo("/Platform/dudao/mobile/SendDdgdlc_v2.aspx", params, parser);
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void processData(Object data, int what) {
                // The parser's result is cast without a check; it may be null, which the branches
                // below test.
                List<GuDingLiuChengVo> result = (List<GuDingLiuChengVo>) data;
                boolean success = true;
                switch (what) {
                    // Codes 1 and -3 are both treated as a usable list and handled identically.
                    case 1: {
                        if (result != null) {
                            GuDingLiuChengVo select = new GuDingLiuChengVo();
                            select.setGdlcmc("请选择");
                            // The placeholder goes at index 0 so the spinner starts on a prompt
                            // rather than on a real flow.
                            result.add(0, select);
                            GuDingLiuChengAdapter approvalAdapter = new GuDingLiuChengAdapter(android.R.layout.simple_spinner_item, getActivityContext(), result);
                            approvalSpinner.setAdapter(approvalAdapter);
                            approvalAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                        } else {
                            success = false;
                        }
                        break;
                    }
                    // Codes -2 and -4 each show their own toast and report failure to the
                    // callback.
                    case -2: {
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        success = false;
                        break;
                    }
                    case -4: {
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        success = false;
                        break;
                    }
                    case -3: {
                        if (result != null) {
                            GuDingLiuChengVo select = new GuDingLiuChengVo();
                            select.setGdlcmc("请选择");
                            result.add(0, select);
                            GuDingLiuChengAdapter approvalAdapter = new GuDingLiuChengAdapter(android.R.layout.simple_spinner_item, getActivityContext(), result);
                            approvalSpinner.setAdapter(approvalAdapter);
                            approvalAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                        } else {
                            success = false;
                        }
                        break;
                    }
                    // Any other code reports failure without showing a message.
                    default:
                        success = false;
                        break;
                }
                hideLoading();
                // The callback receives the raw data together with the computed success flag.
                if (callback != null)
                    callback.onComplete(data, success);
            }
        };
        sendRequest(requestVo, dataCallback, true, "正在加载数据．．．");
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        contentLayout = findViewById(R.id.linearlayout_contents);
        jcfsLayout = findViewById(R.id.ll_jcfs);
        typeSpinner = findViewById(R.id.spinner_type);
        amountEdit = findViewById(R.id.et_jyhbje);
        remarkLayout = findViewById(R.id.ll_remark);
        remarkEdit = findViewById(R.id.et_remark);
        contentsLayout = findViewById(R.id.ll_contents);
        signButton = findViewById(R.id.btn_qianziyijian);
        signImage = findViewById(R.id.image);
        approvalLayout = findViewById(R.id.ll_splc);
        approvalSpinner = findViewById(R.id.spinner_splc);
        signButton2 = findViewById(R.id.btn_qianziyijian2);
        signImage2 = findViewById(R.id.image2);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.gen_zong_ji_li_biao_add_layout);
        // Signature previews use the same icon while loading, for an empty URI and on failure.
        // They are cached in memory and on disk, honour EXIF orientation, and decode as RGB_565
        // scaled exactly to the view.
        imageOptions = new DisplayImageOptions.Builder()//预览图
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Records the current display width and height in static fields of ShenPiShowActivity, then
     * opens the paint screen. The request code passed in decides which slot the returned signature
     * fills.
     */
    private void openSignPaint(int requestCode) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ShenPiShowActivity.screenWidth = dm.widthPixels;
        ShenPiShowActivity.screenHeight = dm.heightPixels;
        Intent intent = new Intent(context, ShenPiPaintActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed paint screen leaves both the stored paths and the previews
        // unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case signRequestCode1:
                if (data == null)
                    return;
                String path = data.getStringExtra("path");
                // The path is stored before the emptiness check. A result with no "path" therefore
                // clears this slot, and submit() then rejects the form until the user signs again.
                filePath1 = path;
                if (!TextUtils.isEmpty(filePath1)) {
                    String uri = "file:///" + path;
                    ImageLoader.getInstance().displayImage(uri, signImage, imageOptions);
                    signImage.setVisibility(View.VISIBLE);
                }
                break;
            case signRequestCode2:
                if (data == null)
                    return;
                String path2 = data.getStringExtra("path");
                filePath2 = path2;
                if (!TextUtils.isEmpty(filePath2)) {
                    String uri2 = "file:///" + path2;
                    ImageLoader.getInstance().displayImage(uri2, signImage2, imageOptions);
                    signImage2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
