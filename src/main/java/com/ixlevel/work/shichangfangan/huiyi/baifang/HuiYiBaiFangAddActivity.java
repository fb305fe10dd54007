/*
 * Records a meeting visit against the plan item passed in the launching Intent. It collects nine
 * categories of photos, a table count, a wine count and a remark, then posts them all in one
 * request. Each category keeps a List<ImageVo> that is shown by its ImageGridAdapter and written
 * back into the cached HuiYiBaiFangData, so every add or delete changes the list, saves the whole
 * record through HuiYiBaiFangCache and then refreshes the grid. A photo goes from CameraLauncher
 * through onActivityResult, where the request code picks its category, into handleImage for
 * compression and watermarking, then into uploadImage, and the server-issued pid is stored on its
 * ImageVo. submitVisit checks the required categories and counts, joins each category's pids into
 * comma-separated parameters and clears the cache only when the server accepts the visit.
 */
package com.ixlevel.work.shichangfangan.huiyi.baifang;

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
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressor;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.HuiYiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.HuiYiBaiFangCache;
import com.ixlevel.work.shichangfangan.huiyi.common.VisitRefreshFlag;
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
 *  会议执行拜访录入界面
 */

public class HuiYiBaiFangAddActivity extends BaseActivity implements LocationListener {

    /**
     * Camera side recorded for every photo, both as the ImageVo facing value in handleImage and as
     * the sxtlx code built by facingCode in uploadImage. It is read from the camera screen's
     * "facing" for each photo (any value but BACK's is FRONT).
     */
    private Facing cameraFacing;

    // 标题栏
    private JTitleBar titleBar;

    // 对象名称
    private TextView customerNameView;

    // 方案编号
    private TextView fabhView;
    /**
     * Plan item read from the launching Intent under the key "data". initData closes the screen
     * when it is missing, and submitVisit later reads its faid without a null check, so the rest
     * of the class relies on that early exit.
     */
    private YanXiShenQingItemBean yanXiItem;
    /**
     * Identifier sent as dataId with the final submission, built as the login name, an underscore
     * and a random UUID. It is created once in initContentView and only regenerated when empty, so
     * pressing the stop button again after a failed request sends the same id.
     */
    private String dataId;

    // 门头照片
    private LinearLayout storefrontLayout;
    private TextView storefrontMsg;
    private ExpandGridView storefrontGrid;
    /**
     * Storefront photos in the order they were uploaded. initStorefrontImages fills it with addAll
     * instead of reassigning, so the reference given to storefrontAdapter is the field itself; the
     * upload and delete paths then change this list in place and write it back with setMtImages.
     * submitVisit refuses to submit while it is empty.
     */
    private List<ImageVo> storefrontImages = new ArrayList<>();
    private ImageGridAdapter storefrontAdapter;

    // 餐前照片
    private LinearLayout beforeMealLayout;
    private TextView beforeMealMsg;
    private ExpandGridView beforeMealGrid;
    /**
     * Before-meal photos, captured with request code 101 and uploaded to the cqzp endpoint;
     * required by submitVisit and sent as cqzpsl and cqzp_ids.
     */
    private List<ImageVo> beforeMealImages = new ArrayList<>();
    private ImageGridAdapter beforeMealAdapter;

    // 会中照片
    private LinearLayout duringMealLayout;
    private TextView duringMealMsg;
    private ExpandGridView duringMealGrid;
    /**
     * During-meeting photos, captured with request code 104 and uploaded to the czzp endpoint;
     * required by submitVisit and sent as czzpsl and czzp_ids.
     */
    private List<ImageVo> duringMealImages = new ArrayList<>();
    private ImageGridAdapter duringMealAdapter;

    // 会后照片
    private LinearLayout afterMealLayout;
    private TextView afterMealMsg;
    private ExpandGridView afterMealGrid;
    /**
     * After-meeting photos, captured with request code 105 and uploaded to the chzp endpoint;
     * required by submitVisit and sent as chzpsl and chzp_ids.
     */
    private List<ImageVo> afterMealImages = new ArrayList<>();
    private ImageGridAdapter afterMealAdapter;

    // 签到照片
    private LinearLayout qingDianLayout;
    private ExpandGridView qingDianGrid;
    /**
     * Sign-in photos, captured with request code 106. They are optional, so submitVisit adds
     * qdzpsl and qdzp_ids only when this list has entries.
     */
    private List<ImageVo> qingDianImages = new ArrayList<>();
    private ImageGridAdapter qingDianAdapter;

    // 小会照片
    private LinearLayout xiaoHuiLayout;
    private ExpandGridView xiaoHuiGrid;
    /**
     * Small-meeting photos, captured with request code 107; optional, sent as xhzpsl and xhzp_ids
     * only when present.
     */
    private List<ImageVo> xiaoHuiImages = new ArrayList<>();
    private ImageGridAdapter xiaoHuiAdapter;

    // 其他照片
    private LinearLayout otherLayout;
    private ExpandGridView otherGrid;
    /**
     * Other photos, captured with request code 109; optional, sent as qtzpsl and qtzp_ids only
     * when present.
     */
    private List<ImageVo> otherImages = new ArrayList<>();
    private ImageGridAdapter otherAdapter;

