/*
 * Screen for recording one visit under a selected plan: the user takes three kinds of photos,
 * enters a quantity and a summary, then submits the visit or cancels it. Each photo is watermarked
 * with the latest location, compressed, and uploaded at once; the server-issued id is stored on an
 * ImageVo. The ImageVo is appended to one of three lists that are persisted through
 * ZengYinBaiFangStore. Submitting sends only those ids, joined into comma lists, together with the
 * start time and position already held in the store. A successful submit, or a confirmed cancel,
 * clears the store and sets RefreshFlag.needRefresh before the page closes.
 */
package com.ixlevel.work.shichangfangan.zengyin.baifang;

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
import com.ixlevel.utils.ImageCompressor.CompressListener;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.cache.ZengYinBaiFangStore;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.ZengYinBaiFangData;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.shichangfangan.zengyin.common.RefreshFlag;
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
 * Registers itself as a LocationListener so that the watermark text can use the most recent
 * position reported by LocationService.
 */
public class ZengYinBaiFangAddActivity extends BaseActivity implements LocationListener {

    /**
     * The three request codes tell onActivityResult and processPickedImage which list, grid and
     * upload endpoint a returned photo belongs to.
     */
    public static final int REQ_IMAGE = 100;     //营销人员现场拍照
    public static final int REQ_XIANG_PI = 101;     //箱皮现场照片
    public static final int REQ_OTHER = 102;    //其他

    private JTitleBar titleBar;     //标题栏（含功能按钮）

    /**
     * Read from the "data" intent extra; its getFaid value is sent as faid on submit, and the page
     * closes at once if it is missing.
     */
    private YanXiShenQingItemBean yanXiItem;    //延析申请列表选中的一项

    private TextView tvKhmc;        //客户名称
    private TextView tvFabh;        //方案编号

    private LinearLayout llXiangPi;         //箱皮现场照片
    private ExpandGridView imgListGVXiangPi;
    private ExpandGridView imgListGV;         //营销人员现场拍照
    private LinearLayout llOther;           //其他
    private ExpandGridView imgListGVOther;
    private LinearLayout llZp;
    private LinearLayout llBfzj;
    private EditText etContent;
    private EditText etYjsl;
    private Button btnStopKhbf;

    /**
     * Built in initContentView as login + "_" + a random UUID, so each opening of the page carries
     * a fresh id; submitData rebuilds it the same way only if it is empty.
     */
    private String dataId;

    /**
     * Snapshot loaded once in initData; every photo add or delete writes a whole list back into it
     * and saves it again, so it stays in step with the three lists.
     */
    private ZengYinBaiFangData baiFangData;     //缓存数据

    /**
     * Null until the first onLocation callback; processPickedImage reads whatever value is present
     * when a photo is processed.
     */
    private Location location;  //上报位置信息
    private ImageGridAdapter imgAdapter;
    private ImageGridAdapter imgAdapterXiangPi;
    private ImageGridAdapter imgAdapterOther;
    /**
     * The adapters hold these same list objects, so additions and removals here are what the grids
     * display.
     */
    private List<ImageVo> images = new ArrayList<>();
    private List<ImageVo> imagesXiangPi = new ArrayList<>();
    private List<ImageVo> imagesOther = new ArrayList<>();
    private Type listType = new TypeToken<List<ImageVo>>() {
    }.getType();

