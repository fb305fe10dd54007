/*
 * Static request helpers for the khda screens. Each public method returns at once if its callback
 * is null. Otherwise it gathers its string arguments into a HashMap through addParam, builds a
 * reflective Type for the result it expects, and hands the map and a callback wrapper carrying
 * that Type to HttpClientUtils. The class has no fields, so no state is shared and the methods can
 * be called in any order. The first three methods give back and the Type straight to
 * JsonResponseCallback. The rest put the Type in a JsonTypeHolder and pair it with back in a
 * ResponseCallbackAdapter. Uploads go through postFiles, postMapObject goes through get, and every
 * other method uses post.
 */
package com.ixlevel.work.khda.api;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.net.JsonResponseCallback;
import com.ixlevel.net.JsonTypeHolder;
import com.ixlevel.net.ResponseCallbackAdapter;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.domain.BuChongZiLiaoVo;
import com.ixlevel.work.khda.domain.BuChuanJiLuVo;
import com.ixlevel.work.khda.domain.DiaplayDataInfoVo;
import com.ixlevel.work.khda.domain.GuanLianZhongDuanVo;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.xjh.location.utils.HttpClientUtils;

import ikidou.reflect.TypeBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class KhdaRequests {


	/**
	 * 请求Object结果
	 *
	 * @param login
	 * @param param2
	 * @param param3
	 * @param back
	 */
	public static void postLoginObject(String login, String param2, String param3, BaseResponseCallBack<Object> back) {
		// With no callback the method returns before building params, so no request is sent; every
		// public method here starts with this guard.
		if (back == null) {
			return;
		}
		// addParam skips null values, so a null argument leaves its key out of the request instead
		// of sending it empty.
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", login);
		addParam(params, "", param2);
		addParam(params, "", param3);
		// Gson's TypeToken reads the type argument from this anonymous subclass, so the full type
		// survives erasure and can travel with the callback.
		Type type = new TypeToken<Object>() {
		}.getType();
		HttpClientUtils.post("", params, new JsonResponseCallback(back, type));
	}

	/**
	 * 请求Boolean结果
	 *
	 * @param login
	 * @param param2
	 * @param param3
	 * @param back
	 */
	public static void postLoginBoolean(String login, String param2, String param3, BaseResponseCallBack<Boolean> back) {
		if (back == null) {
			return;

		}
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", login);
		addParam(params, "", param2);
		addParam(params, "", param3);
		// Same steps as postLoginObject, but the captured Type is Boolean to match the
		// BaseResponseCallBack<Boolean> passed in.
		Type type = new TypeToken<Boolean>() {


		}.getType();
		HttpClientUtils.post("", params, new JsonResponseCallback(back, type));
	}


	/**
	 * 获取相关终端
	 *
	 * @param login
	 * @param pageSize
	 * @param pageIndex
	 * @param pid
	 * @param pageCount
	 * @param fileid
	 * @param LinerName
	 * @param isFirst
	 * @param back
	 */
	public static void postRelatedTerminals(String login, String pageSize, String pageIndex, String pid, String pageCount, String fileid, String LinerName, String isFirst, BaseResponseCallBack<BaseResponseListData<List<GuanLianZhongDuanVo>>> back) {

		if (back == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		// Paging values are plain strings passed through unchecked; for example, pageIndex "1" and
		// pageSize "20" are sent exactly as given.
		addParam(params, "login", login);
		addParam(params, "pageSize", pageSize);
		addParam(params, "pageIndex", pageIndex);
		addParam(params, "", pid);
		addParam(params, "", pageCount);
		addParam(params, "", fileid);
		addParam(params, "", LinerName);
		addParam(params, "", isFirst);
		// The nested type, BaseResponseListData around a List of GuanLianZhongDuanVo, is captured
		// whole by the TypeToken, paging wrapper included.
		Type type = new TypeToken<BaseResponseListData<List<GuanLianZhongDuanVo>>>() {


		}.getType();
		HttpClientUtils.post("", params, new JsonResponseCallback(back, type));
	}

	/**
	 * 获取户型编号
	 *
	 * @param khdm
	 * @param back
	 */
	public static void fetchHxbzString(String khdm, final BaseResponseCallBack<String> back) {

		if (back == null) {
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		// khdm is sent under the login key, as in every other method here that takes khdm.
		addParam(params, "login", khdm);
		Type type = new TypeToken<String>() {
		}.getType();

		// JsonTypeHolder carries the expected Type, and ResponseCallbackAdapter pairs it with back
		// so both reach HttpClientUtils as one callback.
		JsonTypeHolder<String> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerVisit/mobile/SendHxbz.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 获取地址补充信息
	 *
	 * @param khdm
	 * @param back
	 */
	public static void fetchSupplementData(String khdm, final BaseResponseCallBack<List<BuChongZiLiaoVo>> back) {

		if (back == null) {
			return;
		}

		// TypeBuilder assembles the parameterized type List<BuChongZiLiaoVo> from raw classes,
		// giving the same Type a TypeToken would for one level of generics.
		Type type = TypeBuilder.newInstance(List.class).addTypeParam(BuChongZiLiaoVo.class).build();
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", khdm);

		JsonTypeHolder<List<BuChongZiLiaoVo>> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerProfiles/mobile/SendBczlKhda.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 获取定标效益指标信息
	 *
	 * @param khdm
	 * @param back
	 */
	public static void fetchSupplementDdxyzp(String khdm, final BaseResponseCallBack<List<BuChongZiLiaoVo>> back) {

		if (back == null) {
			return;
		}

		Type type = TypeBuilder.newInstance(List.class).addTypeParam(BuChongZiLiaoVo.class).build();
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", khdm);

		JsonTypeHolder<List<BuChongZiLiaoVo>> holder = new JsonTypeHolder<>(type);
		// Same request shape and result type as fetchSupplementData; only the endpoint differs.
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerProfiles/mobile/SendBcddxyzpKhda.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}


	/**
	 * 获取户级数据的补充信息
	 *
	 * @param khdm
	 * @param back
	 */
	public static void fetchHjsjSupplement(String khdm, final BaseResponseCallBack<List<BuChongZiLiaoVo>> back) {

		if (back == null) {
			return;
		}

		// Identical parameters and result type to the two methods above, posted to a different
		// endpoint.
		Type type = TypeBuilder.newInstance(List.class).addTypeParam(BuChongZiLiaoVo.class).build();
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", khdm);

		JsonTypeHolder<List<BuChongZiLiaoVo>> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerProfiles/mobile_bc/SendKhda_hjsjbc.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 获取底数数据的补充信息
	 *
	 * @param khdm
	 * @param back
	 */
	public static void fetchDdsjSupplement(String khdm, final BaseResponseCallBack<List<BuChongZiLiaoVo>> back) {

		if (back == null) {
			return;
		}

		Type type = TypeBuilder.newInstance(List.class).addTypeParam(BuChongZiLiaoVo.class).build();
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", khdm);

		JsonTypeHolder<List<BuChongZiLiaoVo>> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerProfiles/mobile_bc/SendKhda_ddsjbc.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 获取全部类型
	 *
	 * @param msid
	 * @param back
	 */
	public static void fetchStackbaseTypes(String msid, final BaseResponseCallBack<List<IDText>> back) {

		if (back == null) {
			return;
		}

		Type type = TypeBuilder.newInstance(List.class).addTypeParam(IDText.class).build();
		HashMap<String, String> params = new HashMap<>();
		// msid goes under its own key and a fixed action value is added beside it; unlike the khdm
		// methods, nothing is sent under login.
		addParam(params, "msid", msid);
		addParam(params, "action", "GetAllTypes");

		JsonTypeHolder<List<IDText>> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerProfiles/mobile/GetStackbaseTypes.ashx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 获取产品型号
	 *
	 * @param khdm
	 * @param back
	 */
	public static void fetchProductTypes(String khdm, final BaseResponseCallBack<List<IDText>> back) {
		if (back == null) {
			return;
		}

		Type type = TypeBuilder.newInstance(List.class).addTypeParam(IDText.class).build();
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", khdm);

		JsonTypeHolder<List<IDText>> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerVisit/mobile/SendProductType.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 车龄车型列表
	 *
	 * @param khdm
	 * @param back
	 */
	public static void fetchCllxList(String khdm, final BaseResponseCallBack<List<KhCllxVo>> back) {
		if (back == null) {
			return;
		}

		Type type = TypeBuilder.newInstance(List.class).addTypeParam(KhCllxVo.class).build();
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", khdm);

		JsonTypeHolder<List<KhCllxVo>> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerProfiles/mobile/SendCllx_v2.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 获取较正查询数据的信息
	 *
	 * @param khdm
	 * @param dataType
	 * @param back
	 */
	public static void fetchDisplayDataItems(String khdm, String dataType, final BaseResponseCallBack<List<DiaplayDataInfoVo>> back) {

		if (back == null) {
			return;
		}

		Type type = TypeBuilder.newInstance(List.class).addTypeParam(DiaplayDataInfoVo.class).build();
		HashMap<String, String> params = new HashMap<>();
		addParam(params, "login", khdm);
		// dataType is a second parameter; a null dataType is skipped by addParam, leaving only
		// login in the request.
		addParam(params, "", dataType);

		JsonTypeHolder<List<DiaplayDataInfoVo>> holder = new JsonTypeHolder<>(type);
		HttpClientUtils.post("http://api.example:65128/Platform/CustomerProfiles/mobile/SendClsjxm.aspx", params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * 获取底数上传数据记录
	 *
	 * @param url
	 * @param khdm
	 * @param stype
	 * @param pageIndex
	 * @param pageCount
	 * @param back
	 */
	public static void fetchUploadRecords(String url, String khdm, String stype, String pageIndex,
										  String pageCount, final BaseResponseCallBack<BaseResponseListData<List<BuChuanJiLuVo>>> back) {
		if (back == null) {
			return;
		}
		Type type = new TypeToken<BaseResponseListData<List<BuChuanJiLuVo>>>() {
		}.getType();
		HashMap<String, String> params = new HashMap<>();
		// Paging here uses the keys page and size, not pageIndex and pageSize as in
		// postRelatedTerminals; for example, pageIndex "2" and pageCount "10" go out as page=2 and
		// size=10.
		addParam(params, "login", khdm);
		addParam(params, "", stype);
		addParam(params, "page", pageIndex);
		addParam(params, "size", pageCount);

		JsonTypeHolder<BaseResponseListData<List<BuChuanJiLuVo>>> holder = new JsonTypeHolder<>(type);
		ResponseCallbackAdapter<BaseResponseListData<List<BuChuanJiLuVo>>> adapter =
				new ResponseCallbackAdapter<>(back, holder);
		// The endpoint comes from the caller rather than being fixed like the fetch methods above.
		String uri = "" + url;
		HttpClientUtils.post(uri, params, adapter);
	}

	/**
	 * 上传图片
	 *
	 * @param path
	 * @param param
	 * @param files
	 * @param filelist
	 * @param back
	 */
	public static void uploadFiles(String path, HashMap<String, String> param,
								   List<File> files, String filelist, final BaseResponseCallBack<String> back) {
		if (back == null) {
			return;
		}
		HashMap<String, File> fileMap = new HashMap<>();
		// Files are keyed by filelist plus their position, so filelist "img" with three files
		// gives img0, img1 and img2. A null list leaves the map empty, and the request still goes
		// out with param alone.
		if (files != null) {
			int index = 0;
			for (File f : files) {
				fileMap.put(filelist + index, f);
				index++;
			}
		}

		Type type = new TypeToken<String>() {
		}.getType();

		JsonTypeHolder<String> holder = new JsonTypeHolder<>(type);
		ResponseCallbackAdapter<String> adapter = new ResponseCallbackAdapter<>(back, holder);
		String uri = "" + path;
		// param is handed over as given, without addParam, so any null entries in it are not
		// filtered.
		HttpClientUtils.postFiles(uri, param, fileMap, adapter);
	}

	/**
	 * 显示登记信息
	 *
	 * @param path
	 * @param params
	 * @param back
	 */
	public static void postMapObject(String path, HashMap<String, String> params,
									 BaseResponseCallBack<Object> back) {
		if (back == null) {
			return;
		}
		String url = "" + path;
		// A raw Object.class serves as the Type, since there is no generic argument to capture.
		JsonTypeHolder<Object> holder = new JsonTypeHolder<>(Object.class);
		// This is the one request sent with get; params go over as given, without addParam.
		HttpClientUtils.get(url, params, new ResponseCallbackAdapter<>(back, holder));
	}

	/**
	 * Used by every request that builds its own map. A null map fails fast with a
	 * NullPointerException, a null key or value is silently skipped, and a repeated key replaces
	 * the earlier value because HashMap keeps one value per key.
	 */
	private static void addParam(HashMap<String, String> params, String key, String value) {
		if (params == null) {
			throw new NullPointerException("");
		}
		if (key == null || value == null) {
			return;
		}
		params.put(key, value);
	}

}
