/*
 * Records a storefront-sign visit for the plan item passed in the launching intent. It shows the
 * dealer name and plan number, takes sign photos and other photos, collects terminal details and
 * submits the visit. Camera results come back through onActivityResult, and handlePhoto compresses
 * each one and stamps it with the time and the latest location text. Each photo is then uploaded,
 * and its returned picture id is kept in an ImageVo and persisted into the draft held by
 * MenTouDianZhaoDataStore. submit reloads that stored draft for start time and position, joins the
 * picture ids and posts the form. A successful submit or a cancel clears the draft and sets
 * ListRefreshFlag.needRefresh.
 */
package com.ixlevel.work.shichangfangan.mentoudianzhao.baifang;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.ImageCompressor;
import com.ixlevel.utils.InputFilterUtils;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.shichangfangan.cache.MenTouDianZhaoDataStore;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.MenTouDianZhaoBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.mentoudianzhao.list.ListRefreshFlag;
import com.xjh.location.LocationService;
import com.xjh.location.listener.LocationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;
import xin.lsxjh.camera.util.Facing;

/**
 * Also a LocationListener, so every fix from LocationService replaces currentLocation. It is
 * registered in initContentView and removed in onDestroy.
 */
public class MenTouDianZhaoBaiFangAddActivity extends BaseActivity implements LocationListener {

    /**
     * Photo lists handed to the grid adapters and written into the draft. They are seeded from the
     * draft in initData. Afterwards only photos whose upload returned a non-empty id are appended.
     */
    private List<ImageVo> menTouImages = new ArrayList<>();
    private List<ImageVo> otherImages = new ArrayList<>();

    private ImageGridAdapter menTouAdapter;

    private ImageGridAdapter otherAdapter;

    /**
     * Client-side id sent as dataId, shaped loginId_UUID. It is created in initContentView and
     * rebuilt in submit only when empty, so repeated submits from one screen send the same value.
     */
    private String submitId;

    /**
     * Plan item from the intent extra "data". Its dealer name and plan number are shown and its
     * faid is posted; the screen closes at once when it is missing.
     */
    private YanXiShenQingItemBean applyItem;

    /**
     * Latest fix from onLocation, null until one arrives. It is passed to
     * PhotoUtils.getLocationText for the photo watermark.
     */
    private Location currentLocation;

    /**
     * Camera side reported by the last camera result. It starts as DEFAULT, which getFacingType
     * turns into an empty sxtlx.
     */
    private Facing cameraFacing = Facing.DEFAULT;

    /**
     * Draft loaded once in initData. Photo additions and deletions write it back through
     * MenTouDianZhaoDataStore.save, while submit reads a fresh copy from the store instead.
     */
    private MenTouDianZhaoBaiFangData draft;

    // region view

    private JTitleBar titleBar;

    private TextView customerNameView;

    private TextView fabhView;

    private LinearLayout menTouLayout;

    private ExpandGridView menTouGrid;

    private LinearLayout otherLayout;

    private ExpandGridView otherGrid;

    private LinearLayout bfzjLayout;

    private EditText contentEdit;

    private Button stopButton;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText makeAreaEdit;
    private EditText priceEdit;

    // endregion

