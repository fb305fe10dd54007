/*
 * Runs a visit screen where photos are taken in eight groups, each photo is uploaded as soon as it
 * is captured, and the whole visit is then submitted as one form. A draft PinJianHuiBaiFangData is
 * loaded from PinJianHuiDataStore, or started when none is stored. Its eight image lists seed
 * per-group lists, and each list is bound to an ImageGridAdapter grid. Each grid opens the camera
 * with its own request code, and onActivityResult sends the returned path to processImage.
 * processImage compresses and time-watermarks the file, uploads it to that group's endpoint, and
 * on receiving a photo id appends it to the list and rewrites the stored draft. submitVisit checks
 * the required groups and fields and posts counts and comma-joined ids; a successful submit or a
 * cancel clears the store and sets PinJianHuiBaiFangFlags.needRefresh.
 */
package com.ixlevel.work.shichangfangan.pinjianhui.baifang;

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
import com.ixlevel.work.shichangfangan.bean.PinJianHuiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.PinJianHuiDataStore;
import com.ixlevel.work.shichangfangan.pinjianhui.common.PinJianHuiBaiFangFlags;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.xjh.location.LocationService;
import com.xjh.location.listener.LocationListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;
import xin.lsxjh.camera.util.Facing;

/**
 * 品鉴会 拜访拍照
 */
public class PinJianHuiBaiFangAddActivity extends BaseActivity implements LocationListener {
    private Button submitButton;
    private TextView customerNameText;
    private TextView planNoText;

    /**
     * Plan item taken from the "data" intent extra. Its jxsmc and fabh fill the header, and its
     * faid is the value sent as "faid" on submit, not the faId held in the stored draft.
     */
    private YanXiShenQingItemBean itemBean;

    private LinearLayout mtLayout;
    private LinearLayout cqLayout;
    private LinearLayout czLayout;
    private LinearLayout chLayout;
    private LinearLayout qdLayout;
    private LinearLayout xhLayout;
    private LinearLayout xfLayout;
    private LinearLayout otherLayout;
    private TextView mtMsgText;
    private TextView cqMsgText;
    private TextView czMsgText;
    private TextView chMsgText;
    private ExpandGridView mtGrid;
    private ExpandGridView cqGrid;
    private ExpandGridView czGrid;
    private ExpandGridView chGrid;
    private ExpandGridView qdGrid;
    private ExpandGridView xhGrid;
    private ExpandGridView xfGrid;
    private ExpandGridView otherGrid;

    private LinearLayout bfzjLayout;
    private EditText contentEdit;

    private EditText pjzsEdit;
    private EditText yjslEdit;

    /**
     * Lens of the latest camera result. onActivityResult overwrites it for every photo, and
     * processImage and uploadImage read it later, so an upload carries whatever lens was stored
     * when it runs.
     */
    private Facing facing = Facing.DEFAULT;
    private JTitleBar titleBar;

    /**
     * Working copy of the stored draft. Every add or remove replaces one of its lists and writes
     * it back with PinJianHuiDataStore.saveData, keeping the store in step with the grids.
     */
    private PinJianHuiBaiFangData data;

    /**
     * Per-group photo lists seeded from the draft in the init methods. Each one is handed to its
     * adapter, and submitVisit counts it and joins its pids.
     */
    private List<ImageVo> mtImages = new ArrayList<>();
    private List<ImageVo> cqImages = new ArrayList<>();
    private List<ImageVo> czImages = new ArrayList<>();
    private List<ImageVo> chImages = new ArrayList<>();
    private List<ImageVo> qdImages = new ArrayList<>();
    private List<ImageVo> xhImages = new ArrayList<>();
    private List<ImageVo> xfImages = new ArrayList<>();
    private List<ImageVo> otherImages = new ArrayList<>();
    /**
     * One adapter per group, each built over the matching list above. After a successful upload,
     * setImages is called with that same list.
     */
    private ImageGridAdapter mtAdapter;
    private ImageGridAdapter cqAdapter;
    private ImageGridAdapter czAdapter;
    private ImageGridAdapter chAdapter;
    private ImageGridAdapter qdAdapter;
    private ImageGridAdapter xhAdapter;
    private ImageGridAdapter xfAdapter;
    private ImageGridAdapter otherAdapter;
    /**
     * Latest fix delivered through onLocation. processImage turns it into the watermark text, and
     * it holds null until the first callback arrives.
     */
    private Location location;

