/*
 * Records one in-store barcode visit to a terminal. The plan item and the terminal arrive as
 * Serializable Intent extras. The visit in progress (start time, position, address, photo lists)
 * lives in JinDianTiaoMaBaiFangCache, so it survives leaving the screen. Each photo group (mt, zp,
 * other) follows one loop: a grid tap launches CameraLauncher with request code 100, 101 or 102;
 * onActivityResult passes the returned path to compressAndUpload, which watermarks it with the
 * latest location and uploads it to that group's endpoint; the returned picture id is then
 * appended to the group's list and saved back to the cache. Submitting checks the form, builds
 * parameters from the cache and the three lists and posts them, and on success clears the cache
 * and raises the refresh flags; cancelling clears the cache the same way.
 */
package com.ixlevel.work.shichangfangan.jindiantiaoma.baifang;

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
import com.ixlevel.utils.InputFilterUtils;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.cache.JinDianTiaoMaBaiFangCache;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaBaiFangData;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaZhongDuanBean;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.jindiantiaoma.home.JinDianTiaoMaRefreshFlag;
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
 * 进店条码拜访
 */
public class JinDianTiaoMaBaiFangAddActivity extends BaseActivity implements LocationListener {
    //方案计划项
    private YanXiShenQingItemBean planItem;

    //拜访数据
    private JinDianTiaoMaBaiFangData baiFangData;
    //拜访终端
    private JinDianTiaoMaZhongDuanBean terminalBean;

    //数据id
    private String dataId;
    //定位数据
    private Location location;

    //进店条码标题
    private JTitleBar titleBar;
    //进店条码客户名称
    private TextView customerNameView;
    //进店条码方案编号
    private TextView fabhView;
    //进店条码单价
    private EditText priceEdit;
    // 进店条码数量
    private EditText countEdit;
    //门头照
    private LinearLayout mtPhotoLayout;
    //门头照提示
    private TextView mtMsgView;
    //门头照
    private ExpandGridView mtPhotoGridView;
    //陈列照
    private LinearLayout zpPhotoLayout;
    //陈列照
    private ExpandGridView zpPhotoGridView;
    //其他照
    private LinearLayout otherPhotoLayout;
    //其他照
    private ExpandGridView otherPhotoGridView;
    //拜访总结
    private LinearLayout bfzjLayout;
    //拜访总结
    private EditText contentEdit;
    //提交按钮
    private Button stopButton;

    //门头照适配器
    private ImageGridAdapter mtAdapter;
    //陈列照适配器
    private ImageGridAdapter zpAdapter;
    //其他照适配器
    private ImageGridAdapter otherAdapter;
    //门头照列表
    private List<ImageVo> mtImages = new ArrayList<>();
    //陈列照列表
    private List<ImageVo> zpImages = new ArrayList<>();
    //其他照列表
    private List<ImageVo> otherImages = new ArrayList<>();
    /**
     * Captures the generic type List<ImageVo> through an anonymous TypeToken subclass, because a
     * class literal cannot carry the ImageVo type argument.
     */
    private Type imageListType = new TypeToken<List<ImageVo>>() {
    }
            .getType();
    //摄像头类型
    private Facing facing = Facing.DEFAULT;


