/*
 * Runs one visit for a selected plan. It takes photos in three groups, uploads each photo as soon
 * as it is taken, and then submits the visit as a whole. The plan item arrives in the "data"
 * intent extra. A cached draft is read through GaiZiXiangPiBaiFangCache, and the three image lists
 * are seeded from it. Each list is written back to the draft after every upload or delete, so
 * photos survive leaving the screen. Request codes 100, 101 and 102 link each camera launch to its
 * list, upload endpoint and grid. Submit reads the draft again and posts the server photo ids;
 * success or cancel clears the draft and sets GaiZiXiangPiStatus.needRefresh.
 */
package com.ixlevel.work.shichangfangan.gaizixiangpi.baifang;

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
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.GaiZiXiangPiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.GaiZiXiangPiBaiFangCache;
import com.ixlevel.work.shichangfangan.gaizixiangpi.status.GaiZiXiangPiStatus;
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
 * Also acts as a location listener, so the newest fix is on hand when a photo gets its watermark.
 */
public class GaiZiXiangPiBaiFangAddActivity extends BaseActivity implements LocationListener {

  private JTitleBar titleBar;
  private TextView customerNameView;
  private TextView planNumberView;
  private ExpandGridView imageGrid;
  private LinearLayout otherLayout;
  private ExpandGridView otherGrid;
  private LinearLayout bfzjLayout;
  private EditText contentEdit;
  private Button stopButton;
  private ImageGridAdapter otherAdapter;

  private LinearLayout qingDianLayout;
  private ExpandGridView qingDianGrid;
  private LinearLayout xiaoHuiLayout;
  private ExpandGridView xiaoHuiGrid;
  private ImageGridAdapter qingDianAdapter;
  private ImageGridAdapter xiaoHuiAdapter;

  /**
   * Most recent fix from onLocation. It stays null until the first callback, and whatever value it
   * holds is what goes into the watermark text.
   */
  private Location location;
  private YanXiShenQingItemBean shenQingItem;

  /**
   * Draft loaded once in initData, or started there when none is stored. Every successful
   * upload writes its updated list into it before saving.
   */
  private GaiZiXiangPiBaiFangData baiFangData;
  /**
   * Set in initContentView and set again in submit only if empty. A failed submit keeps the same
   * value, so a retry sends the same dataId.
   */
  private String dataId;

  /**
   * Each list is handed to its ImageGridAdapter and written back into baiFangData on every change.
   * Uploads append to it and deletes remove from it.
   */
  private List<ImageVo> qingDianImages = new ArrayList<>();
  private List<ImageVo> xiaoHuiImages = new ArrayList<>();
  private List<ImageVo> otherImages = new ArrayList<>();
  private Type imageListType = new TypeToken<List<ImageVo>>() {
  }.getType();
  /**
   * Camera side reported by the last camera result. It sets both the ImageVo facing and the sxtlx
   * code sent with the upload.
   */
  private Facing facing = Facing.DEFAULT;

  @Override
  protected void initData() {
    // Without the plan item there is nothing to show or submit, so the screen closes at once.
    shenQingItem = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");
    if (shenQingItem == null) {
      ToastUtils.show(getApplicationContext(), "对象未找到！");
      closeActivity();
      return;
    }
    // The views used here must already be bound by initView.
    customerNameView.setText(shenQingItem.getJxsmc());
    planNumberView.setText(shenQingItem.getFabh());
    // Yields the draft saved by earlier visits to this screen, or null. The grids below are seeded
    // from it.
    baiFangData = GaiZiXiangPiBaiFangCache.loadData(getApplicationContext());
    // With no draft stored, one is started for the plan, as the plan list starts a visit.
    if (baiFangData == null) {
      baiFangData = new GaiZiXiangPiBaiFangData();
      PlanListActivity.startDraft(this, shenQingItem, null, baiFangData, draft -> GaiZiXiangPiBaiFangCache.saveData(getApplicationContext(), draft));
    }

    initQingDianGrid();
    initXiaoHuiGrid();
    initOtherGrid();

  }

