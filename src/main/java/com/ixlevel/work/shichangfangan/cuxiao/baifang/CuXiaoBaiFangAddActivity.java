/*
 * Records a promotion visit for the application item passed in the launching intent. It restores
 * the visit in progress from CuXiaoBaiFangCache, lets the user add site photos and other photos,
 * and posts a visit summary. Each photo goes from the camera to onActivityResult and then to
 * handleImageResult, where it is compressed and watermarked in place and uploaded. Only the id the
 * server returns is stored in the ImageVo, which is appended to its list and written back to the
 * cache. submit sends those ids with the cached start time and position; a successful submit or a
 * confirmed cancel clears the cache and flags the list screen for refresh.
 */
package com.ixlevel.work.shichangfangan.cuxiao.baifang;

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
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressor;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.CuXiaoBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.CuXiaoBaiFangCache;
import com.ixlevel.work.shichangfangan.cuxiao.list.CuXiaoListState;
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
 * 促销拜访添加
 */

public class CuXiaoBaiFangAddActivity extends BaseActivity
        implements LocationListener {

    private JTitleBar titleBar;

    private TextView customerNameView; // 客户名称

    private TextView planNumberView; // 方案编号

    // ---- 现场照片 ----
    private LinearLayout photoLayout; // 图片布局
    private ExpandGridView imageGrid; // 图片列表
    private ImageGridAdapter imageAdapter; // 图片列表适配器
    /**
     * Shared with imageAdapter and mirrored into visitData's images; every add or delete saves
     * visitData to the cache, so reopening the screen shows the same site photos.
     */
    private List<ImageVo> images = new ArrayList<>(); // 图片集合

    // ---- 其它照片 ----
    private LinearLayout otherPhotoLayout; // 图片布局
    private ExpandGridView otherImageGrid; // 图片列表
    private ImageGridAdapter otherImageAdapter; // 图片列表适配器
    /**
     * Same role as images, for the other photos; kept in visitData's other images and saved on
     * every change.
     */
    private List<ImageVo> otherImages = new ArrayList<>(); // 图片集合

    // ---- 拜访总结 ----
    private LinearLayout remarkLayout; // 总结布局
    private EditText contentEdit; // 总结内容

    private Button stopButton; // 结束拜访

    private YanXiShenQingItemBean applyItem; // 申请对象
    /**
     * Cached visit loaded once in initData; when nothing is cached, a visit of the item is started
     * there, so uploads always have a visit to store into.
     */
    private CuXiaoBaiFangData visitData; // 促销拜访方案数据
    /**
     * Set in initContentView to the login name, an underscore and a random UUID; submit
     * regenerates it only when empty, so repeated submits from one screen send the same id.
     */
    private String dataId; // UUID生成的编号值

    /**
     * Last fix pushed through onLocation; null until the first callback arrives, and passed
     * unchanged to the watermark text.
     */
    private Location location; // 当前位置

    private Type imageListType = new TypeToken<List<ImageVo>>() {
    }.getType();

    /** The lens of the last photo, from the camera screen's "facing" (any value but BACK's is FRONT). */
    private Facing cameraFacing = Facing.DEFAULT; // 图片相机方向

    @Override
    protected void initData() {
        // The caller must pass the item as a Serializable extra under "data"; without it the
        // screen closes before any view is filled or the cache is read.
        applyItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (applyItem == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        customerNameView.setText(applyItem.getJxsmc());
        planNumberView.setText(applyItem.getFabh());

        // Restores the unfinished visit; photos already uploaded in it are shown again by the two
        // list initialisers below.
        visitData = CuXiaoBaiFangCache.loadData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (visitData == null) {
            visitData = new CuXiaoBaiFangData();
            PlanListActivity.startDraft(this, applyItem, null, visitData, draft -> CuXiaoBaiFangCache.saveData(getApplicationContext(), draft));
        }

        initImageList();
        initOtherImageList();
    }

    // 初始化图片列表
    private void initImageList() {
        // Copies the cached entries into the local list instead of adopting the cached list; a
        // missing or empty cached list leaves the grid with no photos.
        if (visitData != null) {
            List<ImageVo> list = visitData.getImages();
            if (list != null) {
                if (!list.isEmpty()) {
                    images.addAll(list);
                }
            }
        }
        imageAdapter = new ImageGridAdapter(this, images, new ImageGridAdapter.AddImage() {
            @Override
            public void addImage() {
                pickImage();
            }
        });
        // No upper limit on the number of site photos.
        imageAdapter.setMaxCount(Integer.MAX_VALUE);
        imageAdapter.setDeleteImage(new ImageGridAdapter.DeleteImage() {
            @Override
            public void delImage(ImageVo img) {
                deleteImage(img);
            }
        });
        imageGrid.setAdapter(imageAdapter);
    }

    private void pickImage() {
        // Request code 100 routes the camera result to the site-photo branch in onActivityResult
        // and handleImageResult.
        PhotoUtils.init(getActivity());
        CameraLauncher.start(this, 100);
    }

    private void deleteImage(ImageVo imageVo) {
        if (visitData != null) {
            // Removes the entry first, then persists the shortened list; the local file is deleted
            // only once the cache write succeeds.
            images.remove(imageVo);
            visitData.setImages(images);
            boolean isOk = CuXiaoBaiFangCache.saveData(getApplicationContext(), visitData);
            if (isOk) {
                File file = new File(imageVo.getLocalPath());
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

    // 初始化图片列表
    private void initOtherImageList() {
        if (visitData != null) {
            List<ImageVo> list = visitData.getOtherImages();
            if (list != null) {
                if (!list.isEmpty()) {
                    otherImages.addAll(list);
                }
            }
        }
        otherImageAdapter = new ImageGridAdapter(this, otherImages,
                new ImageGridAdapter.AddImage() {
                    @Override
                    public void addImage() {
                        pickOtherImage();
                    }
                });
        // No upper limit on the number of other photos.
        otherImageAdapter.setMaxCount(Integer.MAX_VALUE);
        otherImageAdapter.setDeleteImage(new ImageGridAdapter.DeleteImage() {
            @Override
            public void delImage(ImageVo img) {
                deleteOtherImage(img);
            }
        });
        otherImageGrid.setAdapter(otherImageAdapter);
    }

    private void pickOtherImage() {
        PhotoUtils.init(getActivity());
        // Request code 101 routes the camera result to the other-photo branch.
        CameraLauncher.start(this, 101);
    }

    private void deleteOtherImage(ImageVo imageVo) {
        if (visitData != null) {
            // Same order as deleteImage: update the list, save the visit, then remove the file
            // only if the save worked.
            otherImages.remove(imageVo);
            visitData.setOtherImages(otherImages);
            boolean isOk = CuXiaoBaiFangCache.saveData(getApplicationContext(), visitData);
            if (isOk) {
                File file = new File(imageVo.getLocalPath());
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

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        // Title action that discards the whole visit after the user confirms.
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                confirmCancel();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    // UUID的生成方式：用户账号_[uuid]
    private void submit() {
        // Ignores rapid repeated taps, as decided by DeviceUtils, so one tap sends one request.
        if (!DeviceUtils.isClickAllowed()) {
            return;
        }
        if (TextUtils.isEmpty(dataId)) {
            dataId = BaseApplication.getInstance().getLoginName() + "_" + UUID.randomUUID().toString();
        }

        // At least one site photo is required; other photos are optional.
        if (images == null || images.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "现场照片不能为空！");
            return;
        }
        // Reloaded from the cache rather than taken from visitData, so the start time, provider
        // and position come from the saved visit; a missing plan id aborts with a prompt to start
        // the visit again.
        CuXiaoBaiFangData data = CuXiaoBaiFangCache.loadData(getApplicationContext());
        if (data == null || TextUtils.isEmpty(data.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }

        // On failure the dialog is dismissed in the callbacks; on success the screen closes
        // instead.
        showProgressDialog("正在提交数据...");

        String remark = contentEdit.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("dataId", dataId);
        params.put("faid", applyItem.getFaid());
        // Four values from the utility class joined with hyphens.
        String device = com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel() + "-"
                + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode();
        params.put("device", device);
        String version = "az-" + DeviceUtils.getVersionName(getContext());
        params.put("version", version);
        params.put("startTime", data.getStartTimeStr());
        params.put("dwlx", data.getProvider());
        params.put("longitude", data.getLng());
        params.put("latitude", data.getLat());
        params.put("wz", data.getAddress());
        params.put("bfzj", remark);

        StringBuilder xczpBuilder = new StringBuilder();
        for (ImageVo imageVo : images) {
            xczpBuilder.append(imageVo.getPid()).append(',');
        }
        // Joins the upload ids with commas and drops the trailing one: ids a and b build "a,b,"
        // and send "a,b". The list is non-empty here because of the check above.
        params.put("xczp_ids", xczpBuilder.deleteCharAt(xczpBuilder.length() - 1).toString());
        params.put("xczpsl", images.size() + "");

        // Count and ids of other photos are sent only when there is at least one; otherwise both
        // keys are left out of the request.
        if (otherImages != null && !otherImages.isEmpty()) {
            params.put("qtzpsl", otherImages.size() + "");
            StringBuilder qtBuilder = new StringBuilder();
            for (ImageVo imageVo : otherImages) {
                qtBuilder.append(imageVo.getPid()).append(',');
            }
            params.put("qtzp_ids", qtBuilder.deleteCharAt(qtBuilder.length() - 1).toString());
        }

        ShiChangFangAnApi.postWithParams("/Platform/fa/cxfa/mobilebf/Addcxfabf.aspx", params,
                new BaseResponseCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(), "提交成功！");
                            setResult(RESULT_OK);
                            // Tells the list screen to reload, then clears the cached visit so the
                            // next visit starts empty.
                            CuXiaoListState.needRefresh = true;
                            CuXiaoBaiFangCache.clear(getApplicationContext());
                            closeActivity();
                        } else {
                            ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
                        dismissProgressDialog();
                    }
                });
    }

    // 二次确认是否取消拜访
    private void confirmCancel() {
        // cancelVisit runs only when the user confirms the dialog.
        createConfirmDialog("提示", "确定取消拜访吗？", () -> cancelVisit()).show();
    }

    private void cancelVisit() {
        // Drops the cached visit locally; nothing is sent to the server and the photo files stay
        // on disk.
        CuXiaoBaiFangCache.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        CuXiaoListState.needRefresh = true;
        closeActivity();
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);

        customerNameView = findViewById(R.id.tv_khmc);
        planNumberView = findViewById(R.id.tv_fabh);

        photoLayout = findViewById(R.id.ll_pz);
        imageGrid = findViewById(R.id.img_list_GV);
        otherPhotoLayout = findViewById(R.id.ll_other);
        otherImageGrid = findViewById(R.id.img_list_GV_other);

        remarkLayout = findViewById(R.id.ll_et_bfzj);
        contentEdit = findViewById(R.id.et_content);
        stopButton = findViewById(R.id.btn_stop_khbf);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_bf_add_layout);

        // 开启定位
        LocationService.getInstance(getApplicationContext()).addListener(this);

        PhotoUtils.init(getActivity()); // 初始化图片工具类

        // A fresh id for each screen instance; submit keeps it unless it has become empty.
        String uuid = UUID.randomUUID().toString();
        dataId = BaseApplication.getInstance().getLoginName() + "_" + uuid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销定位
        LocationService.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures are ignored. Both request codes read the photo path from the "path"
        // extra, its lens from "facing", and pass the code on as the photo kind.
        if (resultCode != RESULT_OK) {
            return;
        }

        String imagePath = null;
        switch (requestCode) {
            case 100:
            case 101:
                if (data != null) {
                    imagePath = data.getStringExtra("path");
                    cameraFacing = data.getIntExtra("facing", Facing.DEFAULT.getValue()) == Facing.BACK.getValue()
                            ? Facing.BACK : Facing.FRONT;
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    handleImageResult(imagePath, requestCode);
                }
                break;
        }
    }

    private void handleImageResult(String imagePath, int type) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // A path whose file is gone returns silently, before any dialog is shown.
        if (!new File(imagePath).exists()) {
            return;
        }
        showProgressDialog("正在处理图片...");

        // Built from the last known location, which may still be null if no fix has arrived.
        String waterMark = PhotoUtils.getWaterMarkText(location);
        // Source and save paths are the same, so the captured file is overwritten by its
        // compressed, time-stamped and watermarked version, and that path is uploaded.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setSourcePath(imagePath)
                .setSavePath(imagePath)
                .setWaterMark(waterMark)
                .setAddTimeWater(true)
                .setCompress(true)
                .setCompressListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onComplete(String path) {
                        // Drops the result when the screen is already closing, so no upload
                        // starts.
                        if (isFinishing()) {
                            return;
                        }
                        final ImageVo imageVo = new ImageVo();
                        imageVo.setLocalPath(path);
                        imageVo.setFacing(cameraFacing.getValue());
                        // Replaces the processing message; every upload callback dismisses it.
                        showProgressDialog("正在上传图片...");
                        switch (type) {
                            case 100:
                                uploadImage("/Platform/fa/cxfa/mobilebf/Addcxfabf_xczp.aspx",
                                        path, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(
                                                    BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (images == null) {
                                                        images = new ArrayList<>();
                                                    }
                                                    // A success response with an empty id is reported as
                                                    // a failure and nothing is added or cached.
                                                    if (TextUtils.isEmpty(response.getData())) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        // The server id is what submit later sends; the grid
                                                        // refreshes only when the cache write succeeds,
                                                        // though the photo is already in the list.
                                                        imageVo.setPid(response.getData());
                                                        images.add(imageVo);
                                                        visitData.setImages(images);
                                                        boolean isOk = CuXiaoBaiFangCache
                                                                .saveData(getApplicationContext(),
                                                                        visitData);
                                                        if (isOk) {
                                                            imageAdapter.setData(images);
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
                                            public void onFail(int errCode, String msg) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + errCode);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            case 101:
                                // Same flow as the site branch, but posts to the other-photo
                                // endpoint and updates otherImages and its adapter.
                                uploadImage("/Platform/fa/cxfa/mobilebf/Addcxfabf_qtzp.aspx", path,
                                        new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(
                                                    BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (otherImages == null) {
                                                        otherImages = new ArrayList<>();
                                                    }
                                                    // An empty id again means nothing is stored.
                                                    if (TextUtils.isEmpty(response.getData())) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        imageVo.setPid(response.getData());
                                                        otherImages.add(imageVo);
                                                        visitData.setOtherImages(otherImages);
                                                        boolean isOk = CuXiaoBaiFangCache
                                                                .saveData(getApplicationContext(),
                                                                        visitData);
                                                        if (isOk) {
                                                            otherImageAdapter.setData(otherImages);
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
                                            public void onFail(int errCode, String msg) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + errCode);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                        }
                    }
                })
                .start();
    }

    private void uploadImage(String url, String path, BaseResponseCallBack<String> callBack) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }

        // 图片上传参数
        Map<String, String> imgPara = new HashMap<>();
        imgPara.put("sxtlx", facingToCode(cameraFacing));
        // Sends the file name up to its first dot, e.g. "abc.jpg" gives "abc".
        imgPara.put("md5", new File(path).getName().split("\\.")[0]);

        List<File> files = Arrays.asList(new File(path));

        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // Camera data goes as a JSON array with one object, matching the single file sent under
        // the form field "file".
        params.put("sxtlxData", GsonUtils.toJson(Arrays.asList(imgPara)));
        ShiChangFangAnApi.uploadFiles(url, params,
                files, "file", callBack);
    }

    /**
     * BACK maps to "2" and FRONT to "1"; any other facing, DEFAULT included, gives an empty
     * string.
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

    @Override
    public void onLocation(Location location) {
        // Only caches the fix; it is read when the next photo's watermark is built.
        this.location = location;
    }
}