    /**
     * Writes into customerNameView, fabhView and the grids, so it expects initView to have bound
     * them first. Both extras must be present; if either is missing the screen closes before the
     * cache is read. When nothing is cached a visit of the plan is started; the grids then
     * start empty.
     */
    @Override
    protected void initData() {
        // The caller must put the plan item under key "data" and the terminal under
        // "zhongDuanData"; an extra of any other Serializable type makes these casts throw
        // ClassCastException.
        planItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        terminalBean = (JinDianTiaoMaZhongDuanBean) getIntent().getSerializableExtra("zhongDuanData");
        if (planItem == null || terminalBean == null) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "对象未找到！");
            finishActivity();
            // The return keeps the rest of the method from running with a null bean.
            return;
        }

        customerNameView.setText(planItem.getJxsmc());
        fabhView.setText(planItem.getFabh());

        // Restores the visit in progress, including photos already uploaded on an earlier opening
        // of this screen, so the grids can show them again.
        baiFangData = JinDianTiaoMaBaiFangCache.loadData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (baiFangData == null) {
            baiFangData = new JinDianTiaoMaBaiFangData();
            PlanListActivity.startDraft(this, planItem, null, baiFangData, draft -> JinDianTiaoMaBaiFangCache.saveData(getApplicationContext(), draft));
        }

        // These calls must follow loadData, because each one copies its group's saved images into
        // the backing list before it builds the adapter.
        initMtAdapter();
        initZpAdapter();
        initOtherAdapter();
    }

    /**
     * Seeds mtImages from the cached mt list; nothing is copied when the cache or its list is null
     * or empty. Then builds the grid adapter, whose add slot opens the camera and whose delete
     * action removes a picture.
     */
    private void initMtAdapter() {
        if (baiFangData != null) {
            List<ImageVo> images = baiFangData.getMtImages();
            if (images != null && !images.isEmpty()) {
                mtImages.addAll(images);
            }
        }

        //门头照列表
        mtAdapter = new ImageGridAdapter(this, mtImages, () -> openMtCamera());
        // Integer.MAX_VALUE leaves no practical cap on how many mt photos can be added; the zp and
        // other grids use the same setting.
        mtAdapter.setMaxCount(Integer.MAX_VALUE);
        mtAdapter.setOnDeleteListener(vo -> deleteMtImage(vo));
        mtPhotoGridView.setAdapter(mtAdapter);
    }


    /**
     * 拍门头照
     */
    private void openMtCamera() {
        // Request code 100 is how onActivityResult and compressAndUpload later recognise an mt
        // photo; 101 and 102 play the same role for zp and other.
        PhotoUtils.checkCameraState(getActivity());
        CameraLauncher.start(this, 100);
    }

    /**
     * Removes the picture from the list and writes the list back to the cache. The local file is
     * deleted only after that save succeeds, so a failed save leaves the file on disk. With no
     * cached visit nothing is removed and the user is asked to log in again.
     */
    private void deleteMtImage(ImageVo vo) {
        if (baiFangData != null) {
            mtImages.remove(vo);
            baiFangData.setMtImages(mtImages);

            if (JinDianTiaoMaBaiFangCache.saveData(getApplicationContext(), baiFangData)) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }

    }

    /**
     * Same pattern as initMtAdapter for zp photos, except that the cache keeps this group under
     * getImages/setImages rather than a zp-specific accessor.
     */
    private void initZpAdapter() {
        if (baiFangData != null) {
            List<ImageVo> imgs = baiFangData.getImages();
            if (imgs != null && !imgs.isEmpty()) {
                zpImages.addAll(imgs);
            }
        }

        zpAdapter = new ImageGridAdapter(this, zpImages, () -> openZpCamera());
        zpAdapter.setMaxCount(Integer.MAX_VALUE);
        zpAdapter.setOnDeleteListener(vo -> deleteZpImage(vo));
        zpPhotoGridView.setAdapter(zpAdapter);
    }

    /**
     * 拍陈列照
     */
    private void openZpCamera() {
        PhotoUtils.checkCameraState(getActivity());
        CameraLauncher.start(this, 101);
    }

    /**
     * Mirrors deleteMtImage for the zp list, which is persisted through setImages.
     */
    private void deleteZpImage(ImageVo vo) {
        if (baiFangData != null) {
            zpImages.remove(vo);
            baiFangData.setImages(zpImages);

            if (JinDianTiaoMaBaiFangCache.saveData(getApplicationContext(), baiFangData)) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    /**
     * Same pattern for the other photo group, backed by getOtherImages.
     */
    private void initOtherAdapter() {
        if (baiFangData != null) {
            List<ImageVo> imgs = baiFangData.getOtherImages();
            if (imgs != null && !imgs.isEmpty()) {
                otherImages.addAll(imgs);
            }
        }

        otherAdapter = new ImageGridAdapter(this, otherImages, () -> openOtherCamera());
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        otherAdapter.setOnDeleteListener(vo -> deleteOtherImage(vo));
        otherPhotoGridView.setAdapter(otherAdapter);

    }

    /**
     * 拍其他照
     */
    private void openOtherCamera() {
        PhotoUtils.checkCameraState(getActivity());
        CameraLauncher.start(this, 102);
    }

    /**
     * Mirrors deleteMtImage for the other list, persisted through setOtherImages.
     */
    private void deleteOtherImage(ImageVo vo) {
        if (baiFangData != null) {
            otherImages.remove(vo);
            baiFangData.setOtherImages(otherImages);

            if (JinDianTiaoMaBaiFangCache.saveData(getApplicationContext(), baiFangData)) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    /**
     * Wires three entry points. The back arrow closes the screen without clearing the cache, so
     * the visit stays stored. The title-bar action asks for confirmation before discarding the
     * visit. The button submits it.
     */
    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                showCancelDialog();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * 提交数据
     */
    private void submit() {
        if (!com.ixlevel.utils.DeviceUtils.checkClickable()) {
            return;
        }

        // dataId is already set in initContentView, so this fallback only runs if it has been
        // emptied; it uses the same format, login name, an underscore, then a random UUID.
        if (TextUtils.isEmpty(dataId)) {
            dataId = BaseApplication.getInstance().getLoginName() + "_" + UUID.randomUUID().toString();
        }

        // Checks run in this order: mt photos, zp photos, quantity, price, then the cached visit.
        // The first failure shows a toast and stops the submit. Other photos are optional.
        if (mtImages == null || mtImages.isEmpty()) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "门头照片不能为空！");
            return;
        }

        if (zpImages == null || zpImages.isEmpty()) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "陈列照片不能为空！");
            return;
        }

        String quantityStr = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(quantityStr)) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "进店条码数量不能为空！");
            return;
        }

        String priceStr = priceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(priceStr)) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "进店条码单价不能为空！");
            return;
        }

        // Reloads the cache instead of reusing baiFangData, because start time, location provider,
        // coordinates and address are read from it. A cache that is missing or has no faId is
        // treated as no visit in progress, and submission is refused.
        JinDianTiaoMaBaiFangData dbData = JinDianTiaoMaBaiFangCache.loadData(getApplicationContext());
        if (dbData == null || TextUtils.isEmpty(dbData.getFaId())) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }

        // From here on the loading dialog is showing, so every later exit must call
        // dismissLoading, as the zdid check below does.
        showLoading("正在提交数据...");
        String bfzj = contentEdit.getText().toString().trim();

        String zdid = terminalBean.getZdid();
        if (TextUtils.isEmpty(zdid)) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "终端未找到！");
            dismissLoading();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("dataId", dataId);
        // faid is taken from the plan item passed in the Intent, not from the cached faId checked
        // above.
        params.put("faid", planItem.getFaid());
        //终端id
        params.put("zdid", zdid);
        //开始拜访时间
        params.put("startTime", dbData.getStartTimeStr());
        //定位方式
        params.put("dwlx", dbData.getProvider());
        //经度
        params.put("longitude", dbData.getLng());
        //纬度
        params.put("latitude", dbData.getLat());
        //位置
        params.put("wz", dbData.getAddress());
        //拜访总结
        params.put("bfzj", bfzj);

        //门头照数量
        params.put("mtzpsl", "" + mtImages.size());
        // 陈列照数量
        params.put("clzpsl", "" + zpImages.size());
        //条码数量
        params.put("quantity", "" + quantityStr);
        //单价
        params.put("price", "" + priceStr);

        // 门头照片ID,以","分隔
        StringBuilder mtzpBuilder = new StringBuilder();
        // Joins picture ids with commas. Ids p1 and p2 build "p1,p2,", and deleteCharAt then drops
        // the trailing comma to leave "p1,p2". The list was checked non-empty above; on an empty
        // builder deleteCharAt(-1) would throw StringIndexOutOfBoundsException.
        for (ImageVo photo : mtImages) {
            mtzpBuilder.append(photo.getPid()).append(',');
        }
        String mtzpIdStr = mtzpBuilder.deleteCharAt(mtzpBuilder.length() - 1).toString();
        params.put("mtzp_ids", mtzpIdStr);

        // 陈列照ID，以","分隔
        StringBuilder clzpBuilder = new StringBuilder();
        // Same comma join for the zp ids, which were also checked non-empty.
        for (ImageVo photo : zpImages) {
            clzpBuilder.append(photo.getPid()).append(',');
        }
        String clzpIdStr = clzpBuilder.deleteCharAt(clzpBuilder.length() - 1).toString();
        params.put("clzp_ids", clzpIdStr);

        //其他照片
        if (otherImages != null && !otherImages.isEmpty()) {
            // qtzpsl and qtzp_ids are sent only when other photos exist; the empty check also
            // keeps the trailing-comma removal off an empty builder.
            params.put("qtzpsl", "" + otherImages.size());
            //其他照片ID,以","分隔
            StringBuilder qtzpBuilder = new StringBuilder();
            for (ImageVo photo : otherImages) {
                qtzpBuilder.append(photo.getPid()).append(',');
            }
            String qtzpIdStr = qtzpBuilder.deleteCharAt(qtzpBuilder.length() - 1).toString();
            params.put("qtzp_ids", qtzpIdStr);
        }

        // On an accepted response the screen returns RESULT_OK, flags both list screens for reload
        // and clears the cache, so the next visit starts fresh. On a rejected or failed request
        // only the loading dialog is dismissed; the cache and dataId stay as they are, so a retry
        // sends the same dataId.
        ShiChangFangAnApi.postWithParams("/Platform/fa/Jdtmfa/mobilebf/Addjdtmbf.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "提交成功！");
                    setResult(RESULT_OK);
                    // These static flags are how the list screens learn they need to reload;
                    // cancelVisit sets the same pair.
                    JinDianTiaoMaRefreshFlag.needRefresh = true;
                    JinDianZhongDuanMainActivity.needRefresh = true;

                    JinDianTiaoMaBaiFangCache.clear(getApplicationContext());
                    finishActivity();
                } else {
                    com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    dismissLoading();
                }
            }

            @Override
            public void onFail(int code, String error) {
                com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
                dismissLoading();
            }
        });
    }

    /**
     * 提示取消拜访
     */
    private void showCancelDialog() {
        // The visit is discarded only when the user confirms in the dialog.
        createDialog("提示", "确定取消拜访吗？", () -> {
            cancelVisit();
        })
                .show();
    }

    /**
     * 取消拜访
     */
    private void cancelVisit() {
        // Discards the cached visit, including its photo lists, then raises the same refresh flags
        // as a successful submit.
        JinDianTiaoMaBaiFangCache.clear(getApplicationContext());
        com.ixlevel.utils.ToastUtils.show(BaseApplication.getInstance(), "取消成功！");

        JinDianTiaoMaRefreshFlag.needRefresh = true;
        JinDianZhongDuanMainActivity.needRefresh = true;

        finishActivity();
    }

    /**
     * Binds every view field; initData, the adapters and submit all read these fields.
     */
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);

        customerNameView = findViewById(R.id.tv_khmc);
        fabhView = findViewById(R.id.tv_fabh);

        priceEdit = findViewById(R.id.et_price);
        countEdit = findViewById(R.id.et_count);

        mtPhotoLayout = findViewById(R.id.ll_pz_mt);
        mtMsgView = findViewById(R.id.tv_mt_msg);
        mtPhotoGridView = findViewById(R.id.img_list_GV_mt);
        zpPhotoLayout = findViewById(R.id.ll_zp);
        zpPhotoGridView = findViewById(R.id.img_list_GV_zp);
        otherPhotoLayout = findViewById(R.id.ll_other);
        otherPhotoGridView = findViewById(R.id.img_list_GV_other);
        bfzjLayout = findViewById(R.id.ll_et_bfzj);
        contentEdit = findViewById(R.id.et_content);
        stopButton = findViewById(R.id.btn_stop_khbf);

        InputFilterUtils.setFilter(0, priceEdit);
    }

    /**
     * Registers this activity as a location listener, paired with removal in onDestroy, so
     * location holds the latest fix for watermarks. It also creates the dataId that identifies
     * this submission.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.jin_dian_tiao_ma_bf_add_layout);
        LocationService.getInstance(getApplicationContext()).addLocationListener(this);

        PhotoUtils.checkCameraState(getActivity());

        String id = UUID.randomUUID().toString();
        // For example, login "u01" gives "u01_" followed by a 36-character UUID string.
        dataId = BaseApplication.getInstance().getLoginName() + "_" + id;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration made in initContentView.
        LocationService.getInstance(getApplicationContext()).removeLocationListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        switch (requestCode) {
            //门头
            case 100:
            case 101:
            case 102:
                // The camera screen returns the file path under "path" and the lens under
                // "facing". Any value other than BACK's is recorded as FRONT. An upload starts
                // only when a path came back, which needs data, so facing has always just been set
                // to BACK or FRONT when an upload starts.
                if (data != null) {
                    path = data.getStringExtra("path");
                    int sxt = data.getIntExtra("facing", Facing.DEFAULT.getValue());
                    if (Facing.BACK.getValue() == sxt) {
                        facing = Facing.BACK;
                    } else {
                        facing = Facing.FRONT;
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    compressAndUpload(path, requestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩并上传
     *
     * @param path        图片路径
     * @param requestCode 图类型
     */
    private void compressAndUpload(String path, int requestCode) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        showLoading("正在处理图片...");
        // location may still be null when no fix has arrived since the screen opened.
        String watermarkText = PhotoUtils.getLocationText(location);

        new ImageCompressAddTimeWaterHandler.Builder(this).setSourcePath(path).setOutputPath(path)
                .setWaterText(watermarkText).setAddWater(true).setCompress(true).setListener(new ImageCompressor.CompressListener() {
            @Override
            public void onComplete(String outputFile) {
                // Processing reports through a listener; if the activity is closing by then,
                // nothing is uploaded.
                if (isFinishing()) {
                    return;
                }
                ImageVo vo = new ImageVo();
                vo.setLocalPath(outputFile);
                vo.setFacing(facing.getValue());

                showLoading("正在上传图片...");
                switch (requestCode) {
                    //门头
                    case 100:
                        // Each upload's onSuccess and onFail ends by dismissing the loading dialog
                        // shown just above.
                        uploadFile("/Platform/fa/Jdtmfa/mobilebf/Addjdtmbf_mtzp.aspx", outputFile, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (mtImages == null) {
                                        mtImages = new ArrayList<>();
                                    }
                                    // The response data is the server-side picture id. An empty id
                                    // counts as a failure and the picture is not added, because
                                    // submit sends every pid in mtzp_ids.
                                    String pid = response.getData();
                                    if (TextUtils.isEmpty(pid)) {
                                        com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                        dismissLoading();
                                        return;
                                    }

                                    vo.setPid(pid);
                                    mtImages.add(vo);
                                    baiFangData.setMtImages(mtImages);
                                    // Saving after each upload is what lets a reopened screen
                                    // restore this photo through initMtAdapter.
                                    boolean isSave = JinDianTiaoMaBaiFangCache.saveData(getApplicationContext(), baiFangData);
                                    if (isSave) {
                                        mtAdapter.setData(mtImages);
                                    } else {
                                        com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                    }
                                } else {
                                    com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissLoading();
                            }
                        });
                        break;
                    //陈列
                    case 101:
                        // Same flow as request code 100, sent to the zp endpoint and stored
                        // through setImages.
                        uploadFile("/Platform/fa/Jdtmfa/mobilebf/Addjdtmbf_clzp.aspx", outputFile, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (zpImages == null) {
                                        zpImages = new ArrayList<>();
                                    }
                                    String pid = response.getData();
                                    if (TextUtils.isEmpty(pid)) {
                                        com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                        dismissLoading();
                                        return;
                                    }

                                    vo.setPid(pid);
                                    zpImages.add(vo);
                                    baiFangData.setImages(zpImages);

                                    boolean isSave = JinDianTiaoMaBaiFangCache.saveData(getApplicationContext(), baiFangData);
                                    if (isSave) {
                                        zpAdapter.setData(zpImages);
                                    } else {
                                        com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                    }
                                } else {
                                    com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissLoading();
                            }
                        });
                        break;
                    //其他照
                    case 102:
                        // Same flow for other photos, stored through setOtherImages.
                        uploadFile("/Platform/fa/Jdtmfa/mobilebf/Addjdtmbf_qtzp.aspx", outputFile, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (otherImages == null) {
                                        otherImages = new ArrayList<>();
                                    }
                                    String pid = response.getData();
                                    if (TextUtils.isEmpty(pid)) {
                                        com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                        dismissLoading();
                                        return;
                                    }

                                    vo.setPid(pid);
                                    otherImages.add(vo);
                                    baiFangData.setOtherImages(otherImages);

                                    boolean isSave = JinDianTiaoMaBaiFangCache.saveData(getApplicationContext(), baiFangData);
                                    if (isSave) {
                                        otherAdapter.setData(otherImages);
                                    } else {
                                        com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                    }
                                } else {
                                    com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissLoading();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * 上传图片
     *
     * @param url      地址
     * @param filePath 图片路径
     * @param callback 回调结果
     */
    private void uploadFile(String url, String filePath, BaseResponseCallBack<String> callback) {
        if (TextUtils.isEmpty(filePath)) {
            com.ixlevel.utils.ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        String facingCode = facingToCode(facing);
        map.put("sxtlx", facingCode);

        String imgName = new File(filePath).getName();
        // The regex "\\." splits on a literal dot, so a name with several dots such as "a.b.jpg"
        // yields "a".
        String pid = imgName.split("\\.")[0];
        map.put("md5", pid);
        List<File> files = Arrays.asList(new File(filePath));


        HashMap<String, String> params = new HashMap<>();

        //工号
        params.put("login", BaseApplication.getInstance().getLoginName());
        //摄像头类型
        String sxtlxStr = GsonUtils.toJson(Arrays.asList(new Map[]{map}));
        params.put("sxtlxData", sxtlxStr);

        ShiChangFangAnApi.uploadFiles(url, params, files, "file", callback);
    }

    /**
     * Maps the lens to the code the server expects: BACK gives "2", FRONT gives "1", and any other
     * value, such as DEFAULT, gives an empty string.
     */
    private String facingToCode(Facing facing) {
        if (Facing.BACK == facing) {
            return "2";
        }
        if (Facing.FRONT == facing) {
            return "1";
        }
        return "";
    }

    /**
     * Left empty; button and title-bar clicks go through the listeners set in initListener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Called by LocationService with each fix. Only the newest fix is kept, and the next photo's
     * watermark is built from it.
     */
    @Override
    public void onLocation(Location location) {
        this.location = location;
    }
}