    private Type imageListType = new TypeToken<List<ImageVo>>() {
    }.getType();

    /**
     * Id sent as "dataId" on submit, built as login + "_" + a random UUID. It is set in
     * initContentView and rebuilt in submitVisit only when empty, so a resubmit after a failure
     * reuses the same id.
     */
    private String dataId;

    @Override
    protected void initData() {
        // Without a plan item the screen shows a toast and closes before any adapter is built. The
        // header text views must already be assigned by initView, because they are written right
        // after this check.
        itemBean = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (itemBean == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }

        // Header values are copied once and are not refreshed later.
        customerNameText.setText(itemBean.getJxsmc());
        planNoText.setText(itemBean.getFabh());

        // 获取当前拜访
        data = PinJianHuiDataStore.getData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (data == null) {
            data = new PinJianHuiBaiFangData();
            PlanListActivity.startDraft(this, itemBean, null, data, draft -> PinJianHuiDataStore.saveData(getApplicationContext(), draft));
        }
        // Every adapter is built only after data is settled, because each init method copies its
        // group's stored images into the field list.
        initMtAdapter();
        initCqAdapter();
        initCzAdapter();
        initChAdapter();
        initQingDianAdapter();
        initXiaoHuiAdapter();
        initXiaoFeiAdapter();
        initOtherAdapter();
    }

    /**
     * 门头
     */
    private void initMtAdapter() {
        // Stored images are appended to mtImages, so photos already held by the draft reappear in
        // the grid and count toward the submit checks.
        if (data != null) {
            List<ImageVo> images = data.getMtImages();
            if (images != null && !images.isEmpty()) {
                mtImages.addAll(images);
            }
        }
        // The adapter receives openMtCamera as its add action, and this grid is the only place
        // request code 100 comes from.
        mtAdapter = new ImageGridAdapter(this, mtImages, PinJianHuiBaiFangAddActivity.this::openMtCamera);
        // All eight groups set Integer.MAX_VALUE as the adapter's maximum count. submitVisit
        // requires at least one photo only in mt, cq, cz and ch.
        mtAdapter.setMaxCount(Integer.MAX_VALUE);
        // Deletes go through removeMtImage, which updates the draft and the disk as well as the
        // list.
        mtAdapter.setOnDeleteListener(image -> removeMtImage(image));
        mtGrid.setAdapter(mtAdapter);
    }

    private void openMtCamera() {
        // PhotoUtils.prepare runs before every camera launch, not only once in initContentView.
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 100 makes onActivityResult and processImage route the result to mtImages
        // and the mtzp upload endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 100);
    }

    /**
     * Removes one photo from the list and the draft, then deletes its local file. The null branch
     * can only be reached if data was never set.
     */
    private void removeMtImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        // List.remove uses ImageVo equality, so a duplicate entry loses only its first occurrence.
        mtImages.remove(image);
        // The draft is given the updated list and saved before any file is touched.
        data.setMtImages(mtImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            // The local file is deleted only after the store write reports success. When the write
            // fails, the file stays on disk and only a toast is shown.
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }

    /**
     * 餐前
     */
    private void initCqAdapter() {
        // Same seeding as the mt group, reading getCqImages into cqImages.
        if (data != null) {
            List<ImageVo> images = data.getCqImages();
            if (images != null && !images.isEmpty()) {
                cqImages.addAll(images);
            }
        }
        // This grid supplies request code 101.
        cqAdapter = new ImageGridAdapter(this, cqImages, PinJianHuiBaiFangAddActivity.this::openCqCamera);
        cqAdapter.setMaxCount(Integer.MAX_VALUE);
        cqAdapter.setOnDeleteListener(image -> removeCqImage(image));
        cqGrid.setAdapter(cqAdapter);
    }