    @Override
    protected void initData() {
        // Without the plan item the activity closes and returns before the draft or the grids are
        // set up. The text views filled next must already be bound by initView.
        applyItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (applyItem == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        customerNameView.setText(applyItem.getJxsmc());
        fabhView.setText(applyItem.getFabh());

        // A null draft is started afresh below for the plan, as the plan list starts a visit; both
        // grids then start empty.
        draft = MenTouDianZhaoDataStore.getData(getApplicationContext());
        if (draft == null) {
            draft = new MenTouDianZhaoBaiFangData();
            PlanListActivity.startDraft(this, applyItem, null, draft, fresh -> MenTouDianZhaoDataStore.saveData(getApplicationContext(), fresh));
        }

        initMenTouImages();
        initOtherImages();
    }

    // region men tou
    private void initMenTouImages() {
        // Draft photos are appended rather than replacing the list, so this must run only once per
        // activity instance or entries would repeat.
        if (draft != null) {
            List<ImageVo> imageVos = draft.getMtImages();
            if (imageVos != null && !imageVos.isEmpty()) {
                menTouImages.addAll(imageVos);
            }
        }

        // The third argument is the grid's add action; it launches the camera with request code
        // 100, the sign-photo branch.
        menTouAdapter = new ImageGridAdapter(this, menTouImages, () -> takeMenTouPhoto());
        // Integer.MAX_VALUE leaves the grid with no practical photo limit.
        menTouAdapter.setMaxCount(Integer.MAX_VALUE);
        menTouAdapter.setOnDeleteListener(vo -> deleteMenTouImage(vo));
        menTouGrid.setAdapter(menTouAdapter);
    }

    private void takeMenTouPhoto() {
        // PhotoUtils is initialised again before every launch. Request code 100 marks the result
        // as a sign photo in onActivityResult and handlePhoto.
        PhotoUtils.init(getActivity());
        CameraLauncher.start(this,
                100);
    }

    /**
     * Removes the photo, then persists the shortened list. The local file is deleted only after
     * the save succeeds, so a failed save leaves it on disk. Afterwards the id is no longer part
     * of the mtzp_ids that submit sends.
     */
    private void deleteMenTouImage(final ImageVo vo) {
        if (draft != null) {
            menTouImages.remove(vo);
            draft.setMtImages(menTouImages);
            if (MenTouDianZhaoDataStore.saveData(getApplicationContext(), draft)) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    // endregion men tou

    // region other

    private void initOtherImages() {
        // Same seeding as the sign grid, taken from the draft's other-photo list.
        if (draft != null) {
            List<ImageVo> imageVos = draft.getOtherImages();
            if (imageVos != null && !imageVos.isEmpty()) {
                otherImages.addAll(imageVos);
            }
        }

        // The add action launches request code 101, which routes the result to the other-photo
        // upload.
        otherAdapter = new ImageGridAdapter(this, otherImages,
                () -> takeOtherPhoto());
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        otherAdapter.setOnDeleteListener(vo -> deleteOtherImage(vo));

        otherGrid.setAdapter(otherAdapter);
    }

    private void takeOtherPhoto() {
        // Request code 101 sends the result to the other-photo branch of handlePhoto.
        PhotoUtils.init(getActivity());
        CameraLauncher.start(this, 101);
    }

    /**
     * Mirror of deleteMenTouImage, acting on the other-photo list and its draft field.
     */
    private void deleteOtherImage(final ImageVo vo) {
        if (draft != null) {
            otherImages.remove(vo);
            draft.setOtherImages(otherImages);
            if (MenTouDianZhaoDataStore.saveData(getApplicationContext(), draft)) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    // endregion other

    @Override
    protected void initListener() {
        // Back only closes the screen; unlike the cancel action, it leaves the stored draft in
        // place.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // The cancel action asks for confirmation and then discards the stored draft.
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                showCancelDialog();
            }
        });

        // The stop button is the only trigger for submit.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {

        // Stops without any toast when DeviceUtils.isAvailable is false.
        if (!DeviceUtils.isAvailable()) {
            return;
        }

        // Normally already set by initContentView; this keeps dataId non-empty. Because the id is
        // rebuilt only when empty, a retry after a failed post sends the same dataId.
        if (TextUtils.isEmpty(submitId)) {
            submitId = BaseApplication.getInstance().getLoginId() + "_"
                    + UUID.randomUUID().toString();
        }

        // At least one sign photo is required. This also guarantees that the id join below
        // produces a trailing comma to drop.
        if (menTouImages == null || menTouImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "门头照片不能为空！");
            return;
        }

        // Reloads the stored draft rather than using the field, so the start time and position
        // recorded in the store are what get posted. A draft without a plan id stops the submit.
        MenTouDianZhaoBaiFangData draftNew = MenTouDianZhaoDataStore
                .getData(getApplicationContext());
        if (draftNew == null || TextUtils.isEmpty(draftNew.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }

        // The visit summary is optional. The four terminal fields below are each required, and an
        // empty one stops the submit with a toast.
        String bfzj = contentEdit.getText().toString().trim();

        String terminalName = nameEdit.getText().toString().trim();
        String makeArea = makeAreaEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();

        if (TextUtils.isEmpty(terminalName)) {
            ToastUtils.show(getApplicationContext(), "终端名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(makeArea)) {
            ToastUtils.show(getApplicationContext(), "制作面积不能为空");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(getApplicationContext(), "详细地址不能为空");
            return;
        }

        if (TextUtils.isEmpty(price)) {
            ToastUtils.show(getApplicationContext(), "金额不能为空");
            return;
        }

        showProgress("正在提交数据...");

        Map<String, String> map = new HashMap<>();

        // dataId is the submitId that stays stable across retries, and faid comes from the intent
        // item, not from the draft.
        map.put("login", BaseApplication.getInstance().getLoginId());
        map.put("dataId", submitId);
        map.put("faid", applyItem.getFaid());

        // device joins four values with dashes; version puts "az-" in front of the app version
        // name.
        map.put("device", com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel() + "-"
                + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode());
        map.put("version", "az-" + DeviceUtils.getVersionName(getContext()));
        // Visit start, location provider, coordinates and place text all come from the stored
        // draft rather than from currentLocation.
        map.put("startTime", draftNew.getStartTimeStr());
        map.put("dwlx", draftNew.getProvider());
        map.put("longitude", draftNew.getLng());
        map.put("latitude", draftNew.getLat());
        map.put("wz", draftNew.getAddress());
        // The amount sent as je is limited to two decimals by the input filter set in initView.
        map.put("bfzj", bfzj);
        map.put("zdmc", terminalName);
        map.put("address", address);
        map.put("zzmj", makeArea);
        map.put("je", price);

        // 门头照
        StringBuilder menTouPicIds = new StringBuilder();
        // Each picture id is followed by a comma, and deleteCharAt then drops the last comma. For
        // example, ids p1 and p2 build "p1,", then "p1,p2,", and finally "p1,p2".
        for (ImageVo imageVo : menTouImages) {
            menTouPicIds.append(imageVo.getPid());
            menTouPicIds.append(',');
        }
        map.put("mtzp_ids", menTouPicIds.deleteCharAt(menTouPicIds.length() - 1)
                .toString());
        // The photo count is sent as text next to the id list.
        map.put("mtzpsl", menTouImages.size() + "");

        // 其他照
        if (otherImages != null && !otherImages.isEmpty()) {
            // Other photos are optional; with none, neither qtzpsl nor qtzp_ids is sent.
            map.put("qtzpsl", otherImages.size() + "");

            StringBuilder otherPicIds = new StringBuilder();
            for (ImageVo imageVo : otherImages) {
                otherPicIds.append(imageVo.getPid());
                otherPicIds.append(',');
            }
            map.put("qtzp_ids", otherPicIds.deleteCharAt(
                    otherPicIds.length() - 1).toString());
        }

        ShiChangFangAnApi.post("/Platform/fa/mtdzfa/mobilebf/Addmtdzfabf.aspx", map,
                new BaseResponseCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // Only a success flag clears the draft and closes the screen with
                        // RESULT_OK and the refresh flag raised. Both failure paths keep the draft
                        // and dismiss the progress, so the user can submit again.
                        if (response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(), "提交成功！");
                            setResult(RESULT_OK);
                            ListRefreshFlag.needRefresh = true;
                            MenTouDianZhaoDataStore.clear(getApplicationContext());
                            closeActivity();
                        } else {
                            ToastUtils.show(getApplicationContext(), "提交数据失败！"
                                    + response.getMsg());
                            dismissProgress();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！code:"
                                + errorNo);
                        dismissProgress();
                    }
                });
    }

