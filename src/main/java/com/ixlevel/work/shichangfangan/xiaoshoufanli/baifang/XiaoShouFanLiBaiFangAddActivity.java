/*
 * Runs the screen that completes a sales-rebate visit. It shows the dealer and plan number passed
 * in the intent and lets the user take four groups of photos: on-site, other, sales-proof and
 * receipt-proof. Each photo is watermarked with the time and the latest location fix, compressed
 * in place and uploaded to its group's endpoint. Once the server returns a pid, the photo joins
 * that group's list and the whole draft is saved through XiaoShouFanLiDataStore. Submit sends only
 * pids, counts and draft fields, not image bytes; a successful submit or a confirmed cancel clears
 * the draft, sets XiaoShouFanLiState.needRefresh and closes the page.
 */
package com.ixlevel.work.shichangfangan.xiaoshoufanli.baifang;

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
import com.ixlevel.work.shichangfangan.bean.XiaoShouFanLiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.XiaoShouFanLiDataStore;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.state.XiaoShouFanLiState;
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
 * Listens for location from initContentView until onDestroy, so the newest fix is at hand whenever
 * a captured photo is watermarked.
 */
public class XiaoShouFanLiBaiFangAddActivity extends BaseActivity implements LocationListener {

    private JTitleBar titleBar;
    private TextView tvCustomerName;
    private TextView tvFabh;

    /**
     * Grid for on-site photos; the grids below hold other, sales-proof and receipt-proof photos,
     * each backed by its own list and adapter.
     */
    private ExpandGridView imgListGv;
    private LinearLayout llOther;
    private ExpandGridView imgListGvOther;
    private LinearLayout llEtBfzj;
    private EditText etContent;
    private Button btnStopKhbf;

    private LinearLayout llXiaoLiang;
    private LinearLayout llQianShou;
    private LinearLayout llZp;

    private ExpandGridView imgListGvXiaoLiang;
    private ExpandGridView imgListGvQianShou;

    private ImageGridAdapter imagesAdapter;
    private ImageGridAdapter xiaoLiangAdapter;
    private ImageGridAdapter qianShouAdapter;
    private ImageGridAdapter otherAdapter;


    /**
     * Plan item from the intent extra "data"; supplies the dealer name and plan number shown on
     * screen and the faid sent on submit.
     */
    private YanXiShenQingItemBean item;
    /**
     * Visit draft loaded once in initData and started there when the store returns nothing. Every
     * successful upload and every delete changes one of its image lists and writes the whole
     * object back to the store.
     */
    private XiaoShouFanLiBaiFangData data;
    /**
     * Photo lists behind the four grids; each is seeded from the draft in initData, handed to its
     * adapter, and passed back into the draft after every change.
     */
    private List<ImageVo> images = new ArrayList<>();
    private List<ImageVo> xiaoLiangImages = new ArrayList<>();
    private List<ImageVo> qianShouImages = new ArrayList<>();
    private List<ImageVo> otherImages = new ArrayList<>();
    private Type imageListType = new TypeToken<List<ImageVo>>() {
    }.getType();

    /**
     * 标记本次拍摄的摄像头種類
     */
    private Facing facing = Facing.DEFAULT;

    /**
     * Visit id of the form login_uuid, first made in initContentView; submit keeps an existing
     * value, so retries from one screen send the same id.
     */
    private String dataId;
    /**
     * Latest fix from onLocation; stays null until the first one arrives and is read when each
     * captured photo is watermarked.
     */
    private Location location;

    /**
     * Reads the intent item first; without it the page shows a toast and closes before the labels,
     * draft or grids are touched. The grids are built after the draft is loaded, so photos saved
     * on an earlier opening of this screen reappear.
     */
    @Override
    protected void initData() {
        item = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (item == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            finishPage();
            return;
        }
        tvCustomerName.setText(item.getJxsmc());
        tvFabh.setText(item.getFabh());

        data = XiaoShouFanLiDataStore.getData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (data == null) {
            data = new XiaoShouFanLiBaiFangData();
            PlanListActivity.startDraft(this, item, null, data, draft -> XiaoShouFanLiDataStore.saveData(getApplicationContext(), draft));
        }

        initImagesGrid();
        initXiaoLiangGrid();
        initQianShouGrid();
        initOtherGrid();
    }