  private void initXiaoHuiGrid() {

    // Copies cached photos into the list before the adapter is created, so they appear on first
    // display. A null or empty cached list leaves it empty.
    if (baiFangData != null) {
      List<ImageVo> xiaoHuiImagesData = baiFangData.getXiaoHuiImages();
      if (xiaoHuiImagesData != null && !xiaoHuiImagesData.isEmpty()) {
        xiaoHuiImages.addAll(xiaoHuiImagesData);
      }
    }

    // The adapter's add action opens the camera for this group. A max count of Integer.MAX_VALUE
    // means there is no practical limit.
    xiaoHuiAdapter = new ImageGridAdapter(this, xiaoHuiImages, () -> {
      openXiaoHuiCamera();
    });
    xiaoHuiAdapter.setMaxCount(Integer.MAX_VALUE);
    xiaoHuiAdapter.setOnDeleteListener(vo -> {
      deleteXiaoHuiImage(vo);
    });
    xiaoHuiGrid.setAdapter(xiaoHuiAdapter);
  }

  /**
   * Request code 102 routes the result to the xiaoHui list and the xhzp upload endpoint.
   */
  private void openXiaoHuiCamera() {
    PhotoUtils.prepare(getActivityContext());
    CameraLauncher.startForResult(this, 102);
  }