    // region 取消活动

    private void showCancelDialog() {
        // The dialog runs cancelVisit only when the user confirms.
        createConfirmDialog("提示", "确定取消拜访吗？", () -> cancelVisit())
                .show();
    }

    private void cancelVisit() {
        // Drops the stored draft; this method deletes no photo files. It raises the refresh flag
        // the same way a successful submit does.
        MenTouDianZhaoDataStore.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        ListRefreshFlag.needRefresh = true;
        closeActivity();
    }

    // endregion 取消活动

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        // Binds every view that initData, initListener and submit use, so it must run before them.
        titleBar = (JTitleBar) findViewById(R.id.title_bar);

        customerNameView = (TextView) findViewById(R.id.tv_khmc);
        fabhView = (TextView) findViewById(R.id.tv_fabh);

        menTouLayout = (LinearLayout) findViewById(R.id.ll_men_tou);
        menTouGrid = (ExpandGridView) findViewById(R.id.img_list_GV_men_tou);

        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherGrid = (ExpandGridView) findViewById(R.id.img_list_GV_other);

        bfzjLayout = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        contentEdit = (EditText) findViewById(R.id.et_content);

        stopButton = (Button) findViewById(R.id.btn_stop_khbf);
        nameEdit = (EditText) findViewById(R.id.et_name);
        addressEdit = (EditText) findViewById(R.id.et_address);
        makeAreaEdit = (EditText) findViewById(R.id.et_make_area);
        priceEdit = (EditText) findViewById(R.id.et_price);