    private void openCqCamera() {
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 101 routes the result to cqImages and the cqzp endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 101);
    }

    /**
     * Same order as removeMtImage: update the list, save the draft, then delete the file only
     * after a successful save.
     */
    private void removeCqImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        cqImages.remove(image);
        data.setCqImages(cqImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }


    /**
     * 餐中
     */
    private void initCzAdapter() {
        // Same seeding, reading getCzImages into czImages.
        if (data != null) {
            List<ImageVo> images = data.getCzImages();
            if (images != null && !images.isEmpty()) {
                czImages.addAll(images);
            }
        }
        // This grid supplies request code 104; codes 102 and 103 do not appear anywhere in the
        // class.
        czAdapter = new ImageGridAdapter(this, czImages, PinJianHuiBaiFangAddActivity.this::openCzCamera);
        czAdapter.setMaxCount(Integer.MAX_VALUE);
        czAdapter.setOnDeleteListener(image -> removeCzImage(image));
        czGrid.setAdapter(czAdapter);
    }

    private void openCzCamera() {
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 104 routes the result to czImages and the czzp endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 104);
    }

    /**
     * Same order as removeMtImage: update the list, save the draft, then delete the file only
     * after a successful save.
     */
    private void removeCzImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        czImages.remove(image);
        data.setCzImages(czImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }

    /**
     * 餐后
     */
    private void initChAdapter() {
        // Same seeding, reading getChImages into chImages.
        if (data != null) {
            List<ImageVo> images = data.getChImages();
            if (images != null && !images.isEmpty()) {
                chImages.addAll(images);
            }
        }
        chAdapter = new ImageGridAdapter(this, chImages, PinJianHuiBaiFangAddActivity.this::openChCamera);
        chAdapter.setMaxCount(Integer.MAX_VALUE);
        chAdapter.setOnDeleteListener(image -> removeChImage(image));
        chGrid.setAdapter(chAdapter);
    }

    private void openChCamera() {
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 105 routes the result to chImages and the chzp endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 105);
    }

    /**
     * Same order as removeMtImage: update the list, save the draft, then delete the file only
     * after a successful save.
     */
    private void removeChImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        chImages.remove(image);
        data.setChImages(chImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }


    /**
     * Optional group. Its photos are sent on submit only when the list is non-empty.
     */
    private void initQingDianAdapter() {
        if (data != null) {
            List<ImageVo> images = data.getQingDianImages();
            if (images != null && !images.isEmpty()) {
                qdImages.addAll(images);
            }
        }
        qdAdapter = new ImageGridAdapter(this, qdImages, PinJianHuiBaiFangAddActivity.this::openQingDianCamera);
        qdAdapter.setMaxCount(Integer.MAX_VALUE);
        qdAdapter.setOnDeleteListener(image -> removeQingDianImage(image));
        qdGrid.setAdapter(qdAdapter);
    }

    private void openQingDianCamera() {
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 106 routes the result to qdImages and the qdzp endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 106);
    }

    /**
     * Same order as removeMtImage: update the list, save the draft, then delete the file only
     * after a successful save.
     */
    private void removeQingDianImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        qdImages.remove(image);
        data.setQingDianImages(qdImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }

    /**
     * Optional group, seeded from getXiaoHuiImages.
     */
    private void initXiaoHuiAdapter() {
        if (data != null) {
            List<ImageVo> images = data.getXiaoHuiImages();
            if (images != null && !images.isEmpty()) {
                xhImages.addAll(images);
            }
        }
        xhAdapter = new ImageGridAdapter(this, xhImages, PinJianHuiBaiFangAddActivity.this::openXiaoHuiCamera);
        xhAdapter.setMaxCount(Integer.MAX_VALUE);
        xhAdapter.setOnDeleteListener(image -> removeXiaoHuiImage(image));
        xhGrid.setAdapter(xhAdapter);
    }

    private void openXiaoHuiCamera() {
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 107 routes the result to xhImages and the xhzp endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 107);
    }

    /**
     * Same order as removeMtImage: update the list, save the draft, then delete the file only
     * after a successful save.
     */
    private void removeXiaoHuiImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        xhImages.remove(image);
        data.setXiaoHuiImages(xhImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }

    /**
     * Optional group, seeded from getXiaoFeiXiaoPiaoImages.
     */
    private void initXiaoFeiAdapter() {
        if (data != null) {
            List<ImageVo> images = data.getXiaoFeiXiaoPiaoImages();
            if (images != null && !images.isEmpty()) {
                xfImages.addAll(images);
            }
        }
        xfAdapter = new ImageGridAdapter(this, xfImages, PinJianHuiBaiFangAddActivity.this::openXiaoFeiCamera);
        xfAdapter.setMaxCount(Integer.MAX_VALUE);
        xfAdapter.setOnDeleteListener(image -> removeXiaoFeiImage(image));
        xfGrid.setAdapter(xfAdapter);
    }

    private void openXiaoFeiCamera() {
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 108 routes the result to xfImages and the xfzp endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 108);
    }

    /**
     * Same order as removeMtImage: update the list, save the draft, then delete the file only
     * after a successful save.
     */
    private void removeXiaoFeiImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        xfImages.remove(image);
        data.setXiaoFeiXiaoPiaoImages(xfImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }


    /**
     * Optional group, seeded from getOtherImages. On submit its keys are qtzpsl and qtzp_ids.
     */
    private void initOtherAdapter() {
        if (data != null) {
            List<ImageVo> images = data.getOtherImages();
            if (images != null && !images.isEmpty()) {
                otherImages.addAll(images);
            }
        }
        otherAdapter = new ImageGridAdapter(this, otherImages, PinJianHuiBaiFangAddActivity.this::openOtherCamera);
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        otherAdapter.setOnDeleteListener(image -> removeOtherImage(image));
        otherGrid.setAdapter(otherAdapter);
    }

    private void openOtherCamera() {
        PhotoUtils.prepare(PinJianHuiBaiFangAddActivity.this);
        // Request code 109 routes the result to otherImages and the qtzp endpoint.
        CameraLauncher.open(PinJianHuiBaiFangAddActivity.this, 109);
    }

    /**
     * Same order as removeMtImage: update the list, save the draft, then delete the file only
     * after a successful save.
     */
    private void removeOtherImage(ImageVo image) {
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            return;
        }
        otherImages.remove(image);
        data.setOtherImages(otherImages);
        boolean saveSuccess = PinJianHuiDataStore.saveData(getApplicationContext(), data);
        if (saveSuccess) {
            File imageFile = new File(image.getLocalPath());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！");
        }
    }

    @Override
    protected void initListener() {
        // Back only closes the screen and leaves the stored draft untouched, unlike the cancel
        // action, which clears it.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // The title-bar text action asks for confirmation before cancelVisit wipes the draft.
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                showCancelDialog();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation and building of the form happen inside submitVisit.
                submitVisit();
            }
        });
    }

    /**
     * 提交拜访
     */
    private void submitVisit() {
        // When DeviceUtils.canClick() returns false the tap is dropped before any check or toast.
        if (!DeviceUtils.canClick()) {
            return;
        }

        // dataId is normally set already by initContentView; this branch only rebuilds it if it is
        // empty.
        if (TextUtils.isEmpty(dataId)) {
            String uid = UUID.randomUUID().toString();
            dataId = BaseApplication.getInstance().getLogin() + "_" + uid;
        }

        // 判断图片数据
        if (mtImages == null || mtImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "门头照片不能为空！");
            return;
        }
        if (cqImages == null || cqImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "餐前照片不能为空！");
            return;
        }
        if (czImages == null || czImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "餐中照片不能为空！");
            return;
        }
        if (chImages == null || chImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "餐后照片不能为空！");
            return;
        }

        // The draft is re-read from the store into a local that shadows the field. startTime,
        // dwlx, location and wz are therefore taken from what was last persisted, not from the
        // in-memory copy.
        PinJianHuiBaiFangData data = PinJianHuiDataStore.getData(getApplicationContext());
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }
        // A stored draft without faId is rejected with the same message as a missing draft.
        if (TextUtils.isEmpty(data.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }

        // Both counts are sent as trimmed text. Only emptiness is checked here, not whether the
        // text is numeric.
        String pjzs = pjzsEdit.getText().toString().trim();
        String yjsl = yjslEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pjzs)) {
            ToastUtils.show(getApplicationContext(), "品鉴桌数不能为空！");
            return;
        }
        if (TextUtils.isEmpty(yjsl)) {
            ToastUtils.show(getApplicationContext(), "用酒数量不能为空！");
            return;
        }

        // The progress dialog is shown only after every check passes, so a rejected submit never
        // leaves it open.
        showProgressDialog("正在提交数据...");

        // The visit summary is optional and is sent as an empty string when blank.
        String bfzj = contentEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLogin());
        params.put("dataId", dataId);

        params.put("faid", itemBean.getFaid());
        // device is manufacturer, model, SDK version name and SDK version code joined with "-";
        // for example a device on version name 10 and code 29 gives "Maker-Model-10-29".
        params.put("device", com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel() + "-"
                + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode());
        // version is the app version name prefixed with "az-".
        params.put("version", "az-" +  DeviceUtils.getVersionName(getContext()));

        params.put("startTime", data.getStartTimeStr());
        params.put("dwlx", data.getProvider());

        // Longitude, latitude and address come from the draft's stored values, not from the live
        // location field.
        params.put("longitude", data.getLng());
        params.put("latitude", data.getLat());
        params.put("wz", data.getAddress());
        params.put("bfzj", bfzj);
        params.put("pjzs", pjzs);
        params.put("pjyj", yjsl);

        // Counts are sent as decimal strings built from each list's size.
        params.put("mtzpsl", mtImages.size() + "");
        params.put("cqzpsl", cqImages.size() + "");
        params.put("czzpsl", czImages.size() + "");
        params.put("chzpsl", chImages.size() + "");

        // Each pid is followed by a comma, and the final comma is removed with deleteCharAt(length
        // - 1). For pids "a" and "b" the builder holds "a,b," and sends "a,b". This only works
        // because the required lists were checked non-empty above.
        StringBuilder pids = new StringBuilder();
        for (ImageVo image : mtImages) {
            pids.append(image.getPid()).append(',');
        }
        params.put("mtzp_ids", pids.deleteCharAt(pids.length() - 1).toString());

        // A fresh builder is used for each group so that ids never carry over between keys.
        pids = new StringBuilder();
        for (ImageVo image : cqImages) {
            pids.append(image.getPid()).append(',');
        }
        params.put("cqzp_ids", pids.deleteCharAt(pids.length() - 1).toString());

        pids = new StringBuilder();
        for (ImageVo image : czImages) {
            pids.append(image.getPid()).append(',');
        }
        params.put("czzp_ids", pids.deleteCharAt(pids.length() - 1).toString());

        pids = new StringBuilder();
        for (ImageVo image : chImages) {
            pids.append(image.getPid()).append(',');
        }
        params.put("chzp_ids", pids.deleteCharAt(pids.length() - 1).toString());


        // Optional groups add their count and id keys only when they hold photos, so an empty
        // group leaves both keys out of the form. The non-empty check also keeps deleteCharAt from
        // running on an empty builder.
        if (qdImages != null && !qdImages.isEmpty()) {
            params.put("qdzpsl", qdImages.size() + "");

            pids = new StringBuilder();
            for (ImageVo image : qdImages) {
                pids.append(image.getPid()).append(',');
            }
            params.put("qdzp_ids", pids.deleteCharAt(pids.length() - 1).toString());
        }

        if (xhImages != null && !xhImages.isEmpty()) {
            params.put("xhzpsl", xhImages.size() + "");

            pids = new StringBuilder();
            for (ImageVo image : xhImages) {
                pids.append(image.getPid()).append(',');
            }
            params.put("xhzp_ids", pids.deleteCharAt(pids.length() - 1).toString());
        }

        if (xfImages != null && !xfImages.isEmpty()) {
            params.put("xfzpsl", xfImages.size() + "");

            pids = new StringBuilder();
            for (ImageVo image : xfImages) {
                pids.append(image.getPid()).append(',');
            }
            params.put("xfzp_ids", pids.deleteCharAt(pids.length() - 1).toString());
        }

        if (otherImages != null && !otherImages.isEmpty()) {
            params.put("qtzpsl", otherImages.size() + "");

            pids = new StringBuilder();
            for (ImageVo image : otherImages) {
                pids.append(image.getPid()).append(',');
            }
            params.put("qtzp_ids", pids.deleteCharAt(pids.length() - 1).toString());
        }

        // The whole visit is posted in one request. Everything sent is strings, and photos are
        // referenced only by the pids returned from the earlier uploads.
        ShiChangFangAnApi.postWithParams("/Platform/fa/pjhfa/mobilebf/Addpjhfabf.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                // On success the result is set, the refresh flag is raised and the stored draft is
                // cleared before closing, so the next visit starts from an empty store.
                if (response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    setResult(RESULT_OK);
                    PinJianHuiBaiFangFlags.needRefresh = true;
                    PinJianHuiDataStore.clear(getApplicationContext());
                    closeActivity();
                } else {
                    // A server-side rejection keeps the draft and the same dataId, so the user can
                    // fix the problem and submit again.
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure shows only the code; msg is not displayed.
                ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
                dismissProgressDialog();
            }
        });

    }

    private void showCancelDialog() {
        // cancelVisit runs only when the dialog is confirmed.
        createConfirmDialog("提示", "确定取消拜访吗？", () -> cancelVisit()).show();
    }

    private void cancelVisit() {
        // Cancelling is local only. No request is sent; the draft is cleared and the refresh flag
        // is raised.
        PinJianHuiDataStore.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        PinJianHuiBaiFangFlags.needRefresh = true;
        closeActivity();
    }

    @Override
    protected void initView() {
        // Every view used by initData and the adapters is assigned here, so this must run before
        // initData.
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        customerNameText = (TextView) findViewById(R.id.tv_khmc);
        planNoText = (TextView) findViewById(R.id.tv_fabh);

        mtLayout = (LinearLayout) findViewById(R.id.ll_pz_mt);
        mtMsgText = (TextView) findViewById(R.id.tv_mt_msg);
        mtGrid = (ExpandGridView) findViewById(R.id.img_list_GV_mt);

        cqLayout = (LinearLayout) findViewById(R.id.ll_cqzp);
        cqMsgText = (TextView) findViewById(R.id.tv_cq_msg);
        cqGrid = (ExpandGridView) findViewById(R.id.img_list_GV_cq);

        czLayout = (LinearLayout) findViewById(R.id.ll_czzp);
        czMsgText = (TextView) findViewById(R.id.tv_cz_msg);
        czGrid = (ExpandGridView) findViewById(R.id.img_list_GV_cz);

        chLayout = (LinearLayout) findViewById(R.id.ll_ch);
        chMsgText = (TextView) findViewById(R.id.tv_ch_msg);
        chGrid = (ExpandGridView) findViewById(R.id.img_list_GV_ch);

        qdLayout = (LinearLayout) findViewById(R.id.ll_qd);
        qdGrid = (ExpandGridView) findViewById(R.id.img_list_GV_qd);

        xhLayout = (LinearLayout) findViewById(R.id.ll_xh);
        xhGrid = (ExpandGridView) findViewById(R.id.img_list_GV_xh);


        xfLayout = (LinearLayout) findViewById(R.id.ll_xiao_fei_xiao_piao);
        xfGrid = (ExpandGridView) findViewById(R.id.img_list_GV_xiao_fei_xiao_piao);

        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherGrid = (ExpandGridView) findViewById(R.id.img_list_GV_other);

        bfzjLayout = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        contentEdit = (EditText) findViewById(R.id.et_content);

        // The button with id btn_stop_khbf is the submit button wired in initListener.
        submitButton = (Button) findViewById(R.id.btn_stop_khbf);

        pjzsEdit = (EditText) findViewById(R.id.et_pjzs);
        yjslEdit = (EditText) findViewById(R.id.et_yjsl);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initContentView() {
        // The layout is set before initView calls findViewById.
        setContentView(R.layout.pin_jian_hui_bf_add_layout);
        // The listener added here is removed in onDestroy. Until the first fix arrives, location
        // stays null.
        LocationService.getInstance(getApplicationContext()).addListener(this);
        PhotoUtils.prepare(this);

        // A fresh dataId is made per screen instance, so reopening the screen gives a new id even
        // for the same draft.
        String uid = UUID.randomUUID().toString();
        dataId = BaseApplication.getInstance().getLogin() + "_" + uid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the listener registered in initContentView, so the service stops calling
        // back into a destroyed screen.
        LocationService.getInstance(getApplicationContext()).removeListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera run changes nothing, not even facing.
        if (resultCode != RESULT_OK) return;
        String img = null;
        // All eight group codes share one path. The request code is passed on into processImage to
        // choose the list and the endpoint, and any other code falls through the switch untouched.
        switch (requestCode) {
            case 100:
            case 101:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
                if (data != null) {
                    // The captured file's path comes back in the "path" extra.
                    img = data.getStringExtra("path");
                    // The lens comes back under "facing"; any value but BACK's is FRONT.
                    facing = data.getIntExtra("facing", Facing.DEFAULT.getValue()) == Facing.BACK.getValue()
                            ? Facing.BACK : Facing.FRONT;
                }
                // An empty or absent path is ignored without a toast. A non-empty path can only
                // come from a non-null intent, so facing has already been set by this point.
                if (!TextUtils.isEmpty(img)) {
                    processImage(img, requestCode);
                }
                break;
        }
    }

    private void processImage(String imagePath, int requestCode) {
        // Returns silently when the path is empty or the file no longer exists.
        if (TextUtils.isEmpty(imagePath)) return;
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) return;
        // The dialog stays up through compression and upload. Every upload callback dismisses it.
        showProgressDialog("正在处理图片...");
        // The watermark text is built from the latest location at the moment processing starts.
        final String waterText = PhotoUtils.getLocationText(location);
        // The output path equals the source path, so the compressed, time-watermarked image
        // replaces the camera file at the same location.
        new ImageCompressAddTimeWaterHandler.Builder(PinJianHuiBaiFangAddActivity.this)
                .setSourcePath(imagePath).setOutputPath(imagePath).setWaterText(waterText)
                .setCompress(true)
                .setAddTimeWater(true)
                .setListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onComplete(String filePath) {
                        // A result that arrives after the screen began finishing is dropped, and
                        // nothing is uploaded or saved.
                        if (isFinishing()) return;
                        // The ImageVo records the path reported on completion and the lens stored
                        // in facing. Its pid is filled only after the upload returns one.
                        final ImageVo image = new ImageVo();
                        image.setLocalPath(filePath);
                        image.setFacing(facing.getValue());
                        // The same dialog is reused with new text instead of opening a second one.
                        showProgressDialog("正在上传图片...");
                        // Each case pairs a request code with its endpoint, list, draft setter and
                        // adapter. The cases differ only in those four references.
                        switch (requestCode) {
                            case 100:
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_mtzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        // Two checks must both pass before the photo is kept: the
                                        // call succeeded, and it returned a non-empty id.
                                        if (response.isSuccess()) {
                                            // The list fields are created at declaration, so this
                                            // guard only matters if a field was set to null
                                            // elsewhere.
                                            if (mtImages == null) mtImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                // The returned data string becomes the pid that
                                                // submitVisit later joins into mtzp_ids.
                                                image.setPid(response.getData());
                                                mtImages.add(image);
                                                data.setMtImages(mtImages);
                                                // The draft is persisted before the grid is
                                                // refreshed. If the write fails, a toast asks for a
                                                // retake and the grid is not refreshed, even though
                                                // mtImages already holds the new entry.
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    mtAdapter.setImages(mtImages);
                                                } else {
                                                    ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                        }
                                        // The dialog is dismissed on every success-path outcome,
                                        // including a missing id or a failed save.
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        // A failed upload shows only the numeric code, and the
                                        // photo is not added to any list.
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                        dismissProgressDialog();
                                    }
                                });
                                break;
                            case 101:
                                // Request 101 uses the same steps as the mt case, with cqImages,
                                // setCqImages and cqAdapter.
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_cqzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (cqImages == null) cqImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                image.setPid(response.getData());
                                                cqImages.add(image);
                                                data.setCqImages(cqImages);
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    cqAdapter.setImages(cqImages);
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
                            case 104:
                                // Request 104 uses the same steps, with czImages, setCzImages and
                                // czAdapter.
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_czzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (czImages == null) czImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                image.setPid(response.getData());
                                                czImages.add(image);
                                                data.setCzImages(czImages);
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    czAdapter.setImages(czImages);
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
                            case 105:
                                // Request 105 uses the same steps, with chImages, setChImages and
                                // chAdapter.
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_chzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (chImages == null) chImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                image.setPid(response.getData());
                                                chImages.add(image);
                                                data.setChImages(chImages);
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    chAdapter.setImages(chImages);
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

                            case 106:
                                // Request 106 uses the same steps, with qdImages,
                                // setQingDianImages and qdAdapter.
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_qdzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (qdImages == null) qdImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                image.setPid(response.getData());
                                                qdImages.add(image);
                                                data.setQingDianImages(qdImages);
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    qdAdapter.setImages(qdImages);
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
                            case 107:
                                // Request 107 uses the same steps, with xhImages, setXiaoHuiImages
                                // and xhAdapter.
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_xhzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (xhImages == null) xhImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                image.setPid(response.getData());
                                                xhImages.add(image);
                                                data.setXiaoHuiImages(xhImages);
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    xhAdapter.setImages(xhImages);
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
                            case 108:
                                // Request 108 uses the same steps, with xfImages,
                                // setXiaoFeiXiaoPiaoImages and xfAdapter.
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_xfzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (xfImages == null) xfImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                image.setPid(response.getData());
                                                xfImages.add(image);
                                                data.setXiaoFeiXiaoPiaoImages(xfImages);
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    xfAdapter.setImages(xfImages);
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
                            case 109:
                                // Request 109 uses the same steps, with otherImages,
                                // setOtherImages and otherAdapter.
                                uploadImage("/Platform/fa/pjhfa/mobilebf/Addpjhfabf_qtzp.aspx", filePath, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (otherImages == null) otherImages = new ArrayList<>();
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                image.setPid(response.getData());
                                                otherImages.add(image);
                                                data.setOtherImages(otherImages);
                                                boolean saveImages = PinJianHuiDataStore.saveData(getApplicationContext(), data);
                                                if (saveImages) {
                                                    otherAdapter.setImages(otherImages);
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
                }).start();
    }

    // 上传单张图片
    private void uploadImage(String api, final String localPath, final BaseResponseCallBack<String> callBack) {
        // With an empty path, only a toast is shown and callBack is never invoked.
        if (TextUtils.isEmpty(localPath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }

        // One metadata map is built for the single file being sent, holding the lens code and a
        // value keyed "md5".
        Map<String, String> item = new HashMap<>();
        item.put("sxtlx", facingCode(facing)); // 1前置，2后置
        File imgFile = new File(localPath);
        // The "md5" value is the file name up to its first dot: "abc123.jpg" gives "abc123", and a
        // name with no dot is sent whole.
        item.put("md5", imgFile.getName().split("\\.")[0]);
        List<Map<String, String>> items = new ArrayList<>();
        items.add(item);

        List<File> files = new ArrayList<>();
        files.add(imgFile);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("login", BaseApplication.getInstance().getLogin());
        // The one-element list is sent as a JSON array under sxtlxData, for example
        // [{"sxtlx":"2","md5":"abc123"}]; key order inside the object follows HashMap iteration.
        paramsMap.put("sxtlxData", GsonUtils.toJson(items));
        // The file travels under the form field "file", and the login goes alongside it.
        ShiChangFangAnApi.uploadFiles(api, paramsMap, files, "file", callBack);
    }

    // 前后
    private String facingCode(Facing facing) {
        // Maps BACK to "2", FRONT to "1" and any other value to an empty string. On the path from
        // onActivityResult, facing has just been set to BACK or FRONT, so one of the first two
        // codes is what gets sent.
        return Facing.BACK == facing ? "2" : (Facing.FRONT == facing ? "1" : "");
    }

    @Override
    public void onLocation(Location location) {
        // Only the latest fix is kept, with no filtering. processImage reads it when it builds the
        // watermark.
        this.location = location;
    }

}