    // 备注信息
    private LinearLayout remarkLayout;
    /**
     * Free-text remark; it is trimmed and sent as bfzj, and an empty remark is allowed.
     */
    private EditText remarkEdit;

    // 结束按钮
    private Button stopButton;

    // 缓存的拜访数据
    private HuiYiBaiFangData visitData;

    private LinearLayout agreementLayout;
    private LinearLayout rewardLayout;
    /**
     * Grids for agreement photos, request code 110 and optional, and for the recipient's
     * signed-receipt photos, request code 111 and required by submitVisit.
     */
    private ExpandGridView agreementGrid;
    private ExpandGridView signatureGrid;

    private ImageGridAdapter agreementAdapter;
    private ImageGridAdapter signatureAdapter;

    /**
     * Agreement photos are sent as hyzpsl and hyzp_ids only when not empty, while the
     * signed-receipt list beside it must be non-empty and is always sent as qszpsl and qszp_ids.
     */
    private List<ImageVo> agreementImages = new ArrayList<>();
    private List<ImageVo> signatureImages = new ArrayList<>();

    // 品鉴桌数
    private EditText tableCountEdit;
    // 用酒数量
    private EditText wineCountEdit;

    // 照片类型声明
    private Type imageListType = new TypeToken<List<ImageVo>>() {
    }.getType();

    /**
     * Most recent fix delivered through onLocation, null until the first callback arrives. It is
     * used only to build the watermark in handleImage; the coordinates submitted with the visit
     * come from the cached record instead.
     */
    private Location location;

    /**
     * Sets the camera side before any lifecycle callback runs, so cameraFacing is non-null when
     * handleImage and uploadImage read it.
     */
    public HuiYiBaiFangAddActivity() {
        cameraFacing = Facing.DEFAULT;
    }

    /**
     * Loads the plan item and the cached visit record, then wires all nine photo grids. It writes
     * into customerNameView and fabhView, and every init method sets an adapter on a grid, so it
     * depends on initView having assigned those views first.
     */
    @Override
    protected void initData() {
        yanXiItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        // Without a plan item there is nothing to record the visit against, so the screen closes
        // and returns before any grid or adapter is created.
        if (yanXiItem == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }

        // 对象名称
        customerNameView.setText(yanXiItem.getJxsmc());
        // 方案编号
        fabhView.setText(yanXiItem.getFabh());

        // loadData may return null. In that case a visit of the item is started and each init
        // method starts its category empty.
        visitData = HuiYiBaiFangCache.loadData(getApplicationContext());
        if (visitData == null) {
            visitData = new HuiYiBaiFangData();
            PlanListActivity.startDraft(this, yanXiItem, null, visitData, draft -> HuiYiBaiFangCache.saveData(getApplicationContext(), draft));
        }
        // Each init call works on its own list, adapter and grid, so their order only decides
        // which grid is wired first.
        initStorefrontImages();
        initBeforeMealImages();
        initDuringMealImages();
        initAfterMealImages();
        initQingDianImages();
        initXiaoHuiImages();
        initOtherImages();
        initAgreementImages();
        initSignatureImages();
    }


    // 签收证明照片
    private void initSignatureImages() {
        // Restores signed-receipt photos saved earlier for this visit. addAll keeps the field list
        // as the same object, so the adapter built below and later writes through
        // setQianShouZhengMingImages share it.
        if (visitData != null) {
            // This local name shadows the field; this.signatureImages on the next lines is the
            // field, and the bare name after the if block is the field again.
            List<ImageVo> signatureImages = visitData.getQianShouZhengMingImages();
            if (signatureImages != null && !signatureImages.isEmpty()) {
                this.signatureImages.addAll(signatureImages);
            }
        }


        // openSignatureCamera is handed to the adapter as its capture callback and
        // removeSignatureImage as its delete callback. A maximum count of Integer.MAX_VALUE leaves
        // the number of photos effectively unlimited.
        signatureAdapter = new ImageGridAdapter(this, signatureImages, this::openSignatureCamera);
        signatureAdapter.setMaxCount(Integer.MAX_VALUE);
        signatureAdapter.setOnDeleteListener(this::removeSignatureImage);
        signatureGrid.setAdapter(signatureAdapter);
    }

