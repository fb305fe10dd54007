/*
 * Collects a visit record for one plan item: photos in eight categories, a liquor count and a
 * summary, which are then submitted to the server. The plan item arrives as the "data" intent
 * extra. A draft YanXiBaiFangData is restored from VisitDataStore or started fresh, so photos
 * taken earlier show up again in their grids. Each grid's add button opens the camera with its own
 * request code; onActivityResult passes the returned path to compressAndUpload, which stamps,
 * compresses and uploads the photo, then stores its server id in the category list and saves the
 * draft. submitVisit checks the required fields and posts the ids, counts and draft location
 * fields; success or cancellation clears the draft and sets VisitRefreshFlag.refresh.
 */
package com.ixlevel.work.shichangfangan.yanxi.baifang;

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
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.VisitDataStore;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.shichangfangan.yanxi.list.VisitRefreshFlag;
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
 * 市场方案-宴席拜访页面
 */
public class YanXiBaiFangAddActivity extends BaseActivity implements LocationListener
{
    /**
     * 相机的朝向
     */
    private Facing facing = Facing.DEFAULT;
    /**
     * 定位信息
     */
    private Location location;
    /**
     * 拜访数据ID
     */
    private String dataId;
    /**
     * 方案详细信息
     */
    private YanXiShenQingItemBean shenQingItem;
    /**
     * 宴席拜访数据
     */
    private YanXiBaiFangData visitData;
    private JTitleBar titleBar;
    /**
     * Both are filled once in initData, from the plan item's getJxsmc and getFabh values.
     */
    private TextView tvStoreName, tvFaNo;
    /**
     * 门头照片布局
     */
    private LinearLayout layoutMtPhotos;
    private TextView tvMtMsg;
    private ExpandGridView gvMt;
    private ImageGridAdapter adapterMt;
    /**
     * Working list of 门头 photos. The grid adapter is built over this same list, and the draft's mt
     * image list is set from it after every add or delete. It must hold at least one photo before
     * submitVisit sends anything.
     */
    private List<ImageVo> mtImages = new ArrayList<>();

    /**
     * 餐前照片布局
     */
    private LinearLayout layoutCq;
    private TextView tvCqMsg;
    private ExpandGridView gvCq;
    private ImageGridAdapter adapterCq;
    /**
     * Working list of 餐前 photos, kept in step with the draft the same way as mtImages; submitVisit
     * requires it to be non-empty.
     */
    private List<ImageVo> cqImages = new ArrayList<>();

    /**
     * 餐中照片布局
     */
    private LinearLayout layoutCz;
    private TextView tvCzMsg;
    private ExpandGridView gvCz;
    private ImageGridAdapter adapterCz;
    /**
     * Working list of 餐中 photos, kept in step with the draft; submitVisit requires it to be
     * non-empty.
     */
    private List<ImageVo> czImages = new ArrayList<>();

    /**
     * 餐后照片布局
     */
    private LinearLayout layoutCh;
    private TextView tvChMsg;
    private ExpandGridView gvCh;
    private ImageGridAdapter adapterCh;
    /**
     * Working list of 餐后 photos, kept in step with the draft; submitVisit requires it to be
     * non-empty.
     */
    private List<ImageVo> chImages = new ArrayList<>();

    /**
     * 清点布局
     */
    private LinearLayout layoutQd;
    private ExpandGridView gvQd;
    private ImageGridAdapter adapterQd;
    /**
     * Working list of 清点 photos; optional, so its count and id keys go into the request only when
     * it holds photos.
     */
    private List<ImageVo> qdImages = new ArrayList<>();

    /**
     * 销毁布局
     */
    private LinearLayout layoutXh;
    private ExpandGridView gvXiaoHui;
    private ImageGridAdapter adapterXh;
    /**
     * Working list of 销毁 photos; optional, sent only when non-empty.
     */
    private List<ImageVo> xhImages = new ArrayList<>();

    /**
     * 费用收据布局
     */
    private LinearLayout layoutFeiYongShouJu;
    private ExpandGridView gvFeiYongShouJu;
    private ImageGridAdapter adapterFy;
    /**
     * Working list of 费用收据 photos; optional, sent only when non-empty.
     */
    private List<ImageVo> fyImages = new ArrayList<>();