    /**
     * Seeds the receipt-proof list from the draft, then wires its grid. The add cell launches the
     * camera with request 103 and the delete callback removes the photo and persists the change. A
     * max count of Integer.MAX_VALUE sets no practical limit on how many photos the grid takes.
     */
    private void initQianShouGrid() {
        if (data != null) {
            List<ImageVo> list = data.getQianShouImages();
            if (list != null && !list.isEmpty()) {
                qianShouImages.addAll(list);
            }
        }
        qianShouAdapter = new ImageGridAdapter(this, qianShouImages, () -> {
            pickQianShouImage();
        });
        qianShouAdapter.setMaxCount(Integer.MAX_VALUE);
        qianShouAdapter.setOnDeleteListener(vo -> {
            deleteQianShouImage(vo);
        });
        imgListGvQianShou.setAdapter(qianShouAdapter);
    }

    /**
     * PhotoUtils.prepare runs before each launch; request code 103 is what routes the result
     * through onActivityResult and handleCapturedImage to the receipt-proof endpoint and list.
     */
    private void pickQianShouImage() {
        PhotoUtils.prepare(getActivity());
        CameraLauncher.start(this, 103);
    }

    /**
     * Removes the photo, writes the whole draft back, and deletes the local file only after that
     * save succeeds, so the saved draft never lists a file that is already gone; a failed save puts
     * the photo back in its place. With no draft loaded nothing changes and the user is told to log
     * in again.
     */
    private void deleteQianShouImage(ImageVo vo) {
        if (data != null) {
            int index = qianShouImages.indexOf(vo);
            qianShouImages.remove(vo);
            data.setQianShouImages(qianShouImages);
            boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
            if (saved) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                qianShouImages.add(index, vo);
                ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    /**
     * Same wiring as the receipt-proof grid, for sales-proof photos: the draft list seeds it,
     * request 102 adds to it, and deletes go through deleteXiaoLiangImage.
     */
    private void initXiaoLiangGrid() {
        if (data != null) {
            List<ImageVo> list = data.getXiaoLiangImages();
            if (list != null && !list.isEmpty()) {
                xiaoLiangImages.addAll(list);
            }
        }
        xiaoLiangAdapter = new ImageGridAdapter(this, xiaoLiangImages, () -> {
            pickXiaoLiangImage();
        });
        xiaoLiangAdapter.setMaxCount(Integer.MAX_VALUE);
        xiaoLiangAdapter.setOnDeleteListener(vo -> {
            deleteXiaoLiangImage(vo);
        });
        imgListGvXiaoLiang.setAdapter(xiaoLiangAdapter);
    }

    /**
     * Request code 102 marks the result as a sales-proof photo.
     */
    private void pickXiaoLiangImage() {
        PhotoUtils.prepare(getActivity());
        CameraLauncher.start(this, 102);
    }

    /**
     * The file is removed only when the updated draft is saved; a failed save puts the photo back,
     * shows a toast and keeps the file.
     */
    private void deleteXiaoLiangImage(ImageVo vo) {
        if (data != null) {
            int index = xiaoLiangImages.indexOf(vo);
            xiaoLiangImages.remove(vo);
            data.setXiaoLiangImages(xiaoLiangImages);
            boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
            if (saved) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                xiaoLiangImages.add(index, vo);
                ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    /**
     * On-site photo grid; seeded from the draft's main image list and fed by camera request 100.
     * Submit requires at least one photo here.
     */
    private void initImagesGrid() {
        if (data != null) {
            List<ImageVo> list = data.getImages();
            if (list != null && !list.isEmpty()) {
                images.addAll(list);
            }
        }
        imagesAdapter = new ImageGridAdapter(this, images, () -> {
            pickImage();
        });
        imagesAdapter.setMaxCount(Integer.MAX_VALUE);
        imagesAdapter.setOnDeleteListener(vo -> {
            deleteImage(vo);
        });
        imgListGv.setAdapter(imagesAdapter);
    }

    /**
     * Request code 100 marks the result as an on-site photo.
     */
    private void pickImage() {
        PhotoUtils.prepare(getActivity());
        CameraLauncher.start(this, 100);
    }

    /**
     * Same order as the other deletes: drop from the list, save the draft, then delete the file
     * only on a successful save; a failed one puts the photo back.
     */
    private void deleteImage(ImageVo vo) {
        if (data != null) {
            int index = images.indexOf(vo);
            images.remove(vo);
            data.setImages(images);
            boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
            if (saved) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                images.add(index, vo);
                ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    /**
     * Other-photo grid, fed by camera request 101. This is the only group that submit accepts when
     * empty.
     */
    private void initOtherGrid() {
        if (data != null) {
            List<ImageVo> list = data.getOtherImages();
            if (list != null && !list.isEmpty()) {
                otherImages.addAll(list);
            }
        }
        otherAdapter = new ImageGridAdapter(this, otherImages, () -> {
            pickOtherImage();
        });
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        otherAdapter.setOnDeleteListener(vo -> {
            deleteOtherImage(vo);
        });
        imgListGvOther.setAdapter(otherAdapter);
    }

    /**
     * Request code 101 marks the result as an other photo.
     */
    private void pickOtherImage() {
        PhotoUtils.prepare(getActivity());
        CameraLauncher.start(this, 101);
    }

    /**
     * Deletes the local file only after the draft without this photo has been saved; a failed save
     * puts the photo back.
     */
    private void deleteOtherImage(ImageVo vo) {
        if (data != null) {
            int index = otherImages.indexOf(vo);
            otherImages.remove(vo);
            data.setOtherImages(otherImages);
            boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
            if (saved) {
                File file = new File(vo.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                otherImages.add(index, vo);
                ToastUtils.show(getApplicationContext(), "删除失败！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
        }
    }

    /**
     * The back arrow only closes the page and leaves the stored draft in place; the "取消活动" action
     * goes through a confirmation dialog and discards the draft.
     */
    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                showCancelDialog();
            }
        });
        btnStopKhbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Checks run in a fixed order: tap guard, the three required photo groups, then a freshly read
     * draft carrying a plan id. The progress dialog appears only after all of them pass, so an
     * early return never leaves a dialog open.
     */
    private void submit() {
        // If DeviceUtils.isClickable() returns false, the tap is ignored with no message.
        if (!DeviceUtils.isClickable()) return;

        // dataId is normally already set in initContentView; a new login_uuid value is made here
        // only when it is empty.
        if (TextUtils.isEmpty(dataId)) {
            String uuid = UUID.randomUUID().toString();
            dataId = BaseApplication.getInstance().getLogin() + "_" + uuid;
        }

        // Each of these three groups must hold at least one photo. That also guarantees the pid
        // strings built below are non-empty, so each deleteCharAt finds a trailing comma to
        // remove.
        if (images == null || images.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "现场照片不能为空！");
            return;
        }

        if (qianShouImages == null || qianShouImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "签收证明照片不能为空！");
            return;
        }
        if (xiaoLiangImages == null || xiaoLiangImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "销量证明照片不能为空！");
            return;
        }
        // The draft is read again from the store instead of using the field, and it must carry a
        // plan id. Its start time, provider, coordinates and address feed the request.
        XiaoShouFanLiBaiFangData data = XiaoShouFanLiDataStore.getData(getApplicationContext());
        if (data == null || TextUtils.isEmpty(data.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }
        showProgressDialog("正在提交数据...");
        String content = etContent.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLogin());   //当前登录人账号
        params.put("dataId", dataId);  // 本次拜访唯一ID
        // faid is taken from the intent item, not from the draft's faId checked above.
        params.put("faid", item.getFaid());  //方案的faid

        // Four values from com.blankj.utilcode.util.DeviceUtils joined with '-' form the device string.
        String device = com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel() +
                "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode();
        params.put("device", device);    //手机型号
        // The app version gets an "az-" prefix, e.g. version name 2.3.1 is sent as "az-2.3.1".
        String version = "az-" + DeviceUtils.getVersionName(getContext());
        params.put("version", version);  // APP版本
        params.put("startTime", data.getStartTimeStr()); //拜访开始时间
        params.put("dwlx", data.getProvider());
        params.put("longitude", data.getLng()); //经度
        params.put("latitude", data.getLat());   // 纬度
        params.put("wz", data.getAddress());  //地址
        // Summary text is trimmed and may be empty; it is not required.
        params.put("bfzj", content); //拜访总结

        // Pids are joined with commas and the last comma removed: pids p1 and p2 build "p1,p2,"
        // and send "p1,p2". The matching count is sent beside each string.
        StringBuilder sbQszp = new StringBuilder();
        for (ImageVo vo : qianShouImages) {
            sbQszp.append(vo.getPid()).append(',');
        }
        params.put("qszp_ids", sbQszp.deleteCharAt(sbQszp.length() - 1).toString()); // 签收证明图片pid串
        params.put("qszpsl", "" + qianShouImages.size()); // 签收证明图片数量

        StringBuilder sbSlzp = new StringBuilder();
        for (ImageVo vo : xiaoLiangImages) {
            sbSlzp.append(vo.getPid()).append(',');
        }
        params.put("slzp_ids", sbSlzp.deleteCharAt(sbSlzp.length() - 1).toString()); // 销量证明图片pid串
        params.put("slzpsl", "" + xiaoLiangImages.size()); // 销量证明图片数量

        StringBuilder sbZp = new StringBuilder();
        for (ImageVo vo : images) {
            sbZp.append(vo.getPid()).append(',');
        }
        params.put("zp_ids", sbZp.deleteCharAt(sbZp.length() - 1).toString()); // 现场照片pid串
        params.put("zpsl", "" + images.size()); // 现场照片数量

        // Other photos are optional, so both the count and the pid string are left out when the
        // list is empty, rather than sending an empty string.
        if (otherImages != null && !otherImages.isEmpty()) {
            params.put("qtzpsl", "" + otherImages.size()); // 其他照片数量

            StringBuilder sbQtzp = new StringBuilder();
            for (ImageVo vo : otherImages) {
                sbQtzp.append(vo.getPid()).append(',');
            }
            params.put("qtzp_ids", sbQtzp.deleteCharAt(sbQtzp.length() - 1).toString()); // 其他照片pid串
        }

        // On a successful response the draft is cleared and the refresh flag set before the page
        // closes. A failed response or a transport failure keeps the draft and only dismisses the
        // dialog, so the user can retry with the same dataId.
        ShiChangFangAnApi.postWithParams("/Platform/fa/salesfa/mobilebf/Addsalesfabf.aspx", params,
                new BaseResponseCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(), "提交成功！");
                            setResult(RESULT_OK);
                            XiaoShouFanLiState.needRefresh = true;
                            XiaoShouFanLiDataStore.clear(getApplicationContext());
                            finishPage();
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

    /**
     * The visit is discarded only after the user confirms in the dialog.
     */
    private void showCancelDialog() {
        createConfirmDialog("提示", "确定取消拜访吗？",
                () -> {
                    cancelVisit();
                }).show();
    }

    /**
     * Unlike the back arrow, clears the stored draft, including all four photo lists, and sets
     * XiaoShouFanLiState.needRefresh before closing.
     */
    private void cancelVisit() {
        XiaoShouFanLiDataStore.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        XiaoShouFanLiState.needRefresh = true;
        finishPage();
    }

    /**
     * initData and initListener use these views, so they depend on this lookup having run first.
     */
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        tvCustomerName = findViewById(R.id.tv_khmc);
        tvFabh = findViewById(R.id.tv_fabh);
        imgListGv = findViewById(R.id.img_list_GV);
        llOther = findViewById(R.id.ll_other);
        imgListGvOther = findViewById(R.id.img_list_GV_other);
        llEtBfzj = findViewById(R.id.ll_et_bfzj);
        etContent = findViewById(R.id.et_content);
        btnStopKhbf = findViewById(R.id.btn_stop_khbf);

        llXiaoLiang = findViewById(R.id.ll_xiao_liang);
        llQianShou = findViewById(R.id.ll_qian_shou);
        llZp = findViewById(R.id.ll_zp);
        imgListGvXiaoLiang = findViewById(R.id.img_list_GV_xiao_liang);
        imgListGvQianShou = findViewById(R.id.img_list_GV_qian_shou);
    }

    /**
     * Registers this page with the LocationService singleton, removed again in onDestroy, prepares
     * PhotoUtils, and creates the first dataId for this visit.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.xiao_shou_fan_li_bf_add_layout);
        LocationService.getInstance(getApplicationContext()).addListener(this);
        PhotoUtils.prepare(getActivity());
        String uuid = UUID.randomUUID().toString();
        dataId = BaseApplication.getInstance().getLogin() + "_" + uuid;
    }

    /**
     * Unregisters from LocationService, matching the addListener call in initContentView, so the
     * service stops calling back into this page once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationService.getInstance(getApplicationContext()).removeListener(this);
    }

    /**
     * All four camera request codes share one path. Any other code, or a result other than
     * RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        String path = null;
        switch (requestCode) {
            case 100: // 现场照片
            case 101: // 其他照片
            case 102: // 销量证明照片
            case 103: // 签收证明照片
                if (data != null) {
                    path = data.getStringExtra("path");
                    // Only an explicit BACK value counts as back; any other value is recorded as
                    // FRONT, including the default used when the extra is missing.
                    int face = data.getIntExtra("facing", Facing.DEFAULT.getValue());
                    if (Facing.BACK.getValue() == face) {
                        facing = Facing.BACK;
                    } else {
                        facing = Facing.FRONT;
                    }
                }
                // The request code is passed on so the upload step knows which endpoint, list and
                // adapter the photo belongs to.
                if (!TextUtils.isEmpty(path)) {
                    handleCapturedImage(path, requestCode);
                }
                break;
        }
    }

    /**
     * Source and output paths are the same, so the compressed, watermarked image overwrites the
     * captured file. The progress dialog opened here stays up until an upload callback dismisses
     * it.
     */
    private void handleCapturedImage(String path, int requestCode) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (!file.exists()) return;
        showProgressDialog("正在处理图片...");
        // Uses whatever fix onLocation last delivered when the photo is processed.
        String locationText = PhotoUtils.formatLocation(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setSourcePath(path)
                .setOutputPath(path)
                .setWaterText(locationText)
                .setAddTime(true)
                .setAddLocation(true)
                .setListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onComplete(String outpath) {
                        // The compressor reports back asynchronously; if the page is already
                        // closing, the photo is dropped without uploading.
                        if (isFinishing()) return;
                        ImageVo vo = new ImageVo();
                        vo.setLocalPath(outpath);
                        // Reads the facing field as it stands when compression completes; it was
                        // set in onActivityResult.
                        vo.setFacing(facing.getValue());

                        // Replaces the processing message; the upload callbacks below dismiss the
                        // dialog on every path.
                        showProgressDialog("正在上传图片...");
                        switch (requestCode) {
                            case 100:
                                uploadImage(
                                        "/Platform/fa/salesfa/mobilebf/Addsalesfabf_zp.aspx",
                                        outpath,
                                        new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                // A photo joins the list only when the server
                                                // returns a non-empty pid, because submit sends pids
                                                // rather than files. The grid is refreshed only
                                                // after the draft holding the new photo has been
                                                // saved.
                                                if (response.isSuccess()) {
                                                    if (images == null) {
                                                        images = new ArrayList<>();
                                                    }
                                                    if (TextUtils.isEmpty(response.getData())) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        vo.setPid(response.getData());
                                                        images.add(vo);
                                                        data.setImages(images);
                                                        boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
                                                        if (saved) {
                                                            imagesAdapter.setData(images);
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
                            // Sales-proof photos take the same route as case 100, with their own
                            // endpoint, list and adapter.
                            case 102:
                                uploadImage(
                                        "/Platform/fa/salesfa/mobilebf/Addsalesfabf_slzp.aspx",
                                        outpath,
                                        new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (xiaoLiangImages == null) {
                                                        xiaoLiangImages = new ArrayList<>();
                                                    }
                                                    if (TextUtils.isEmpty(response.getData())) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        vo.setPid(response.getData());
                                                        xiaoLiangImages.add(vo);
                                                        data.setXiaoLiangImages(xiaoLiangImages);
                                                        boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
                                                        if (saved) {
                                                            xiaoLiangAdapter.setData(xiaoLiangImages);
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
                            // Receipt-proof photos take the same route as case 100, with their own
                            // endpoint, list and adapter.
                            case 103:
                                uploadImage(
                                        "/Platform/fa/salesfa/mobilebf/Addsalesfabf_qszp.aspx",
                                        outpath,
                                        new BaseResponseCallBack<String>() {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                if (response.isSuccess()) {
                                                    if (qianShouImages == null) {
                                                        qianShouImages = new ArrayList<>();
                                                    }
                                                    if (TextUtils.isEmpty(response.getData())) {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else {
                                                        vo.setPid(response.getData());
                                                        qianShouImages.add(vo);
                                                        data.setQianShouImages(qianShouImages);
                                                        boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
                                                        if (saved) {
                                                            qianShouAdapter.setData(qianShouImages);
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
                            // Other photos take the same route as case 100, with their own
                            // endpoint, list and adapter.
                            case 101:
                                uploadImage(
                                        "/Platform/fa/salesfa/mobilebf/Addsalesfabf_qtzp.aspx",
                                        outpath,
                                        new BaseResponseCallBack<String>() {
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
                                                        data.setOtherImages(otherImages);
                                                        boolean saved = XiaoShouFanLiDataStore.saveData(getApplicationContext(), data);
                                                        if (saved) {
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

    /**
     * Sends one file under the form field "file", together with the login and sxtlxData, a JSON
     * array holding a single map with the camera code and the file's base name.
     */
    private void uploadImage(String url, String outpath,
                             BaseResponseCallBack<String> callback) {
        // Returns before any request is made when the path is empty.
        if (TextUtils.isEmpty(outpath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }
        Map<String, String> sxtInfo = new HashMap<>();
        // The camera code comes from the facing field, not from the image file.
        sxtInfo.put("sxtlx", facingToCode(facing));
        // The md5 value is the file name up to its first dot, e.g. "a1b2.jpg" gives "a1b2" and
        // "a.b.jpg" gives "a".
        sxtInfo.put("md5", new File(outpath).getName().split("\\.")[0]);
        List<File> files = Arrays.asList(new File(outpath));

        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLogin());
        params.put("sxtlxData", GsonUtils.toJson(Arrays.asList(new Map[]{sxtInfo})));
        ShiChangFangAnApi.uploadFiles(url, params, files, "file",
                callback);
    }


    /**
     * 将相机类型转换成编码
     *
     * @param facing 相机類型
     * @return 编码
     */
    private String facingToCode(Facing facing) {
        // BACK maps to "2" and FRONT to "1"; anything else, such as Facing.DEFAULT, maps to an
        // empty string.
        if (Facing.BACK == facing) {
            return "2";
        } else if (Facing.FRONT == facing) {
            return "1";
        }
        return "";
    }

    /**
     * Keeps only the newest fix, replacing the previous one; earlier fixes are not kept.
     */
    @Override
    public void onLocation(Location location) {
        this.location = location;
    }

    /**
     * Empty; the page's buttons get their own listeners in initListener.
     */
    @Override
    public void onClick(View view) {

    }
}
