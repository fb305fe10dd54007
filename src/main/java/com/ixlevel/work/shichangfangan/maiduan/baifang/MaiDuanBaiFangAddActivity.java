/*
 * Records a visit against a plan item passed in the intent, keeping a draft in MaiDuanDataStore so
 * that photos survive between sessions. Four photo grids (zp, piaoJu, heTong, other) each share
 * one list with their adapter and with the stored draft. A capture returns through
 * onActivityResult and goes to handleCapturedImage, which compresses and watermarks the photo
 * using the latest location fix. It is then uploaded to the endpoint for its category, and the
 * server pid is appended to that list and the draft is saved again. submitVisit needs the first
 * three lists to be non-empty and posts their pids and counts. After a successful submit or a
 * cancel, the draft is cleared and RefreshState.needRefresh is raised.
 */
package com.ixlevel.work.shichangfangan.maiduan.baifang;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.ixlevel.work.shichangfangan.bean.MaiDuanBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.MaiDuanDataStore;
import com.ixlevel.work.shichangfangan.maiduan.state.RefreshState;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.xjh.location.LocationService;
import com.xjh.location.listener.LocationListener;

import java.io.File;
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
 * Implements LocationListener only to hold the most recent fix, which is used for photo
 * watermarks; the coordinates that get submitted come from the stored draft instead.
 */
public class MaiDuanBaiFangAddActivity extends BaseActivity implements LocationListener {

	/**
	 * The request codes tell onActivityResult and handleCapturedImage which photo category a
	 * camera result belongs to, and so which endpoint, list and adapter receive it.
	 */
	private static final int CAMERA_REQUEST_CODE_baiFangPiaoJu = 100;
	private static final int CAMERA_REQUEST_CODE_baiFangHeTong = 101;
	private static final int CAMERA_REQUEST_CODE_baiFangZp = 102;
	private static final int CAMERA_REQUEST_CODE_baiFangQt = 103;

	private JTitleBar titleBar;

	private TextView customerNameView;
	private TextView faNumberView;
	private LinearLayout otherLayout;
	private ExpandGridView otherGrid;
	private LinearLayout bfzjLayout;
	private EditText contentEdit;
	private Button stopButton;

	private LinearLayout piaoJuLayout;
	private LinearLayout heTongLayout;
	private LinearLayout zpLayout;

	private ExpandGridView piaoJuGrid;
	private ExpandGridView heTongGrid;
	private ExpandGridView zpGrid;

	/**
	 * The plan item read from the intent extra "data"; its faid is what submitVisit sends, not the
	 * faId held in the draft.
	 */
	private YanXiShenQingItemBean item;
	/**
	 * Draft loaded from MaiDuanDataStore in initData. Every upload or delete mutates one list,
	 * stores it back here and saves the whole object. With no draft stored, one is started for
	 * the item.
	 */
	private MaiDuanBaiFangData baiFangData;

	private ImageGridAdapter piaoJuAdapter;
	private ImageGridAdapter heTongAdapter;
	private ImageGridAdapter zpAdapter;
	private ImageGridAdapter otherAdapter;

	/**
	 * Set from the facing extra of the latest camera result, so the most recent capture decides
	 * the vo facing and the sxtlx code for every category.
	 */
	private Facing cameraFacing = Facing.DEFAULT;
	/**
	 * 数据ID，提交拜访时使用
	 */
	private String dataId;
	/**
	 * 位置信息
	 */
	private Location location;

	/**
	 * Each list is the same instance handed to its adapter and written back into baiFangData, so a
	 * change here is what both the grid and the saved draft see.
	 */
	private List<ImageVo> piaoJuImages = new ArrayList<>();
	private List<ImageVo> heTongImages = new ArrayList<>();
	private List<ImageVo> zpImages = new ArrayList<>();
	private List<ImageVo> otherImages = new ArrayList<>();

