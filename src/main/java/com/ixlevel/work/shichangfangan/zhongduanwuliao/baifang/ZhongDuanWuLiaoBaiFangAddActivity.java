/*
 * Drives one terminal-material visit. It takes the plan item passed in the launching Intent,
 * restores any unfinished draft from ZhongDuanWuLiaoBaiFangStore, and shows four photo grids
 * (count proof, count, contract, other) plus a summary field. Each photo goes from the camera to
 * onActivityResult and then uploadImage, which watermarks and compresses the file in place and
 * uploads it to its category's endpoint; a returned picture id adds it to the category list and
 * the draft is saved again. Deleting a photo saves the draft before removing the local file.
 * submit posts the visit with each category's count and joined picture ids and clears the draft on
 * success, while cancelling clears it without posting.
 */
package com.ixlevel.work.shichangfangan.zhongduanwuliao.baifang;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressor;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.ZhongDuanWuLiaoBaiFangData;
import com.ixlevel.work.shichangfangan.cache.ZhongDuanWuLiaoBaiFangStore;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.status.ZhongDuanWuLiaoStatus;
import com.xjh.location.LocationService;
import com.xjh.location.listener.LocationListener;

import java.io.File;
import java.lang.reflect.Type;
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
 * Request codes 100 to 103 tie a camera launch to its category: 100 count proof, 101 count, 102
 * other, 103 contract. The same code picks the target list in onActivityResult and the upload
 * endpoint in uploadImage, so a new category needs a new code handled in both places.
 */
public class ZhongDuanWuLiaoBaiFangAddActivity extends BaseActivity implements LocationListener {

    private JTitleBar titleBar;
    private TextView tvCustomerName;
    private TextView tvPlanNo;
    private ExpandGridView imgListGrid;
    private LinearLayout llOther;
    private ExpandGridView otherGrid;
    private LinearLayout llEtBfzj;
    private EditText etContent;
    private Button btnStopVisit;
    // 拜访对象
    private YanXiShenQingItemBean planItem;

    /**
     * The four image lists are the single in-memory source for their grid adapters, for the lists
     * saved in the draft and for the ids sent by submit. They start empty and are filled from the
     * draft when the grids are built.
     */
    private List<ImageVo> qingDianZhengMingImages = new ArrayList<>();    // 清点证明的图片数据
    private LinearLayout llQingDian;
    private ExpandGridView qingDianGrid;
    private List<ImageVo> qingDianImages = new ArrayList<>();    // 清点的图片数据
    private LinearLayout llQingDianZhengMing;
    private ExpandGridView qingDianZhengMingGrid;
    private LinearLayout llHeTong;
    private ExpandGridView heTongGrid;
    private List<ImageVo> heTongImages = new ArrayList<>();    // 合同协议的图片数据
    private List<ImageVo> otherImages = new ArrayList<>();    // 其他照片

    /**
     * One adapter per image list. Each is given its list at construction and is refreshed with
     * setData after a successful upload.
     */
    private ImageGridAdapter qingDianZhengMingAdapter;
    private ImageGridAdapter qingDianAdapter;
    private ImageGridAdapter heTongAdapter;
    private ImageGridAdapter otherAdapter;
    @Override
    protected void initData() {
        // The plan item must arrive under the "data" extra. Without it the screen has nothing to
        // show or submit, so it shows a toast and closes at once.
        planItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (planItem == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // tvCustomerName and tvPlanNo are bound in initView, so initView has to run before this
        // method.
        tvCustomerName.setText(planItem.getJxsmc());
        tvPlanNo.setText(planItem.getFabh());

        // 读取上次未完成编辑的数据
        draftData = ZhongDuanWuLiaoBaiFangStore.loadData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (draftData == null) {
            draftData = new ZhongDuanWuLiaoBaiFangData();
            PlanListActivity.startDraft(this, planItem, null, draftData, draft -> ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draft));
        }

        // The draft must be loaded before the grids are built, because each init method copies its
        // category from it. A newly started draft leaves every grid empty.
        initQingDianZhengMingGrid();
        initQingDianGrid();
        initHeTongGrid();
        initOtherGrid();
    }