    /**
     * 其他照片
     */
    private LinearLayout layoutOther;
    private ExpandGridView gvOther;
    private ImageGridAdapter adapterOther;
    /**
     * Working list of other photos; optional, sent under the qtzp keys only when non-empty.
     */
    private List<ImageVo> otherImages=new ArrayList<>();

    private LinearLayout layoutBfzj;
    /**
     * Its trimmed text is sent as bfzj; an empty summary is accepted.
     */
    private EditText etContent;
    /**
     * The only control in this class that calls submitVisit.
     */
    private Button btnStopVisit;
    /**
     * Its trimmed text is sent as yjsl; an empty value stops submission with a toast.
     */
    private EditText etLiquorCount;

    /**
     * 图片列表类型
     */
    private Type imageListType = new TypeToken<List<ImageVo>>()
    {
    }.getType();

    /**
     * Reads the plan item, fills the header and sets up all eight photo grids from the draft. It
     * writes to tvStoreName and tvFaNo, so initView must already have bound them. By the time the
     * init*Adapter calls run, visitData is non-null, because a missing draft is replaced with a
     * new object just above them.
     */
    @Override
    protected void initData()
    {
        // The extra must hold a YanXiShenQingItemBean under the key "data". A missing extra gives
        // null, and a value of another type fails at the cast.
        shenQingItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
        // Without a plan item there is nothing to show or submit, so the screen closes. The return
        // stops the header and the grids from being set up with no item.
        if (shenQingItem == null)
        {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            exitActivity();
            return;
        }
        tvStoreName.setText(shenQingItem.getJxsmc());
        tvFaNo.setText(shenQingItem.getFabh());
        //恢复拜访缓存
        visitData = VisitDataStore.loadData(getApplicationContext());
        // With no draft stored, one is started for the plan, as the plan list starts a visit.
        if (visitData == null)
        {
            visitData = new YanXiBaiFangData();
            // The callback passed here saves the draft it receives through
            // VisitDataStore.saveData. The grids below read from visitData, which is the new
            // object handed to startDraft.
            PlanListActivity.startDraft(this, shenQingItem, null, visitData, draft -> VisitDataStore.saveData(getApplicationContext(), draft));
        }
        // Each call touches only its own list, adapter and grid, so the order of these calls does
        // not change the result.
        initMtAdapter();
        initCqAdapter();
        initCzAdapter();
        initChAdapter();
        initQdAdapter();
        initXhAdapter();
        initFyAdapter();
        initOtherAdapter();
    }