	@Override
	protected void initData() {
		// Relies on initView having bound the views already, because the text views and grids are
		// used below.
		item = (YanXiShenQingItemBean) getIntent().getSerializableExtra("data");

		if (item == null) {
			ToastUtils.show(this.getApplicationContext(), "对象未找到！");
			closeActivity();
			return;
		}
		customerNameView.setText(item.getJxsmc());
		faNumberView.setText(item.getFabh());

		// The load may return null, for example when there is no draft; the grids are then still
		// built, but empty, on a draft started below.
		baiFangData = MaiDuanDataStore.getData(getApplicationContext());
		// With no draft stored, one is started for the plan, as the plan list starts a visit.
		if (baiFangData == null) {
			baiFangData = new MaiDuanBaiFangData();
			PlanListActivity.startDraft(this, item, null, baiFangData, draft -> MaiDuanDataStore.saveData(getApplicationContext(), draft));
		}

		initOtherGrid();

		initPiaoJuGrid();
		initHeTongGrid();
		initZpGrid();
	}

	/**
	 * The local variable shadows the field; cached images are appended to the field list so that
	 * the adapter and the draft share it.
	 */
	private void initZpGrid() {
		if (baiFangData != null) {
			List<ImageVo> zpImages = baiFangData.getImages();
			if (zpImages != null && !zpImages.isEmpty()) {
				this.zpImages.addAll(zpImages);
			}
		}
		// Tapping the adapter's add cell starts the camera for this category.
		zpAdapter = new ImageGridAdapter(this, zpImages, () -> {
			openZpCamera();
		});

		// Integer.MAX_VALUE leaves the number of photos in this grid unlimited.
		zpAdapter.setMaxCount(Integer.MAX_VALUE);
		zpAdapter.setOnDeleteListener(vo -> {
			deleteZpImage(vo);
		});

		zpGrid.setAdapter(zpAdapter);

	}

	private void openZpCamera() {
		// Called again before every launch, as in initContentView, so each capture starts from a
		// fresh preparation.
		PhotoUtils.prepare(getActivity());
		CameraLauncher.start(this, CAMERA_REQUEST_CODE_baiFangZp);
	}