        // Limits the amount field to two decimal places.
        InputFilterUtils.setDecimalLimit(2, priceEdit);

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.men_tou_dian_zhao_bf_add_layout);
        // 启动定位
        LocationService.getInstance(getApplicationContext()).addListener(this);
        PhotoUtils.init(this);
        // First dataId for this screen: the login id, an underscore, then a random UUID.
        String randomId = UUID.randomUUID().toString();
        submitId = BaseApplication.getInstance().getLoginId() + "_" + randomId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that LocationService no longer calls into this finished activity.
        LocationService.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera runs are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        String filePath = null;
        switch (requestCode) {
            // Codes 100 and 101 share the same parsing; the code is passed on to choose the
            // endpoint and the target grid.
            case 100:
            case 101:
                if (data != null) {
                    filePath = data.getStringExtra("path");
                    // A missing facing falls back to DEFAULT, and anything other than BACK,
                    // DEFAULT included, is recorded as FRONT.
                    int facingValue = data.getIntExtra("facing", Facing.DEFAULT.value());
                    if (Facing.BACK.value() == facingValue) {
                        cameraFacing = Facing.BACK;
                    } else {
                        cameraFacing = Facing.FRONT;
                    }
                }
                // A result without a path updates cameraFacing but adds no photo.
                if (!TextUtils.isEmpty(filePath)) {
                    handlePhoto(filePath, requestCode);
                }

                break;

            default:
                break;
        }
    }

    private void handlePhoto(String filePath, int requestCode) {
        // Returns quietly for an empty path or a missing file, before any progress dialog is
        // shown.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        showProgress("正在处理图片...");

        // Text from the latest fix, or whatever PhotoUtils yields for null when no fix has arrived
        // yet.
        String addr = PhotoUtils.getLocationText(currentLocation);

        // Source and output are the same path, so the camera file is overwritten by the
        // compressed, time- and location-stamped image.
        new ImageCompressAddTimeWaterHandler.Builder(this).setSourcePath(filePath)
                .setOutputPath(filePath).setWaterText(addr).setAddTimeWater(true).setCompress(true)
                .setListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onComplete(String path) {
                        // Skips the upload if the screen is finishing while compression runs.
                        if (isFinishing()) {
                            return;
                        }
                        final ImageVo vo = new ImageVo();
                        vo.setLocalPath(path);

                        // Facing is read when compression completes, not when the photo was shot.
                        vo.setFacing(cameraFacing.value());

                        showProgress("正在上传图片...");

                        // The request code picks the upload endpoint and the target list; only
                        // codes 100 and 101 can reach this point.
                        switch (requestCode) {
                            // 门头
                            case 100:
                                uploadMenTouImage(path,
                                        new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(
                                                    BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (menTouImages == null) {
                                                        menTouImages = new ArrayList<ImageVo>();
                                                    }

                                                    // A success flag with an empty id is still handled
                                                    // as a failure, and the photo is not kept.
                                                    if (TextUtils.isEmpty(response
                                                            .getData())) {
                                                        ToastUtils
                                                                .show(getApplicationContext(),
                                                                        "上传失败！图片编号为空！");
                                                    } else {
                                                        vo.setPid(response
                                                                .getData());
                                                        menTouImages.add(vo);

                                                        // Persists the list before refreshing the grid. If
                                                        // the save fails, the grid is not refreshed and the
                                                        // toast asks for a new shot.
                                                        draft.setMtImages(menTouImages);
                                                        if (MenTouDianZhaoDataStore
                                                                .saveData(getApplicationContext(), draft)) {
                                                            menTouAdapter.refresh(menTouImages);
                                                        } else {
                                                            ToastUtils
                                                                    .show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }

                                                } else {
                                                    ToastUtils.show(
                                                            getApplicationContext(),
                                                            "上传失败！"
                                                                    + response.getMsg());
                                                }

                                                // The progress dialog is dismissed on every
                                                // server-reply path, including the empty-id case.
                                                dismissProgress();
                                            }

                                            @Override
                                            public void onFail(int errorNo,
                                                               String strMsg) {
                                                ToastUtils
                                                        .show(getApplicationContext(),
                                                                "上传失败！"
                                                                        + errorNo);
                                                dismissProgress();
                                            }
                                        });
                                break;
                            // 其他
                            case 101:
                                uploadOtherImage(path,
                                        new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(
                                                    BaseResponse<String> response) {

                                                if (response.isSuccess()) {
                                                    if (otherImages == null) {
                                                        otherImages = new ArrayList<ImageVo>();
                                                    }

                                                    // Same empty-id rule as the sign branch: no id means
                                                    // the photo is dropped.
                                                    if (TextUtils.isEmpty(response
                                                            .getData())) {
                                                        ToastUtils
                                                                .show(getApplicationContext(),
                                                                        "上传失败！图片编号为空！");
                                                    } else {
                                                        vo.setPid(response
                                                                .getData());
                                                        otherImages.add(vo);
                                                        // Persisted before the grid refresh, the same way as
                                                        // the sign-photo branch.
                                                        draft.setOtherImages(otherImages);

                                                        if (MenTouDianZhaoDataStore
                                                                .saveData(getApplicationContext(), draft)) {
                                                            otherAdapter.refresh(otherImages);
                                                        } else {
                                                            ToastUtils
                                                                    .show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }

                                                } else {
                                                    ToastUtils.show(
                                                            getApplicationContext(),
                                                            "上传失败！"
                                                                    + response.getMsg());
                                                }
                                                // Dismissed on every server-reply path of this
                                                // branch.
                                                dismissProgress();
                                            }

                                            @Override
                                            public void onFail(int errorNo,
                                                               String strMsg) {
                                                ToastUtils
                                                        .show(getApplicationContext(),
                                                                "上传失败！"
                                                                        + errorNo);
                                                dismissProgress();
                                            }
                                        });
                                break;
                        }
                    }
                }).start();
    }

    // region 上传图片

    /**
     * 门头图片
     */
    private void uploadMenTouImage(String filePath,
                                   BaseResponseCallBack<String> callBack) {
        // Sends one file as the multipart part "file". The query carries the login and sxtlxData,
        // a JSON array holding one object with the camera side code and the file name up to its
        // first dot. For example, abc.jpg from the back camera gives md5 abc and sxtlx 2.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("sxtlx", getFacingType(cameraFacing));
        String fileName = new File(filePath).getName();
        // Splitting on a literal dot keeps only the text before the first dot, so a.b.jpg yields
        // a.
        map.put("md5", fileName.split("\\.")[0]);
        List<File> files = Arrays.asList(new File(filePath));

        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("login", BaseApplication.getInstance().getLoginId());
        urlMap.put("sxtlxData", GsonUtils.toJson(Arrays.asList(map)));

        // Sign photos go to the _mtzp endpoint; the callback receives the picture id as the
        // response data.
        ShiChangFangAnApi.upload("/Platform/fa/mtdzfa/mobilebf/Addmtdzfabf_mtzp.aspx", urlMap,
                files, "file", callBack);

    }

    /**
     * 其他图片
     */
    private void uploadOtherImage(String filePath,
                                  BaseResponseCallBack<String> callBack) {
        // Same request as uploadMenTouImage, sent to the _qtzp endpoint used for other photos.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("sxtlx", getFacingType(cameraFacing));
        String fileName = new File(filePath).getName();
        map.put("md5", fileName.split("\\.")[0]);
        List<File> files = Arrays.asList(new File(filePath));

        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("login", BaseApplication.getInstance().getLoginId());
        urlMap.put("sxtlxData", GsonUtils.toJson(Arrays.asList(map)));

        ShiChangFangAnApi.upload("/Platform/fa/mtdzfa/mobilebf/Addmtdzfabf_qtzp.aspx", urlMap, files,
                "file", callBack);
    }

    /**
     * Camera side code for sxtlx: BACK gives 2 and FRONT gives 1. DEFAULT gives an empty string,
     * which can only happen before any camera result with data has been parsed.
     */
    private String getFacingType(Facing facing) {
        if (Facing.BACK == facing) {
            return "2";
        } else if (Facing.FRONT == facing) {
            return "1";
        } else {
            return "";
        }
    }

    // endregion 上传图片

    @Override
    public void onLocation(Location location) {
        // Only stores the fix; handlePhoto reads it when it watermarks a photo.
        currentLocation = location;
    }
}
