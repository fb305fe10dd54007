/*
 * Records a visit against a plan item passed in the intent. Four separate photo groups are
 * captured with the camera, watermarked, compressed and uploaded one at a time, then submitted
 * together with a text summary. Each group has its own request code, list, adapter, take method
 * and remove method. Every successful upload or removal writes the whole draft to
 * GongGuanGuanMingBaiFangCache, so photos survive leaving the screen. Control runs through
 * initContentView, initView and initData; camera results then flow through onActivityResult,
 * processImage and uploadImage, whose callbacks store the server-issued pid. submitVisit posts all
 * pids with the cached start data, and both submit and cancel clear the cache and set
 * VisitStatusHolder.needRefresh.
 */
package com.ixlevel.work.shichangfangan.gongguanguanming.baifang;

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
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.GongGuanGuanMingBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.GongGuanGuanMingBaiFangCache;
import com.ixlevel.work.shichangfangan.gongguanguanming.status.VisitStatusHolder;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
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
 * @Descirption: 公关管理拜访添加
 */
public class GongGuanGuanMingBaiFangAddActivity extends BaseActivity implements LocationListener {
    // 拍照请求码
    private static final int LOCAL_CODE_GONG_GUAN_XIAN_CHANG = 100;
    /**
     * Like the code of 100 above, each of these codes selects one photo group in both
     * onActivityResult and processImage, so all four values must differ.
     */
    private static final int LOCAL_CODE_GONG_GUAN_OTHER = 101;
    private static final int LOCAL_CODE_GONG_GUAN_XIAO_HUI = 102;
    private static final int LOCAL_CODE_GONG_GUAN_SHOU_JU = 103;

    private JTitleBar titleBar;
    private TextView customerName;
    private TextView planCode;

    private LinearLayout photoLayout;
    private LinearLayout xiaoHuiLayout;
    private LinearLayout feiYongShouJuLayout;
    private ExpandGridView xianChangGrid;
    private ExpandGridView xiaoHuiGrid;
    private ExpandGridView feiYongShouJuGrid;

    private LinearLayout otherLayout;
    private ExpandGridView otherGrid;

    private LinearLayout bfzjLayout;
    private EditText contentInput;

    private Button stopVisitButton;

    private ImageGridAdapter xianChangAdapter;
    private ImageGridAdapter xiaoHuiAdapter;
    private ImageGridAdapter feiYongShouJuAdapter;
    private ImageGridAdapter otherAdapter;

    /**
     * Live photo lists, one per group. Each adapter is built over the same list instance, the init
     * grid methods seed them from the cache, and the pid of each entry is what submitVisit sends.
     */
    private List<ImageVo> xianChangImages = new ArrayList<>();
    private List<ImageVo> xiaoHuiImages = new ArrayList<>();
    private List<ImageVo> shouJuImages = new ArrayList<>();
    private List<ImageVo> otherImages = new ArrayList<>();
    private Type imageListType = new TypeToken<List<ImageVo>>(){}.getType();

    /**
     * visitItem comes from the "data" intent extra and supplies the displayed fields and the
     * submitted faid. visitData is the cached draft, started afresh when nothing was cached, and is saved
     * back after every photo change.
     */
    private YanXiShenQingItemBean visitItem;
    private GongGuanGuanMingBaiFangData visitData;

    /**
     * Id for this submission, built as the login id, an underscore and a random UUID. It is set
     * once in initContentView and regenerated in submitVisit only if empty, so a retry after a
     * failed submit sends the same value.
     */
    private String dataId;
    /**
     * Latest fix delivered to onLocation; read when a photo is watermarked in processImage.
     */
    private Location location;

    /**
     * Camera facing of the most recent camera result. It starts as DEFAULT, becomes BACK or FRONT
     * in onActivityResult, and is read later by processImage and uploadImage.
     */
    private Facing facing = Facing.DEFAULT;

    /**
     * Reads the visit item from the "data" extra and closes the screen before any grid is built if
     * it is absent. customerName and planCode must already be bound by initView. The cached draft
     * is loaded next so the four grid initialisers can seed their lists from it; with no cache,
     * a draft of the item is started and every grid starts empty.
     */
    @Override
    protected void initData() {
        visitItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (visitItem == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        customerName.setText(visitItem.getJxsmc());
        planCode.setText(visitItem.getFabh());
        visitData = GongGuanGuanMingBaiFangCache.loadData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (visitData == null) {
            visitData = new GongGuanGuanMingBaiFangData();
            PlanListActivity.startDraft(this, visitItem, null, visitData, draft -> GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), draft));
        }