  /**
   * Removes the photo from the list and saves the draft. The local file is deleted only when the
   * save reports success; a failed save shows a toast and leaves the file in place.
   */
  private void deleteXiaoHuiImage(ImageVo vo) {
    if (baiFangData != null) {
      xiaoHuiImages.remove(vo);
      baiFangData.setXiaoHuiImages(xiaoHuiImages);
      boolean success = GaiZiXiangPiBaiFangCache.saveData(getApplicationContext(), baiFangData);
      if (success) {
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
   * Same seeding as initXiaoHuiGrid, but for the qingDian list.
   */
  private void initQingDianGrid() {

    if (baiFangData != null) {
      List<ImageVo> qingDianImagesData = baiFangData.getQingDianImages();
      if (qingDianImagesData != null && !qingDianImagesData.isEmpty()) {
        qingDianImages.addAll(qingDianImagesData);
      }
    }

    qingDianAdapter = new ImageGridAdapter(this, qingDianImages, () -> {
      openQingDianCamera();
    });
    qingDianAdapter.setMaxCount(Integer.MAX_VALUE);
    qingDianAdapter.setOnDeleteListener(vo -> {
      deleteQingDianImage(vo);
    });
    qingDianGrid.setAdapter(qingDianAdapter);
  }

  /**
   * Request code 100 routes the result to the qingDian list and the qdzp upload endpoint.
   */
  private void openQingDianCamera() {
    PhotoUtils.prepare(getActivityContext());
    CameraLauncher.startForResult(this, 100);
  }

  /**
   * Same steps as deleteXiaoHuiImage, but it updates the qingDian list in the draft.
   */
  private void deleteQingDianImage(ImageVo vo) {
    if (baiFangData != null) {
      qingDianImages.remove(vo);
      baiFangData.setQingDianImages(qingDianImages);
      boolean success = GaiZiXiangPiBaiFangCache.saveData(getApplicationContext(), baiFangData);
      if (success) {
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
   * Same seeding as the other grids, but for the other-photos list.
   */
  private void initOtherGrid() {

    if (baiFangData != null) {
      List<ImageVo> otherImagesData = baiFangData.getOtherImages();
      if (otherImagesData != null && !otherImagesData.isEmpty()) {
        otherImages.addAll(otherImagesData);
      }
    }

    otherAdapter = new ImageGridAdapter(this, otherImages, () -> {
      openOtherCamera();
    });
    otherAdapter.setMaxCount(Integer.MAX_VALUE);
    otherAdapter.setOnDeleteListener(vo -> {
      deleteOtherImage(vo);
    });
    otherGrid.setAdapter(otherAdapter);
  }

  /**
   * Request code 101 routes the result to the other list and the qtzp upload endpoint.
   */
  private void openOtherCamera() {
    PhotoUtils.prepare(getActivityContext());
    CameraLauncher.startForResult(this, 101);
  }

  /**
   * Same steps as deleteXiaoHuiImage, but it updates the other-photos list in the draft.
   */
  private void deleteOtherImage(ImageVo vo) {
    if (baiFangData != null) {
      otherImages.remove(vo);
      baiFangData.setOtherImages(otherImages);
      boolean success = GaiZiXiangPiBaiFangCache.saveData(getApplicationContext(), baiFangData);
      if (success) {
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
    titleBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        closeActivity();
      }
    });
    // The title-bar action asks for confirmation and then drops the whole visit through
    // cancelVisit.
    titleBar.addAction(new JTitleBar.TextAction("取消活动") {
      @Override
      public void performAction(View view) {
        showCancelDialog();
      }
    });
    // The stop button ends the visit by submitting it.
    this.stopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submit();
      }
    });
  }

  /**
   * Sends the finished visit. Start time, positioning type and coordinates come from the cached
   * draft. The plan id comes from the intent item, and photo ids come from the in-memory lists.
   */
  private void submit() {

    // Returns silently with no toast when the device check fails.
    if (!DeviceUtils.isAvailable()) {
      return;
    }

    // Guards against an empty dataId, so the request always carries one. The format is login id,
    // an underscore, then a random UUID.
    if (TextUtils.isEmpty(dataId)) {
      dataId = BaseApplication.getInstance().getLoginId() + "_" + UUID.randomUUID().toString();
    }

    // Reads the persisted draft again instead of using baiFangData. A draft missing or lacking
    // faId stops the submit before any dialog is shown.
    GaiZiXiangPiBaiFangData data = GaiZiXiangPiBaiFangCache.loadData(getApplicationContext());
    if (data == null || TextUtils.isEmpty(data.getFaId())) {
      ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
      return;
    }

    showProgressDialog("正在提交数据...");
    String content = contentEdit.getText().toString().trim();

    Map params = new HashMap<>();
    params.put("login", BaseApplication.getInstance().getLoginId());
    params.put("dataId", dataId);
    params.put("faid", shenQingItem.getFaid());//方案id
    params.put("startTime", data.getStartTimeStr());
    params.put("dwlx", data.getProvider());//定位类型
    params.put("longitude", data.getLng());
    params.put("latitude", data.getLat());
    params.put("wz", data.getAddress());
    params.put("bfzj", content);

    // Each non-empty group adds a count and a comma-joined list of server ids. For example, pids
    // "a1" and "b2" give qdzpsl "2" and qdzp_ids "a1,b2". deleteCharAt strips the trailing comma,
    // which is always present because the list is non-empty here. An empty group sends neither
    // key.
    if (qingDianImages != null && !qingDianImages.isEmpty()) {
      params.put("qdzpsl", qingDianImages.size() + "");
      StringBuilder idsBuilder = new StringBuilder();
      for (ImageVo vo : qingDianImages) {
        idsBuilder.append(vo.getPid()).append(',');
      }
      idsBuilder.deleteCharAt(idsBuilder.length() - 1);
      params.put("qdzp_ids", idsBuilder.toString());
    }
    if (xiaoHuiImages != null && !xiaoHuiImages.isEmpty()) {
      params.put("xhzpsl", xiaoHuiImages.size() + "");
      StringBuilder idsBuilder = new StringBuilder();
      for (ImageVo vo : xiaoHuiImages) {
        idsBuilder.append(vo.getPid()).append(',');
      }
      idsBuilder.deleteCharAt(idsBuilder.length() - 1);
      params.put("xhzp_ids", idsBuilder.toString());
    }
    if (otherImages != null && !otherImages.isEmpty()) {
      params.put("qtzpsl", otherImages.size() + "");
      StringBuilder idsBuilder = new StringBuilder();
      for (ImageVo vo : otherImages) {
        idsBuilder.append(vo.getPid()).append(',');
      }
      idsBuilder.deleteCharAt(idsBuilder.length() - 1);
      params.put("qtzp_ids", idsBuilder.toString());
    }

    // On success the screen reports RESULT_OK, flags the list for refresh, clears the draft and
    // closes. On a failed or rejected reply it only dismisses the dialog, so the user can press
    // stop again.
    ShiChangFangAnApi.postWithParams("/Platform/fa/gzxp/mobilebf/Addgzxpfabf.aspx", params,
        new BaseResponseCallBack<Object>() {
          @Override
          public void onSuccess(BaseResponse<Object> response) {
            if (response.isSuccess()) {
              ToastUtils.show(getApplicationContext(), "提交成功！");
              setResult(RESULT_OK);
              GaiZiXiangPiStatus.needRefresh = true;
              GaiZiXiangPiBaiFangCache.clear(getApplicationContext());
              closeActivity();
            } else {
              ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
              dismissProgressDialog();
            }
          }

          @Override
          public void onFail(int code, String message) {
            ToastUtils.show(getApplicationContext(), "提交数据失败！code:" + code);
            dismissProgressDialog();
          }
        });
  }

  private void showCancelDialog() {
    createConfirmDialog("提示", "确定取消拜访吗？", () -> {
      cancelVisit();
    }).show();
  }

  /**
   * Clears the draft without deleting any photo files or contacting the server, flags a refresh,
   * and closes.
   */
  private void cancelVisit() {
    GaiZiXiangPiBaiFangCache.clear(getApplicationContext());
    ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
    GaiZiXiangPiStatus.needRefresh = true;
    closeActivity();
  }

  /**
   * Binds every view that initData and initListener use later.
   */
  @Override
  protected void initView() {
    titleBar = findViewById(R.id.title_bar);
    customerNameView = findViewById(R.id.tv_khmc);
    planNumberView = findViewById(R.id.tv_fabh);
    imageGrid = findViewById(R.id.img_list_GV);
    otherLayout = findViewById(R.id.ll_other);
    otherGrid = findViewById(R.id.img_list_GV_other);
    bfzjLayout = findViewById(R.id.ll_et_bfzj);
    contentEdit = findViewById(R.id.et_content);
    stopButton = findViewById(R.id.btn_stop_khbf);
    qingDianLayout = findViewById(R.id.ll_qing_dian);
    qingDianGrid = findViewById(R.id.img_list_GV_qing_dian);
    xiaoHuiLayout = findViewById(R.id.ll_xiao_hui);
    xiaoHuiGrid = findViewById(R.id.img_list_GV_xiao_hui);
  }

  @Override
  protected void initContentView() {
    setContentView(R.layout.gai_zi_xiang_pi_bf_add_layout);
    // Registers this activity for location updates. The matching removal happens in onDestroy.
    LocationService.getInstance(getApplicationContext()).addLocationListener(this);

    PhotoUtils.prepare(getActivityContext());
    String uuid = UUID.randomUUID().toString();
    // Gives the visit an id before any submit. submit keeps this value unless it is empty.
    dataId = BaseApplication.getInstance().getLoginId() + "_" + uuid;

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LocationService.getInstance(getApplicationContext()).removeLocationListener(this);
  }

  /**
   * Only a RESULT_OK reply to request code 100, 101 or 102 with a non-null intent yields a path.
   * Any other result returns or falls through without uploading.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    String path = null;
    if (resultCode != RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case 100:
      case 101:
      case 102:
        if (data != null) {
          path = data.getStringExtra("path");
          // A missing "facing" extra falls back to DEFAULT's value. Any value other than BACK,
          // including DEFAULT, is stored as FRONT.
          int facing = data.getIntExtra("facing", Facing.DEFAULT.value());
          if (Facing.BACK.value() == facing) {
            this.facing = Facing.BACK;
          } else {
            this.facing = Facing.FRONT;
          }
        }
        break;
      default:
        break;
    }

    if (!TextUtils.isEmpty(path)) {
      processAndUploadImage(path, requestCode);
    }
  }

  /**
   * Stops quietly if the path is empty or the file is gone. Otherwise it stamps the watermark and
   * time onto the photo and compresses it in place, because source and target are the same path.
   * It then uploads the photo to the endpoint chosen by requestCode.
   */
  private void processAndUploadImage(String path, final int requestCode) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    File file = new File(path);
    if (!file.exists()) {
      return;
    }
    showProgressDialog("正在处理图片...");
    // Built from the latest fix, which can still be null if no location has arrived yet.
    final String waterText = PhotoUtils.buildWaterText(location);

    new ImageCompressAddTimeWaterHandler.Builder(this)
        .setSourcePath(path)
        .setTargetPath(path)
        .setWaterText(waterText)
        .setAddTime(true)
        .setCompress(true)
        .setListener(new ImageCompressor.CompressListener() {
          @Override
          public void onComplete(String imagePath) {
            // Drops the result if the screen is closing, so no upload starts and no dialog is
            // shown on a finishing activity.
            if (isFinishing()) {
              return;
            }
            // The ImageVo holds the local path and facing now. Its server pid is filled in only
            // after a successful upload reply.
            final ImageVo vo = new ImageVo();
            vo.setLocalPath(imagePath);
            vo.setFacing(facing.value());

            showProgressDialog("正在上传图片...");
            switch (requestCode) {
              case 100: {
                uploadImage("/Platform/fa/gzxp/mobilebf/Addgzxpfabf_qdzp.aspx", imagePath, new BaseResponseCallBack<String>() {
                  @Override
                  public void onSuccess(BaseResponse<String> response) {
                    if (response.isSuccess()) {
                      // The photo joins the list only when the server returns a non-empty id. The
                      // grid is refreshed only after the draft is saved, so what is shown matches
                      // what persists.
                      if (qingDianImages == null) {
                        qingDianImages = new ArrayList<>();
                      }
                      if (TextUtils.isEmpty(response.getData())) {
                        ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
                      } else {
                        vo.setPid(response.getData());
                        qingDianImages.add(vo);
                        baiFangData.setQingDianImages(qingDianImages);
                        boolean success = GaiZiXiangPiBaiFangCache.saveData(getApplicationContext(), baiFangData);
                        if (success) {
                          qingDianAdapter.setData(qingDianImages);
                        } else {
                          qingDianImages.remove(vo);
                          ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                        }
                      }
                    } else {
                      ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                    }
                    // Dismissed on every onSuccess branch, whether the upload was accepted or
                    // rejected.
                    dismissProgressDialog();
                  }

                  @Override
                  public void onFail(int code, String message) {
                    ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                    dismissProgressDialog();
                  }
                });
                break;
              }
              case 101: {
                // Same handling as case 100, but for the other-photos list, its adapter and the
                // qtzp endpoint.
                uploadImage("/Platform/fa/gzxp/mobilebf/Addgzxpfabf_qtzp.aspx", imagePath, new BaseResponseCallBack<String>() {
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
                        baiFangData.setOtherImages(otherImages);
                        boolean success = GaiZiXiangPiBaiFangCache.saveData(getApplicationContext(), baiFangData);
                        if (success) {
                          otherAdapter.setData(otherImages);
                        } else {
                          otherImages.remove(vo);
                          ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                        }
                      }
                    } else {
                      ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                    }
                    dismissProgressDialog();
                  }

                  @Override
                  public void onFail(int code, String message) {
                    ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                    dismissProgressDialog();
                  }
                });
                break;
              }
              case 102: {
                // Same handling as case 100, but for the xiaoHui list, its adapter and the xhzp
                // endpoint.
                uploadImage("/Platform/fa/gzxp/mobilebf/Addgzxpfabf_xhzp.aspx", imagePath, new BaseResponseCallBack<String>() {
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
                        baiFangData.setXiaoHuiImages(xiaoHuiImages);
                        boolean success = GaiZiXiangPiBaiFangCache.saveData(getApplicationContext(), baiFangData);
                        if (success) {
                          xiaoHuiAdapter.setData(xiaoHuiImages);
                        } else {
                          xiaoHuiImages.remove(vo);
                          ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
                        }
                      }
                    } else {
                      ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
                    }
                    dismissProgressDialog();
                  }

                  @Override
                  public void onFail(int code, String message) {
                    ToastUtils.show(getApplicationContext(), "上传失败！" + code);
                    dismissProgressDialog();
                  }
                });
                break;
              }
              default:
                break;
            }
          }
        })
        .start();
  }

  /**
   * Posts one file under the multipart field "file", together with login and sxtlxData. sxtlxData
   * is a JSON array holding one object with sxtlx and md5. For a back-camera photo named "abc.jpg"
   * that object is sxtlx "2" and md5 "abc".
   */
  private void uploadImage(String url, String imagePath, BaseResponseCallBack<String> callback) {
    if (TextUtils.isEmpty(imagePath)) {
      ToastUtils.show(getApplicationContext(), "图片不能为空！");
      return;
    }

    Map<String, String> map = new HashMap<>();
    // Reads the facing field rather than the ImageVo. It holds the side from the most recent
    // camera result.
    map.put("sxtlx", facingToCode(facing));
    // the file name without extension serves as the image's md5
    map.put("md5", new File(imagePath).getName().split("\\.")[0]);
    List<File> files = Arrays.asList(new File(imagePath));

    HashMap<String, String> params = new HashMap<>();
    params.put("login", BaseApplication.getInstance().getLoginId());
    params.put("sxtlxData", GsonUtils.toJson(Arrays.asList(map)));

    ShiChangFangAnApi.uploadFiles(url, params, files, "file", callback);
  }

  // camera type code sent with the photo: back "2", front "1"
  private String facingToCode(Facing facing) {

    // At upload time facing is always BACK or FRONT, because a path is only produced together with
    // a facing update. The DEFAULT branch returns "" only for the initial value.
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
    this.location = location;
  }

  @Override
  public void onClick(View view) {

  }

}