	/**
	 * The entry leaves the list before the save, so it stays removed in memory even when the save
	 * fails. The local file is deleted only after the draft was saved without it.
	 */
	private void deleteZpImage(ImageVo vo) {
		if (baiFangData != null) {
			zpImages.remove(vo);
			baiFangData.setImages(zpImages);
			if (MaiDuanDataStore.saveData(getApplicationContext(), baiFangData)) {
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
	 * Same load-and-bind steps as initZpGrid, for the heTong list stored under getHeTongimages.
	 */
	private void initHeTongGrid() {
		if (baiFangData != null) {
			List<ImageVo> heTongImages = baiFangData.getHeTongimages();
			if (heTongImages != null && !heTongImages.isEmpty()) {
				this.heTongImages.addAll(heTongImages);
			}
		}
		heTongAdapter = new ImageGridAdapter(this, heTongImages, () -> {
			openHeTongCamera();
		});

		heTongAdapter.setMaxCount(Integer.MAX_VALUE);
		heTongAdapter.setOnDeleteListener(vo -> {
			deleteHeTongImage(vo);
		});

		heTongGrid.setAdapter(heTongAdapter);
	}

	private void openHeTongCamera() {
		PhotoUtils.prepare(getActivity());
		CameraLauncher.start(this, CAMERA_REQUEST_CODE_baiFangHeTong);
	}

	/**
	 * Same remove, save and then delete-file order as deleteZpImage, written back through
	 * setHeTongimages.
	 */
	private void deleteHeTongImage(ImageVo vo) {
		if (baiFangData != null) {
			heTongImages.remove(vo);
			baiFangData.setHeTongimages(heTongImages);
			if (MaiDuanDataStore.saveData(getApplicationContext(), baiFangData)) {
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
	 * Same load-and-bind steps as initZpGrid, for the piaoJu list stored under getPiaoJuimages.
	 */
	private void initPiaoJuGrid() {
		if (baiFangData != null) {
			List<ImageVo> piaoJuImages = baiFangData.getPiaoJuimages();
			if (piaoJuImages != null && !piaoJuImages.isEmpty()) {
				this.piaoJuImages.addAll(piaoJuImages);
			}
		}
		piaoJuAdapter = new ImageGridAdapter(this, piaoJuImages, () -> {
			openPiaoJuCamera();
		});

		piaoJuAdapter.setMaxCount(Integer.MAX_VALUE);
		piaoJuAdapter.setOnDeleteListener(vo -> {
			deletePiaoJuImage(vo);
		});

		piaoJuGrid.setAdapter(piaoJuAdapter);
	}

	private void openPiaoJuCamera() {
		PhotoUtils.prepare(getActivity());
		CameraLauncher.start(this, CAMERA_REQUEST_CODE_baiFangPiaoJu);
	}

	/**
	 * Same remove, save and then delete-file order as deleteZpImage, written back through
	 * setPiaoJuimages.
	 */
	private void deletePiaoJuImage(ImageVo vo) {

		if (baiFangData != null) {
			piaoJuImages.remove(vo);
			baiFangData.setPiaoJuimages(piaoJuImages);
			if (MaiDuanDataStore.saveData(getApplicationContext(), baiFangData)) {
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
	 * Same load-and-bind steps as initZpGrid, for the other list. This category is optional at
	 * submit time.
	 */
	private void initOtherGrid() {


		if (baiFangData != null) {
			List<ImageVo> otherImages = baiFangData.getOtherImages();
			if (otherImages != null && !otherImages.isEmpty()) {
				this.otherImages.addAll(otherImages);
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

	private void openOtherCamera() {
		PhotoUtils.prepare(getActivity());
		CameraLauncher.start(this, CAMERA_REQUEST_CODE_baiFangQt);
	}

	/**
	 * Same remove, save and then delete-file order as deleteZpImage, written back through
	 * setOtherImages.
	 */
	private void deleteOtherImage(ImageVo vo) {
		if (baiFangData != null) {
			otherImages.remove(vo);
			baiFangData.setOtherImages(otherImages);
			if (MaiDuanDataStore.saveData(getApplicationContext(), baiFangData)) {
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
		// Back only closes the screen; the draft stays in the store, unlike "取消活动", which clears
		// it.
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeActivity();
			}
		});
		//取消活动
		titleBar.addAction(new JTitleBar.TextAction("取消活动") {
			@Override
			public void performAction(View view) {
				showCancelDialog();
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitVisit();
			}
		});
	}

	/**
	 * 提交访问
	 */
	private void submitVisit() {
		// Drops repeated taps that come too quickly after one another, so one press cannot post
		// the visit twice.
		if (!DeviceUtils.isNotFastClick()) {
			return;
		}
		// initContentView already sets dataId; this regenerates it in the same login_UUID form if
		// it is ever empty.
		if (TextUtils.isEmpty(dataId)) {
			dataId = BaseApplication.getInstance().getLoginId() + "_" + UUID.randomUUID().toString();
		}
		// 判断照片是否符合要求
		if (zpImages == null || zpImages.isEmpty()) {
			ToastUtils.show(getApplicationContext(), "照片不能为空！");
			return;
		}

		if (piaoJuImages == null || piaoJuImages.isEmpty()) {
			ToastUtils.show(getApplicationContext(), "酒店合作协议、费用票据照片不能为空！");
			return;
		}

		if (heTongImages == null || heTongImages.isEmpty()) {
			ToastUtils.show(getApplicationContext(), "商务谈判纪要、 制作合同、 涉及其他物料制作的需要物料制作票据照片不能为空！");
			return;
		}

		// 先从状态存储中获取数据
		MaiDuanBaiFangData data = MaiDuanDataStore.getData(getApplicationContext());
		if (data == null || TextUtils.isEmpty(data.getFaId())) {
			ToastUtils.show(getApplicationContext(), "方案为找到，请重新拜访！");
			return;
		}

		// The progress dialog opens only after all validations, so their early returns never leave
		// a dialog showing.
		showProgressDialog("正在提交数据...");
		String bfzj = contentEdit.getText().toString().trim();

		Map<String, String> params = new HashMap<>();
		params.put("login", BaseApplication.getInstance().getLoginId());
		params.put("dataId", dataId);
		params.put("faid", item.getFaid());
		// Four device values joined with '-' into one field.
		params.put("device", com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "-" + com.blankj.utilcode.util.DeviceUtils.getModel() + "-"
				+ com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "-" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode());
		params.put("version", "az-" + DeviceUtils.getVersionName(getContext()));
		params.put("startTime", data.getStartTimeStr());
		params.put("dwlx", data.getProvider());
		params.put("longitude", data.getLng());
		params.put("latitude", data.getLat());
		params.put("wz", data.getAddress());
		params.put("bfzj", bfzj);
		// 照片数量
		params.put("zpsl", "" + zpImages.size());


		// 费用票据
		params.put("fyzpsl", "" + piaoJuImages.size());

		// 合同
		params.put("wlzpsl", "" + heTongImages.size());

		// 图片ID集合
		StringBuilder idsSb = new StringBuilder();
		// Builds a comma-joined pid list and then drops the trailing comma: pids "a","b" give
		// "a,b," and then "a,b". The list is known to be non-empty here, which the deleteCharAt on
		// the last index needs.
		for (ImageVo imageVo : zpImages) {
			idsSb.append(imageVo.getPid()).append(',');
		}
		idsSb.deleteCharAt(idsSb.length() - 1);
		params.put("zp_ids", idsSb.toString());

		// 图片ID集合
		StringBuilder idfyzpsSb = new StringBuilder();
		// Same join for the piaoJu pids, which is also guaranteed non-empty by the checks above.
		for (ImageVo imageVo : piaoJuImages) {
			idfyzpsSb.append(imageVo.getPid()).append(',');
		}
		idfyzpsSb.deleteCharAt(idfyzpsSb.length() - 1);
		params.put("fyzp_ids", idfyzpsSb.toString());



		StringBuilder idwlzpSb = new StringBuilder();
		// Same join for the heTong pids, sent as wlzp_ids.
		for (ImageVo imageVo : heTongImages) {
			idwlzpSb.append(imageVo.getPid()).append(',');
		}
		idwlzpSb.deleteCharAt(idwlzpSb.length() - 1);
		params.put("wlzp_ids", idwlzpSb.toString());

		// 其他图片
		if (otherImages != null && !otherImages.isEmpty()) {
			params.put("qtzpsl", "" + otherImages.size());

			StringBuilder idQtSb = new StringBuilder();
			for (ImageVo imageVo : otherImages) {
				idQtSb.append(imageVo.getPid()).append(',');
			}
			idQtSb.deleteCharAt(idQtSb.length() - 1);
			params.put("qtzp_ids", idQtSb.toString());

		}
		// On success it sets RESULT_OK, flags a refresh, clears the draft and closes. A server
		// rejection or a transport failure only dismisses the dialog, so the draft and the lists
		// stay for a retry.
		ShiChangFangAnApi.postWithParams("/Platform/fa/hotelfa/mobilebf/Addhotelbf.aspx", params,
				new BaseResponseCallBack<Object>() {
					@Override
					public void onSuccess(BaseResponse<Object> response) {
						if (response.isSuccess()) {
							ToastUtils.show(getApplicationContext(), "提交成功！");

							setResult(Activity.RESULT_OK);
							RefreshState.needRefresh = true;

							// 清除本地缓存数据
							MaiDuanDataStore.clear(getApplicationContext());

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

	/**
	 * 确认取消拜访
	 */
	private void showCancelDialog() {
		// The visit is cancelled only after the user confirms in the dialog.
		createConfirmDialog("提示", "确定取消拜访吗？", () -> {
			cancelVisit();
		}).show();
	}

	/**
	 * 取消拜访
	 */
	private void cancelVisit() {

		// 清除本地缓存数据
		MaiDuanDataStore.clear(getApplicationContext());

		ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
		RefreshState.needRefresh = true;

		closeActivity();
	}

	@Override
	protected void initView() {

		// Binds every view used by initData and initListener; this has to happen before those
		// methods run.
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		customerNameView = (TextView) findViewById(R.id.tv_khmc);
		faNumberView = (TextView) findViewById(R.id.tv_fabh);

		otherLayout = (LinearLayout) findViewById(R.id.ll_other);
		otherGrid = (ExpandGridView) findViewById(R.id.img_list_GV_other);

		bfzjLayout = (LinearLayout) findViewById(R.id.ll_et_bfzj);
		contentEdit = (EditText) findViewById(R.id.et_content);

		stopButton = (Button) findViewById(R.id.btn_stop_khbf);

		piaoJuLayout = (LinearLayout) findViewById(R.id.ll_pz_xie_yi_piao_ju);
		heTongLayout = (LinearLayout) findViewById(R.id.ll_he_tong);
		zpLayout = (LinearLayout) findViewById(R.id.ll_zp);

		piaoJuGrid = (ExpandGridView) findViewById(R.id.img_list_GV_xie_yi_piao_ju);
		heTongGrid = (ExpandGridView) findViewById(R.id.img_list_GV_he_tong);
		zpGrid = (ExpandGridView) findViewById(R.id.img_list_GV_zp);

	}

	@Override
	protected void initContentView() {
		// Registers for location updates, which are removed in onDestroy, and creates the dataId
		// used by submitVisit.
		setContentView(R.layout.mai_duan_bf_add_layout);
		LocationService.getInstance(getApplicationContext()).addListener(this);

		PhotoUtils.prepare(getActivity());

		String uuid = UUID.randomUUID().toString();
		dataId = BaseApplication.getInstance().getLoginId() + "_" + uuid;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the LocationService singleton so that it no longer calls back into this
		// destroyed activity.
		LocationService.getInstance(getApplicationContext()).removeListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture is ignored, and the state of cameraFacing stays as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String imagePath = null;

		switch (requestCode) {

		case CAMERA_REQUEST_CODE_baiFangZp:
		case CAMERA_REQUEST_CODE_baiFangHeTong:
		case CAMERA_REQUEST_CODE_baiFangPiaoJu:
		case CAMERA_REQUEST_CODE_baiFangQt:
			if (data != null) {
				imagePath = data.getStringExtra("path");
				// Any value other than BACK, including the DEFAULT fallback used when the extra is
				// missing, is recorded as FRONT.
				int facing = data.getIntExtra("facing", Facing.DEFAULT.getValue());
				if (Facing.BACK.getValue() == facing) {
					cameraFacing = Facing.BACK;
				} else {
					cameraFacing = Facing.FRONT;
				}
			}
			if (!TextUtils.isEmpty(imagePath)) {
				handleCapturedImage(imagePath, requestCode);
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Input and output are the same path, so the captured file is overwritten in place by its
	 * compressed, watermarked version. location may still be null if no fix has arrived yet.
	 */
	private void handleCapturedImage(String imagePath, int requestCode) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		File file = new File(imagePath);
		if (!file.exists()) {
			return;
		}
		showProgressDialog("正在处理图片...");

		// 生成水印文本
		String waterStr = PhotoUtils.getWaterText(location);

		// 压缩并添加水印
		new ImageCompressAddTimeWaterHandler.Builder(this).setInputPath(imagePath).setOutputPath(imagePath)
				.setWaterText(waterStr).setCompress(true).setAddWater(true)
				.setListener(new ImageCompressor.CompressListener() {

					@Override
					public void onComplete(String imgPath) {
						// Once the activity is finishing, the processed image is neither uploaded
						// nor added to any list.
						if (isFinishing()) {
							return;
						}
						// This vo is captured by the upload callback below; it gets its pid and
						// enters a list only when the upload succeeds.
						ImageVo vo = new ImageVo();
						vo.setLocalPath(imgPath);
						vo.setFacing(cameraFacing.getValue());
						showProgressDialog("正在上传图片...");
						// Sends each category to its own endpoint; the callbacks differ only in
						// the list, the draft setter and the adapter they update.
						switch (requestCode) {
						case CAMERA_REQUEST_CODE_baiFangZp:
							uploadImage("/Platform/fa/hotelfa/mobilebf/Addhotelbf_zp.aspx", imgPath,
									new BaseResponseCallBack<String>() {
										@Override
										public void onSuccess(BaseResponse<String> response) {
											if (response.isSuccess()) {
												// The list is recreated only if it is null, so the
												// adapter keeps the shared list when it exists.
												if (zpImages == null) {
													zpImages = new ArrayList<>();
												}
												String pid = response.getData();
												// A successful response without a pid is treated as
												// a failure, and the photo is not recorded.
												if (TextUtils.isEmpty(pid)) {
													ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
												} else {
													vo.setPid(pid);
													zpImages.add(vo);
													baiFangData.setImages(zpImages);
													// The vo is already in the list when the save runs.
													// The grid is refreshed only if the draft was saved.
													if (MaiDuanDataStore.saveData(getApplicationContext(),
															baiFangData)) {
														zpAdapter.setData(zpImages);
													} else {

														ToastUtils.show(getApplicationContext(), "保存数据失败!请重新拍照");
													}
												}
											} else {
												ToastUtils.show(getApplicationContext(), "上传失败！" + response.getMsg());
											}
											// The dialog is dismissed on every onSuccess path,
											// whether the upload was accepted or rejected.
											dismissProgressDialog();
										}

										@Override
										public void onFail(int code, String msg) {
											ToastUtils.show(getApplicationContext(), "上传失败！" + code);
											dismissProgressDialog();
										}
									});

							break;

						case CAMERA_REQUEST_CODE_baiFangPiaoJu:
							uploadImage("/Platform/fa/hotelfa/mobilebf/Addhotelbf_fyzp.aspx", imgPath,
									new BaseResponseCallBack<String>() {
										@Override
										public void onSuccess(BaseResponse<String> response) {
											if (response.isSuccess()) {
												if (piaoJuImages == null) {
													piaoJuImages = new ArrayList<>();
												}
												String pid = response.getData();
												if (TextUtils.isEmpty(pid)) {
													ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
												} else {
													vo.setPid(pid);
													piaoJuImages.add(vo);
													baiFangData.setPiaoJuimages(piaoJuImages);
													if (MaiDuanDataStore.saveData(getApplicationContext(),
															baiFangData)) {
														piaoJuAdapter.setData(piaoJuImages);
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

						case CAMERA_REQUEST_CODE_baiFangHeTong:
							uploadImage("/Platform/fa/hotelfa/mobilebf/Addhotelbf_wlzp.aspx", imgPath,
									new BaseResponseCallBack<String>() {
										@Override
										public void onSuccess(BaseResponse<String> response) {
											if (response.isSuccess()) {
												if (heTongImages == null) {
													heTongImages = new ArrayList<>();
												}
												String pid = response.getData();
												if (TextUtils.isEmpty(pid)) {
													ToastUtils.show(getApplicationContext(), "上传失败！图片编号为空！");
												} else {
													vo.setPid(pid);
													heTongImages.add(vo);
													baiFangData.setHeTongimages(heTongImages);
													if (MaiDuanDataStore.saveData(getApplicationContext(),
															baiFangData)) {
														heTongAdapter.setData(heTongImages);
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

						case CAMERA_REQUEST_CODE_baiFangQt:
							uploadImage("/Platform/fa/hotelfa/mobilebf/Addhotelbf_qtzp.aspx", imgPath,
									new BaseResponseCallBack<String>() {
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
													vo.setPid(pid);
													otherImages.add(vo);
													baiFangData.setOtherImages(otherImages);
													if (MaiDuanDataStore.saveData(getApplicationContext(),
															baiFangData)) {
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

						default:
							break;
						}

					}
				}).start();

	}

	/**
	 * The request carries the login plus a JSON array holding one map. Its sxtlx comes from
	 * facingToCode, and its md5 is the file name up to the first dot: "abc.jpg" gives "abc", and
	 * "a.b.jpg" gives "a".
	 */
	private void uploadImage(String url, String imagePath, BaseResponseCallBack<String> callBack) {
		if (TextUtils.isEmpty(imagePath)) {
			ToastUtils.show(getApplicationContext(), "图片不能为空！");
			return;
		}
		Map<String, String> sxtlxData = new HashMap<>();
		sxtlxData.put("sxtlx", facingToCode(cameraFacing));
		sxtlxData.put("md5", new File(imagePath).getName().split("\\.")[0]);

		List<File> fileList = Arrays.asList(new File(imagePath));

		Map<String, String> params = new HashMap<>();
		params.put("login", BaseApplication.getInstance().getLoginId());
		// GsonUtils serialises the single-element list, so the server receives an array even for
		// one file.
		params.put("sxtlxData", GsonUtils.toJson(Arrays.asList(sxtlxData)));

		// The file is sent under the form field name "file".
		ShiChangFangAnApi.uploadFiles(url, params, fileList, "file", callBack);
	}

	/**
	 * Maps BACK to "2", FRONT to "1" and anything else to "". onActivityResult sets BACK or FRONT
	 * before any upload, so "" is not reached through that path.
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
		this.location = location;
	}

	@Override
	public void onClick(View view) {

	}
}