        initXianChangGrid();
        initXiaoHuiGrid();
        initFeiYongShouJuGrid();
        initOtherGrid();
    }

    /**
     * 费用收据
     */
    private void initFeiYongShouJuGrid() {
        // Copies the cached shouJu images into the live list before the adapter wraps it; a null
        // or empty cached list leaves the list empty.
        if (visitData != null) {
            List<ImageVo> images = visitData.getShouJuImages();
            if (images != null && !images.isEmpty()) {
                shouJuImages.addAll(images);
            }
        }
        // The adapter gets the live list, plus takeFeiYongShouJuPhoto as its add action; MAX_VALUE
        // leaves the photo count effectively uncapped.
        feiYongShouJuAdapter = new ImageGridAdapter(this, shouJuImages, this::takeFeiYongShouJuPhoto);
        feiYongShouJuAdapter.setMaxCount(Integer.MAX_VALUE);
        feiYongShouJuAdapter.setOnDeleteListener(this::removeFeiYongShouJuImage);

        feiYongShouJuGrid.setAdapter(feiYongShouJuAdapter);
    }

    /**
     * Launches the camera with the shouJu request code, which onActivityResult maps back to this
     * group.
     */
    private void takeFeiYongShouJuPhoto() {
        PhotoUtils.prepare(getCurrentActivity());
        CameraLauncher.launch(this, LOCAL_CODE_GONG_GUAN_SHOU_JU);
    }

    /**
     * Takes the photo out of the list and then persists the whole draft. The local file is deleted
     * only after the cache save succeeds, so a failed save leaves the file on disk and shows a
     * toast. With no cached draft, nothing is removed.
     */
    private void removeFeiYongShouJuImage(ImageVo imageVo) {
        if (visitData != null) {
            shouJuImages.remove(imageVo);
            visitData.setShouJuImages(shouJuImages);
            if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                final File file = new File(imageVo.getLocalPath());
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
     * 小会
     */
    private void initXiaoHuiGrid() {
        // Same seeding as the shouJu group, for the cached xiaoHui images.
        if (visitData != null) {
            List<ImageVo> images = visitData.getXiaoHuiImages();
            if (images != null && !images.isEmpty()) {
                xiaoHuiImages.addAll(images);
            }
        }
        // Wires the live xiaoHui list, its camera action and its delete handler into one adapter
        // with no practical count limit.
        xiaoHuiAdapter = new ImageGridAdapter(this, xiaoHuiImages, this::takeXiaoHuiPhoto);
        xiaoHuiAdapter.setMaxCount(Integer.MAX_VALUE);
        xiaoHuiAdapter.setOnDeleteListener(this::removeXiaoHuiImage);

        xiaoHuiGrid.setAdapter(xiaoHuiAdapter);
    }
    /**
     * Launches the camera with the xiaoHui request code so the result is routed to this group.
     */
    private void takeXiaoHuiPhoto() {
        PhotoUtils.prepare(getCurrentActivity());
        CameraLauncher.launch(this, LOCAL_CODE_GONG_GUAN_XIAO_HUI);
    }
    /**
     * Same order as the shouJu removal: remove from the list, save the draft, and delete the file
     * only if the save succeeded.
     */
    private void removeXiaoHuiImage(ImageVo imageVo) {
        if (visitData != null) {
            xiaoHuiImages.remove(imageVo);
            visitData.setXiaoHuiImages(xiaoHuiImages);
            if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                final File file = new File(imageVo.getLocalPath());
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
     * Seeds the xianChang list from the cache. This is the group submitVisit requires to be
     * non-empty.
     */
    private void initXianChangGrid() {
        if (visitData != null) {
            List<ImageVo> images = visitData.getXianChangImages();
            if (images != null && !images.isEmpty()) {
                xianChangImages.addAll(images);
            }
        }
        // Wires the live xianChang list, its camera action and its delete handler into one adapter
        // with no practical count limit.
        xianChangAdapter = new ImageGridAdapter(this, xianChangImages, this::takeXianChangPhoto);
        xianChangAdapter.setMaxCount(Integer.MAX_VALUE);
        xianChangAdapter.setOnDeleteListener(this::removeXianChangImage);

        xianChangGrid.setAdapter(xianChangAdapter);
    }

    /**
     * Launches the camera with the xianChang request code.
     */
    private void takeXianChangPhoto() {
        PhotoUtils.prepare(getCurrentActivity());
        CameraLauncher.launch(this, LOCAL_CODE_GONG_GUAN_XIAN_CHANG);
    }

    /**
     * Removing a xianChang photo can leave the list empty, which then blocks submitVisit until
     * another photo is uploaded.
     */
    private void removeXianChangImage(ImageVo imageVo) {
        if (visitData != null) {
            xianChangImages.remove(imageVo);
            visitData.setXianChangImages(xianChangImages);
            if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                final File file = new File(imageVo.getLocalPath());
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
     * Seeds the other-images list from the cache in the same way as the other groups.
     */
    private void initOtherGrid() {
        if (visitData != null) {
            List<ImageVo> images = visitData.getOtherImages();
            if (images != null && !images.isEmpty()) {
                otherImages.addAll(images);
            }
        }
        // Wires the live other-images list, its camera action and its delete handler into one
        // adapter.
        otherAdapter = new ImageGridAdapter(this, otherImages, this::takeOtherPhoto);
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        otherAdapter.setOnDeleteListener(this::removeOtherImage);

        otherGrid.setAdapter(otherAdapter);
    }

    /**
     * Launches the camera with the other-images request code.
     */
    private void takeOtherPhoto() {
        PhotoUtils.prepare(getCurrentActivity());
        CameraLauncher.launch(this, LOCAL_CODE_GONG_GUAN_OTHER);
    }

    /**
     * Same order as the other removals: save the draft first, then delete the file only on
     * success.
     */
    private void removeOtherImage(ImageVo imageVo) {
        if (visitData != null) {
            otherImages.remove(imageVo);
            visitData.setOtherImages(otherImages);
            if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                final File file = new File(imageVo.getLocalPath());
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
     * The title-bar back action only closes the screen, leaving the cached draft in place so its
     * photos reload next time. The title action asks before discarding the draft, and the bottom
     * button submits.
     */
    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                confirmCancelVisit();
            }
        });

        stopVisitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVisit();
            }
        });
    }

    /**
     * Validates the draft, builds the form and posts the visit. Required inputs are at least one
     * xianChang photo and a cached draft with a faId; the other three groups are optional.
     */
    private void submitVisit() {
        // Taps that DeviceUtils.isNotFastClick reports as too quick are ignored.
        if (!DeviceUtils.isNotFastClick()) {
            return;
        }

        // dataId is normally already set by initContentView; this only refills it when empty.
        if (TextUtils.isEmpty(dataId)) {
            dataId = BaseApplication.getInstance().getLoginId() + "_" + UUID.randomUUID().toString();
        }

        // At least one xianChang photo is required. This check also protects the deleteCharAt
        // below, which would throw on an empty builder.
        if (xianChangImages == null || xianChangImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "现场照片不能为空！");
            return;
        }

        // Reloads the draft from the cache instead of using the field; this local hides the
        // visitData field for the rest of the method. A draft without a faId stops the submit
        // before any dialog appears.
        final GongGuanGuanMingBaiFangData visitData = GongGuanGuanMingBaiFangCache.loadData(getApplicationContext());
        if (visitData == null || TextUtils.isEmpty(visitData.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }
        // The dialog stays up until a callback runs: failure dismisses it, and success closes the
        // screen.
        showProgressDialog("正在提交数据...");
        // The summary is trimmed and sent even when empty.
        final String bfzj = contentInput.getText().toString().trim();

        final HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginId());
        params.put("dataId", dataId);
        // faid comes from the intent item, while the start time, provider, coordinates and address
        // come from the cached draft.
        params.put("faid", visitItem.getFaid());
        params.put("device", com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel() + "-"
                + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode());
        // The version is prefixed with "az-" before the name returned by
        // DeviceUtils.getVersionName.
        params.put("version", "az-" + DeviceUtils.getVersionName(getActivityContext()));
        params.put("startTime", visitData.getStartTimeStr());
        params.put("dwlx", visitData.getProvider());
        params.put("longitude", visitData.getLng());
        params.put("latitude", visitData.getLat());
        params.put("wz", visitData.getAddress());
        params.put("bfzj", bfzj);

        // Pids are joined with a trailing comma that deleteCharAt then strips. For example, pids
        // "a1" and "b2" build "a1,b2," and send "a1,b2".
        StringBuilder sb = new StringBuilder();
        for (ImageVo vo : xianChangImages) {
            sb.append(vo.getPid());
            sb.append(',');
        }
        params.put("xczp_ids", sb.deleteCharAt(sb.length() - 1).toString());
        // The count is sent as a string, so two photos give "2".
        params.put("xczpsl", "" + xianChangImages.size());
        // An optional group sends its count and id list only when non-empty. An empty group omits
        // both keys, and the guard keeps deleteCharAt away from an empty builder.
        if(xiaoHuiImages!=null && !xiaoHuiImages.isEmpty()) {
            params.put("xhzpsl", "" + xiaoHuiImages.size());
            sb = new StringBuilder();
            for (ImageVo vo : xiaoHuiImages) {
                sb.append(vo.getPid());
                sb.append(',');
            }
            params.put("xhzp_ids", sb.deleteCharAt(sb.length() - 1).toString());
        }
        if(shouJuImages!=null && !shouJuImages.isEmpty()) {
            params.put("fyzpsl", "" + shouJuImages.size());
            sb = new StringBuilder();
            for (ImageVo vo : shouJuImages) {
                sb.append(vo.getPid());
                sb.append(',');
            }
            params.put("fyzp_ids", sb.deleteCharAt(sb.length() - 1).toString());
        }
        if (otherImages != null && !otherImages.isEmpty()) {
            params.put("qtzpsl", "" + otherImages.size());
            sb = new StringBuilder();
            for (ImageVo vo : otherImages) {
                sb.append(vo.getPid());
                sb.append(',');
            }
            params.put("qtzp_ids", sb.deleteCharAt(sb.length() - 1).toString());
        }
        // On success the result is set to OK, the status holder is flagged for refresh, the draft
        // cache is cleared and the screen closes. On a server-side or transport failure only the
        // dialog is dismissed, so the cache and dataId remain for a retry.
        ShiChangFangAnApi.postWithParams("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf.aspx",
                params, new BaseResponseCallBack<Object>(){
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(),"提交成功！");
                            setResult(RESULT_OK);
                            VisitStatusHolder.needRefresh = true;
                            GongGuanGuanMingBaiFangCache.clear(getApplicationContext());
                            closeActivity();
                        } else {
                            ToastUtils.show(getApplicationContext(),"提交数据失败！"+response.getMsg());
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.show(getApplicationContext(),"提交数据失败！code:"+code);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * cancelVisit runs only if the user confirms the dialog.
     */
    private void confirmCancelVisit() {
        createConfirmDialog("提示", "确定取消拜访吗？", this::cancelVisit).show();
    }

    /**
     * Discards the cached draft and flags the status holder, like a successful submit but without
     * contacting the server.
     */
    private void cancelVisit() {
        GongGuanGuanMingBaiFangCache.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        VisitStatusHolder.needRefresh = true;
        closeActivity();
    }

    /**
     * Binds the views by id. This must happen before initData, which writes to customerName and
     * planCode and sets adapters on the four grids.
     */
    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        customerName = (TextView) findViewById(R.id.tv_khmc);
        planCode = (TextView) findViewById(R.id.tv_fabh);

        photoLayout = (LinearLayout) findViewById(R.id.ll_pz);
        xianChangGrid = (ExpandGridView) findViewById(R.id.img_list_GV);

        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherGrid = (ExpandGridView) findViewById(R.id.img_list_GV_other);

        bfzjLayout = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        contentInput = (EditText) findViewById(R.id.et_content);

        stopVisitButton = (Button) findViewById(R.id.btn_stop_khbf);

        xiaoHuiLayout = findViewById(R.id.ll_xiao_hui);
        feiYongShouJuLayout = findViewById(R.id.ll_fei_yong_shou_ju);
        xiaoHuiGrid = findViewById(R.id.img_list_GV_xiao_hui);
        feiYongShouJuGrid = findViewById(R.id.img_list_GV_fei_yong_shou_ju);
    }

    /**
     * Sets the layout, starts location updates for watermarks and creates the first dataId. The
     * registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.gong_guan_guan_ming_bf_add_layout);
        LocationService.getInstance(getApplicationContext()).register(this);
        PhotoUtils.prepare(getCurrentActivity());
        String uuid = UUID.randomUUID().toString();
        dataId = BaseApplication.getInstance().getLoginId() + "_" + uuid;
    }

    /**
     * Unregisters so LocationService stops calling onLocation on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationService.getInstance(getApplicationContext()).unregister(this);
    }

    /**
     * Only OK results are handled; a cancelled camera run changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        // All four photo codes share one path, and the request code is passed on as pictureType to
        // choose the group.
        switch (requestCode) {
            case LOCAL_CODE_GONG_GUAN_XIAN_CHANG:
            case LOCAL_CODE_GONG_GUAN_OTHER:
            case LOCAL_CODE_GONG_GUAN_XIAO_HUI:
            case LOCAL_CODE_GONG_GUAN_SHOU_JU:
                if (data != null) {
                    path = data.getStringExtra("path");
                    // A missing "facing" extra defaults to the DEFAULT value, and any value other
                    // than the BACK value is stored as FRONT, so after a result with data facing
                    // is never DEFAULT.
                    int facingCode = data.getIntExtra("facing", Facing.DEFAULT.getValue());
                    if (Facing.BACK.getValue() == facingCode) {
                        facing = Facing.BACK;
                    } else {
                        facing = Facing.FRONT;
                    }
                }
                // A null intent or an empty path skips processing.
                if (!TextUtils.isEmpty(path)) {
                    processImage(path, requestCode);
                }
                break;
        }
    }

    /**
     * Compresses the photo in place and adds a time watermark plus the location mark. It then
     * uploads the photo to its group's route and, on success, stores the returned pid. An empty
     * path or a missing file returns without any feedback.
     */
    private void processImage(final String filePath, final int pictureType) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (!new File(filePath).exists()) {
            return;
        }
        showProgressDialog("正在处理图片...");
        // The mark is computed once, from whatever fix onLocation last stored, before compression
        // starts.
        final String marks = PhotoUtils.getLocationMark(location);
        // Source and output are the same path, so the compressed, watermarked file replaces the
        // camera file.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setSourcePath(filePath)
                .setOutputPath(filePath)
                .setWatermark(marks)
                .setAddTimeWater(true)
                .setCompress(true)
                .setListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onComplete(final String filePath) {
                        // The compressor calls back later; a finishing screen is skipped so no
                        // dialog or upload starts on it.
                        if (isFinishing()) {
                            return;
                        }
                        final ImageVo vo = new ImageVo();
                        vo.setLocalPath(filePath);
                        // facing is read at completion time, so it reflects the most recent camera
                        // result.
                        vo.setFacing(facing.getValue());
                        showProgressDialog("正在上传图片...");
                        // Each group has its own upload route. The four callbacks differ only in
                        // which list, draft setter and adapter they touch.
                        switch (pictureType) {
                            case LOCAL_CODE_GONG_GUAN_XIAN_CHANG:
                                uploadImage("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_xczp.aspx", filePath, new BaseResponseCallBack<String>(){
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        // A photo enters the list only when the server reports
                                        // success and returns a non-empty pid. The list is then
                                        // put into the draft, and the grid is refreshed only after
                                        // the draft is saved.
                                        if (response.isSuccess()) {
                                            if (xianChangImages == null) {
                                                xianChangImages = new ArrayList<>();
                                            }
                                            if(TextUtils.isEmpty(response.getData())){
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            }else {
                                                vo.setPid(response.getData());
                                                xianChangImages.add(vo);
                                                visitData.setXianChangImages(xianChangImages);
                                                if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                                                    xianChangAdapter.updateData(xianChangImages);
                                                } else {
                                                    ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                        }
                                        // The dialog is dismissed on every outcome of this success
                                        // callback, including an empty pid.
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                        dismissProgressDialog();
                                    }
                                });
                                break;
                            // Same handling as the xianChang branch, for the xiaoHui list and
                            // xiaoHuiAdapter.
                            case LOCAL_CODE_GONG_GUAN_XIAO_HUI:
                                uploadImage("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_xhzp.aspx", filePath, new BaseResponseCallBack<String>(){
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (xiaoHuiImages == null) {
                                                xiaoHuiImages = new ArrayList<>();
                                            }
                                            if(TextUtils.isEmpty(response.getData())){
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            }else {
                                                vo.setPid(response.getData());
                                                xiaoHuiImages.add(vo);
                                                visitData.setXiaoHuiImages(xiaoHuiImages);
                                                if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                                                    xiaoHuiAdapter.updateData(xiaoHuiImages);
                                                } else {
                                                    ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                        }
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                        dismissProgressDialog();
                                    }
                                });
                                break;
                            // Same handling as the xianChang branch, for the other-images list and
                            // otherAdapter.
                            case LOCAL_CODE_GONG_GUAN_OTHER:
                                uploadImage("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_qtzp.aspx", filePath, new BaseResponseCallBack<String>(){
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (otherImages == null) {
                                                otherImages = new ArrayList<>();
                                            }
                                            if(TextUtils.isEmpty(response.getData())){
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            }else {
                                                vo.setPid(response.getData());
                                                otherImages.add(vo);
                                                visitData.setOtherImages(otherImages);
                                                if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                                                    otherAdapter.updateData(otherImages);
                                                } else {
                                                    ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                        }
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                        dismissProgressDialog();
                                    }
                                });
                                break;
                            // Same handling as the xianChang branch, for the shouJu list and
                            // feiYongShouJuAdapter.
                            case LOCAL_CODE_GONG_GUAN_SHOU_JU:
                                uploadImage("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_fyzp.aspx", filePath, new BaseResponseCallBack<String>(){
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (shouJuImages == null) {
                                                shouJuImages = new ArrayList<>();
                                            }
                                            if(TextUtils.isEmpty(response.getData())){
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            }else {
                                                vo.setPid(response.getData());
                                                shouJuImages.add(vo);
                                                visitData.setShouJuImages(shouJuImages);
                                                if (GongGuanGuanMingBaiFangCache.saveData(getApplicationContext(), visitData)) {
                                                    feiYongShouJuAdapter.updateData(shouJuImages);
                                                } else {
                                                    ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                        }
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                        dismissProgressDialog();
                                    }
                                });
                                break;
                        }
                    }
                })
                .start();
    }

    /**
     * 上传图片
     *
     * @param route    服务器端路径（不带域名）
     * @param filePath 本地文件路径
     * @param callback 回调函数
     */
    private void uploadImage(String route, String filePath, BaseResponseCallBack<String> callback) {
        // An empty path stops here with a toast and the callback is never invoked.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }
        // Builds the per-file metadata: sxtlx is the facing code and md5 is the file name up to
        // its first dot, so "abc123.jpg" gives "abc123".
        final Map<String, String> map = new HashMap<>();
        map.put("sxtlx", facingCode(facing));
        String fileName = new File(filePath).getName();
        map.put("md5", fileName.split("\\.")[0]);
        List<Map<String, String>> mapList = Arrays.asList(map);
        final List<File> files = Arrays.asList(new File(filePath));
        final HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginId());
        // sxtlxData is the Gson JSON of a one-element list holding that map, for example
        // [{"sxtlx":"2","md5":"abc123"}], with key order following the HashMap.
        params.put("sxtlxData", GsonUtils.toJson(mapList));
        // The single file is sent under the multipart field "file", and the caller's callback
        // receives the response.
        ShiChangFangAnApi.uploadFiles(route, params, files, "file", callback);
    }

    /**
     * Maps facing to the sxtlx code: BACK gives "2" and FRONT gives "1". DEFAULT, which only
     * occurs before the first camera result, gives an empty string.
     */
    private String facingCode(Facing facing) {
        if (Facing.BACK == facing) {
            return "2";// 后置
        } else if (Facing.FRONT == facing) {
            return "1";// 前置
        }
        return "";
    }

    /**
     * Keeps only the latest fix; nothing else happens on each update.
     */
    @Override
    public void onLocation(Location location) {
        this.location = location;
    }

    @Override
    public void onClick(View view) {

    }
}
