/*
 * Records a roadshow-activity visit for one plan: it shows the plan's dealer name and plan number,
 * lets the user take on-site, count-and-destroy and other photos, and then submits the visit. Each
 * photo goes from a grid's add callback to CameraLauncher with request code 100, 102 or 101.
 * onActivityResult reads the path and camera side, and processPhoto compresses and watermarks the
 * file in place using the last fix from LocationService. uploadImage then posts it to a
 * group-specific endpoint. The returned pid is stored on an ImageVo, which is appended to its
 * list, and the whole planData is written back to LuYanHuoDongDataStore after every add or delete.
 * submit re-reads the stored record for the start time and location, joins the pids and posts the
 * visit. A successful submit or a cancel clears the store and sets
 * LuYanHuoDongBaiFangFlags.needRefresh.
 */
package com.ixlevel.work.shichangfangan.luyanhuodong.baifang;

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
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.ImageCompressor;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.LuYanHuoDongBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.LuYanHuoDongDataStore;
import com.ixlevel.work.shichangfangan.luyanhuodong.common.LuYanHuoDongBaiFangFlags;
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

public class LuYanHuoDongBaiFangAddActivity extends BaseActivity implements LocationListener {

    private JTitleBar titleBar;
    private TextView tvCustomerName;
    private TextView tvPlanNumber;
    private LinearLayout pzLayout;
    private LinearLayout xiaoHuiLayout;
    private ExpandGridView xianChangGrid;
    private ExpandGridView xiaoHuiGrid;
    private LinearLayout otherLayout;
    private ExpandGridView otherGrid;

    private LinearLayout bfzjLayout;
    private EditText contentEdit;

    private Button submitButton;


    /// 采集的数据
    private String dataId;
    /**
     * Plan passed in the starting Intent under "data"; it supplies the displayed dealer name and
     * plan number and the faid sent on submit.
     */
    private YanXiShenQingItemBean planItem;
    /**
     * Cached visit record read once in initData; when nothing is cached, a visit of the plan is
     * started there.
     */
    private LuYanHuoDongBaiFangData planData;
    /**
     * 现场拍照
     */
    private ImageGridAdapter xianChangAdapter;
    private ImageGridAdapter xiaoHuiAdapter;
    /**
     * The three lists start empty, are seeded from planData by the grid init methods, and gain one
     * ImageVo per successful upload; submit sends their sizes and joined pids.
     */
    private List<ImageVo> xianChangImages = new ArrayList<>();
    private List<ImageVo> xiaoHuiImages = new ArrayList<>();
    private List<ImageVo> otherImages = new ArrayList<>();
    private Type imageListType = new TypeToken<List<ImageVo>>(){}.getType();

    /**
     * Latest fix delivered through onLocation; null until the first callback, and read only to
     * build the watermark text.
     */
    private Location location;
    /**
     * Camera side of the most recent capture, set in onActivityResult and read when the upload
     * parameters and ImageVo are built; it stays DEFAULT until a photo result arrives.
     */
    private Facing facing = Facing.DEFAULT;

    /**
     * 其他照片
     */
    private ImageGridAdapter otherAdapter;

    @Override
    protected void initData() {
        // Without the plan object the screen closes at once, and the return skips grid setup.
        planItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (planItem == null) {
            ToastUtils.show(getApplicationContext(),"对象未找到！");
            closeActivity();
            return;
        }
        tvCustomerName.setText(planItem.getJxsmc());
        tvPlanNumber.setText(planItem.getFabh());

        // Read before the grids are built, because each grid init method seeds its list from this
        // record.
        planData = LuYanHuoDongDataStore.getData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (planData == null) {
            planData = new LuYanHuoDongBaiFangData();
            PlanListActivity.startDraft(this, planItem, null, planData, draft -> LuYanHuoDongDataStore.saveData(getApplicationContext(), draft));
        }
        initXianChangGrid();
        initXiaoHuiGrid();
        initOtherGrid();
    }