    /**
     * Copies any saved contract photos from the draft into heTongImages, then binds an adapter
     * whose add cell launches the camera with code 103 and whose delete callback goes through
     * removeHeTongImage. The other three init methods follow the same pattern with their own list,
     * request code and remove method.
     */
    private void initHeTongGrid() {
        if (draftData != null) {
            List<ImageVo> heTongXieYiImages = draftData.getHeTongXieYiImages();
            if (heTongXieYiImages != null && !heTongXieYiImages.isEmpty()) {
                heTongImages.addAll(heTongXieYiImages);
            }
        }

        heTongAdapter = new ImageGridAdapter(this, heTongImages, () -> {
            takeHeTongPhoto();
        });
        // 不限制添加图片数量
        heTongAdapter.setMaxCount(Integer.MAX_VALUE);
        heTongAdapter.setOnDeleteListener(vo -> {
            removeHeTongImage(vo);
        });
        heTongGrid.setAdapter(heTongAdapter);
    }

    private void takeHeTongPhoto() {
        PhotoUtils.requestPermissions(this);
        // Code 103 is matched in onActivityResult and again in uploadImage to route the photo to
        // the contract endpoint and list.
        CameraLauncher.takePhoto(this, 103);
    }

    /**
     * Removes the photo from the list, writes the list back into the draft and persists it. The
     * local file is deleted only after the save succeeds, so a failed save leaves the file on
     * disk. With no draft loaded, the list is not touched and only a toast is shown.
     */
    private void removeHeTongImage(ImageVo vo) {
        if (draftData != null) {
            heTongImages.remove(vo);
            draftData.setHeTongXieYiImages(heTongImages);
            if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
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

    /**
     * Same pattern as initHeTongGrid for count photos. The local variable shadows the field, which
     * is why the copy targets this.qingDianImages.
     */
    private void initQingDianGrid() {
        if (draftData != null) {
            List<ImageVo> qingDianImages = draftData.getQingDianImages();
            if (qingDianImages != null && !qingDianImages.isEmpty()) {
                this.qingDianImages.addAll(qingDianImages);
            }
        }

        qingDianAdapter = new ImageGridAdapter(this, qingDianImages, () -> {
            takeQingDianPhoto();
        });
        // 不限制添加图片数量
        qingDianAdapter.setMaxCount(Integer.MAX_VALUE);
        qingDianAdapter.setOnDeleteListener(vo -> {
            removeQingDianImage(vo);
        });
        qingDianGrid.setAdapter(qingDianAdapter);
    }

    private void takeQingDianPhoto() {
        PhotoUtils.requestPermissions(this);
        // Code 101 routes the result to the count endpoint and list.
        CameraLauncher.takePhoto(this, 101);
    }

    /**
     * Same flow as removeHeTongImage, applied to the count photos and the draft's count list.
     */
    private void removeQingDianImage(ImageVo vo) {
        if (draftData != null) {
            qingDianImages.remove(vo);
            draftData.setQingDianImages(qingDianImages);
            if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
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

    /**
     * Same pattern as initHeTongGrid for count-proof photos, launching the camera with code 100.
     */
    private void initQingDianZhengMingGrid() {
        if (draftData != null) {
            List<ImageVo> qingDianZhengMingImages = draftData.getQingDianZhengMingImages();
            if (qingDianZhengMingImages != null && !qingDianZhengMingImages.isEmpty()) {
                this.qingDianZhengMingImages.addAll(qingDianZhengMingImages);
            }
        }

        qingDianZhengMingAdapter = new ImageGridAdapter(this, qingDianZhengMingImages, () -> {
            takeQingDianZhengMingPhoto();
        });
        // 不限制添加图片数量
        qingDianZhengMingAdapter.setMaxCount(Integer.MAX_VALUE);
        qingDianZhengMingAdapter.setOnDeleteListener(vo -> {
            removeQingDianZhengMingImage(vo);
        });
        qingDianZhengMingGrid.setAdapter(qingDianZhengMingAdapter);
    }

    private void takeQingDianZhengMingPhoto() {
        PhotoUtils.requestPermissions(this);
        CameraLauncher.takePhoto(this, 100);
    }

    /**
     * Same flow as removeHeTongImage, applied to the count-proof photos.
     */
    private void removeQingDianZhengMingImage(ImageVo vo) {
        if (draftData != null) {
            qingDianZhengMingImages.remove(vo);
            draftData.setQingDianZhengMingImages(qingDianZhengMingImages);
            if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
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

    /**
     * Same pattern as initHeTongGrid for other photos, launching the camera with code 102.
     */
    private void initOtherGrid() {
        if (draftData != null) {
            List<ImageVo> imageVos = draftData.getOtherImages();
            if (imageVos != null && !imageVos.isEmpty()) {
                otherImages.addAll(imageVos);
            }
        }

        otherAdapter = new ImageGridAdapter(this, otherImages, () -> {
            takeOtherPhoto();
        });
        // 不限制添加图片数量
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        otherAdapter.setOnDeleteListener(vo -> {
            removeOtherImage(vo);
        });
        otherGrid.setAdapter(otherAdapter);
    }

    private void takeOtherPhoto() {
        PhotoUtils.requestPermissions(this);
        CameraLauncher.takePhoto(this, 102);
    }

    /**
     * Same flow as removeHeTongImage, applied to the other photos.
     */
    private void removeOtherImage(ImageVo vo) {
        if (draftData != null) {
            otherImages.remove(vo);
            draftData.setOtherImages(otherImages);
            if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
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

    /**
     * The back arrow only closes the screen and leaves the saved draft in place, so initData
     * restores it on the next visit. The 取消活动 action asks for confirmation and then discards the
     * draft, and the stop-visit button submits.
     */
    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                confirmCancel();
            }
        });

        btnStopVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 提交所有的图片和内容
     */
    private void submit() {
        // Without a network the method returns silently, with no toast and no progress dialog.
        if (!DeviceUtils.isNetworkAvailable()) {
            return;
        }

        // dataId is normally set in initContentView. This only regenerates it, in the same login
        // name, underscore, UUID form, when it is empty.
        if (TextUtils.isEmpty(dataId)) {
            dataId = BaseApplication.getInstance().getLoginName() + "_" + UUID.randomUUID().toString();
        }

        // Reads the draft again from the store instead of using the field, so the start time,
        // provider and coordinates sent are the last persisted ones. A draft without a plan id
        // aborts before any progress dialog is shown.
        ZhongDuanWuLiaoBaiFangData draftData = ZhongDuanWuLiaoBaiFangStore.loadData(getApplicationContext());
        if (draftData == null || TextUtils.isEmpty(draftData.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }
        showProgress("正在提交数据...");
        String bfzj = etContent.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("dataId", dataId);
        params.put("faid", planItem.getFaid());
        params.put("startTime", draftData.getStartTimeStr());// 开始时间
        params.put("dwlx", draftData.getProvider());          // 定位方式
        params.put("longitude", draftData.getLng());                 // 经度
        params.put("latitude", draftData.getLat());               // 纬度
        params.put("wz", draftData.getAddress());                  // 位置
        params.put("bfzj", bfzj);        // 拜访总结

        // Each non-empty category adds a count and its picture ids joined by commas. The loop
        // leaves a trailing comma that deleteCharAt removes, which holds only because the list is
        // known to be non-empty. For example, ids "a1" and "b2" build "a1,b2," and are sent as
        // qdzpsl=2 and qdzp_ids=a1,b2. Empty categories send neither key.
        if (qingDianImages != null && !qingDianImages.isEmpty()) {
            params.put("qdzpsl", qingDianImages.size() + "");
            StringBuilder stringBuilder = new StringBuilder();
            for (ImageVo qingDianImage : qingDianImages) {
                stringBuilder.append(qingDianImage.getPid()).append(',');
            }
            params.put("qdzp_ids", stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
        }

        // Count-proof photos use the qdbyddyzpsl and qdbyddyzp_ids keys, built the same way.
        if (qingDianZhengMingImages != null && !qingDianZhengMingImages.isEmpty()) {
            params.put("qdbyddyzpsl", qingDianZhengMingImages.size() + "");
            StringBuilder stringBuilder = new StringBuilder();
            for (ImageVo image : qingDianZhengMingImages) {
                stringBuilder.append(image.getPid()).append(',');
            }
            params.put("qdbyddyzp_ids", stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
        }

        // Contract photos use the htzpsl and htzp_ids keys.
        if (heTongImages != null && !heTongImages.isEmpty()) {
            params.put("htzpsl", heTongImages.size() + "");
            StringBuilder stringBuilder = new StringBuilder();
            for (ImageVo image : heTongImages) {
                stringBuilder.append(image.getPid()).append(',');
            }
            params.put("htzp_ids", stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
        }

        // Other photos use the qtzpsl and qtzp_ids keys.
        if (otherImages != null && !otherImages.isEmpty()) {
            params.put("qtzpsl", otherImages.size() + "");
            StringBuilder stringBuilder = new StringBuilder();
            for (ImageVo image : otherImages) {
                stringBuilder.append(image.getPid()).append(',');
            }
            params.put("qtzp_ids", stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
        }

        // On success the result is RESULT_OK, the list screen is flagged for refresh through
        // ZhongDuanWuLiaoStatus.needRefresh and the draft is cleared before closing. On any
        // failure the draft and images stay as they are so the user can submit again, and only the
        // progress dialog is dismissed.
        ShiChangFangAnApi.postWithParams("/Platform/fa/zdwl/mobilebf/Addzdwlfabf.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    setResult(RESULT_OK);
                    ZhongDuanWuLiaoStatus.needRefresh = true;
                    ZhongDuanWuLiaoBaiFangStore.clear(getApplicationContext());
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    dismissProgress();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
                dismissProgress();
            }
        });
    }

    /**
     * 确认取消
     */
    private void confirmCancel() {
        // The visit is discarded only when the dialog's confirm callback runs.
        createConfirmDialog("提示", "确定取消拜访吗？", () -> {
            cancelVisit();
        }).show();
    }

    /**
     * 取消拜访
     */
    private void cancelVisit() {
        // Clearing the store drops the whole draft, including its saved image lists. The list
        // screen is flagged to refresh, as after a submit.
        ZhongDuanWuLiaoBaiFangStore.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        ZhongDuanWuLiaoStatus.needRefresh = true;
        closeActivity();
    }

    @Override
    protected void initView() {
        // Binds every view by id. initData, initListener and the grid setup all use these fields,
        // so they must be bound first.
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        tvCustomerName = (TextView) findViewById(R.id.tv_khmc);
        tvPlanNo = (TextView) findViewById(R.id.tv_fabh);
        imgListGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
        llOther = (LinearLayout) findViewById(R.id.ll_other);
        otherGrid = (ExpandGridView) findViewById(R.id.img_list_GV_other);
        llEtBfzj = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        etContent = (EditText) findViewById(R.id.et_content);
        btnStopVisit = (Button) findViewById(R.id.btn_stop_khbf);
        llQingDian = (LinearLayout) findViewById(R.id.ll_qing_dian);
        qingDianGrid = (ExpandGridView) findViewById(R.id.img_list_GV_qing_dian);
        llQingDianZhengMing = (LinearLayout) findViewById(R.id.ll_qing_dian_zheng_ming);
        qingDianZhengMingGrid = (ExpandGridView) findViewById(R.id.img_list_GV_qing_dian_zheng_ming);
        llHeTong = (LinearLayout) findViewById(R.id.ll_he_tong);
        heTongGrid = (ExpandGridView) findViewById(R.id.img_list_GV_he_tong);
    }

    /**
     * Latest fix from onLocation. It stays null until the first callback and is read only when a
     * photo is watermarked.
     */
    private Location location;
    private ZhongDuanWuLiaoBaiFangData draftData;        // 未完成编辑的拜访信息
    /**
     * Identifier sent with the submission: login name, underscore, random UUID. It is created once
     * per activity instance, so repeated submit attempts reuse the same value.
     */
    private String dataId;
    @Override
    protected void initContentView() {
        setContentView(R.layout.zhong_duan_wu_liao_bf_add_layout);

        // Registered here and unregistered in onDestroy. Until then, onLocation keeps updating the
        // location field.
        LocationService.getInstance(getApplicationContext()).register(this);
        PhotoUtils.requestPermissions(this);
        String uuid = UUID.randomUUID().toString();
        dataId = BaseApplication.getInstance().getLoginName() + "_" + uuid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initContentView, so the service stops calling back into a
        // destroyed activity.
        LocationService.getInstance(getApplicationContext()).unregister(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLocation(Location location) {
        // Only the latest fix is kept, and each callback overwrites the previous one.
        this.location = location;
    }

    /**
     * Camera facing of the most recent photo result. It is set in onActivityResult and read both
     * when the ImageVo is built and when uploadFile encodes sxtlx.
     */
    private Facing facing = Facing.DEFAULT;
    private Type imageListType = new TypeToken<List<ImageVo>>() {
    }.getType();

    /**
     * Cancelled or failed camera results are ignored. For codes 100 to 103 the camera returns the
     * photo path under "path" and the lens under "facing". Only an exact match with BACK's value
     * selects BACK, and any other value selects FRONT. A null Intent leaves path null, so nothing
     * is uploaded and facing is unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        switch (requestCode) {
            case 100:       // 清点证明
            case 101:       // 清点
            case 102:       // 其他
            case 103:       // 合同
                if (data != null) {
                    path = data.getStringExtra("path");
                    int facingValue = data.getIntExtra("facing", Facing.DEFAULT.getValue());
                    if (Facing.BACK.getValue() == facingValue) {
                        this.facing = Facing.BACK;
                    } else {
                        this.facing = Facing.FRONT;
                    }
                }

                if (!TextUtils.isEmpty(path)) {
                    // The request code is passed through unchanged and chooses both the endpoint
                    // and the list the photo joins.
                    uploadImage(path, requestCode);
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path, int requestCode) {
        // A missing path or file returns before any progress dialog is shown.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        showProgress("正在处理图片...");
        // The watermark text is built from the last known location at the moment of processing,
        // not from when the photo was taken.
        String waterMark = PhotoUtils.getLocationText(location);
        // Source and output are the same path, so the compressed, watermarked image overwrites the
        // camera file. That file is what gets uploaded and what the remove methods later delete.
        ImageCompressAddTimeWaterHandler.Builder builder = new ImageCompressAddTimeWaterHandler.Builder(this)
                .setSourcePath(path)
                .setOutputPath(path)
                .setWaterMark(waterMark)
                .setAddWaterMark(true)
                .setCompress(true);
        builder.setListener(new ImageCompressor.CompressListener() {
            @Override
            public void onComplete(String output) {
                // Compression completes in a callback. If the activity is already finishing by
                // then, the photo is dropped without upload.
                if (isFinishing()) {
                    return;
                }
                ImageVo vo = new ImageVo();
                vo.setLocalPath(output);
                // The ImageVo holds the local path and current facing. Its pid is filled in only
                // after the server returns one.
                vo.setFacing(facing.getValue());
                showProgress("正在上传图片...");
                // Each case posts the processed file to its category's endpoint, and all four
                // callbacks handle the response the same way.
                switch (requestCode) {
                    case 101:       // 清点
                        uploadFile("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_qdzp.aspx", output, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                // A photo is kept only when the server reports success and returns
                                // a non-empty picture id. That id becomes the ImageVo pid that
                                // submit later sends in the joined id list.
                                if (response.isSuccess()) {
                                    if (qingDianImages == null) {
                                        qingDianImages = new ArrayList<>();
                                    }
                                    if (TextUtils.isEmpty(response.getData())) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                    } else {
                                        vo.setPid(response.getData());
                                        qingDianImages.add(vo);
                                        draftData.setQingDianImages(qingDianImages);
                                        // The grid is refreshed only if the draft save succeeds.
                                        // In every branch the progress dialog is dismissed
                                        // afterwards.
                                        if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
                                            qingDianAdapter.setData(qingDianImages);
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                        }
                                    }
                                } else {
                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                dismissProgress();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissProgress();
                            }
                        });
                        break;
                    // Same handling as the count case, for count-proof photos, which end up in
                    // qingDianZhengMingImages.
                    case 100:       // 清点证明
                        uploadFile("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_qdbyddyzp.aspx", output, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (qingDianZhengMingImages == null) {
                                        qingDianZhengMingImages = new ArrayList<>();
                                    }
                                    if (TextUtils.isEmpty(response.getData())) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                    } else {
                                        vo.setPid(response.getData());
                                        qingDianZhengMingImages.add(vo);
                                        draftData.setQingDianZhengMingImages(qingDianZhengMingImages);
                                        if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
                                            qingDianZhengMingAdapter.setData(qingDianZhengMingImages);
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                        }
                                    }
                                } else {
                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                dismissProgress();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissProgress();
                            }
                        });
                        break;
                    // Same handling as the count case, for other photos, which end up in
                    // otherImages.
                    case 102:       // 其他
                        uploadFile("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_qtzp.aspx", output, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (otherImages == null) {
                                        otherImages = new ArrayList<>();
                                    }
                                    if (TextUtils.isEmpty(response.getData())) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                    } else {
                                        vo.setPid(response.getData());
                                        otherImages.add(vo);

                                        draftData.setOtherImages(otherImages);
                                        if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
                                            otherAdapter.setData(otherImages);
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                        }
                                    }
                                } else {
                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                dismissProgress();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissProgress();
                            }
                        });

                        break;
                    // Same handling as the count case, for contract photos, which end up in
                    // heTongImages.
                    case 103:           // 合同协议
                        uploadFile("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_htzp.aspx", output, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (heTongImages == null) {
                                        heTongImages = new ArrayList<>();
                                    }
                                    if (TextUtils.isEmpty(response.getData())) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                    } else {
                                        vo.setPid(response.getData());
                                        heTongImages.add(vo);

                                        draftData.setHeTongXieYiImages(heTongImages);
                                        if (ZhongDuanWuLiaoBaiFangStore.saveData(getApplicationContext(), draftData)) {
                                            heTongAdapter.setData(heTongImages);
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                        }
                                    }
                                } else {
                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                dismissProgress();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissProgress();
                            }
                        });
                        break;
                }
            }
        }).execute();
    }

    /**
     * Sends the single file as a multipart upload under the form field "file", with login and
     * sxtlxData as extra parameters. The callback's data is the server's picture id. An empty path
     * shows a toast and returns without ever calling the callback.
     */
    private void uploadFile(String api, String filePath, BaseResponseCallBack<String> callback) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        File file = new File(filePath);
        paramsMap.put("sxtlx", facingToCode(facing));
        // md5 is the file name up to its first dot. For example, "9f2c.jpg" gives "9f2c", and a
        // name with no dot is sent whole.
        paramsMap.put("md5", file.getName().split("\\.")[0]);

        List<File> files = Arrays.asList(file);

        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // sxtlxData is a JSON array holding just this one map, for example
        // [{"sxtlx":"2","md5":"9f2c"}] for a back-camera photo.
        params.put("sxtlxData", GsonUtils.toJson(Arrays.asList(paramsMap)));

        ShiChangFangAnApi.uploadFiles(api, params, files, "file", callback);
    }

    /**
     * Turns the camera facing into the sxtlx code: BACK gives "2", FRONT gives "1", and anything
     * else gives an empty string.
     */
    private String facingToCode(Facing facing) {
        if (Facing.BACK == facing) {
            return "2";
        } else if (Facing.FRONT == facing) {
            return "1";
        } else {
            return "";
        }
    }

}