    /**
     * 初始化门头照片适配器
     */
    private void initMtAdapter()
    {
        // Stored 门头 photos are copied into mtImages before the adapter is built, so the grid opens
        // with them. A null or empty stored list leaves mtImages empty.
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getMtImages();
            if (images != null && !images.isEmpty())
                mtImages.addAll(images);
        }
        // The add callback makes sure the photo directory exists, then opens the camera with
        // request code 100. onActivityResult and compressAndUpload use that code to route the
        // photo back to this category.
        adapterMt = new ImageGridAdapter(this, mtImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 100);
        });
        // No upper limit on photos in this grid. Every other grid in this class is set up the same
        // way.
        adapterMt.setMaxCount(Integer.MAX_VALUE);
        // A delete removes the photo from the list, writes the list back into the draft and saves
        // it. The local file is deleted only after the save succeeds, so a saved draft never
        // points at a file this code has removed. If the save fails, the photo is already gone
        // from the in-memory list but its file stays on disk.
        adapterMt.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                mtImages.remove(image);
                visitData.setMtImages(mtImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvMt.setAdapter(adapterMt);
    }

    /**
     * Sets up the 餐前 grid with the same steps as initMtAdapter: it restores from getCqImages,
     * opens the camera with request code 101, and saves deletes back through setCqImages.
     */
    private void initCqAdapter()
    {
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getCqImages();
            if (images != null && !images.isEmpty())
                cqImages.addAll(images);
        }
        adapterCq = new ImageGridAdapter(this, cqImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 101);
        });
        adapterCq.setMaxCount(Integer.MAX_VALUE);
        adapterCq.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                cqImages.remove(image);
                visitData.setCqImages(cqImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvCq.setAdapter(adapterCq);
    }

    /**
     * 初始化餐中照片适配器
     */
    private void initCzAdapter()
    {
        // Same steps as initMtAdapter for 餐中 photos, using getCzImages and setCzImages with
        // request code 104. Codes 102 and 103 are not used by any grid in this class.
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getCzImages();
            if (images != null && !images.isEmpty())
                czImages.addAll(images);
        }
        adapterCz = new ImageGridAdapter(this, czImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 104);
        });
        adapterCz.setMaxCount(Integer.MAX_VALUE);
        adapterCz.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                czImages.remove(image);
                visitData.setCzImages(czImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvCz.setAdapter(adapterCz);
    }

    /**
     * 初始化餐后照片适配器
     */
    private void initChAdapter()
    {
        // Same steps for 餐后 photos, using getChImages and setChImages with request code 105.
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getChImages();
            if (images != null && !images.isEmpty())
                chImages.addAll(images);
        }
        adapterCh = new ImageGridAdapter(this, chImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 105);
        });
        adapterCh.setMaxCount(Integer.MAX_VALUE);
        adapterCh.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                chImages.remove(image);
                visitData.setChImages(chImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvCh.setAdapter(adapterCh);
    }

    /**
     * 初始化清点照片适配器
     */
    private void initQdAdapter()
    {
        // Same steps for 清点 photos, using getQingDianImages and setQingDianImages with request
        // code 106. These photos are optional at submission.
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getQingDianImages();
            if (images != null && !images.isEmpty())
                qdImages.addAll(images);
        }
        adapterQd = new ImageGridAdapter(this, qdImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 106);
        });
        adapterQd.setMaxCount(Integer.MAX_VALUE);
        adapterQd.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                qdImages.remove(image);
                visitData.setQingDianImages(qdImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvQd.setAdapter(adapterQd);
    }

    /**
     * 初始化销毁后照片适配器
     */
    private void initXhAdapter()
    {
        // Same steps for 销毁 photos, using getXiaoHuiImages and setXiaoHuiImages with request code
        // 107.
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getXiaoHuiImages();
            if (images != null && !images.isEmpty())
                xhImages.addAll(images);
        }
        adapterXh = new ImageGridAdapter(this, xhImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 107);
        });
        adapterXh.setMaxCount(Integer.MAX_VALUE);
        adapterXh.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                xhImages.remove(image);
                visitData.setXiaoHuiImages(xhImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvXiaoHui.setAdapter(adapterXh);
    }

    /**
     * 初始化费用收据照片适配器
     */
    private void initFyAdapter()
    {
        // Same steps for 费用收据 photos, using getFeiYongShouJuImages and setFeiYongShouJuImages with
        // request code 108.
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getFeiYongShouJuImages();
            if (images != null && !images.isEmpty())
                fyImages.addAll(images);
        }
        adapterFy = new ImageGridAdapter(this, fyImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 108);
        });
        adapterFy.setMaxCount(Integer.MAX_VALUE);
        adapterFy.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                fyImages.remove(image);
                visitData.setFeiYongShouJuImages(fyImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvFeiYongShouJu.setAdapter(adapterFy);
    }

    /**
     * Sets up the other-photos grid with the same steps as initMtAdapter, using getOtherImages and
     * setOtherImages with request code 109.
     */
    private void initOtherAdapter()
    {
        if (visitData != null)
        {
            List<ImageVo> images = visitData.getOtherImages();
            if (images != null && !images.isEmpty())
                otherImages.addAll(images);
        }
        adapterOther = new ImageGridAdapter(this, otherImages, () -> {
            PhotoUtils.prepareFile(getPhotoDir());
            CameraLauncher.launch(this, 109);
        });
        adapterOther.setMaxCount(Integer.MAX_VALUE);
        adapterOther.setOnDeleteListener((image) -> {
            if (visitData != null)
            {
                otherImages.remove(image);
                visitData.setOtherImages(otherImages);
                boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                if (ret)
                {
                    File file = new File(image.getLocalPath());
                    if (file.exists())
                        file.delete();
                } else
                {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                }
            } else
            {
                ToastUtils.show(getApplicationContext(), "删除失败！请重新登录后重试");
            }
        });
        gvOther.setAdapter(adapterOther);
    }

    /**
     * Wires three actions. The back arrow just leaves, the 取消活动 title action asks before
     * discarding the draft, and the stop button submits. Leaving by the back arrow does not touch
     * VisitDataStore here, so the draft and its uploaded photo ids are still there for initData
     * the next time.
     */
    @Override
    protected void initListener()
    {
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("取消活动")
        {
            @Override
            public void performAction(View view)
            {
                // Goes through a confirmation dialog first, so a single tap cannot discard the
                // draft.
                confirmCancel();
            }
        });
        btnStopVisit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitVisit();
            }
        });
    }

    /**
     * 提交拜访
     */
    private void submitVisit()
    {
        // With no network the method returns before any check, and this method itself shows no
        // message.
        if (!DeviceUtils.isNetworkAvailable())
            return;
        //拜访数据主键
        if (TextUtils.isEmpty(dataId))
            dataId = BaseApplication.getInstance().getLoginName() + "_" + UUID.randomUUID().toString();
        //判断拜访修改的必填项
        if (mtImages == null || mtImages.isEmpty())
        {
            // The required checks run in the order 门头, 餐前, 餐中, 餐后 and stop at the first empty
            // category, so each tap shows at most one message. 清点, 销毁, 费用收据 and other photos are
            // not checked.
            ToastUtils.show(getApplicationContext(), "门头照片不能为空！");
            return;
        }
        if (cqImages == null || cqImages.isEmpty())
        {
            ToastUtils.show(getApplicationContext(), "餐前照片不能为空！");
            return;
        }
        if (czImages == null || czImages.isEmpty())
        {
            ToastUtils.show(getApplicationContext(), "餐中照片不能为空！");
            return;
        }
        if (chImages == null || chImages.isEmpty())
        {
            ToastUtils.show(getApplicationContext(), "餐后照片不能为空！");
            return;
        }
        // The stored draft is loaded again here rather than using visitData. Its faId must be set,
        // and it supplies the start time, provider, coordinates and address for the request. If
        // the draft was cleared or never saved, submission ends with a toast.
        YanXiBaiFangData data = VisitDataStore.loadData(getApplicationContext());
        if (data == null || TextUtils.isEmpty(data.getFaId()))
        {
            ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
            return;
        }
        // Checked after the photos and the draft, so an empty liquor count is reported only once
        // those pass.
        String yjsl = etLiquorCount.getText().toString().trim();
        if (TextUtils.isEmpty(yjsl))
        {
            ToastUtils.show(getApplicationContext(), "用酒数量不能为空！");
            return;
        }
        // The dialog appears only after every check passes. The early returns above therefore
        // leave no dialog to dismiss.
        showProgressDialog("正在提交数据...");
        String content = etContent.getText().toString().trim();
        // Every value is a string. The map carries the login name, dataId, the plan's faid from
        // the intent item (not the draft's faId), device and version, the draft's location fields,
        // the summary and the liquor count.
        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("dataId", dataId);
        params.put("faid", shenQingItem.getFaid());
        // The device value joins four values with "-": maker, model, release, SDK level.
        String device = com.blankj.utilcode.util.DeviceUtils.getManufacturer()
                + "-" + com.blankj.utilcode.util.DeviceUtils.getModel()
                + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName()
                + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode();
        params.put("device", device);
        //版本号
        params.put("version", "az-" + DeviceUtils.getVersionName(getContext()));
        // Start time, location type, longitude, latitude and address all come from the stored
        // draft, not from the live location field.
        params.put("startTime", data.getStartTimeStr());
        params.put("dwlx", data.getProvider());
        params.put("longitude", data.getLng());
        params.put("latitude", data.getLat());
        params.put("wz", data.getAddress());
        params.put("bfzj", content);
        params.put("yjsl", yjsl);
        // Counts are sent as decimal strings; for example, three 门头 photos give mtzpsl "3".
        params.put("mtzpsl", "" + mtImages.size());
        params.put("cqzpsl", "" + cqImages.size());
        params.put("czzpsl", "" + czImages.size());
        params.put("chzpsl", "" + chImages.size());
        // Each id list is built by appending pid and a comma, then deleting the last character.
        // With pids p1 and p2 the builder holds "p1,p2," and becomes "p1,p2". The list must not be
        // empty, or deleteCharAt(-1) throws; the required checks above and the isEmpty guards
        // below keep every list here non-empty.
        StringBuilder builder = new StringBuilder();
        for (ImageVo vo : mtImages)
        {
            builder.append(vo.getPid());
            builder.append(',');
        }
        params.put("mtzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        // A fresh builder for each category keeps ids from one category out of the next.
        builder = new StringBuilder();
        for (ImageVo vo : cqImages)
        {
            builder.append(vo.getPid());
            builder.append(',');
        }
        params.put("cqzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        builder = new StringBuilder();
        for (ImageVo vo : czImages)
        {
            builder.append(vo.getPid());
            builder.append(',');
        }
        params.put("czzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        builder = new StringBuilder();
        for (ImageVo vo : chImages)
        {
            builder.append(vo.getPid());
            builder.append(',');
        }
        params.put("chzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        // Each optional category adds its count and id keys only when it holds photos. An empty
        // category sends neither key.
        if (qdImages != null && !qdImages.isEmpty())
        {
            params.put("qdzpsl", "" + qdImages.size());
            builder = new StringBuilder();
            for (ImageVo vo : qdImages)
            {
                builder.append(vo.getPid());
                builder.append(',');
            }
            params.put("qdzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        }
        if (xhImages != null && !xhImages.isEmpty())
        {
            params.put("xhzpsl", "" + xhImages.size());
            builder = new StringBuilder();
            for (ImageVo vo : xhImages)
            {
                builder.append(vo.getPid());
                builder.append(',');
            }
            params.put("xhzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        }
        if (fyImages != null && !fyImages.isEmpty())
        {
            params.put("fyzpsl", "" + fyImages.size());
            builder = new StringBuilder();
            for (ImageVo vo : fyImages)
            {
                builder.append(vo.getPid());
                builder.append(',');
            }
            params.put("fyzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        }
        // Other photos use the qtzp key prefix, matching their upload endpoint.
        if (otherImages != null && !otherImages.isEmpty())
        {
            params.put("qtzpsl", "" + otherImages.size());
            builder = new StringBuilder();
            for (ImageVo vo : otherImages)
            {
                builder.append(vo.getPid());
                builder.append(',');
            }
            params.put("qtzp_ids", builder.deleteCharAt(builder.length() - 1).toString());
        }
        // The photos were already uploaded one at a time, so this post carries only their server
        // ids and counts, not files.
        ShiChangFangAnApi.postWithParams("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf.aspx", params, new BaseResponseCallBack<Object>()
        {
            @Override
            public void onSuccess(BaseResponse<Object> response)
            {
                // On success the result is set to OK, the list screen is told to refresh through
                // the static flag, and the draft is cleared so the next visit starts empty. Photo
                // files on disk are left where they are.
                if (response.isSuccess())
                {
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    setResult(RESULT_OK);
                    //告知上个页面需要刷新数据
                    VisitRefreshFlag.refresh = true;
                    //清除缓存
                    VisitDataStore.clear(getApplicationContext());
                    exitActivity();
                } else
                {
                    // A rejected submission keeps the draft and the form, so the user can tap
                    // again. A retry sends the same dataId, which was set once in initContentView.
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(int code, String msg)
            {
                // Only the numeric code is shown; msg is not part of the toast.
                ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 确定取消拜访
     */
    private void confirmCancel()
    {
        // Nothing is cleared until the user confirms in the dialog.
        createConfirmDialog("提示", "确定取消拜访吗？", () -> {
            cancelVisit();
        }).show();
    }

    /**
     * 取消拜访
     */
    private void cancelVisit()
    {
        // Cancelling clears only the local draft and flags a refresh. No request is sent here, so
        // photos already uploaded stay on the server, and their local files stay on disk.
        VisitDataStore.clear(getApplicationContext());
        ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
        VisitRefreshFlag.refresh = true;
        exitActivity();
    }

    /**
     * Binds every view by id from yan_xi_bf_add_layout. initData and initListener use these
     * fields, so this must run after initContentView has set the layout and before those two
     * methods.
     */
    @Override
    protected void initView()
    {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        tvStoreName = (TextView) findViewById(R.id.tv_khmc);
        tvFaNo = (TextView) findViewById(R.id.tv_fabh);
        layoutMtPhotos = (LinearLayout) findViewById(R.id.ll_pz_mt);
        tvMtMsg = (TextView) findViewById(R.id.tv_mt_msg);
        gvMt = (ExpandGridView) findViewById(R.id.img_list_GV_mt);
        layoutCq = (LinearLayout) findViewById(R.id.ll_cqzp);
        tvCqMsg = (TextView) findViewById(R.id.tv_cq_msg);
        gvCq = (ExpandGridView) findViewById(R.id.img_list_GV_cq);
        layoutCz = (LinearLayout) findViewById(R.id.ll_czzp);
        tvCzMsg = (TextView) findViewById(R.id.tv_cz_msg);
        gvCz = (ExpandGridView) findViewById(R.id.img_list_GV_cz);
        layoutCh = (LinearLayout) findViewById(R.id.ll_ch);
        tvChMsg = (TextView) findViewById(R.id.tv_ch_msg);
        gvCh = (ExpandGridView) findViewById(R.id.img_list_GV_ch);
        layoutQd = (LinearLayout) findViewById(R.id.ll_qd);
        gvQd = (ExpandGridView) findViewById(R.id.img_list_GV_qd);
        layoutXh = (LinearLayout) findViewById(R.id.ll_xh);
        gvXiaoHui = (ExpandGridView) findViewById(R.id.img_list_GV_xh);
        layoutFeiYongShouJu = (LinearLayout) findViewById(R.id.ll_fysj);
        gvFeiYongShouJu = (ExpandGridView) findViewById(R.id.img_list_GV_fysj);
        layoutOther = (LinearLayout) findViewById(R.id.ll_other);
        gvOther = (ExpandGridView) findViewById(R.id.img_list_GV_other);
        layoutBfzj = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        etContent = (EditText) findViewById(R.id.et_content);
        btnStopVisit = (Button) findViewById(R.id.btn_stop_khbf);
        etLiquorCount = (EditText) findViewById(R.id.et_yjsl);
    }

    /**
     * Sets the layout, starts listening for location, prepares the photo directory and creates
     * dataId. The listener registered here is removed in onDestroy.
     */
    @Override
    protected void initContentView()
    {
        setContentView(R.layout.yan_xi_bf_add_layout);
        LocationService.getInstance(getApplicationContext()).addLocationListener(this);
        // 准备相机的缓存目录
        PhotoUtils.prepareFile(getPhotoDir());
        //生成一个GUID作为主键
        String uuid = UUID.randomUUID().toString();
        // dataId is the login name, an underscore and a random UUID; for example, login u01 gives
        // "u01_" followed by the 36-character UUID. It stays fixed for the activity's life, so
        // retries of submitVisit send the same key.
        dataId = BaseApplication.getInstance().getLoginName() + "_" + uuid;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the LocationService singleton so it stops calling onLocation on a
        // destroyed activity.
        LocationService.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled camera, is ignored and no photo is processed.
        if (resultCode != RESULT_OK)
            return;
        String path = null;
        // All eight camera request codes share one branch, which only reads the photo path and
        // lens; the code itself is passed on so compressAndUpload can pick the category. Any other
        // request code leaves path null, and nothing further happens.
        switch (requestCode)
        {
            //门头照片
            case 100:
                //餐前照
            case 101:
                //餐中照
            case 104:
                //餐后照
            case 105:
                //清点
            case 106:
                //销毁
            case 107:
                //费用收据
            case 108:
                //其他照片
            case 109:
                if (data != null)
                {
                    path = data.getStringExtra("path");
                    // A missing facing extra falls back to Facing.DEFAULT's value. Only a value
                    // equal to BACK's becomes BACK; every other value, including that fallback
                    // unless it equals BACK's, becomes FRONT.
                    int facingCode = data.getIntExtra("facing", Facing.DEFAULT.value());
                    if (Facing.BACK.value() == facingCode)
                    {
                        facing = Facing.BACK;
                    } else
                    {
                        facing = Facing.FRONT;
                    }
                }
                break;
        }
        // A null result intent leaves path null, which skips processing here.
        if (!TextUtils.isEmpty(path))
        {
            compressAndUpload(path, requestCode);
        }
    }

    /**
     * 处理图片
     */
    private void compressAndUpload(String path, final int requestCode)
    {
        // The path check repeats the caller's, and the existence check below also stops a file
        // that is gone from disk. Both return before any dialog is shown.
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        File file = new File(path);
        if (!file.exists())
            return;
        showProgressDialog("正在处理图片...");
        // The watermark text comes from the latest fix delivered to onLocation. Before the first
        // fix, location is still null.
        String water = PhotoUtils.getLocationText(location);
        // source and target are the same path, so the compressed, time-stamped, watermarked image
        // replaces the camera file, and that path is what gets uploaded and stored.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .source(path)
                .target(path)
                .watermark(water)
                .addTime(true)
                .compress(true)
                .listener(new ImageCompressor.CompressListener()
                {
                    @Override
                    public void onComplete(String path)
                    {
                        // Compression can finish after the user has left. A finishing activity
                        // skips the upload and does not touch the lists or the draft.
                        if (isFinishing())
                            return;
                        // facing is read here, when compression ends, and read again in
                        // uploadImage, so both use the lens from the latest camera result.
                        final ImageVo vo = new ImageVo();
                        vo.setLocalPath(path);
                        vo.setFacing(facing.value());
                        showProgressDialog("正在上传图片...");
                        // requestCode picks the endpoint and the list: 100 门头 mtzp, 101 餐前 cqzp,
                        // 104 餐中 czzp, 105 餐后 chzp, 106 清点 qdzp, 107 销毁 xhzp, 108 费用收据 fyzp, 109
                        // other qtzp. Every branch follows the same steps and differs only in the
                        // list, draft setter and adapter.
                        switch (requestCode)
                        {
                            case 100:
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_mtzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                // A successful response must also carry the server's
                                                // photo id in getData; only then is the photo kept.
                                                // That id becomes the pid that submitVisit joins
                                                // into mtzp_ids.
                                                if (response.isSuccess())
                                                {
                                                    if (mtImages == null)
                                                        mtImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        mtImages.add(vo);
                                                        visitData.setMtImages(mtImages);
                                                        // The draft is saved after each upload so the photo
                                                        // is still there if the screen is closed. If the
                                                        // save fails, the photo stays in mtImages but not in
                                                        // the stored draft, and the user is asked to take it
                                                        // again.
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterMt.setData(mtImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                // Reached after every branch of the success
                                                // callback, including both failure toasts, so the
                                                // dialog never stays open after a response.
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            //餐前照
                            case 101:
                                // Same handling as case 100; a stored photo goes into cqImages,
                                // and its id later goes into cqzp_ids.
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_cqzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                if (response.isSuccess())
                                                {
                                                    if (cqImages == null)
                                                        cqImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        cqImages.add(vo);
                                                        visitData.setCqImages(cqImages);
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterCq.setData(cqImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            case 104:
                                // Same handling for 餐中 photos, stored in czImages and sent later
                                // in czzp_ids.
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_czzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                if (response.isSuccess())
                                                {
                                                    if (czImages == null)
                                                        czImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        czImages.add(vo);
                                                        visitData.setCzImages(czImages);
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterCz.setData(czImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            //餐后
                            case 105:
                                // Same handling for 餐后 photos, stored in chImages and sent later
                                // in chzp_ids.
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_chzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                if (response.isSuccess())
                                                {
                                                    if (chImages == null)
                                                        chImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        chImages.add(vo);
                                                        visitData.setChImages(chImages);
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterCh.setData(chImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            //清点
                            case 106:
                                // 清点 photos are optional at submission but are uploaded and stored
                                // the same way, in qdImages.
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_qdzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                if (response.isSuccess())
                                                {
                                                    if (qdImages == null)
                                                        qdImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        qdImages.add(vo);
                                                        visitData.setQingDianImages(qdImages);
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterQd.setData(qdImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            //销毁
                            case 107:
                                // Same handling for 销毁 photos, stored in xhImages.
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_xhzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                if (response.isSuccess())
                                                {
                                                    if (xhImages == null)
                                                        xhImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        xhImages.add(vo);
                                                        visitData.setXiaoHuiImages(xhImages);
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterXh.setData(xhImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            //费用收据
                            case 108:
                                // Same handling for 费用收据 photos, stored in fyImages.
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_fyzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                if (response.isSuccess())
                                                {
                                                    if (fyImages == null)
                                                        fyImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        fyImages.add(vo);
                                                        visitData.setFeiYongShouJuImages(fyImages);
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterFy.setData(fyImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
                                                ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                                                dismissProgressDialog();
                                            }
                                        });
                                break;
                            case 109:
                                // Other photos go to the qtzp endpoint and are stored in
                                // otherImages.
                                uploadImage("/Platform/fa/banquetsfa/mobilebf/AddBanquetsfabf_qtzp.aspx",
                                        path, new BaseResponseCallBack<String>()
                                        {
                                            @Override
                                            public void onSuccess(BaseResponse<String> response)
                                            {
                                                if (response.isSuccess())
                                                {
                                                    if (otherImages == null)
                                                        otherImages = new ArrayList<>();
                                                    if (TextUtils.isEmpty(response.getData()))
                                                    {
                                                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                                                    } else
                                                    {
                                                        //照片上传成功，保存到本地
                                                        vo.setPid(response.getData());
                                                        otherImages.add(vo);
                                                        visitData.setOtherImages(otherImages);
                                                        boolean ret = VisitDataStore.saveData(getApplicationContext(), visitData);
                                                        if (ret)
                                                        {
                                                            //更新照片列表界面
                                                            adapterOther.setData(otherImages);
                                                        } else
                                                        {
                                                            ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                                                        }
                                                    }
                                                } else
                                                {
                                                    ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                                                }
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFail(int code, String msg)
                                            {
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
     * @param interfaceName 接口名称
     * @param path          照片路径
     * @param callback      回调
     */
    private void uploadImage(String interfaceName, String path, BaseResponseCallBack<String> callback)
    {
        // An empty path stops with a toast before any request is made.
        if (TextUtils.isEmpty(path))
        {
            ToastUtils.show(getApplicationContext(), "图片不能为空！");
            return;
        }
        // One metadata object describes the single file. sxtlx is the lens code from facingToCode,
        // and md5 is the file name up to its first dot: abc123.jpg gives abc123, a.b.jpg gives a,
        // and a name with no dot is used whole.
        Map<String, Object> data = new HashMap<>();
        data.put("sxtlx", facingToCode(facing));
        data.put("md5", new File(path).getName().split("\\.")[0]);
        List<Map<String, Object>> list = Arrays.asList(data);
        List<File> images = Arrays.asList(new File(path));
        Map<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // The metadata goes under sxtlxData as a JSON array holding that one object, next to the
        // login name. The file itself is sent under the field name file.
        params.put("sxtlxData", GsonUtils.toJson(list));
        ShiChangFangAnApi.uploadFiles(interfaceName, params, images, "file", callback);
    }

    /**
     * Maps BACK to "2" and FRONT to "1"; any other value, including the initial Facing.DEFAULT,
     * gives an empty string. onActivityResult sets facing to BACK or FRONT before any upload can
     * start, so uploads from this screen send "1" or "2".
     */
    private String facingToCode(Facing facing)
    {
        if (Facing.BACK == facing)
        {
            return "2";
        }
        if (Facing.FRONT == facing)
        {
            return "1";
        }
        return "";
    }

    /**
     * Keeps only the latest fix. It is read when the next photo is watermarked; submission instead
     * uses the coordinates stored in the draft.
     */
    @Override
    public void onLocation(Location location)
    {
        this.location = location;
    }

    /**
     * Empty body; this screen's clicks go through the listeners set in initListener.
     */
    @Override
    public void onClick(View view)
    {

    }
}