    /**
     * Copies any cached count-and-destroy images into xiaoHuiImages so they reappear when the
     * screen is reopened, then binds an adapter whose add callback starts the camera;
     * Integer.MAX_VALUE as max count puts no practical cap on the number of photos.
     */
    private void initXiaoHuiGrid() {
        if (planData != null) {
            List<ImageVo> data = planData.getXiaoHuiImages();
            if (data != null && !data.isEmpty()) {
                xiaoHuiImages.addAll(data);
            }
        }
        xiaoHuiAdapter = new ImageGridAdapter(this, xiaoHuiImages, () -> takeXiaoHuiPhoto());
        xiaoHuiAdapter.setMaxCount(Integer.MAX_VALUE);
        // 删除采集的图片
        xiaoHuiAdapter.setOnDeleteListener(this::removeXiaoHuiImage);
        xiaoHuiGrid.setAdapter(xiaoHuiAdapter);

    }

    /**
     * Request code 102 is what onActivityResult and processPhoto use to route the result to the
     * count-and-destroy group and its _qdzp endpoint.
     */
    private void takeXiaoHuiPhoto() {
        PhotoUtils.checkPermissions(this);
        CameraLauncher.startCamera(this, 102);
    }

    /**
     * List.remove matches by ImageVo.equals; the whole record is then rewritten, and the local
     * file is deleted only when that write succeeds, otherwise a toast is shown; with no cached
     * record nothing is removed.
     */
    private void removeXiaoHuiImage(ImageVo imageVo) {
        if (planData != null) {
            xiaoHuiImages.remove(imageVo);
            planData.setXiaoHuiImages(xiaoHuiImages);
            if (LuYanHuoDongDataStore.saveData(getApplicationContext(), planData)) {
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

    /**
     * Same pattern as initXiaoHuiGrid for the on-site group, whose add callback uses request code
     * 100.
     */
    private void initXianChangGrid() {
        if (planData != null) {
            List<ImageVo> data = planData.getXianChangImages();
            if (data != null && !data.isEmpty()) {
                xianChangImages.addAll(data);
            }
        }
        xianChangAdapter = new ImageGridAdapter(this, xianChangImages, () -> takeXianChangPhoto());
        xianChangAdapter.setMaxCount(Integer.MAX_VALUE);
        // 删除采集的图片
        xianChangAdapter.setOnDeleteListener(this::removeXianChangImage);
        xianChangGrid.setAdapter(xianChangAdapter);
    }
    /**
     * Request code 100 routes the result to the on-site list and the _xczp endpoint.
     */
    private void takeXianChangPhoto() {
        PhotoUtils.checkPermissions(this);
        CameraLauncher.startCamera(this, 100);
    }

    /**
     * Same remove, save, then delete-file order as removeXiaoHuiImage, applied to the on-site
     * list.
     */
    private void removeXianChangImage(ImageVo imageVo) {
        if (planData != null) {
            xianChangImages.remove(imageVo);
            planData.setXianChangImages(xianChangImages);
            if (LuYanHuoDongDataStore.saveData(getApplicationContext(), planData)) {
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

    /**
     * Same pattern as initXiaoHuiGrid for the other-photos group, using request code 101.
     */
    private void initOtherGrid() {
        if (planData != null) {
            List<ImageVo> data = planData.getOtherImages();
            if (data != null && !data.isEmpty()) {
                otherImages.addAll(data);
            }
        }
        otherAdapter = new ImageGridAdapter(this, otherImages, () -> takeOtherPhoto());
        otherAdapter.setMaxCount(Integer.MAX_VALUE);
        // 删除采集的图片
        otherAdapter.setOnDeleteListener(this::removeOtherImage);
        otherGrid.setAdapter(otherAdapter);
    }

    /**
     * Request code 101 routes the result to the other-photos list and the _qtzp endpoint.
     */
    private void takeOtherPhoto() {
        PhotoUtils.checkPermissions(this);
        CameraLauncher.startCamera(this, 101);
    }

    /**
     * Same remove, save, then delete-file order as removeXiaoHuiImage, applied to the other-photos
     * list.
     */
    private void removeOtherImage(ImageVo imageVo) {
        if (planData != null) {
            otherImages.remove(imageVo);
            planData.setOtherImages(otherImages);
            if (LuYanHuoDongDataStore.saveData(getApplicationContext(), planData)) {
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

    /**
     * The back arrow closes without saving anything extra, the "取消活动" action goes through a
     * confirmation dialog, and the button starts submit.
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
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Validates, builds the form parameters from the cached record and the three photo lists, and
     * posts them; the progress dialog stays up until the callback decides.
     */
    private void submit() {
        // Returns early when DeviceUtils.isNotFastClick is false.
        if (!DeviceUtils.isNotFastClick()) return;
        // dataId is already set in initContentView, so the same id is reused for every retry on this
        // screen.
        if (TextUtils.isEmpty(dataId)) {
            dataId = BaseApplication.getInstance().getLoginName() + "_" + UUID.randomUUID().toString();
        }
        // At least one on-site photo is required; the count-and-destroy and other groups are
        // optional.
        if (xianChangImages == null || xianChangImages.isEmpty()) {
            // 没有拍照，不允许提交
            ToastUtils.show(getApplicationContext(), "现场照片不能为空！");
            return;
        }
        // Start time, location provider, coordinates and address come from the record in the
        // store, not from fields of this screen; a missing record or an empty faId stops the
        // submit.
        final LuYanHuoDongBaiFangData data = LuYanHuoDongDataStore.getData(getApplicationContext());
        if (data == null || TextUtils.isEmpty(data.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }
        showProgressDialog("正在提交数据...");
        final String content = contentEdit.getText().toString().trim();
        // 提交数据
        Map<String,String> params = new HashMap<>();
        params.put("login",BaseApplication.getInstance().getLoginName());
        params.put("dataId", dataId);
        // faid is taken from planItem, while the stored record's faId is only checked for
        // presence.
        params.put("faid",planItem.getFaid());
        // Four values from com.blankj.utilcode.util.DeviceUtils joined with "-".
        params.put("device", com.blankj.utilcode.util.DeviceUtils.getManufacturer()+"-"
                +com.blankj.utilcode.util.DeviceUtils.getModel() +"-"
                +com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() +"-"
                +com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode());
        // Version name with an "az-" prefix, e.g. version 1.2.3 is sent as "az-1.2.3".
        params.put("version","az-" + DeviceUtils.getVersionName(getContext()));
        params.put("startTime",data.getStartTimeStr());
        params.put("dwlx",data.getProvider());
        params.put("longitude",data.getLng());
        params.put("latitude",data.getLat());
        params.put("wz",data.getAddress());
        params.put("bfzj",content);
        // 现场照片编号合并
        StringBuilder builder = new StringBuilder();
        for (ImageVo vo: xianChangImages) {
            builder.append(vo.getPid()).append(',');
        }
        params.put("xczp_ids",builder.deleteCharAt(builder.length() - 1).toString());
        // 现场照片数量
        params.put("xczpsl", xianChangImages.size() + "");
        // 清点销毁的单独获取，可能为空
        if (xiaoHuiImages != null && !xiaoHuiImages.isEmpty()) {
            // 清点销毁照片数量
            params.put("qdzpsl", xiaoHuiImages.size() + "");
            // Built only when the list is non-empty, so when there are no count-and-destroy photos
            // neither qdzpsl nor qdzp_ids is sent.
            final StringBuilder qdBuiler = new StringBuilder();
            for (ImageVo vo : xiaoHuiImages) {
                qdBuiler.append(vo.getPid()).append(',');

            }
            params.put("qdzp_ids", qdBuiler.deleteCharAt(qdBuiler.length() - 1).toString());
        }
        // 其他数据可能为空
        if (otherImages != null && !otherImages.isEmpty()) {
            // 其他照片数量
            params.put("qtzpsl", otherImages.size() + "");
            // Same rule as the count-and-destroy group: qtzpsl and qtzp_ids are omitted when there
            // are no other photos.
            final StringBuilder otherBuiler = new StringBuilder();
            for (ImageVo vo : otherImages) {
                otherBuiler.append(vo.getPid()).append(',');

            }
            params.put("qtzp_ids",otherBuiler.deleteCharAt(otherBuiler.length() - 1).toString());
        }
        // 提交数据
        ShiChangFangAnApi.postWithParams("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                // A delivered response still has to report isSuccess; only then is the cache
                // cleared and the screen closed.
                if (response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    // The caller receives RESULT_OK, and needRefresh lets other screens know the
                    // visit list has changed.
                    setResult(RESULT_OK);
                    // 标记需要刷新
                    LuYanHuoDongBaiFangFlags.needRefresh = true;
                    // 清理缓存数据，结束本Activity
                    LuYanHuoDongDataStore.clear(getApplicationContext());
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    // The dialog is dismissed only on failure paths; on success the activity
                    // closes instead.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Only the error code is shown to the user; errMsg is not displayed.
                ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + errCode);
                dismissProgressDialog();
            }
        });
    }

    /**
     * cancelVisit runs only if the user confirms the dialog.
     */
    private void confirmCancel() {
        createConfirmDialog("提示", "确定取消拜访吗？", () -> cancelVisit()).show();
    }

    /**
     * Clears the cached visit record and flags a refresh; nothing is sent to the server.
     */
    private void cancelVisit() {
        LuYanHuoDongDataStore.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        LuYanHuoDongBaiFangFlags.needRefresh = true;
        closeActivity();
    }

    /**
     * initData and initListener dereference these fields, so they must be assigned before those
     * hooks run.
     */
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        tvCustomerName = findViewById(R.id.tv_khmc);
        tvPlanNumber = findViewById(R.id.tv_fabh);

        pzLayout = findViewById(R.id.ll_pz);
        xianChangGrid = findViewById(R.id.img_list_GV);
        otherLayout = findViewById(R.id.ll_other);
        otherGrid = findViewById(R.id.img_list_GV_other);

        bfzjLayout = findViewById(R.id.ll_et_bfzj);
        contentEdit = findViewById(R.id.et_content);
        submitButton = findViewById(R.id.btn_stop_khbf);

        xiaoHuiLayout = findViewById(R.id.ll_qing_dian_xiao_hui);
        xiaoHuiGrid = findViewById(R.id.img_list_GV_qing_dian_xiao_hui);
    }

    /**
     * Sets the layout, registers for location updates (undone in onDestroy) and creates dataId as
     * the login name, an underscore and a random UUID.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.lu_yan_huo_dong_bf_add_layout);
        // 开启定位
        LocationService.getInstance(getApplicationContext()).addListener(this);
        PhotoUtils.checkPermissions(this);
        String uuid = UUID.randomUUID().toString();
        dataId = BaseApplication.getInstance().getLoginName() + "_" + uuid;
    }

    /**
     * Clicks are wired individually in initListener, so this handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Unregistering stops LocationService from calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationService.getInstance(getApplicationContext()).removeListener(this);
    }

    /**
     * Cancelled captures are ignored; codes 100 to 103 share one path that reads the file path and
     * the camera side from the result Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        String fileName = null;
        switch (requestCode) {
            case 100:
            case 101:
            case 102:
            case 103:
                if (data != null) {
                    fileName = data.getStringExtra("path");
                    // 获取facing参数
                    int facingType = data.getIntExtra("facing", Facing.DEFAULT.getValue());
                    // Any facing value other than BACK, including the DEFAULT used when the extra
                    // is missing, is recorded as FRONT.
                    if (Facing.BACK.getValue() == facingType) {
                        facing = Facing.BACK;
                    } else {
                        facing = Facing.FRONT;
                    }
                }
                if (!TextUtils.isEmpty(fileName)) {
                    processPhoto(fileName, requestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Input and output paths are the same, so the camera file is overwritten by its compressed,
     * watermarked version, whose name later supplies the md5 sent by uploadImage.
     */
    private void processPhoto(String fileName, int requestCode) {
        if (TextUtils.isEmpty(fileName)) return;
        // 判断文件是否存在
        boolean exists = new File(fileName).exists();
        if (!exists) return;
        showProgressDialog("正在处理图片...");
        // 根据位置生成水印文字
        String watermarkText = PhotoUtils.getWatermarkText(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setInputPath(fileName)
                .setOutputPath(fileName)
                .setWatermarkText(watermarkText)
                .setCompress(true)
                .setAddWatermark(true)
                .setListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onComplete(String file) {
                        // If the activity is finishing when compression ends, the result is
                        // dropped so no upload starts for a closing screen.
                        if (isFinishing()) return;
                        final ImageVo vo = new ImageVo();
                        vo.setLocalPath(file);
                        vo.setFacing(facing.getValue());
                        showProgressDialog("正在上传图片...");
                        // The request code chooses the endpoint and target list: 101 goes to other
                        // photos (_qtzp), 100 to on-site (_xczp) and 102 to count-and-destroy
                        // (_qdzp).
                        switch (requestCode) {
                            case 101:
                                uploadImage("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf_qtzp.aspx", file, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (otherImages == null) {
                                                otherImages = new ArrayList<>();
                                            }
                                            // The server must return a pid in data; an empty one
                                            // counts as a failed upload and the photo is not
                                            // added.
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                vo.setPid(response.getData());
                                                otherImages.add(vo);
                                                planData.setOtherImages(otherImages);
                                                // The whole record is persisted after each add, and
                                                // the grid is refreshed only once that write
                                                // succeeds; a failed write asks the user to retake
                                                // the photo.
                                                final boolean saved = LuYanHuoDongDataStore.saveData(getApplicationContext(), planData);
                                                if (saved) {
                                                    otherAdapter.setData(otherImages);
                                                } else {
                                                    ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                        }
                                        // Every success-callback path ends here, so the upload
                                        // dialog always closes.
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int errCode, String errMsg) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + errCode);
                                        dismissProgressDialog();
                                    }
                                });
                                break;
                            case 100:
                                // Same handling as the other-photos branch, applied to the on-site
                                // list and its adapter.
                                uploadImage("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf_xczp.aspx", file, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (xianChangImages == null) {
                                                xianChangImages = new ArrayList<>();
                                            }
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                vo.setPid(response.getData());
                                                xianChangImages.add(vo);
                                                planData.setXianChangImages(xianChangImages);
                                                final boolean saved = LuYanHuoDongDataStore.saveData(getApplicationContext(), planData);
                                                if (saved) {
                                                    xianChangAdapter.setData(xianChangImages);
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
                                    public void onFail(int errCode, String errMsg) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + errCode);
                                        dismissProgressDialog();
                                    }
                                });
                                break;
                            case 102:
                                // Same handling as the other-photos branch, applied to the
                                // count-and-destroy list and its adapter.
                                uploadImage("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf_qdzp.aspx", file, new BaseResponseCallBack<String>() {
                                    @Override
                                    public void onSuccess(BaseResponse<String> response) {
                                        if (response.isSuccess()) {
                                            if (xiaoHuiImages == null) {
                                                xiaoHuiImages = new ArrayList<>();
                                            }
                                            if (TextUtils.isEmpty(response.getData())) {
                                                ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                            } else {
                                                vo.setPid(response.getData());
                                                xiaoHuiImages.add(vo);
                                                planData.setXiaoHuiImages(xiaoHuiImages);
                                                final boolean saved = LuYanHuoDongDataStore.saveData(getApplicationContext(), planData);
                                                if (saved) {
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
                                    public void onFail(int errCode, String errMsg) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！" + errCode);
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
     * Sends the file under the part name "file" with two form fields: login, and sxtlxData, which
     * is a JSON array holding one object with sxtlx (the camera code) and md5. The md5 is the file
     * name up to its first dot, so "abc123.jpg" gives "abc123" and "a.b.jpg" gives "a".
     */
    private void uploadImage(final String url,String fileName,BaseResponseCallBack<String> callBack) {
        if (!TextUtils.isEmpty(fileName)) {
            Map<String,Object> params = new HashMap<>();
            params.put("sxtlx", facingToCode(facing));
            // 文件名作为md5
            String fileMd5 = new File(fileName).getName().split("\\.")[0];
            params.put("md5",fileMd5);
            List<File> files = Arrays.asList(new File(fileName));
            Map<String,String> pms = new HashMap<>();
            pms.put("login",BaseApplication.getInstance().getLoginName());
            pms.put("sxtlxData", GsonUtils.toJson(Arrays.asList(params)));
            ShiChangFangAnApi.uploadFiles(url,pms,files,"file",callBack);
        } else {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
        }
    }

    /**
     * BACK maps to "2" and FRONT to "1"; DEFAULT, which only remains before any photo result, maps
     * to "".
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
     * The fix is only stored; processPhoto reads it when building the next watermark.
     */
    @Override
    public void onLocation(Location lastLocation) {
        this.location = lastLocation;
    }
}