    private void openSignatureCamera() {
        // Request code 111 is how onActivityResult and handleImage route the result to the
        // signed-receipt list and the qszp upload endpoint.
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 111);
    }

    // 删除照片
    private void removeSignatureImage(final ImageVo image) {
        // Deletion runs in a fixed order: drop the photo from the list, write the list into
        // visitData, persist, and delete the local file only after saveData returns true. If the
        // save fails, the file stays on disk, so the record still saved on disk never points at a
        // missing file.
        if (visitData != null) {
            signatureImages.remove(image); //这个本地变量有变化
            visitData.setQianShouZhengMingImages(signatureImages);
            //保存改变
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                // getLocalPath is the path set on the ImageVo in handleImage's completion
                // callback; the existence check lets a file that is already gone pass without
                // error.
                File file = new File(image.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            // With no cached record, the list is left untouched and no file is deleted.
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }


    private void initAgreementImages() {
        // Same restore-and-wire steps as the signed-receipt grid, for agreement photos restored
        // from getXieYiImages and captured with request code 110.
        if (visitData != null) {
            List<ImageVo> agreementImages = visitData.getXieYiImages();
            if (agreementImages != null && !agreementImages.isEmpty()) {
                this.agreementImages.addAll(agreementImages);
            }
        }

        agreementAdapter = new ImageGridAdapter(this, agreementImages, this::openAgreementCamera);
        agreementAdapter.setMaxCount(Integer.MAX_VALUE);
        agreementAdapter.setOnDeleteListener(this::removeAgreementImage);
        agreementGrid.setAdapter(agreementAdapter);
    }

    private void openAgreementCamera() {
        // Code 110 routes the processed photo to the hyzp upload endpoint and into
        // agreementImages.
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 110);
    }

    // 删除照片
    private void removeAgreementImage(final ImageVo image) {
        // Same remove, save, then delete-file order as removeSignatureImage, writing the shortened
        // list back through setXieYiImages.
        if (visitData != null) {
            agreementImages.remove(image);

            visitData.setXieYiImages(agreementImages);
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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


    private void initStorefrontImages() {
        // 门头照片
        if (visitData != null) {
            List<ImageVo> storefrontImages = visitData.getMtImages();
            if (storefrontImages != null && !storefrontImages.isEmpty()) {
                this.storefrontImages.addAll(storefrontImages);
            }
        }

        // 设置门照片
        storefrontAdapter = new ImageGridAdapter(this, storefrontImages, this::openStorefrontCamera);
        storefrontAdapter.setMaxCount(Integer.MAX_VALUE);
        storefrontAdapter.setOnDeleteListener(this::removeStorefrontImage);
        storefrontGrid.setAdapter(storefrontAdapter);
    }

    // 打开门照片
    private void openStorefrontCamera() {
        // Code 100 routes the processed photo to the mtzp upload endpoint and into
        // storefrontImages.
        PhotoUtils.prepare(getActivity());
        CameraLauncher.open(this, 100);
    }

    // 删除门头照片
    private void removeStorefrontImage(final ImageVo image) {
        // Persists through setMtImages; the photo file is removed only after saveData reports
        // success.
        if (visitData != null) {
            storefrontImages.remove(image); //这个本地变量有变化
            visitData.setMtImages(storefrontImages);
            //保存改变
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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


    // 餐前照片
    private void initBeforeMealImages() {
        // Before-meal photos restore from getCqImages, and the grid captures with request code
        // 101.
        if (visitData != null) {
            List<ImageVo> mealImages = visitData.getCqImages();
            if (mealImages != null && !mealImages.isEmpty()) {
                this.beforeMealImages.addAll(mealImages);
            }
        }

        // 设置餐前照片
        beforeMealAdapter = new ImageGridAdapter(this, beforeMealImages, this::openBeforeMealCamera);
        beforeMealAdapter.setMaxCount(Integer.MAX_VALUE);
        beforeMealAdapter.setOnDeleteListener(this::removeBeforeMealImage);
        beforeMealGrid.setAdapter(beforeMealAdapter);
    }

    private void openBeforeMealCamera() {
        // Code 101 maps to the cqzp upload endpoint in handleImage.
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 101);
    }


    // 删除照片
    private void removeBeforeMealImage(final ImageVo image) {
        // Same remove, save, then delete-file order, using setCqImages.
        if (visitData != null) {
            beforeMealImages.remove(image);
            visitData.setCqImages(beforeMealImages);
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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


    // 会中照片
    private void initDuringMealImages() {
        // During-meeting photos restore from getCzImages, and the grid captures with request code
        // 104.
        if (visitData != null) {
            List<ImageVo> mealImages = visitData.getCzImages();
            if (mealImages != null && !mealImages.isEmpty()) {
                this.duringMealImages.addAll(mealImages);
            }
        }

        // 设置会中照片
        duringMealAdapter = new ImageGridAdapter(this, duringMealImages, this::openDuringMealCamera);
        duringMealAdapter.setMaxCount(Integer.MAX_VALUE);
        duringMealAdapter.setOnDeleteListener(this::removeDuringMealImage);
        duringMealGrid.setAdapter(duringMealAdapter);
    }

    private void openDuringMealCamera() {
        // Code 104 maps to the czzp upload endpoint.
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 104);
    }


    // 删除照片
    private void removeDuringMealImage(final ImageVo image) {
        // Same remove, save, then delete-file order, using setCzImages.
        if (visitData != null) {
            duringMealImages.remove(image);
            visitData.setCzImages(duringMealImages);
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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


    // 会后照片
    private void initAfterMealImages() {
        // After-meeting photos restore from getChImages, and the grid captures with request code
        // 105.
        if (visitData != null) {
            List<ImageVo> mealImages = visitData.getChImages();
            if (mealImages != null && !mealImages.isEmpty()) {
                this.afterMealImages.addAll(mealImages);
            }
        }

        // 会后照片
        afterMealAdapter = new ImageGridAdapter(this, afterMealImages, this::openAfterMealCamera);
        afterMealAdapter.setMaxCount(Integer.MAX_VALUE);
        afterMealAdapter.setOnDeleteListener(this::removeAfterMealImage);
        afterMealGrid.setAdapter(afterMealAdapter);
    }

    private void openAfterMealCamera() {
        // Code 105 maps to the chzp upload endpoint.
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 105);
    }

    // 删除照片
    private void removeAfterMealImage(final ImageVo image) {
        // Same remove, save, then delete-file order, using setChImages.
        if (visitData != null) {
            afterMealImages.remove(image);
            visitData.setChImages(afterMealImages);
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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


    // 新增签到
    private void initQingDianImages() {
        // Sign-in photos restore from getQingDianImages, and the grid captures with request code
        // 106.
        if (visitData != null) {
            List<ImageVo> qianDianImages = visitData.getQingDianImages();
            if (qianDianImages != null && !qianDianImages.isEmpty()) {
                this.qingDianImages.addAll(qianDianImages);
            }
        }

        qingDianAdapter = new ImageGridAdapter(this, qingDianImages, this::openQingDianCamera);
        qingDianAdapter.setMaxCount(Integer.MAX_VALUE);
        qingDianAdapter.setOnDeleteListener(this::removeQingDianImage);
        qingDianGrid.setAdapter(qingDianAdapter);
    }

    private void openQingDianCamera() {
        // Code 106 maps to the qdzp upload endpoint.
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 106);
    }

    // 删除照片
    private void removeQingDianImage(final ImageVo image) {
        // Same remove, save, then delete-file order, using setQingDianImages.
        if (visitData != null) {
            qingDianImages.remove(image);
            visitData.setQingDianImages(qingDianImages);
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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


    // 新增小会
    private void initXiaoHuiImages() {
        // Small-meeting photos restore from getXiaoHuiImages; request code 107 routes captures to
        // the xhzp endpoint.
        if (visitData != null) {
            List<ImageVo> xiaoHuiImages = visitData.getXiaoHuiImages();
            if (xiaoHuiImages != null && !xiaoHuiImages.isEmpty()) {
                this.xiaoHuiImages.addAll(xiaoHuiImages);
            }
        }

        xiaoHuiAdapter = new ImageGridAdapter(this, xiaoHuiImages, this::openXiaoHuiCamera);
        xiaoHuiAdapter.setMaxCount(Integer.MAX_VALUE);
        xiaoHuiAdapter.setOnDeleteListener(this::removeXiaoHuiImage);
        xiaoHuiGrid.setAdapter(xiaoHuiAdapter);
    }

    private void openXiaoHuiCamera() {
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 107);
    }

    // 删除照片
    private void removeXiaoHuiImage(final ImageVo image) {
        // Same remove, save, then delete-file order, using setXiaoHuiImages.
        if (visitData != null) {
            xiaoHuiImages.remove(image);
            visitData.setXiaoHuiImages(xiaoHuiImages);
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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



    // 新增其他
    private void initOtherImages() {
        // Other photos restore from getOtherImages; request code 109 routes captures to the qtzp
        // endpoint.
        if (visitData != null) {
            List<ImageVo> otherImages = visitData.getOtherImages();
            if (otherImages != null && !otherImages.isEmpty()) {
                this.otherImages.addAll(otherImages);
            }
        }

        otherAdapter = new ImageGridAdapter(this, otherImages, this::openOtherCamera);
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        otherAdapter.setOnDeleteListener(this::removeOtherImage);
        otherGrid.setAdapter(otherAdapter);
    }

    private void openOtherCamera() {
        PhotoUtils.prepare(getActivity());
        // 开启相机
        CameraLauncher.open(this, 109);
    }

    // 删除照片
    private void removeOtherImage(final ImageVo image) {
        // Same remove, save, then delete-file order, using setOtherImages.
        if (visitData != null) {
            otherImages.remove(image);
            visitData.setOtherImages(otherImages);
            boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
            if (result) {
                File file = new File(image.getLocalPath());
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
     * Wires three ways out of the screen: the back arrow closes without clearing the cache here,
     * the title action asks before discarding the cached visit, and the stop button submits.
     */
    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // 取消活动
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                // Goes through a confirmation dialog first because cancelVisit clears the cached
                // record holding every photo list of this visit.
                confirmCancel();
            }
        });


        // 点击结束按钮
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All checks happen inside submitVisit, so a tap that fails one leaves the screen
                // and the cache exactly as they were.
                submitVisit();
            }
        });
    }

    /**
     * 提交拜访记录
     */
    private void submitVisit() {
        // This check runs before any validation, so a tap it rejects shows no toast at all.
        if (!DeviceUtils.isClickAllowed()) {
            return;
        }

        // initContentView has already set dataId; this only rebuilds it in the same login-name,
        // underscore, UUID form if it has become empty.
        if (TextUtils.isEmpty(dataId)) {
            dataId = BaseApplication.getInstance().getLoginName() + "_" + UUID.randomUUID().toString();
        }
        // 先校验门照片
        if (storefrontImages == null || storefrontImages.isEmpty()) {
            // Required categories are checked in this order: storefront, before-meal, during,
            // after, then signed receipt. The first empty one stops submission with its own toast;
            // sign-in, small-meeting, other and agreement photos are optional.
            ToastUtils.show(getApplicationContext(), "门头照片不能为空！");
            return;
        }

        // 校验餐前
        if (beforeMealImages == null || beforeMealImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "餐前照片不能为空！");
            return;
        }


        // 校验会中
        if (duringMealImages == null || duringMealImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "餐中照片不能为空！");
            return;
        }


        // 校验会后
        if (afterMealImages == null || afterMealImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "餐后照片不能为空！");
            return;
        }



        // 校验领奖人的签收证明照片
        if (signatureImages == null || signatureImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "领奖人的签收证明、照片不能为空！");
            return;
        }




        // 从缓存中获取拜访记录
        HuiYiBaiFangData data = HuiYiBaiFangCache.loadData(getApplicationContext());
        // The record is read again from the cache rather than taken from visitData, and it must
        // carry a plan id. It also supplies the start time, location provider, coordinates and
        // address sent below.
        if (data == null || TextUtils.isEmpty(data.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }

        // Both counts are sent as trimmed text, and only emptiness is checked here, so any
        // non-empty entry reaches the server as typed.
        String tableCount = tableCountEdit.getText().toString().trim();
        String yjsl = wineCountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(tableCount)) {
            ToastUtils.show(getApplicationContext(), "品鉴桌数不能为空！");
            return;
        }
        if (TextUtils.isEmpty(yjsl)) {
            ToastUtils.show(getApplicationContext(), "用酒数量不能为空！");
            return;
        }


        // The progress dialog appears only after every check has passed, so none of the early
        // returns above needs to dismiss it.
        showProgressDialog("正在提交数据...");

        String content = remarkEdit.getText().toString().trim();

        // 提交参数
        HashMap params = new HashMap<>();
        // Parameters are collected in a raw HashMap; photo counts are turned into text by
        // concatenating "" with size(), so three storefront photos are sent as "3".
        params.put("login", BaseApplication.getInstance().getLoginName());
        // 拜访ID
        params.put("dataId", dataId);
        // 方案ID
        params.put("faid", yanXiItem.getFaid());

        // The device string joins four values from com.blankj.utilcode.util.DeviceUtils with
        // hyphens: maker, model, release, SDK level.
        StringBuilder device = new StringBuilder();
        device.append(com.blankj.utilcode.util.DeviceUtils.getManufacturer())
                .append("-")
                .append(com.blankj.utilcode.util.DeviceUtils.getModel())
                .append("-")
                .append(com.blankj.utilcode.util.DeviceUtils.getSDKVersionName())
                .append("-")
                .append(com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode());
        // 设备信息
        params.put("device", device.toString());
        // 版本信息
        params.put("version", "az-" + DeviceUtils.getVersionName(getContext()));
        // 拜访时间
        params.put("startTime", data.getStartTimeStr());
        // 定位类型
        params.put("dwlx", data.getProvider());
        // 经度
        params.put("longitude", data.getLng());
        // 纬度
        params.put("latitude", data.getLat());
        // 位置描述
        params.put("wz", data.getAddress());
        // 补充备注
        params.put("bfzj", content);

        // 品鉴桌数
        params.put("zs", tableCount);
        // 用酒数量
        params.put("yjsl", yjsl);

        // 门头照数量
        params.put("mtzpsl", "" + storefrontImages.size());
        // 餐前照数量
        params.put("cqzpsl", "" + beforeMealImages.size());
        // 会中照数量
        params.put("czzpsl", "" + duringMealImages.size());
        // 会后数量
        params.put("chzpsl", "" + afterMealImages.size());

        // 签字照
        params.put("qszpsl", "" + signatureImages.size());

        // 照片编号
        //兑奖
        StringBuilder qsIds = new StringBuilder();
        // Signed-receipt pids are joined with commas: pids "7" and "9" build "7,9," and the
        // trailing comma is removed to give "7,9". The length guard keeps deleteCharAt from
        // receiving -1 when nothing was appended.
        for (ImageVo image : signatureImages) {
            qsIds.append(image.getPid());
            qsIds.append(',');
        }
        if (qsIds.length() > 0) {
            qsIds.deleteCharAt(qsIds.length() - 1);
        }
        params.put("qszp_ids", qsIds.toString());

        //门头
        StringBuilder mtIds = new StringBuilder();
        // Same join for storefront pids. There is no length guard here because validation already
        // returned for an empty storefront list, so at least one pid and one comma were appended.
        for (ImageVo image : storefrontImages) {
            mtIds.append(image.getPid());
            mtIds.append(',');
        }
        mtIds.deleteCharAt(mtIds.length() - 1);
        params.put("mtzp_ids", mtIds.toString());


        // 餐前
        StringBuilder cqIds = new StringBuilder();
        // Before-meal pids joined the same way; non-empty because of the earlier check.
        for (ImageVo image : beforeMealImages) {
            cqIds.append(image.getPid());
            cqIds.append(',');
        }
        cqIds.deleteCharAt(cqIds.length() - 1);
        params.put("cqzp_ids", cqIds.toString());


        // 会中
        StringBuilder czIds = new StringBuilder();
        // During-meeting pids joined the same way; non-empty because of the earlier check.
        for (ImageVo image : duringMealImages) {
            czIds.append(image.getPid());
            czIds.append(',');
        }
        czIds.deleteCharAt(czIds.length() - 1);
        params.put("czzp_ids", czIds.toString());


        // 会后
        StringBuilder chIds = new StringBuilder();
        // After-meeting pids joined the same way; non-empty because of the earlier check.
        for (ImageVo image : afterMealImages) {
            chIds.append(image.getPid());
            chIds.append(',');
        }
        chIds.deleteCharAt(chIds.length() - 1);
        params.put("chzp_ids", chIds.toString());

        //新增签到
        if (qingDianImages != null && !qingDianImages.isEmpty()) {
            params.put("qdzpsl", "" + qingDianImages.size());
            StringBuilder qingDianIds = new StringBuilder();
            for (ImageVo image : qingDianImages) {
                qingDianIds.append(image.getPid());
                qingDianIds.append(',');
            }
            qingDianIds.deleteCharAt(qingDianIds.length() - 1);
            params.put("qdzp_ids", qingDianIds.toString());

        }

        //新增小会
        if (xiaoHuiImages != null && !xiaoHuiImages.isEmpty()) {
            params.put("xhzpsl", "" + xiaoHuiImages.size());
            // Same pattern for small-meeting photos under xhzpsl and xhzp_ids.
            StringBuilder xhIds = new StringBuilder();
            for (ImageVo image : xiaoHuiImages) {
                xhIds.append(image.getPid());
                xhIds.append(',');
            }
            xhIds.deleteCharAt(xhIds.length() - 1);
            params.put("xhzp_ids", xhIds.toString());

        }

        //新增其他
        if (otherImages != null && !otherImages.isEmpty()) {
            params.put("qtzpsl", "" + otherImages.size());
            // Same pattern for other photos under qtzpsl and qtzp_ids.
            StringBuilder qtIds = new StringBuilder();
            for (ImageVo image : otherImages) {
                qtIds.append(image.getPid());
                qtIds.append(',');
            }
            qtIds.deleteCharAt(qtIds.length() - 1);
            params.put("qtzp_ids", qtIds.toString());

        }

        //新增协议照片
        if (agreementImages != null && !agreementImages.isEmpty()) {
            params.put("hyzpsl", "" + agreementImages.size());
            // Same pattern for agreement photos under hyzpsl and hyzp_ids.
            StringBuilder hyIds = new StringBuilder();
            for (ImageVo image : agreementImages) {
                hyIds.append(image.getPid());
                hyIds.append(',');
            }
            hyIds.deleteCharAt(hyIds.length() - 1);
            params.put("hyzp_ids", hyIds.toString());

        }


        // On success, the result is set for the caller, the shared VisitRefreshFlag.needRefresh is
        // raised, and the cache is cleared so the next visit starts empty; the dialog is left
        // alone on that path because the screen closes. On a rejected or failed request, the cache
        // is kept, so the user can press stop again with the same photos and dataId.
        ShiChangFangAnApi.post("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    setResult(RESULT_OK);
                    VisitRefreshFlag.needRefresh = true;
                    HuiYiBaiFangCache.clear(getApplicationContext());
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(int code, String err) {
                // Only the numeric code is shown to the user; err is not displayed.
                ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
                dismissProgressDialog();
            }
        });
    }

    // 确认取消活动
    private void confirmCancel() {
        // cancelVisit runs only if the user confirms the dialog.
        createConfirmDialog("提示", "确定取消拜访吗？", () -> cancelVisit()).show();
    }

    // 取消活动
    private void cancelVisit() {
        // Clears the cached record and raises the same refresh flag that a successful submission
        // raises before closing the screen.
        HuiYiBaiFangCache.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        VisitRefreshFlag.needRefresh = true;
        closeActivity();
    }

    /**
     * Looks up every view by id. initData and the init methods dereference these fields, so this
     * lookup has to happen before them.
     */
    @Override
    protected void initView() {
        // 标题栏
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        // 对象名称
        customerNameView = (TextView) findViewById(R.id.tv_khmc);
        // 方案编号
        fabhView = (TextView) findViewById(R.id.tv_fabh);
        // 门头照片
        storefrontLayout = (LinearLayout) findViewById(R.id.ll_pz_mt);
        storefrontMsg = (TextView) findViewById(R.id.tv_mt_msg);
        storefrontGrid = (ExpandGridView) findViewById(R.id.img_list_GV_mt);
        // 餐前照片
        beforeMealLayout = (LinearLayout) findViewById(R.id.ll_cqzp);
        beforeMealMsg = (TextView) findViewById(R.id.tv_cq_msg);
        beforeMealGrid = (ExpandGridView) findViewById(R.id.img_list_GV_cq);
        // 会中照片
        duringMealLayout = (LinearLayout) findViewById(R.id.ll_czzp);
        duringMealMsg = (TextView) findViewById(R.id.tv_cz_msg);
        duringMealGrid = (ExpandGridView) findViewById(R.id.img_list_GV_cz);
        // 会后照片
        afterMealLayout = (LinearLayout) findViewById(R.id.ll_ch);
        afterMealMsg = (TextView) findViewById(R.id.tv_ch_msg);
        afterMealGrid = (ExpandGridView) findViewById(R.id.img_list_GV_ch);
        // 签到照片
        qingDianLayout = (LinearLayout) findViewById(R.id.ll_qd);
        qingDianGrid = (ExpandGridView) findViewById(R.id.img_list_GV_qd);

        // 小会照片
        xiaoHuiLayout = (LinearLayout) findViewById(R.id.ll_xh);
        xiaoHuiGrid = (ExpandGridView) findViewById(R.id.img_list_GV_xh);

        // 其他照片
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherGrid = (ExpandGridView) findViewById(R.id.img_list_GV_other);

        // Remark container, remark input and the stop button whose click triggers submitVisit.
        remarkLayout = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        remarkEdit = (EditText) findViewById(R.id.et_content);
        stopButton = (Button) findViewById(R.id.btn_stop_khbf);

        agreementLayout = (LinearLayout) findViewById(R.id.ll_xie_yi);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_ling_jiang);
        agreementGrid = (ExpandGridView) findViewById(R.id.img_list_GV_xie_yi);
        signatureGrid = (ExpandGridView) findViewById(R.id.img_list_GV_ling_jiang);

        // Table-count and wine-count inputs; submitVisit requires both to be non-empty and sends
        // them as zs and yjsl.
        tableCountEdit = (EditText) findViewById(R.id.et_pjzs);
        wineCountEdit = (EditText) findViewById(R.id.et_yjsl);
    }

    @Override
    protected void initContentView() {
        // The location listener is registered as soon as the layout is set, so fixes can start
        // arriving before the first photo is processed; onDestroy removes the same registration.
        setContentView(R.layout.hui_yi_bf_add_layout);
        //绑定定位监听
        LocationService.getInstance(getApplicationContext()).addLocationListener(this);

        PhotoUtils.prepare(getActivity());

        // dataId is created here so it exists before the first submission attempt; submitVisit
        // keeps reusing it.
        String uuid = UUID.randomUUID().toString();
        dataId = BaseApplication.getInstance().getLoginName() + "_" + uuid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initContentView so onLocation is no longer delivered
        // to this destroyed activity.
        LocationService.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed captures are ignored, so nothing is processed or uploaded for them.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only the nine codes used by the open*Camera methods are handled. The captured file path
        // arrives in the "path" extra and its lens in "facing"; a missing Intent or an empty path
        // is ignored.
        switch (requestCode) {
            case 100:
            case 101:
            case 104:
            case 105:
            case 106:
            case 107:
            case 109:
            case 110:
            case 111:

                String path = data != null ? data.getStringExtra("path") : null;
                if (data != null) {
                    cameraFacing = data.getIntExtra("facing", Facing.DEFAULT.getValue()) == Facing.BACK.getValue()
                            ? Facing.BACK : Facing.FRONT;
                }
                if (!TextUtils.isEmpty(path)) {
                    // requestCode is passed along so handleImage can choose the endpoint, list,
                    // cache setter and adapter for this photo.
                    handleImage(path, requestCode);
                }
                break;
            default:
                break;
        }
    }

    //处理照片
    private void handleImage(@Nullable String path, final int requestCode) {
        // Empty paths and files that no longer exist return before any dialog is shown, so these
        // early exits leave nothing on screen to dismiss.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return;
        }
        showProgressDialog("正在处理图片...");
        // The watermark uses the location stored at processing time, not the coordinates saved in
        // the cached visit record.
        String watermark = PhotoUtils.getWatermark(location);
        // The processed image is written back to the path it was read from, with the watermark
        // text and a time stamp added, and completion is reported through the listener below.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                //源文件路径
                .setSourcePath(path)
                //压缩后保存路径
                .setOutputPath(path)
                //水印信息
                .setWatermark(watermark)
                //是否设置设置时间戳
                .setAddTime(true)
                //压缩完成后是否删除源文件
                .setDeleteSource(true)
                // 设置回调
                .setListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onComplete(String imagePath) {
                        // The callback can arrive after the user has left the screen; returning
                        // here avoids uploading and touching the views and lists of a finishing
                        // activity.
                        if (isFinishing()) {
                            return;
                        }
                        // The ImageVo gets its pid only from a successful upload response, so
                        // every photo added to a list carries the server id that submitVisit later
                        // joins.
                        final ImageVo image = new ImageVo();
                        image.setLocalPath(imagePath);
                        image.setFacing(cameraFacing.getValue());
                        // 处理完成后
                        // 上传图片
                        showProgressDialog("正在上传图片...");
                        // Cases differ only in endpoint suffix, target list, cache setter and
                        // adapter: 100 mtzp, 101 cqzp, 104 czzp, 105 chzp, 106 qdzp, 107 xhzp, 109
                        // qtzp, 110 hyzp, 111 qszp. Each one shows a toast and dismisses the
                        // dialog on every outcome.
                        switch (requestCode) {
                            // 门头照片
                            case 100:
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_mtzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                // A successful response with empty data counts as a
                                                // failure, because a photo without a pid could not
                                                // be referenced when the visit is submitted.
                                                if (response.isSuccess()) {
                                                    if (storefrontImages == null) {
                                                        storefrontImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);
                                                        //更新视图
                                                        storefrontImages.add(image);

                                                        //更新数据到本地
                                                        visitData.setMtImages(storefrontImages);

                                                        // The grid is refreshed only when the cache write
                                                        // succeeds; otherwise the user is asked to retake
                                                        // the photo.
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            storefrontAdapter.setData(storefrontImages);
                                                        } else {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                // Reached on both the accepted and rejected response
                                                // paths, so the upload dialog never stays open after
                                                // a reply.
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String err) {
                                                // Transport failure: only the numeric code is shown,
                                                // the photo is not added, and the dialog is
                                                // dismissed.
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            // 餐前照片
                            case 101:
                                // Before-meal upload: a returned pid adds the photo to
                                // beforeMealImages and saves it through setCqImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_cqzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (beforeMealImages == null) {
                                                        beforeMealImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        beforeMealImages.add(image);
                                                        // 保存到本地
                                                        visitData.setCqImages(beforeMealImages);
                                                        // As in the storefront case, the adapter is
                                                        // refreshed only after the cache write succeeds.
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            beforeMealAdapter.setData(beforeMealImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            // 会中照片
                            case 104:
                                // During-meeting upload: a returned pid adds the photo to
                                // duringMealImages and saves it through setCzImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_czzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (duringMealImages == null) {
                                                        duringMealImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        duringMealImages.add(image);
                                                        // 保存到本地
                                                        visitData.setCzImages(duringMealImages);
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            duringMealAdapter.setData(duringMealImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            // 会后照片
                            case 105:
                                // After-meeting upload: a returned pid adds the photo to
                                // afterMealImages and saves it through setChImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_chzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (afterMealImages == null) {
                                                        afterMealImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        afterMealImages.add(image);
                                                        // 保存到本地
                                                        visitData.setChImages(afterMealImages);
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            afterMealAdapter.setData(afterMealImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;

                            // 签到照片
                            case 106:
                                // Sign-in upload: a returned pid adds the photo to qingDianImages
                                // and saves it through setQingDianImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_qdzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (qingDianImages == null) {
                                                        qingDianImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        qingDianImages.add(image);
                                                        // 保存到本地
                                                        visitData.setQingDianImages(qingDianImages);
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            qingDianAdapter.setData(qingDianImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;

                            case 107:
                                // Small-meeting upload: a returned pid adds the photo to
                                // xiaoHuiImages and saves it through setXiaoHuiImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_xhzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (xiaoHuiImages == null) {
                                                        xiaoHuiImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        xiaoHuiImages.add(image);
                                                        // 保存到本地
                                                        visitData.setXiaoHuiImages(xiaoHuiImages);
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            xiaoHuiAdapter.setData(xiaoHuiImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;

                            // 其他照片
                            case 109:
                                // Other-photo upload: a returned pid adds the photo to otherImages
                                // and saves it through setOtherImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_qtzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (otherImages == null) {
                                                        otherImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        otherImages.add(image);
                                                        // 保存到本地
                                                        visitData.setOtherImages(otherImages);
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            otherAdapter.setData(otherImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;

                            case 110:
                                // Agreement upload: a returned pid adds the photo to
                                // agreementImages and saves it through setXieYiImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_hyzp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (agreementImages == null) {
                                                        agreementImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        agreementImages.add(image);
                                                        // 保存到本地
                                                        visitData.setXieYiImages(agreementImages);
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            agreementAdapter.setData(agreementImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;

                            case 111:
                                // Signed-receipt upload: a returned pid adds the photo to
                                // signatureImages and saves it through setQianShouZhengMingImages.
                                uploadImage("/Platform/fa/meetingfa/mobilebf/Addmeetingfabf_qszp.aspx",
                                        imagePath, new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (signatureImages == null) {
                                                        signatureImages = new ArrayList<>();
                                                    }
                                                    String pid = response.getData();

                                                    if (TextUtils.isEmpty(pid)) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        image.setPid(pid);

                                                        // 添加到列表中
                                                        signatureImages.add(image);
                                                        // 保存到本地
                                                        visitData.setQianShouZhengMingImages(signatureImages);
                                                        boolean result = HuiYiBaiFangCache.saveData(getApplicationContext(), visitData);
                                                        if (result) {
                                                            signatureAdapter.setData(signatureImages);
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
                                            public void onFail(int code, String err) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;

                            default:
                                break;
                        }
                    }
                })
                .start();
    }

    /**
     * Uploads one file as the multipart field "file", together with the login name and a JSON
     * description of the photo. An empty path only shows a toast and returns, and callBack is not
     * invoked in that case.
     */
    private void uploadImage(String url, String imagePath, BaseResponseCallBack<String> callBack) {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }

        Map<String, String> imageParams = new HashMap<>();
        // 设置相机类型
        imageParams.put("sxtlx", facingCode(cameraFacing));
        // md5信息
        String md5 = (new File(imagePath)).getName().split("\\.")[0];
        imageParams.put("md5", md5);

        // 生成图片列表
        List<File> files = Arrays.asList(new File(imagePath));
        // 生成图片参数
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // sxtlxData is a one-element JSON array holding the map above, with keys sxtlx and md5, so
        // the server receives a list even for a single photo.
        params.put("sxtlxData", GsonUtils.toJson(Arrays.asList(imageParams)));

        ShiChangFangAnApi.upload(url, params, files, "file", callBack);
    }

    // 相机代码
    private String facingCode(Facing facing) {
        // Maps BACK to "2" and FRONT to "1"; any other value produces an empty string, which is
        // then sent as sxtlx.
        if (Facing.BACK == facing) {
            return "2";
        }
        if (Facing.FRONT == facing) {
            return "1";
        }
        return "";
    }

    @Override
    public void onLocation(Location location) {
        // Keeps only the latest fix, overwriting the previous one; handleImage reads it when it
        // builds the watermark.
        this.location = location;
    }

    @Override
    public void onClick(View view) {

    }
}