    /**
     * Camera side of the last returned photo; it is set in onActivityResult and read later by the
     * compress callback and by uploadImage, so it describes the most recent capture.
     */
    private Facing facing = Facing.DEFAULT;
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        tvKhmc = findViewById(R.id.tv_khmc);
        tvFabh = findViewById(R.id.tv_fabh);
        imgListGV = findViewById(R.id.img_list_GV);
        llOther = findViewById(R.id.ll_other);
        imgListGVOther = findViewById(R.id.img_list_GV_other);
        llBfzj = findViewById(R.id.ll_et_bfzj);
        etContent = findViewById(R.id.et_content);
        btnStopKhbf = findViewById(R.id.btn_stop_khbf);
        llXiangPi = findViewById(R.id.ll_xiang_pi);
        imgListGVXiangPi = findViewById(R.id.img_list_GV_xiang_pi);
        llZp = findViewById(R.id.ll_zp);
        etYjsl = findViewById(R.id.et_yjsl);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.zeng_yin_bf_add_layout);

        // The listener is removed in onDestroy; both calls must stay paired or LocationService
        // keeps a reference to a destroyed activity.
        LocationService.getInstance(getApplicationContext()).registerListener(this);

        PhotoUtils.requestPermissions(this);

        // Example: a login of u01 gives a dataId of the form u01_ followed by the 36-character
        // UUID text.
        UUID uuid = UUID.randomUUID();
        dataId = BaseApplication.getInstance().getLogin() + "_" + uuid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationService.getInstance(getApplicationContext()).unregisterListener(this);
    }

    @Override
    protected void initData() {
        // Runs after initView, so the text views already exist; the return after finishPage keeps
        // the grid setup from running without a selected item.
        yanXiItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        if (yanXiItem == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            finishPage();
            return;
        }
        tvKhmc.setText(yanXiItem.getJxsmc());
        tvFabh.setText(yanXiItem.getFabh());
        // May return null; a visit of the item is then started and the grids start empty.
        baiFangData = ZengYinBaiFangStore.loadData(getApplicationContext());
        if (baiFangData == null) {
            baiFangData = new ZengYinBaiFangData();
            PlanListActivity.startDraft(this, yanXiItem, null, baiFangData, draft -> ZengYinBaiFangStore.saveData(getApplicationContext(), draft));
        }

        // Each init method seeds its list from the stored data before building its adapter, so
        // photos saved earlier reappear after the page is reopened.
        initImageGrid();
        initXiangPiGrid();
        initOtherGrid();
    }

    /**
     * 初始化箱皮现场照片
     */
    private void initXiangPiGrid() {
        // Only a non-null, non-empty stored list is copied; a null list from the store is never
        // assigned, so imagesXiangPi stays non-null.
        if (baiFangData != null) {
            List<ImageVo> data = baiFangData.getXiangPiImages();
            if (data != null && !data.isEmpty()) {
                imagesXiangPi.addAll(data);
            }
        }
        // The lambda is the adapter's add-photo action, which opens the camera with REQ_XIANG_PI.
        imgAdapterXiangPi = new ImageGridAdapter(this, imagesXiangPi, () -> startXiangPiCamera());
        // Integer.MAX_VALUE removes any practical cap on how many photos the grid accepts.
        imgAdapterXiangPi.setMaxCount(Integer.MAX_VALUE);
        imgAdapterXiangPi.setOnDeleteListener(vo -> removeXiangPiImage(vo));
        imgListGVXiangPi.setAdapter(imgAdapterXiangPi);
    }

    /**
     * 拍摄箱皮照片
     */
    private void startXiangPiCamera() {
        // Permissions are requested again before each capture because the user may have refused
        // them at startup.
        PhotoUtils.requestPermissions(this);
        CameraLauncher.start(this, REQ_XIANG_PI);
    }

    /**
     * 删除箱皮现场照片
     *
     * @param vo 照片文件
     */
    private void removeXiangPiImage(ImageVo vo) {
        // Without stored data the list is left untouched, so the grid and the store cannot drift
        // apart.
        if (baiFangData != null) {
            imagesXiangPi.remove(vo);
            baiFangData.setXiangPiImages(imagesXiangPi);
            // The whole list is saved after the removal; a failed save leaves the photo file on
            // disk but the entry already removed from memory.
            boolean ok = ZengYinBaiFangStore.saveData(getApplicationContext(), baiFangData);
            if (ok) {
                // The local file is deleted only after the store no longer refers to it, so a
                // saved entry never points at a missing file.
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
     * 初始化营销人员现场照片
     */
    private void initImageGrid() {
        if (baiFangData != null) {
            List<ImageVo> data = baiFangData.getImages();
            if (data != null && !data.isEmpty()) {
                images.addAll(data);
            }
        }
        // Same setup as the other two grids, but bound to images and REQ_IMAGE; these are the
        // photos sent as xczp_ids.
        imgAdapter = new ImageGridAdapter(this, images, () -> startImageCamera());
        imgAdapter.setMaxCount(Integer.MAX_VALUE);
        imgAdapter.setOnDeleteListener(vo -> removeImage(vo));
        imgListGV.setAdapter(imgAdapter);
    }

    /**
     * 拍摄现场照片
     */
    private void startImageCamera() {
        PhotoUtils.requestPermissions(this);
        CameraLauncher.start(this, REQ_IMAGE);
    }

    /**
     * 删除现场照片
     *
     * @param vo 照片文件
     */
    private void removeImage(ImageVo vo) {
        // Same flow as removeXiangPiImage, applied to images and setImages.
        if (baiFangData != null) {
            images.remove(vo);
            baiFangData.setImages(images);
            boolean ok = ZengYinBaiFangStore.saveData(getApplicationContext(), baiFangData);
            if (ok) {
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
     * 加载其他图片
     */
    private void initOtherGrid() {
        // Other photos are optional, so an empty list here does not block submitting.
        if (baiFangData != null) {
            List<ImageVo> data = baiFangData.getOtherImages();
            if (data != null && !data.isEmpty()) {
                imagesOther.addAll(data);
            }
        }
        imgAdapterOther = new ImageGridAdapter(this, imagesOther, () -> startOtherCamera());
        imgAdapterOther.setMaxCount(Integer.MAX_VALUE);
        imgAdapterOther.setOnDeleteListener(vo -> removeOtherImage(vo));
        imgListGVOther.setAdapter(imgAdapterOther);
    }

    /**
     * 拍摄其他照片
     */
    private void startOtherCamera() {
        PhotoUtils.requestPermissions(this);
        CameraLauncher.start(this, REQ_OTHER);
    }

    /**
     * 删除其他照片
     *
     * @param vo 照片文件
     */
    private void removeOtherImage(ImageVo vo) {
        // Same flow as removeXiangPiImage, applied to imagesOther and setOtherImages.
        if (baiFangData != null) {
            imagesOther.remove(vo);
            baiFangData.setOtherImages(imagesOther);
            boolean ok = ZengYinBaiFangStore.saveData(getApplicationContext(), baiFangData);
            if (ok) {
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

    @Override
    protected void initListener() {
        // Going back only closes the page; the stored data is kept, so the visit can be resumed
        // later.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
        // Adds a text action to the title bar that asks for confirmation and then discards the
        // visit.
        titleBar.addAction(new JTitleBar.TextAction("取消活动") {
            @Override
            public void performAction(View view) {
                confirmCancel();
            }
        });

        //结束客户拜访
        btnStopKhbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting is the only path that ends the visit and sends its data to the
                // server.
                submitData();
            }
        });
    }


    /**
     * 提交数据
     */
    private void submitData() {
        // The checks run in a fixed order and each stops at its first failure with a toast, so no
        // request or progress dialog is started until all of them pass.
        if (!DeviceUtils.checkAvailable()) return;
        if (TextUtils.isEmpty(dataId)) {
            UUID uuid = UUID.randomUUID();
            dataId = BaseApplication.getInstance().getLogin() + "_" + uuid;
        }
        // Site photos and case-skin photos must each have at least one entry; this also guarantees
        // the id builders below have a trailing comma to strip.
        if (images == null || images.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "现场照片不能为空！");
            return;
        }
        if (imagesXiangPi == null || imagesXiangPi.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "箱皮现场撕碎证明及照片不能为空！");
            return;
        }

        // The store is reloaded here rather than using baiFangData, so the start time, provider
        // and position come from the latest saved copy.
        ZengYinBaiFangData data = ZengYinBaiFangStore.loadData(getApplicationContext());
        if (data == null || TextUtils.isEmpty(data.getFaId())) {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }

        // Only emptiness is checked; the trimmed text is sent as zjsl unchanged, with no numeric
        // parsing.
        String yjsl = etYjsl.getText().toString().trim();
        if (TextUtils.isEmpty(yjsl)) {
            ToastUtils.show(getApplicationContext(), "赠酒数量不能为空！");
            return;
        }
        // From here on, the progress dialog is dismissed in the failure callbacks; on success the
        // page closes instead.
        showProgress("正在提交数据...");
        String content = etContent.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLogin());
        params.put("dataId", dataId);
        // faid comes from the selected item, while the stored faId is used only as a presence
        // check above.
        params.put("faid", yanXiItem.getFaid());
        params.put("device", com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel() +
                "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode());
        params.put("version", "az-" + DeviceUtils.getVersionName(getContext()));
        // Start time, provider, coordinates and address are taken from the stored visit data, not
        // from the live location field.
        params.put("startTime", data.getStartTimeStr());
        params.put("dwlx", data.getProvider());
        // 经纬度
        params.put("longitude", data.getLng());
        params.put("latitude", data.getLat());
        // 位置
        params.put("wz", data.getAddress());
        // The summary may be empty; only the quantity is required.
        params.put("bfzj", content);
        params.put("zjsl", yjsl);
        // 箱皮照片
        StringBuilder ids = new StringBuilder();
        // Example: pids a and b build "a,b,"; deleteCharAt removes the last comma and gives "a,b",
        // with xpzpsl set to "2".
        for (ImageVo img : imagesXiangPi) {
            ids.append(img.getPid()).append(',');
        }
        // Safe to strip a character here because the emptiness checks above ensure at least one id
        // was appended.
        params.put("xpzp_ids", ids.deleteCharAt(ids.length() - 1).toString());
        params.put("xpzpsl", "" + imagesXiangPi.size());
        // 现场照片
        ids = new StringBuilder();
        for (ImageVo img : images) {
            ids.append(img.getPid()).append(',');
        }
        params.put("xczp_ids", ids.deleteCharAt(ids.length() - 1).toString());
        params.put("xczpsl", "" + images.size());
        // 其他照片
        if (imagesOther != null && !imagesOther.isEmpty()) {
            // Both other-photo keys are omitted entirely when there are no other photos, rather
            // than sent as empty values.
            params.put("qtzpsl", "" + imagesOther.size());
            ids = new StringBuilder();
            for (ImageVo img : imagesOther) {
                ids.append(img.getPid()).append(',');
            }
            params.put("qtzp_ids", ids.deleteCharAt(ids.length() - 1).toString());
        }

        // The callback distinguishes a server reply that reports failure (onSuccess with isSuccess
        // false) from a transport failure (onFail with a code).
        ShiChangFangAnApi.post("/Platform/fa/zyfa/mobilebf/Addzyfabf.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                // Local data is cleared only after the server accepts the visit, so a failed
                // submit keeps everything for another try.
                if (response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    // RESULT_OK and the shared refresh flag let the calling list know it must
                    // reload.
                    setResult(RESULT_OK);
                    RefreshFlag.needRefresh = true;
                    // 清除本次保存的数据
                    ZengYinBaiFangStore.clear(getApplicationContext());
                    finishPage();
                } else {
                    // The server's own message is appended so the user sees why the submit was
                    // refused.
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    dismissProgress();
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
                dismissProgress();
            }
        });
    }

    /**
     * 提示取消活动
     */
    private void confirmCancel() {
        // cancelVisit runs only when the user confirms the dialog.
        createConfirmDialog("提示", "确定取消拜访吗？", () -> cancelVisit()).show();
    }

    /**
     * Clears the stored visit, including photo entries, without any server call; the photo files
     * themselves are not deleted here.
     */
    private void cancelVisit() {
        // 清除本次保存的数据
        ZengYinBaiFangStore.clear(getApplicationContext());
        // The application context is used for the toast because the activity is about to finish.
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        RefreshFlag.needRefresh = true;
        finishPage();
    }

    /**
     * Empty click handler required by the base class; all clicks are wired in initListener.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures return early, so facing keeps the value from the previous photo.
        if (resultCode != RESULT_OK) return;
        String path = null;
        switch (requestCode) {
            case REQ_IMAGE:
            case REQ_XIANG_PI:
            case REQ_OTHER:
                // When the intent is null, path stays null and the empty check below skips
                // processing.
                if (data != null) {
                    path = data.getStringExtra("path");
                    int facingValue = data.getIntExtra("facing", Facing.DEFAULT.getValue());
                    // Any value other than BACK, including the default used when the extra is
                    // absent, is treated as FRONT.
                    if (Facing.BACK.getValue() == facingValue) {
                        facing = Facing.BACK;
                    } else {
                        facing = Facing.FRONT;
                    }
                }
                // requestCode is passed on so the compress callback can choose the matching list
                // and endpoint.
                if (!TextUtils.isEmpty(path)) {
                    processPickedImage(path, requestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理拍摄照片
     *
     * @param path 图片路径
     */
    private void processPickedImage(String path, int requestCode) {
        // Repeats the checks from onActivityResult and adds a file existence check, so a path that
        // no longer exists is dropped silently.
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (!file.exists()) return;
        showProgress("正在处理图片...");
        // Uses the position cached by onLocation at this moment; a later location update does not
        // change this photo's watermark.
        String photoInfo = PhotoUtils.getLocationText(location);
        // Source and target paths are the same, so the compressed, watermarked image replaces the
        // original file; the listener runs once processing finishes.
        new ImageCompressAddTimeWaterHandler.Builder(this).setSourcePath(path).setTargetPath(path).setWaterText(photoInfo).setAddWater(true).setCompress(true).setListener(new CompressListener() {
            @Override
            public void onComplete(String imgPath) {
                // The activity may have closed during compression; returning avoids dialogs,
                // uploads and store writes for a dead page.
                if (isFinishing()) return;
                // 照片信息
                ImageVo vo = new ImageVo();
                vo.setLocalPath(imgPath);
                // The capture side is read from the shared field when compression completes, not
                // when the photo was returned.
                vo.setFacing(facing.getValue());
                //处理完图片，上报并保存数据
                showProgress("正在上传图片...");
                // All three branches follow the same steps, differing only in endpoint, list,
                // setter and adapter.
                switch (requestCode) {
                    // 现场照片
                    case REQ_IMAGE:
                        uploadImage("/Platform/fa/zyfa/mobilebf/Addzyfabf_xczp.aspx", imgPath, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    // The null guards keep add working even if a list field were
                                    // cleared; the lists are created non-null at construction.
                                    if (images == null) {
                                        images = new ArrayList<>();
                                    }
                                    String id = response.getData();
                                    // A success reply without an id is treated as a failure, since
                                    // submitData needs a pid for every photo.
                                    if (TextUtils.isEmpty(id)) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                    } else {
                                        vo.setPid(id);
                                        // The entry is added to memory before saving, and the grid
                                        // is refreshed only if the save succeeds.
                                        images.add(vo);
                                        baiFangData.setImages(images);
                                        boolean ok = ZengYinBaiFangStore.saveData(getApplicationContext(), baiFangData);
                                        if (ok) {
                                            imgAdapter.setData(images);
                                        } else {
                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                        }
                                    }
                                } else {
                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                }
                                // The dialog is dismissed on every outcome of the reply, whether
                                // the upload succeeded or not.
                                dismissProgress();
                            }

                            @Override
                            public void onFail(int code, String message) {
                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissProgress();
                            }
                        });
                        break;
                    // 箱皮照片
                    case REQ_XIANG_PI:
                        // Case-skin photos go to their own endpoint and list; their ids are sent
                        // as xpzp_ids on submit.
                        uploadImage("/Platform/fa/zyfa/mobilebf/Addzyfabf_xpzp.aspx", imgPath, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (imagesXiangPi == null) {
                                        imagesXiangPi = new ArrayList<>();
                                    }
                                    String id = response.getData();
                                    if (TextUtils.isEmpty(id)) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                    } else {
                                        vo.setPid(id);
                                        imagesXiangPi.add(vo);
                                        baiFangData.setXiangPiImages(imagesXiangPi);
                                        boolean ok = ZengYinBaiFangStore.saveData(getApplicationContext(), baiFangData);
                                        if (ok) {
                                            imgAdapterXiangPi.setData(imagesXiangPi);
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
                            public void onFail(int code, String message) {
                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissProgress();
                            }
                        });
                        break;
                    // 其他照片
                    case REQ_OTHER:
                        // Other photos use a third endpoint; their ids are sent as qtzp_ids on
                        // submit.
                        uploadImage("/Platform/fa/zyfa/mobilebf/Addzyfabf_qtzp.aspx", imgPath, new BaseResponseCallBack<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                if (response.isSuccess()) {
                                    if (imagesOther == null) {
                                        imagesOther = new ArrayList<>();
                                    }
                                    String id = response.getData();
                                    if (TextUtils.isEmpty(id)) {
                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                    } else {
                                        vo.setPid(id);
                                        imagesOther.add(vo);
                                        baiFangData.setOtherImages(imagesOther);
                                        boolean ok = ZengYinBaiFangStore.saveData(getApplicationContext(), baiFangData);
                                        if (ok) {
                                            imgAdapterOther.setData(imagesOther);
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
                            public void onFail(int code, String message) {
                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                dismissProgress();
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
     * @param api      接口
     * @param filePath 文件路径
     * @param callBack 回调
     */
    private void uploadImage(String api, String filePath, BaseResponseCallBack<String> callBack) {
        // Shows a toast and returns without calling the callback, so any progress dialog opened by
        // the caller stays up.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Reads the shared facing field, so the camera code reflects the last photo returned from
        // the camera.
        params.put("sxtlx", facingToCode(facing));
        File file = new File(filePath);
        // Takes the part of the file name before the first dot; for example, abc.jpg gives abc and
        // a.b.jpg gives a.
        String md5 = file.getName().split("\\.")[0];
        params.put("md5", md5);
        List<File> files = Arrays.asList(new File(filePath));

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("login", BaseApplication.getInstance().getLogin());
        // The per-file map is wrapped in a one-element list and sent as a JSON array string, one
        // entry for the single uploaded file.
        requestParams.put("sxtlxData", GsonUtils.toJson(Arrays.asList(params)));
        // The single file is sent under the form field name "file", together with login and
        // sxtlxData.
        ShiChangFangAnApi.uploadFiles(api, requestParams, files, "file", callBack);
    }

    /**
     * 前后置摄像头变为代码
     *
     * @param facing Facing
     * @return String
     */
    private String facingToCode(Facing facing) {
        // BACK maps to "2" and FRONT to "1"; any other Facing gives an empty string.
        if (Facing.BACK == facing) {
            return "2";
        } else if (Facing.FRONT == facing) {
            return "1";
        }
        return "";
    }


    @Override
    public void onLocation(Location location) {
        // Only caches the fix; it is read later when a photo is watermarked.
        this.location = location;
    }
}
