/*
 * Fetches the current user's feature list during login and turns it into boolean switches in
 * SharedPreferences. run first asks a fixed endpoint, keyed by the login name, for a feature flag
 * and compares it with the one FeatureFlagStore holds. Only when the flags differ or that request
 * fails does it fetch the list at request.url and apply it through loadFeatures. Both requests go
 * through a SyncHttpClient, so their callbacks finish before get returns, and the shared result
 * and flag fields are filled by the time run returns. setEditor, setRequest and setContext must be
 * called before run, since the editor, request and context are used without null checks.
 */
package com.ixlevel.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.FeatureFlagStore;
import com.ixlevel.utils.HttpClientUtil;
import com.ixlevel.utils.PhotoUtils;
import com.ixlevel.work.domain.FeaturesVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.xjh.location.utils.LocationLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeatureLoadTask implements TaskHandler<TaskStateVo> {
	/**
	 * Supplies the feature list URL, its query params and the jsonParser that turns the response
	 * body into a List of FeaturesVo.
	 */
	private RequestVo request;
	/**
	 * Built fresh on each run call and filled in by the HTTP callbacks and loadFeatures;
	 * loadFeatures returns this same object, so the reassignments inside the callbacks keep it.
	 */
	private TaskStateVo result;
	/**
	 * Receives every feature switch; resetFeatureFlags and putFeatureFlag commit through it, so it
	 * must be set before run reaches loadFeatures.
	 */
	private SharedPreferences.Editor editor;
	public void setEditor(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	public void setRequest(RequestVo request) {
		this.request = request;
	}
	/**
	 * Used to reach FeatureFlagStore and passed to PhotoUtils.startLocation, so it must be set
	 * before run.
	 */
	private Context context;
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public TaskStateVo run(TaskStateVo input,
			Handler handler) {
		// Progress reporting is optional: with a null handler the task runs silently. The message
		// carries what code 1000 and the loading text in obj.
		if(handler!=null){
			Message message = handler.obtainMessage(1000);
			message.obj = "正在加载功能点...";
			handler.sendMessage(message);
		}
		// A new result per call, so the outcome of a previous run never leaks into this one.
		result = new TaskStateVo();
		
		// The synchronous client blocks until each response is handled, which is why the callbacks
		// below can write to result before the final return.
		SyncHttpClient httpClient = HttpClientUtil.getSyncHttpClient();
		final boolean[] needUpdateFeatures = {checkFeatureFlag(httpClient)};
		// obj carries the boolean so the caller can tell whether a fresh list was fetched and
		// applied.
		result.obj = needUpdateFeatures[0];
		// Unchanged flag or no client: report success and keep the switches already saved, without
		// fetching the list.
		if(!needUpdateFeatures[0]){
			result.state = TaskState.SUCCESS;
			result.msg = "更新功能点成功！";
			return result;
		}
		// Uses the URL and params from the RequestVo given to setRequest; the response is handled
		// on this thread before get returns.
		httpClient.get(request.url,request.params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String featureJson = new String(responseBody,"UTF-8");
					// The server answers with plain-word status bodies as well as JSON; each is
					// matched exactly, so any other body, even one with extra whitespace, goes to
					// the JSON parser.
					if(featureJson.equals("fail")){
						result.state = TaskState.ERROR;
						result.msg = "获取功能数据失败！";
					}else if(featureJson.equals("nodata")){
						result.state = TaskState.SUCCESS;
						result.msg = "没有数据";
						// Treated as an empty list: every switch is cleared and the flag saved,
						// and loadFeatures then overwrites msg with its own success text.
						result = loadFeatures(null);
					}else if(featureJson.equals("noexist")){
						result.state = TaskState.ERROR;
						result.msg = "您的手机没有注册";
					}else {
						try {
							// An unchecked cast; a parser failure, or a wrong element type that
							// surfaces inside loadFeatures, lands in the catch below as a parse
							// error.
							List<FeaturesVo> list = (List<FeaturesVo>)request.jsonParser.parseJSON(featureJson);
							result = loadFeatures(list);
						}catch (Exception e){
							e.printStackTrace();
							result.state = TaskState.ERROR;
							result.msg = "解析服务器数据错误！";
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(responseBody!=null){
					try {
						String resultString = new String(responseBody,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Any HTTP failure marks the task as an error, with the status code appended to
				// the message; a 500, for example, gives the text followed by 500.
				result.state = TaskState.ERROR;
				result.msg = "加载功能点失败" + statusCode;
			}
		});
		
		// Returns the object the callbacks filled; with the synchronous client they have already
		// run.
		return result;
	}
	/**
	 * Server flag from the last checkFeatureFlag call, which loadFeatures stores, so it must run
	 * after checkFeatureFlag in the same run. It stays null, or keeps an earlier value, when the
	 * flag request fails or its JSON has no flag key.
	 */
	private String flag;
	// Returns true when the server flag differs from the stored one or the request failed.
	private boolean checkFeatureFlag(SyncHttpClient httpClient){
		// Starts false, so a JSON error or a body without a flag key leaves the stored switches as
		// they are; a null client also answers false.
		final boolean[] needUpdateFeatures = {false};
		if(httpClient == null)
			return needUpdateFeatures[0];
		RequestParams params = new RequestParams();
		// The flag lookup is keyed by the logged-in user's name from BaseApplication.
		params.put("login", BaseApplication.getInstance().getLoginName());
		httpClient.get("http://feature-server.example:65128/Platform/MobileFeature/mobile/SendSjGndBdFlag.aspx", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String resultString = new String(responseBody,"UTF-8");
					LocationLogger.log("功能点标志是：" + resultString);
					// The body must be a JSON object; anything else throws into the catch below,
					// and the answer stays false.
					JSONObject json = new JSONObject(resultString);
					if(json.has("flag"))
					{
						flag = json.getString("flag");
						String oldflag = FeatureFlagStore.getInstance(context).getFlag();
						// An empty stored flag counts as changed, so a device with no stored flag
						// fetches once the server sends one. For example, stored "3" with server
						// "4" gives true, and "4" with "4" gives false.
						if(TextUtils.isEmpty(oldflag) || !oldflag.equals(flag))
							needUpdateFeatures[0] = true;
					}else
						needUpdateFeatures[0] = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network or HTTP errors force a fetch, but flag is not updated here, so the later
				// save in loadFeatures writes whatever flag already held.
				needUpdateFeatures[0] = true;
			}
		});
		
		// Safe to read here because the synchronous client has already run one of the callbacks
		// above.
		return needUpdateFeatures[0];
	}
	/**
	 * Applies a feature list: it saves the server flag, publishes the list on BaseApplication,
	 * clears every switch, then turns on one key per recognised feature name. Names that match no
	 * branch are ignored.
	 */
	private TaskStateVo loadFeatures(List<FeaturesVo> list){
		// Saved before the switches are rewritten, so the stored flag matches the list being
		// applied, including in the nodata case.
		FeatureFlagStore.getInstance(context).saveFlag(flag);
		// A null list becomes empty, so BaseApplication never receives null and every switch ends
		// up false.
		if(list == null)
			list = new ArrayList<FeaturesVo>();
		BaseApplication.getInstance().setFeatures(list);
		// Clearing first means a feature dropped by the server reads false afterwards, since only
		// names in this list are set back to true.
		resetFeatureFlags();
		for (FeaturesVo featuresVo : list) {
			String functionID = featuresVo.getFeature();
			// The constant is on the left, so a FeaturesVo with a null feature name matches
			// nothing instead of throwing.
			if("客户拜访".equals(functionID)){
				//客户拜访
				putFeatureFlag("function_khbf", true);
			}else if("信息采集".equals(functionID)){
				//信息采集
				putFeatureFlag("function_xxjc", true);
			}else if("资料库".equals(functionID)){
				//资料库
				putFeatureFlag("function_dataBase", true);
			}else if("下属工作".equals(functionID)){
				//下属工作
				putFeatureFlag("function_subordinate_task", true);
			}else if("公告".equals(functionID)){
				//公告
				putFeatureFlag("function_Noteice", true);
			}else if("考勤".equals(functionID)){
				//考勤
				putFeatureFlag("function_KaoQing", true);
			}else if("工作日报".equals(functionID)){
				//工作日报
				putFeatureFlag("function_gzzj", true);
			}
			else if("定位".equals(functionID)){
				//定位
				putFeatureFlag("function_lbs", true);
				// The location feature also calls PhotoUtils.startLocation with this task's
				// context as soon as it is seen in the list.
				PhotoUtils.startLocation(getContext());
			}else if("客户档案".equals(functionID)){
				//客户档案
				putFeatureFlag("function_KeHuDangAn", true);
			}else if("计划".equals(functionID)){
				//计划
				putFeatureFlag("function_workplan", true);
			}else if("客户拜访".equals(functionID)){
				//客户拜访
				putFeatureFlag("function_khbf", true);
			}
			else if("申请".equals(functionID)){
				//申请
				putFeatureFlag("function_shenqing", true);
			}
			else if("审批".equals(functionID)){
				//审批
				putFeatureFlag("function_shenpi", true);
			}
			else if("订单管理".equals(functionID)){
				//订单管理
				putFeatureFlag("function_sale", true);
			}
			else if("订单报表".equals(functionID)){
				//订单报表
				putFeatureFlag("function_dingdanbaobiao", true);
			}
			else if("终端库存".equals(functionID)){
				//终端库存
				putFeatureFlag("function_zhongduan_kucun", true);
			}else if("任务".equals(functionID)){
				// 任务
				putFeatureFlag("function_Task", true);
			} else if ("我的数据".equals(functionID)) {
				//我的数据
				putFeatureFlag("function_wo_shu_ju_tong_ji ",true);
			}else if("部门数据".equals(functionID)){
				//部门数据
				putFeatureFlag("function_bm_shu_ju_tong_ji",true);
			}else if	("待办事项".equals(functionID)){
				//待办事项
				putFeatureFlag("function_dai_ban_shi_xiang",true);
			}else if	("商品库存".equals(functionID)){
				//商品库存.
				putFeatureFlag("function_shang_ping_ku_cun", true);
			}else if	("出库入库".equals(functionID)){
				//出库入库.
				putFeatureFlag("function_chu_ku_ru_ku", true);
			}else if	("会议培训".equals(functionID)){
				//会议培训
				putFeatureFlag("function_hui_yi", true);
			}else if	("费用核查".equals(functionID)){
				//费用核查.
				putFeatureFlag("function_fang_an_deng_ji", true);
			}else if	("地堆费用核查".equals(functionID)){
				//地堆费用核查.
				putFeatureFlag("function_fang_an_deng_ji_di_dui", true);
			}else if("解除绑定权限".equals(functionID)){
				//解除绑定权限.
				putFeatureFlag("function_jie_chu_bang_ding",true);
			} else if ("事宴推广方案".equals(functionID)) {
				//事宴推广方案
				putFeatureFlag("function_shi_chang_fang_an_yan_xi", true);
			} else if ("事宴推广核查".equals(functionID)) {
				//事宴推广核查
				putFeatureFlag("function_shi_chang_fang_an_yan_xi_he_xiao", true);
			} else if ("促销方案".equals(functionID)) {
				//促销方案
				putFeatureFlag("function_shi_chang_fang_an_cu_xiao", true);
			} else if ("促销核查".equals(functionID)) {
				//促销核查
				putFeatureFlag("function_shi_chang_fang_an_cu_xiao_he_xiao", true);
			} else if ("会议方案".equals(functionID)) {
				//会议方案
				putFeatureFlag("function_shi_chang_fang_an_hui_yi", true);
			} else if ("会议核查".equals(functionID)) {
				//会议核查
				putFeatureFlag("function_shi_chang_fang_an_hui_yi_he_xiao", true);
			} else if ("酒店餐饮店买断方案".equals(functionID)) {
				//酒店餐饮店买断方案
				putFeatureFlag("function_shi_chang_fang_an_jiu_dian_can_yin_dian_mai_duan", true);
			} else if ("酒店餐饮店买断核查".equals(functionID)) {
				//酒店餐饮店买断核查
				putFeatureFlag("function_shi_chang_fang_an_jiu_dian_can_yin_dian_mai_duan_he_xiao", true);
			} else if ("公关冠名方案".equals(functionID)) {
				//公关冠名方案
				putFeatureFlag("function_shi_chang_fang_an_gong_guan_guan_ming", true);
			} else if ("公关冠名核查".equals(functionID)) {
				//公关冠名核查
				putFeatureFlag("function_shi_chang_fang_an_gong_guan_guan_ming_he_xiao", true);
			} else if ("销售激励渠道返利方案".equals(functionID)) {
				//销售激励渠道返利方案
				putFeatureFlag("function_shi_chang_fang_an_fan_li", true);
			} else if ("销售激励渠道返利核查".equals(functionID)) {
				//销售激励渠道返利核查
				putFeatureFlag("function_shi_chang_fang_an_fan_li_he_xiao", true);
			} else if ("赠饮方案".equals(functionID)) {
				//赠饮方案
				putFeatureFlag("function_shi_chang_fang_an_zeng_yin", true);
			} else if ("赠饮核查".equals(functionID)) {
				//赠饮核查
				putFeatureFlag("function_shi_chang_fang_an_zeng_yin_he_xiao", true);
			} else if ("进店条码方案".equals(functionID)) {
				//进店条码方案
				putFeatureFlag("function_shi_chang_fang_an_jin_dian_tiao_ma", true);
			} else if ("进店条码核查".equals(functionID)) {
				//进店条码核查
				putFeatureFlag("function_shi_chang_fang_an_jin_dian_tiao_ma_he_xiao", true);
			} else if ("终端物料方案".equals(functionID)) {
				//终端物料方案
				putFeatureFlag("function_shi_chang_fang_an_zhong_duan_wu_liao", true);
			} else if ("终端物料核查".equals(functionID)) {
				//终端物料核查
				putFeatureFlag("function_shi_chang_fang_an_zhong_duan_wu_liao_he_xiao", true);
			} else if ("盖子箱皮方案".equals(functionID)) {
				//盖子箱皮方案
				putFeatureFlag("function_shi_chang_fang_an_gai_zi_xiang_pi", true);
			} else if ("盖子箱皮核查".equals(functionID)) {
				//盖子箱皮核查
				putFeatureFlag("function_shi_chang_fang_an_gai_zi_xiang_pi_he_xiao", true);
			} else if ("品鉴会方案".equals(functionID)) {
				//品鉴会方案
				putFeatureFlag("function_shi_chang_fang_an_pin_jian_hui", true);
			} else if ("品鉴会核查".equals(functionID)) {
				//品鉴会核查
				putFeatureFlag("function_shi_chang_fang_an_pin_jian_hui_he_xiao", true);
			} else if ("路演活动方案".equals(functionID)) {
				//路演活动方案
				putFeatureFlag("function_shi_chang_fang_an_lu_yan_huo_dong", true);
			} else if ("路演活动核查".equals(functionID)) {
				//路演活动核查
				putFeatureFlag("function_shi_chang_fang_an_lu_yan_huo_dong_he_xiao", true);
			} else if ("门头店招方案".equals(functionID)) {
				//门头店招方案
				putFeatureFlag("function_shi_chang_fang_an_men_tou_dian_zhao", true);
			} else if ("门头店招核查".equals(functionID)) {
				//门头店招核查
				putFeatureFlag("function_shi_chang_fang_an_men_tou_dian_zhao_he_xiao", true);
			} else if ("免品方案".equals(functionID)) {
				//免品方案
				putFeatureFlag("function_shi_chang_fang_an_mian_pin", true);
			} else if ("免品核查".equals(functionID)) {
				//免品核查
				putFeatureFlag("function_shi_chang_fang_an_mian_pin_he_xiao", true);
			} else if ("货架陈列方案".equals(functionID)) {
				//货架陈列方案
				putFeatureFlag("function_shi_chang_fang_an_huo_jia_chen_lie", true);
			} else if ("地堆陈列方案".equals(functionID)) {
				//地堆陈列方案
				putFeatureFlag("function_shi_chang_fang_an_di_dui_chen_lie", true);
			} else if ("货架陈列核查".equals(functionID)) {
				//货架陈列核查
				putFeatureFlag("function_shi_chang_fang_an_huo_jia_chen_lie_he_cha", true);
			} else if ("地堆陈列核查".equals(functionID)) {
				//地堆陈列核查
				putFeatureFlag("function_shi_chang_fang_an_di_dui_chen_lie_he_cha", true);
			}
		}
		// Reached for any list, even an empty one or one with only unknown names, so loadFeatures
		// itself never reports an error.
		result.state = TaskState.SUCCESS;
		result.msg = "加载功能点成功！";
		return result;
	}
	/**
	 * Writes false for every key loadFeatures can turn on, plus first, and commits them together.
	 * A new key added to loadFeatures needs a matching line here, or it keeps its old value across
	 * logins.
	 */
	private void resetFeatureFlags(){
		// first is set to false on every feature load, whatever the list holds.
		editor.putBoolean("first", false);
		editor.putBoolean("function_lbs", false);
		editor.putBoolean("function_Task", false);
		editor.putBoolean("function_Noteice", false);
		editor.putBoolean("function_KaoQing", false);
		editor.putBoolean("function_KeHuDangAn", false);
		editor.putBoolean("function_dataBase", false);
		editor.putBoolean("function_gzzj", false);
		editor.putBoolean("function_xxjc", false);
		editor.putBoolean("function_khbf", false);
		editor.putBoolean("function_subordinate_task", false);
		editor.putBoolean("function_workplan", false);
		editor.putBoolean("function_sale", false);
		editor.putBoolean("function_shenqing", false);
		editor.putBoolean("function_shenpi", false);

		editor.putBoolean("function_dingdanbaobiao", false);

		editor.putBoolean("function_zhongduan_kucun", false);
		editor.putBoolean("function_Task", false);

		editor.putBoolean("function_wo_shu_ju_tong_ji ", false);
		editor.putBoolean("function_bm_shu_ju_tong_ji", false);

		editor.putBoolean("function_dai_ban_shi_xiang", false);
		editor.putBoolean("function_shang_ping_ku_cun", false);
		editor.putBoolean("function_chu_ku_ru_ku", false);

		editor.putBoolean("function_hui_yi", false);

		editor.putBoolean("function_fang_an_deng_ji", false);
		editor.putBoolean("function_fang_an_deng_ji_di_dui", false);

		editor.putBoolean("function_jie_chu_bang_ding",false);

		//事宴推广方案
		editor.putBoolean("function_shi_chang_fang_an_yan_xi", false);
		//促销方案
		editor.putBoolean("function_shi_chang_fang_an_cu_xiao", false);
		//会议方案
		editor.putBoolean("function_shi_chang_fang_an_hui_yi", false);
		//酒店餐饮店买断方案
		editor.putBoolean("function_shi_chang_fang_an_jiu_dian_can_yin_dian_mai_duan", false);
		//公关冠名方案
		editor.putBoolean("function_shi_chang_fang_an_gong_guan_guan_ming", false);
		//销售激励渠道返利方案
		editor.putBoolean("function_shi_chang_fang_an_fan_li", false);
		//赠饮方案
		editor.putBoolean("function_shi_chang_fang_an_zeng_yin", false);
		//进店条码方案
		editor.putBoolean("function_shi_chang_fang_an_jin_dian_tiao_ma", false);
		//终端物料方案
		editor.putBoolean("function_shi_chang_fang_an_zhong_duan_wu_liao", false);
		//盖子箱皮方案
		editor.putBoolean("function_shi_chang_fang_an_gai_zi_xiang_pi", false);
		//品鉴会方案
		editor.putBoolean("function_shi_chang_fang_an_pin_jian_hui", false);
		//路演活动方案
		editor.putBoolean("function_shi_chang_fang_an_lu_yan_huo_dong", false);
		//门头店招方案
		editor.putBoolean("function_shi_chang_fang_an_men_tou_dian_zhao", false);
		//免品方案
		editor.putBoolean("function_shi_chang_fang_an_mian_pin", false);
		//货架陈列方案
		editor.putBoolean("function_shi_chang_fang_an_huo_jia_chen_lie", false);
		//地堆陈列方案
		editor.putBoolean("function_shi_chang_fang_an_di_dui_chen_lie", false);
		//货架陈列核查
		editor.putBoolean("function_shi_chang_fang_an_huo_jia_chen_lie_he_cha", false);
		//地堆陈列核查
		editor.putBoolean("function_shi_chang_fang_an_di_dui_chen_lie_he_cha", false);
		//事宴推广核查
		editor.putBoolean("function_shi_chang_fang_an_yan_xi_he_xiao", false);
		//促销核查
		editor.putBoolean("function_shi_chang_fang_an_cu_xiao_he_xiao", false);
		//会议核查
		editor.putBoolean("function_shi_chang_fang_an_hui_yi_he_xiao", false);
		//酒店餐饮店买断核查
		editor.putBoolean("function_shi_chang_fang_an_jiu_dian_can_yin_dian_mai_duan_he_xiao", false);
		//公关冠名核查
		editor.putBoolean("function_shi_chang_fang_an_gong_guan_guan_ming_he_xiao", false);
		//销售激励渠道返利核查
		editor.putBoolean("function_shi_chang_fang_an_fan_li_he_xiao", false);
		//赠饮核查
		editor.putBoolean("function_shi_chang_fang_an_zeng_yin_he_xiao", false);
		//进店条码核查
		editor.putBoolean("function_shi_chang_fang_an_jin_dian_tiao_ma_he_xiao", false);
		//终端物料核查
		editor.putBoolean("function_shi_chang_fang_an_zhong_duan_wu_liao_he_xiao", false);
		//盖子箱皮核查
		editor.putBoolean("function_shi_chang_fang_an_gai_zi_xiang_pi_he_xiao", false);
		//品鉴会核查
		editor.putBoolean("function_shi_chang_fang_an_pin_jian_hui_he_xiao", false);
		//路演活动核查
		editor.putBoolean("function_shi_chang_fang_an_lu_yan_huo_dong_he_xiao", false);
		//门头店招核查
		editor.putBoolean("function_shi_chang_fang_an_men_tou_dian_zhao_he_xiao", false);
		//免品核查
		editor.putBoolean("function_shi_chang_fang_an_mian_pin_he_xiao", false);
		// One commit for the whole batch, so the cleared state is persisted before any switch is
		// turned back on.
		editor.commit();
	}
	/**
	 * Each switch is committed on its own, so a list with five known features makes five
	 * synchronous commits after the reset.
	 */
	private void putFeatureFlag(String field,boolean flag){
		editor.putBoolean(field, flag);
		editor.commit();
	}
}
