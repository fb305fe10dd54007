/*
 * Static helpers that turn caller arguments into form parameters and send them to backend
 * endpoints, one method per endpoint, with no fields or state shared between calls. Each method
 * fills a HashMap, mostly through putIfNotNull so that null arguments are left out. It then builds
 * a reflected Type for the expected JSON payload, wraps the caller's BaseResponseCallBack in
 * JsonResponseCallback or ResponseCallbackAdapter together with that Type, and hands everything to
 * HttpClientUtils. Plain lookups use post, a few reads use get, and submissions with files use
 * upload with a second map of File parts. A null callback makes every public method return before
 * any request is sent. Nothing is returned directly, and no call order is required by this class.
 */
package com.ixlevel.work.shichangfangan.request;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.net.JsonResponseCallback;
import com.ixlevel.net.JsonTypeHolder;
import com.ixlevel.net.ResponseCallbackAdapter;
import com.ixlevel.work.fangandengji.domain.DiDuiChouChaHeGeVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.hexiao.vo.ShiChangFangAnChouChaListItemVo;
import com.ixlevel.work.hexiao.vo.ShiChangFangAnGenZongJiLuBiaoListDetailVo;
import com.ixlevel.work.hexiao.vo.ShiChangFangAnGenZongJiLuBiaoListItemVo;
import com.ixlevel.work.shichangfangan.bean.CuXiaoBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.FangAnChouChaShenPiJinDuVo;
import com.ixlevel.work.shichangfangan.bean.FangAnChouChaShenPiListItemVo;
import com.ixlevel.work.shichangfangan.bean.FangAnUserBean;
import com.ixlevel.work.shichangfangan.bean.GaiZiXiangPiBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.GongGuanGuanMingBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.HuiYiBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaBaiFangListBean;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaZhongDuanBean;
import com.ixlevel.work.shichangfangan.bean.LuYanHuoDongBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.MaiDuanBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.MenTouDianZhaoBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.PinJianHuiBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.ShenPiProgressBean;
import com.ixlevel.work.shichangfangan.bean.XiaoShouFanLiBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangItem;
import com.ixlevel.work.shichangfangan.bean.YanXiDetailBean;
import com.ixlevel.work.shichangfangan.bean.YanXiShenPiItemItemBean;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.bean.ZengYinBaiFangDetailVo;
import com.ixlevel.work.shichangfangan.bean.ZhongDuanWuLiaoBaiFangDetailVo;
import com.xjh.location.utils.HttpClientUtils;
import ikidou.reflect.TypeBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ShiChangFangAnApi {

    /**
     * Pages through FangAnChouChaShenPiListItemVo rows from a url the caller supplies. Paging goes
     * out as page and size, not the pageIndex and pageSize pair most other methods here use.
     * pageNo comes before pageSize in the argument list. fabh is an optional filter and its key is
     * left out when it is null. login, page and size are put directly, so they stay in the map as
     * null entries when null.
     */
    public static void loadShenPiList(String url, String username, String fabh, String pageNo, String pageSize,
                                      BaseResponseCallBack<List<FangAnChouChaShenPiListItemVo>> callBack) {
        // Without a callback the parsed result would have nowhere to go, so the method sends
        // nothing at all.
        if (callBack == null) {
            return;
        }
        // The capacity of 4 is only a sizing hint. HashMap rounds it to a table of 4 with a resize
        // threshold of 3 (4 × 0.75), so the fourth key makes it grow to 8. That happens whenever
        // fabh is present.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("login", username);
        params.put("page", pageNo);
        params.put("size", pageSize);
        putIfNotNull(params, "fabh", fabh);
        // The anonymous TypeToken subclass is what keeps the element type: Gson reads
        // List<FangAnChouChaShenPiListItemVo> from the generic superclass. A bare List.class would
        // leave each parsed item as a generic map instead of the bean.
        Type modelType = new TypeToken<List<FangAnChouChaShenPiListItemVo>>() {}.getType();
        // The caller's callback and the target Type travel together into JsonResponseCallback,
        // which is the only handler HttpClientUtils receives. This method keeps no reference to
        // either afterwards.
        JsonResponseCallback<List<FangAnChouChaShenPiListItemVo>> handler = new JsonResponseCallback<>(callBack, modelType);
        // String concatenation never throws here: a null url turns into the text null inside the
        // final address rather than raising a NullPointerException.
        url = "" + url;
        // Nothing comes back to the caller from this call; the outcome reaches callBack only
        // through handler.
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Builds the same request as loadShenPiList: same keys, the same optional fabh, the same page
     * and size naming and the same List<FangAnChouChaShenPiListItemVo> result. Only the url the
     * caller passes tells the two apart. A change to the parameter set of one is not picked up by
     * the other, because the bodies are separate copies.
     */
    public static void loadChouChaShenPiList(String url, String username, String fabh, String pageNo, String pageSize,
                                             BaseResponseCallBack<List<FangAnChouChaShenPiListItemVo>> callBack) {
        if (callBack == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(4);
        params.put("login", username);
        params.put("page", pageNo);
        params.put("size", pageSize);
        putIfNotNull(params, "fabh", fabh);
        Type modelType = new TypeToken<List<FangAnChouChaShenPiListItemVo>>() {}.getType();
        JsonResponseCallback<List<FangAnChouChaShenPiListItemVo>> handler = new JsonResponseCallback<>(callBack, modelType);
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Loads ShiChangFangAnGenZongJiLuBiaoListItemVo rows from a caller-given url. Mind the
     * argument order: pageSize comes before pageNo, the reverse of loadShenPiList, and the values
     * go out as pageSize and pageIndex. Swapping them at a call site requests the wrong page. For
     * example, passing ("1", "20") meaning page 1 of 20 rows sends pageSize=1 and pageIndex=20
     * instead.
     */
    public static void loadGenZongList(String url, String username, String fabh, String pageSize, String pageNo,
                                       BaseResponseCallBack<List<ShiChangFangAnGenZongJiLuBiaoListItemVo>> callback) {
        if (callback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(4);
        params.put("login", username);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageNo);
        // fabh goes through putIfNotNull, so a null filter drops the key instead of sending an
        // entry with no value. The three keys above are present whatever their values.
        putIfNotNull(params, "fabh", fabh);
        Type modelType = new TypeToken<List<ShiChangFangAnGenZongJiLuBiaoListItemVo>>() {}.getType();
        JsonResponseCallback<List<ShiChangFangAnGenZongJiLuBiaoListItemVo>> handler = new JsonResponseCallback<>(callback, modelType);
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Fetches ShiChangFangAnChouChaListItemVo pages with three optional filters, pid, category and
     * fabh, each added through putIfNotNull and skipped when null. login, pageSize and pageIndex
     * are always put. As in loadGenZongList, pageSize precedes pageNo among the arguments.
     */
    public static void loadChouChaList(String url, String username, String pid, String category, String fabh,
                                       String pageSize, String pageNo,
                                       BaseResponseCallBack<List<ShiChangFangAnChouChaListItemVo>> callBack) {
        if (callBack == null) {
            return;
        }
        // With all three filters present the map ends up with six entries. It grows once past the
        // hint of 4: the threshold of 3 is crossed on the fourth put and the table becomes 8, with
        // a threshold of 6 that the sixth entry does not exceed.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("login", username);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageNo);
        putIfNotNull(params, "pid", pid);
        putIfNotNull(params, "", category);
        putIfNotNull(params, "fabh", fabh);
        Type modelType = new TypeToken<List<ShiChangFangAnChouChaListItemVo>>() {}.getType();
        JsonResponseCallback<List<ShiChangFangAnChouChaListItemVo>> handler = new JsonResponseCallback<>(callBack, modelType);
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }


    /**
     * Searches FangAnUserBean records page by page. The optional search arguments are renamed on
     * the wire: user is sent as userLogin, role as CategoryName and realName as userName, and each
     * is omitted when null. The caller's own login, pageSize and pageIndex are put
     * unconditionally, so they are present even as null entries.
     */
    public static void loadFangAnUsers(String logIn, String user, String role, String realName,
                                       String pageSize, String pageIndex,
                                       BaseResponseCallBack<List<FangAnUserBean>> back) {
        if (back == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("login", logIn);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        putIfNotNull(params, "userLogin", user);
        putIfNotNull(params, "CategoryName", role);
        putIfNotNull(params, "userName", realName);

        // The braces after TypeToken<List<FangAnUserBean>> are required for two reasons:
        // TypeToken's constructor is protected, and the anonymous subclass is what carries the
        // list's element type at run time.
        Type modelType = new TypeToken<List<FangAnUserBean>>() {
        }.getType();
        // The response handler is created inline and handed straight to HttpClientUtils.post; this
        // method holds no other reference to it.
        HttpClientUtils.post("",
                params, new JsonResponseCallback<>(back, modelType));

    }

    /**
     * Requests JinDianTiaoMaBaiFangListBean rows for the given zdid, one page at a time. All four
     * values are put directly, so a null zdid, page size or page number stays in the map as a null
     * entry. The result type is the same as in loadJinDianBaiFangListByFa, which filters by faid
     * instead and skips nulls.
     */
    public static void loadJinDianBaiFangList(String username, String zdid,
                                              String pageSize, String pageNo,
                                              BaseResponseCallBack<List<JinDianTiaoMaBaiFangListBean>> callBack) {
        if (callBack == null) {
            return;
        }
        // Four direct puts into a map sized 4 trigger one resize, because the threshold is 3. The
        // hint affects only memory, never which keys are sent.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("login", username);
        params.put("zdid", zdid);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageNo);
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<JinDianTiaoMaBaiFangListBean>>() {

        }.getType();
        HttpClientUtils.post("",
                params, new JsonResponseCallback<>(callBack, modelType));
    }

    /**
     * Fetches the JinDianTiaoMaZhongDuanBean list tied to one faid. No paging keys are sent, only
     * login and faid, both put directly.
     */
    public static void loadJinDianZhongDuanList(String username, String faid,
                                                BaseResponseCallBack<List<JinDianTiaoMaZhongDuanBean>> callBack) {
        if (callBack == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(4);
        params.put("login", username);
        params.put("faid", faid);
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<JinDianTiaoMaZhongDuanBean>>() {

        }.getType();
        // Unlike the url-taking methods above, the endpoint is written into the method, so a
        // caller cannot point this lookup elsewhere without editing it.
        String url = "http://platform.example:65128/Platform/fa/Jdtmfa/mobile/SelectJdtmzdbyfa.aspx";
        HttpClientUtils.post(url, params, new JsonResponseCallback<>(callBack, modelType));
    }

    // 宴席方案

    public static void loadBanquetUnapprovedList(String login, String page, String pageSize,
                                                 BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        // This method and its four fixed-endpoint siblings for cx, meeting, publicRelations and
        // hotel share one shape. Each sends optional login, pageSize and pageIndex, expects a
        // List<YanXiShenPiItemItemBean> result and posts to its own hard-wired endpoint. Every key
        // here goes through putIfNotNull, so a null page omits pageIndex instead of sending it
        // empty.
        if (callBack == null) {
            return;
        }
        // From here on most methods wrap the Type in a JsonTypeHolder for ResponseCallbackAdapter
        // rather than passing it to JsonResponseCallback. The caller still sees the same
        // BaseResponseCallBack of a list.
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        // The argument named page is sent under pageIndex. With login "u1", page "2" and a null
        // pageSize the form holds only login=u1 and pageIndex=2.
        putIfNotNull(params, "pageIndex", page);
        String url = "http://platform.example:65128/Platform/fa/banquetsfa/mobile/SelectBanquestsfaunapproved.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Same request shape as loadBanquetUnapprovedList with its own endpoint: optional login and
     * paging, and rows parsed as YanXiShenPiItemItemBean.
     */
    public static void loadCxUnapprovedList(String login, String page, String pageSize,
                                            BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "pageIndex", page);
        String url = "http://platform.example:65128/Platform/fa/cxfa/mobile/SelectCxfaunapprove.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Meeting counterpart of the unapproved lists; the keys, the null handling and the result type
     * are identical, and only the endpoint differs.
     */
    public static void loadMeetingUnapprovedList(String login, String page, String pageSize,
                                                 BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "pageIndex", page);
        String url = "http://platform.example:65128/Platform/fa/meetingfa/mobile/Selectmeetingfaunapprove.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * publicRelations counterpart of the unapproved lists, with the same three optional keys and
     * the same list result.
     */
    public static void loadPublicRelationsUnapprovedList(String login, String page, String pageSize,
                                                         BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "pageIndex", page);
        String url = "http://platform.example:65128/Platform/fa/publicRelationsfa/mobile/SelectpublicRelationsfaunapprove.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Hotel counterpart of the unapproved lists; if all three arguments are null the form is sent
     * with no fields at all.
     */
    public static void loadHotelUnapprovedList(String login, String page, String pageSize,
                                               BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "pageIndex", page);
        String url = "http://platform.example:65128/Platform/fa/hotelfa/mobile/Selecthotelfaunapprove.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Generic form of the five unapproved-list methods for a url the caller supplies. Each paging
     * value is written under two keys, pageSize and size for the row count and pageIndex and page
     * for the page number, so an endpoint reading either naming gets it. For page "2" and pageSize
     * "10" the map holds login, pageSize=10, size=10, pageIndex=2 and page=2.
     */
    public static void loadUnapprovedListByUrl(String url, String login, String page, String pageSize,
                                               BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "size", pageSize);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "page", page);
        // The raw JsonTypeHolder turns off compile-time checking of its type argument. Only the
        // TypeToken above ties modelType to the adapter's List<YanXiShenPiItemItemBean>, so change
        // both together.
        JsonTypeHolder typeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<List<YanXiShenPiItemItemBean>> handler = new ResponseCallbackAdapter<>(callBack, typeHolder);
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Approved-list counterpart of loadBanquetUnapprovedList. Besides optional login and paging,
     * it accepts fabh as a filter and sends approver under the key fa_login, each dropped when
     * null. The four fixed-endpoint approved lists that follow differ from it only by endpoint.
     */
    public static void loadBanquetApprovedList(String login, String page, String pageSize, String fabh, String approver,
                                               BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "fabh", fabh);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "fa_login", approver);
        String url = "http://platform.example:65128/Platform/fa/banquetsfa/mobile/SelectBanquestsfapproved.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Same approved-list request as loadBanquetApprovedList against its own endpoint. approver is
     * still sent as fa_login and fabh as fabh.
     */
    public static void loadCxApprovedList(String login, String page, String pageSize, String fabh, String approver,
                                          BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "fabh", fabh);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "fa_login", approver);
        String url = "http://platform.example:65128/Platform/fa/cxfa/mobile/SelectCxfapproved.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Meeting approved list: the key set, the optional fabh and fa_login filters and the
     * YanXiShenPiItemItemBean result are the same as the banquet form.
     */
    public static void loadMeetingApprovedList(String login, String page, String pageSize, String fabh, String approver,
                                               BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "fabh", fabh);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "fa_login", approver);
        String url = "http://platform.example:65128/Platform/fa/meetingfa/mobile/Selectmeetingfapproved.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * publicRelations approved list; with only login and page non-null the form carries just login
     * and pageIndex.
     */
    public static void loadPublicRelationsApprovedList(String login, String page, String pageSize, String fabh, String approver,
                                                       BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "fabh", fabh);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "fa_login", approver);
        String url = "http://platform.example:65128/Platform/fa/publicRelationsfa/mobile/SelectpublicRelationsfapproved.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Hotel approved list, built the same way as the other approved lists apart from the endpoint.
     */
    public static void loadHotelApprovedList(String login, String page, String pageSize, String fabh, String approver,
                                             BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "fabh", fabh);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "fa_login", approver);
        String url = "http://platform.example:65128/Platform/fa/hotelfa/mobile/Selecthotelfaapproved.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callBack, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Url-driven form of the approved lists. It combines the dual paging keys of
     * loadUnapprovedListByUrl with the fabh filter and approver sent as fa_login. With every
     * argument non-null the map carries seven keys: login, pageSize, size, fabh, pageIndex, page
     * and fa_login. A null approver leaves six.
     */
    public static void loadApprovedListByUrl(String url, String login, String page, String pageSize, String fabh,
                                             String approver, BaseResponseCallBack<List<YanXiShenPiItemItemBean>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenPiItemItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "size", pageSize);
        putIfNotNull(params, "fabh", fabh);
        putIfNotNull(params, "pageIndex", page);
        putIfNotNull(params, "page", page);
        putIfNotNull(params, "fa_login", approver);
        JsonTypeHolder typeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<List<YanXiShenPiItemItemBean>> handler = new ResponseCallbackAdapter<>(callBack, typeHolder);
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Lists the YanXiShenQingItemBean rows for login. The arguments named lines and num map to
     * pageSize and pageIndex, so lines is the row count and num the page number. fabh narrows the
     * list and is omitted when null. The cx, meeting, hotel and publicRelations apply lists below
     * have the same shape with their own endpoints.
     */
    public static void loadBanquetApplyList(String login, String lines, String num, String fabh,
                                            BaseResponseCallBack<List<YanXiShenQingItemBean>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenQingItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", lines);
        putIfNotNull(params, "pageIndex", num);
        putIfNotNull(params, "fabh", fabh);
        String url = "http://platform.example:65128/Platform/fa/banquetsfa/mobile/SelectBanquestsfabylogin.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType)));
    }

    /**
     * cx apply list, identical in keys and result type to loadBanquetApplyList; remember that
     * lines becomes pageSize and num becomes pageIndex.
     */
    public static void loadCxApplyList(String login, String lines, String num, String fabh,
                                       BaseResponseCallBack<List<YanXiShenQingItemBean>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenQingItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", lines);
        putIfNotNull(params, "pageIndex", num);
        putIfNotNull(params, "fabh", fabh);
        String url = "http://platform.example:65128/Platform/fa/cxfa/mobile/SelectCxfabylogin.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Meeting apply list with the same four optional keys and the same list result.
     */
    public static void loadMeetingApplyList(String login, String lines, String num, String fabh,
                                            BaseResponseCallBack<List<YanXiShenQingItemBean>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenQingItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", lines);
        putIfNotNull(params, "pageIndex", num);
        putIfNotNull(params, "fabh", fabh);
        String url = "http://platform.example:65128/Platform/fa/meetingfa/mobile/Selectmeetingfabylogin.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Hotel apply list; only the endpoint separates it from the other apply lists.
     */
    public static void loadHotelApplyList(String login, String lines, String num, String fabh,
                                          BaseResponseCallBack<List<YanXiShenQingItemBean>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenQingItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", lines);
        putIfNotNull(params, "pageIndex", num);
        putIfNotNull(params, "fabh", fabh);
        String url = "http://platform.example:65128/Platform/fa/hotelfa/mobile/Selecthotelfabylogin.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType)));
    }

    /**
     * publicRelations apply list, built the same way: login, pageSize from lines, pageIndex from
     * num and an optional fabh.
     */
    public static void loadPublicRelationsApplyList(String login, String lines, String num, String fabh,
                                                    BaseResponseCallBack<List<YanXiShenQingItemBean>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenQingItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", lines);
        putIfNotNull(params, "pageIndex", num);
        putIfNotNull(params, "fabh", fabh);
        String url = "http://platform.example:65128/Platform/fa/publicRelationsfa/mobile/SelectpublicRelationsfabylogin.aspx";
        HttpClientUtils.post(url,
                params, new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType)));
    }

    /**
     * Url-driven apply list. It sends lines as both pageSize and size and num as both pageIndex
     * and page, like loadUnapprovedListByUrl, with fabh optional. For example, lines "15" and num
     * "1" yield pageSize=15, size=15, pageIndex=1 and page=1.
     */
    public static void loadApplyListByUrl(String url, String login, String lines, String num, String fabh,
                                          BaseResponseCallBack<List<YanXiShenQingItemBean>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiShenQingItemBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "pageSize", lines);
        putIfNotNull(params, "size", lines);
        putIfNotNull(params, "pageIndex", num);
        putIfNotNull(params, "page", num);
        putIfNotNull(params, "fabh", fabh);
        JsonTypeHolder typeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<List<YanXiShenQingItemBean>> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Sends an offer for faid as a multipart upload. Text fields go in params and the optional
     * file goes in a separate File map, with the reply read as a plain Object rather than a bean.
     * Unlike most methods here, the parameter map is filled before the callback check, so a null
     * callback still builds the map but sends nothing.
     */
    public static void submitOffer(String url, String login, String faid, String offer, File file, String extra,
                                   BaseResponseCallBack<Object> callback) {
        // These fields are put directly, so a null login, faid or offer is stored as a null entry
        // instead of being skipped as putIfNotNull would do.
        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("faid", faid);
        params.put("offer", offer);
        params.put("", extra);
        if (callback == null) {
            return;
        }
        HashMap<String, File> fileParams = new HashMap<>();
        // Without a file the File map stays empty, and the upload call is still made with only the
        // text fields.
        if (file != null) {
            fileParams.put("", file);
        }
        // TypeBuilder.newInstance(Object.class).build() with no type arguments added yields the
        // plain Object type, the same Type that Object.class represents.
        Type modelType = TypeBuilder
                .newInstance(Object.class)
                .build();
        JsonTypeHolder typeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<Object> modelCallback = new ResponseCallbackAdapter<>(callback, typeHolder);
        url = "" + url;
        // HttpClientUtils.upload takes the text map and the File map separately, so the file part
        // is never mixed into params.
        HttpClientUtils.upload(url, params, fileParams, modelCallback);
    }

    /**
     * Mirror of submitOffer with the text sent under objection instead of offer. The order of
     * steps, the optional file part and the Object result are the same, including filling params
     * before the null-callback check.
     */
    public static void submitObjection(String url, String login, String faid, String objection, File file, String extra,
                                       BaseResponseCallBack<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("faid", faid);
        params.put("objection", objection);
        params.put("", extra);
        if (callback == null) {
            return;
        }
        HashMap<String, File> fileParams = new HashMap<>();
        if (file != null) {
            fileParams.put("", file);
        }
        Type modelType = TypeBuilder
                .newInstance(Object.class)
                .build();
        JsonTypeHolder typeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<Object> modelCallback = new ResponseCallbackAdapter<>(callback, typeHolder);
        url = "" + url;
        HttpClientUtils.upload(url, params, fileParams, modelCallback);
    }

    /**
     * Reads one ShenPiProgressBean for faid from a url the caller supplies. It uses
     * HttpClientUtils.get rather than post, and the result is a single object rather than a list.
     * login and faid are put directly, and as elsewhere the map is filled before the callback is
     * checked.
     */
    public static void loadShenPiProgress(String url, String login, String faid, BaseResponseCallBack<ShenPiProgressBean> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("faid", faid);
        if (callBack == null) {
            return;
        }
        // For a non-generic bean, TypeBuilder and TypeToken give the same Type, so either could
        // describe ShenPiProgressBean here.
        Type modelType = TypeBuilder
                .newInstance(ShenPiProgressBean.class)
                .build();
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<ShenPiProgressBean> callbackAdapter = new ResponseCallbackAdapter<>
                (callBack, mmTypeHolder);
        url = "" + url;
        HttpClientUtils.get(url, params, callbackAdapter);
    }


    /**
     * Fetches one scheme's YanXiDetailBean by faid. This and every other faid-based load...Detail
     * method below parse into that same bean and differ only in endpoint, so a change to
     * YanXiDetailBean affects all of them at once. login and faid are both optional.
     */
    public static void loadBanquetDetail(String login, String faid,
                                         BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/banquetsfa/mobile/SelectBanquestsfaView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * cx detail by faid. With login "u1" and faid "42" the form carries exactly login=u1 and
     * faid=42; with a null faid only login remains.
     */
    public static void loadCxDetail(String login, String faid,
                                    BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/cxfa/mobile/SelectcxfaView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Meeting detail by faid, parsed into the shared YanXiDetailBean like the banquet and cx
     * detail loaders.
     */
    public static void loadMeetingDetail(String login, String faid,
                                         BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/meetingfa/mobile/SelectmeetingfaView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Sales detail by faid; same keys, same null skipping and same result type as
     * loadBanquetDetail.
     */
    public static void loadSalesDetail(String login, String faid,
                                       BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/salesfa/mobile/SelectsalesfaView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * zy detail by faid, again parsed as YanXiDetailBean, so the screen showing it reads the same
     * fields as the other detail screens.
     */
    public static void loadZyDetail(String login, String faid,
                                    BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/zyfa/mobile/SelectzyfaView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * PinJianHui detail by faid, sharing the request body of the other faid detail loaders.
     */
    public static void loadPinJianHuiFangAnDetail(String login, String faid,
                                                  BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * JinDian detail by faid. Note the result is YanXiDetailBean here, not the
     * JinDianTiaoMaBaiFangDetailVo that loadJinDianDetail uses for a bfid.
     */
    public static void loadJinDianFangAnDetail(String login, String faid,
                                               BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * ZhongDuanWuLiao detail by faid with the shared YanXiDetailBean result; compare
     * loadZhongDuanWuLiaoDetail, which takes a bfid and its own Vo.
     */
    public static void loadZhongDuanWuLiaoFangAnDetail(String login, String faid,
                                                       BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * GaiZiXiangPi detail by faid, built the same way as the other faid detail loaders.
     */
    public static void loadGaiZiXiangPiFangAnDetail(String login, String faid,
                                                    BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Mp detail by faid. It sends the same two optional keys and parses the reply as
     * YanXiDetailBean, posting to its own hard-wired endpoint.
     */
    public static void loadMpDetail(String login, String faid,
                                    BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/mpfa/mobile/SendOneMpfa.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * LuYanHuoDong detail by faid; the bfid-based loadLuYanHuoDongDetail returns a different Vo
     * type.
     */
    public static void loadLuYanHuoDongFangAnDetail(String login, String faid,
                                                    BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * MenTouDianZhao detail by faid, identical in body to the other faid detail loaders.
     */
    public static void loadMenTouDianZhaoFangAnDetail(String login, String faid,
                                                      BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Hotel detail by faid; same two optional keys and shared YanXiDetailBean result.
     */
    public static void loadHotelDetail(String login, String faid,
                                       BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/hotelfa/mobile/SelecthotelfaView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * publicRelations detail by faid, the last of the faid detail loaders and identical in body to
     * them.
     */
    public static void loadPublicRelationsDetail(String login, String faid,
                                                 BaseResponseCallBack<YanXiDetailBean> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<YanXiDetailBean>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<YanXiDetailBean> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/publicRelationsfa/mobile/SelectpublicRelationsfaView.aspx";
        HttpClientUtils.post(url, params, handler);
    }


    /**
     * Lists the YanXiBaiFangItem rows under one faid with no paging keys; login and faid are both
     * optional. The meeting, hotel, zy and sales variants below share this shape, while the cx and
     * publicRelations variants add paging.
     */
    public static void loadBanquetBaiFangList(String username, String faid, BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/banquetsfa/mobilebf/SendBflb_banquetsfa.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Paged variant. pageSize and pageNo are put directly under pageSize and pageIndex, so unlike
     * login and faid they appear as null entries when null. pageSize precedes pageNo in the
     * signature.
     */
    public static void loadCxBaiFangList(String username, String faid, String pageSize, String pageNo, BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageNo);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/cxfa/mobilebf/SendBflb_cxfa.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Meeting list of YanXiBaiFangItem rows under faid, unpaged, with both keys optional.
     */
    public static void loadMeetingBaiFangList(String username, String faid, BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/meetingfa/mobilebf/SendBflb_meetingfa.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Hotel list of YanXiBaiFangItem rows under faid; the whole request is login and faid.
     */
    public static void loadHotelBaiFangList(String username, String faid, BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/hotelfa/mobilebf/SendBflb_hotelfa.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * publicRelations paged list, built like loadCxBaiFangList, with login and faid filtered for
     * nulls and pageSize and pageIndex put directly.
     */
    public static void loadPublicRelationsBaiFangList(String username, String faid, String pageSize, String pageNo, BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageNo);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/publicRelationsfa/mobilebf/SendBflb_publicrelationsfa.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * zy list of YanXiBaiFangItem rows under faid, unpaged.
     */
    public static void loadZyBaiFangList(String username, String faid, BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Sales list of YanXiBaiFangItem rows under faid, unpaged, with the same two optional keys.
     */
    public static void loadSalesBaiFangList(String username, String faid, BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }


    /**
     * Fetches the detail of one record by bfid rather than faid. The YanXiBaiFangDetailVo result
     * is specific to this kind, unlike the shared YanXiDetailBean of the faid detail loaders. Each
     * bfid-based loader that follows parses into its own ...BaiFangDetailVo class, so their
     * screens cannot swap result types.
     */
    public static void loadYanXiBaiFangDetail(String username, String bfid,
                                              BaseResponseCallBack<YanXiBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<YanXiBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        // new JsonTypeHolder(modelType) without the diamond creates a raw holder, so the compiler
        // does not check it against the adapter's YanXiBaiFangDetailVo. The Type object alone
        // fixes the parse target.
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<YanXiBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "http://platform.example:65128/Platform/fa/banquetsfa/mobilebf/SelectbanquetsfaBfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as PinJianHuiBaiFangDetailVo; login and bfid are both optional.
     */
    public static void loadPinJianHuiDetail(String username, String bfid,
                                            BaseResponseCallBack<PinJianHuiBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<PinJianHuiBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<PinJianHuiBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as HuiYiBaiFangDetailVo, with the same two-key form as
     * loadYanXiBaiFangDetail.
     */
    public static void loadHuiYiDetail(String username, String bfid,
                                       BaseResponseCallBack<HuiYiBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<HuiYiBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<HuiYiBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "http://platform.example:65128/Platform/fa/meetingfa/mobilebf/SelectmeetingfabfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as XiaoShouFanLiBaiFangDetailVo.
     */
    public static void loadXiaoShouFanLiDetail(String username, String bfid,
                                               BaseResponseCallBack<XiaoShouFanLiBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<XiaoShouFanLiBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<XiaoShouFanLiBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "http://platform.example:65128/Platform/fa/salesfa/mobilebf/SelectsalesfabfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as ZengYinBaiFangDetailVo; a null bfid sends only login.
     */
    public static void loadZengYinDetail(String username, String bfid,
                                         BaseResponseCallBack<ZengYinBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<ZengYinBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<ZengYinBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "http://platform.example:65128/Platform/fa/zyfa/mobilebf/SelectzyfabfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as JinDianTiaoMaBaiFangDetailVo, the record-level counterpart of the
     * JinDian list beans.
     */
    public static void loadJinDianDetail(String username, String bfid,
                                         BaseResponseCallBack<JinDianTiaoMaBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<JinDianTiaoMaBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<JinDianTiaoMaBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as ZhongDuanWuLiaoBaiFangDetailVo.
     */
    public static void loadZhongDuanWuLiaoDetail(String username, String bfid,
                                                 BaseResponseCallBack<ZhongDuanWuLiaoBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<ZhongDuanWuLiaoBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<ZhongDuanWuLiaoBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as GaiZiXiangPiBaiFangDetailVo.
     */
    public static void loadGaiZiXiangPiDetail(String username, String bfid,
                                              BaseResponseCallBack<GaiZiXiangPiBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<GaiZiXiangPiBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<GaiZiXiangPiBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as LuYanHuoDongBaiFangDetailVo.
     */
    public static void loadLuYanHuoDongDetail(String username, String bfid,
                                              BaseResponseCallBack<LuYanHuoDongBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<LuYanHuoDongBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<LuYanHuoDongBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "http://platform.example:65128/Platform/fa/lyhdfa/mobilebf/SelectlyhdfabfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as CuXiaoBaiFangDetailVo. It builds its holder with the diamond instead
     * of a raw JsonTypeHolder, but the request is the same.
     */
    public static void loadCuXiaoDetail(String username, String bfid,
                                        BaseResponseCallBack<CuXiaoBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<CuXiaoBaiFangDetailVo>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        ResponseCallbackAdapter<CuXiaoBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "http://platform.example:65128/Platform/fa/cxfa/mobilebf/SelectcxfabfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }


    /**
     * bfid detail parsed as MenTouDianZhaoBaiFangDetailVo.
     */
    public static void loadMenTouDianZhaoDetail(String username, String bfid,
                                                BaseResponseCallBack<MenTouDianZhaoBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<MenTouDianZhaoBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<MenTouDianZhaoBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as GongGuanGuanMingBaiFangDetailVo.
     */
    public static void loadGongGuanDetail(String username, String bfid,
                                          BaseResponseCallBack<GongGuanGuanMingBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<GongGuanGuanMingBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<GongGuanGuanMingBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "http://platform.example:65128/Platform/fa/publicRelationsfa/mobilebf/SelectpublicRelationsfabfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * bfid detail parsed as MaiDuanBaiFangDetailVo, the last of the bfid detail loaders.
     */
    public static void loadMaiDuanDetail(String username, String bfid,
                                         BaseResponseCallBack<MaiDuanBaiFangDetailVo> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<MaiDuanBaiFangDetailVo>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "bfid", bfid);
        JsonTypeHolder typeHolder = new JsonTypeHolder(modelType);
        ResponseCallbackAdapter<MaiDuanBaiFangDetailVo> handler = new ResponseCallbackAdapter<>(callback, typeHolder);
        String url = "http://platform.example:65128/Platform/fa/hotelfa/mobilebf/SelecthotelbfView.aspx";
        HttpClientUtils.post(url, params, handler);
    }


    /**
     * Pages JinDianTiaoMaBaiFangListBean rows by faid, with every key optional through
     * putIfNotNull. This differs from loadJinDianBaiFangList, which filters by zdid and puts its
     * values unconditionally.
     */
    public static void loadJinDianBaiFangListByFa(String username, String faid,
                                                  String pageSize, String pageIndex,
                                                  BaseResponseCallBack<List<JinDianTiaoMaBaiFangListBean>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<JinDianTiaoMaBaiFangListBean>>() {
        }.getType();
        // A capacity of 6 rounds up to a table of 8 with threshold 6, so the four or fewer keys
        // here fit without a resize.
        HashMap<String, String> params = new HashMap<>(6);
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "pageIndex", pageIndex);
        ResponseCallbackAdapter<List<JinDianTiaoMaBaiFangListBean>> handler = new ResponseCallbackAdapter<>(callback,
                new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Same keys and result as loadJinDianBaiFangListByFa, with the argument named page sent as
     * pageIndex. The map uses the default capacity here.
     */
    public static void loadJinDianBaiFangListPaged(String username, String faid, String pageSize, String page,
                                                   BaseResponseCallBack<List<JinDianTiaoMaBaiFangListBean>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<JinDianTiaoMaBaiFangListBean>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "pageIndex", page);
        ResponseCallbackAdapter<List<JinDianTiaoMaBaiFangListBean>> handler = new ResponseCallbackAdapter<>(callback,
                new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Same request body as loadJinDianBaiFangListByFa, line for line, including the capacity of 6.
     */
    public static void loadJinDianBaiFangListAlt(String username, String faid,
                                                 String pageSize, String pageIndex,
                                                 BaseResponseCallBack<List<JinDianTiaoMaBaiFangListBean>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<JinDianTiaoMaBaiFangListBean>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>(6);
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        putIfNotNull(params, "pageSize", pageSize);
        putIfNotNull(params, "pageIndex", pageIndex);
        ResponseCallbackAdapter<List<JinDianTiaoMaBaiFangListBean>> handler = new ResponseCallbackAdapter<>(callback,
                new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Url-driven form of the faid record lists: login and faid are optional, there is no paging,
     * and the result is List<YanXiBaiFangItem>. loadBaiFangItemsByUrl below builds exactly the
     * same request.
     */
    public static void loadBaiFangItemsByFa(String url, String username, String faid,
                                            BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Identical to loadBaiFangItemsByFa; choose by call site, since both pass the caller's url and
     * the same two keys.
     */
    public static void loadBaiFangItemsByUrl(String url, String username, String faid,
                                             BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }
        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Unpaged YanXiBaiFangItem list by faid, with the same body as loadZyBaiFangList and
     * loadSalesBaiFangList.
     */
    public static void loadFaBaiFangListH(String username, String faid,
                                          BaseResponseCallBack<List<YanXiBaiFangItem>> callback) {
        if (callback == null) {
            return;
        }

        Type modelType = new TypeToken<List<YanXiBaiFangItem>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", username);
        putIfNotNull(params, "faid", faid);
        ResponseCallbackAdapter<List<YanXiBaiFangItem>> handler = new ResponseCallbackAdapter<>(callback, new JsonTypeHolder<>(modelType));
        String url = "";
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Uploads proposal text with an optional file. The callback is checked first here, so a null
     * callback skips even building the maps, whereas submitProposalFileAlt fills params before the
     * check. fangAnNo travels as a text field, and the reply is read as Object.
     */
    public static void submitProposalFile(String url, String username, String proposalText, File proposalFile,
                                          String fangAnNo, BaseResponseCallBack<Object> callback) {
        if (callback == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Direct puts: a null username or proposalText is kept as a null entry in the text map.
        params.put("login", username);
        params.put("proposal", proposalText);
        params.put("", fangAnNo);

        HashMap<String, File> fileParams = new HashMap<>();
        if (proposalFile != null) {
            fileParams.put("", proposalFile);
        }
        Type modelType = TypeBuilder
                .newInstance(Object.class)
                .build();
        JsonTypeHolder typeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<Object> modelCallback = new ResponseCallbackAdapter<>(callback, typeHolder);
        url = "" + url;
        HttpClientUtils.upload(url, params, fileParams, modelCallback);
    }


    /**
     * Same upload as submitProposalFile with faid in place of fangAnNo. Here the text map is
     * filled before the null-callback check, which still stops the request.
     */
    public static void submitProposalFileAlt(String url, String username, String proposal, File file,
                                             String faid, BaseResponseCallBack<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login", username);
        params.put("proposal", proposal);
        params.put("", faid);
        if (callback == null) {
            return;
        }

        HashMap<String, File> fileParams = new HashMap<>();
        if (file != null) {
            fileParams.put("", file);
        }
        Type modelType = TypeBuilder
                .newInstance(Object.class)
                .build();
        JsonTypeHolder typeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<Object> modelCallback = new ResponseCallbackAdapter<>(callback, typeHolder);
        url = "" + url;
        HttpClientUtils.upload(url, params, fileParams, modelCallback);
    }


    /**
     * Reads a single FangAnChouChaShenPiJinDuVo for one fabh from a caller-given url. No login is
     * sent, and fabh is put directly, so a null value stays in the map. Parsing goes through
     * JsonResponseCallback, like the first list methods, rather than ResponseCallbackAdapter.
     */
    public static void loadChouChaShenPiProgress(String url, String fabh, BaseResponseCallBack<FangAnChouChaShenPiJinDuVo>
            callBack) {
        if (callBack == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("", fabh);
        Type modelType = new TypeToken<FangAnChouChaShenPiJinDuVo>() {

        }.getType();
        JsonResponseCallback<FangAnChouChaShenPiJinDuVo> handler = new JsonResponseCallback<>(callBack, modelType);
        url = "" + url;
        HttpClientUtils.post(url, params, handler);
    }

    /**
     * Loads ShiChangFangAnGenZongJiLuBiaoListDetailVo rows for one fabh together with login. Both
     * are put directly without null filtering, and no paging is sent.
     */
    public static void loadGenZongDetailList(String url, String login, String fabh,
                                             BaseResponseCallBack<List<ShiChangFangAnGenZongJiLuBiaoListDetailVo>> callback) {
        if (callback == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("", fabh);
        Type modelType = new TypeToken<List<ShiChangFangAnGenZongJiLuBiaoListDetailVo>>() {

        }.getType();
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<List<ShiChangFangAnGenZongJiLuBiaoListDetailVo>> adapter = new
                ResponseCallbackAdapter<>(callback, mmTypeHolder);
        url = "" + url;
        HttpClientUtils.post(url, params, adapter);
    }

    /**
     * Fetches a List<DiDuiChouChaHeGeVo> for login and faid from an endpoint fixed in the method;
     * both keys are optional.
     */
    public static void loadDiDuiChouChaHeGe(String login, String faid,
                                            BaseResponseCallBack<List<DiDuiChouChaHeGeVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<DiDuiChouChaHeGeVo>>() {

        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "faid", faid);
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(modelType);
        String url = "http://platform.example:65128/Platform/ddfa/mobile/SendDdfaFdidHgzdsl.aspx";
        HttpClientUtils.post(url, params, new ResponseCallbackAdapter<>(callBack, mmTypeHolder));

    }

    /**
     * Returns a List<IDText> for the given login. login is the only key and is dropped when null,
     * which leaves an empty form.
     */
    public static void loadTrfsList(String login, BaseResponseCallBack<List<IDText>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<IDText>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(modelType);
        String url = "http://platform.example:65128/Platform/fa/trfs/GettrfsHandler.ashx";
        HttpClientUtils.post(url, params, new ResponseCallbackAdapter<>(callBack, mmTypeHolder));
    }

    /**
     * Like loadTrfsList, with one extra optional filter value that is skipped when null; the
     * result is again a List<IDText>.
     */
    public static void loadTrkmList(String login, String filter, BaseResponseCallBack<List<IDText>> callBack) {
        if (callBack == null) {
            return;
        }
        Type modelType = new TypeToken<List<IDText>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putIfNotNull(params, "login", login);
        putIfNotNull(params, "", filter);
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(modelType);
        String url = "http://platform.example:65128/Platform/fa/trkm/GettrkmHandler.ashx";
        HttpClientUtils.post(url, params, new ResponseCallbackAdapter<>(callBack, mmTypeHolder));
    }

    /**
     * Generic request for any url and ready-made parameter map, sent with HttpClientUtils.get and
     * read as a plain Object. The map is passed through as given, so its null keys or values are
     * not filtered as putIfNotNull would do.
     */
    public static void sendParams(String url, Map<String, String> params, BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        String fullUrl = "" + url;
        // Object.class can serve as the Type directly because Object has no type arguments to
        // preserve.
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(Object.class);
        HttpClientUtils.get(fullUrl, params, new ResponseCallbackAdapter<>(callBack, mmTypeHolder));
    }

    /**
     * Multipart counterpart of sendParams. The caller supplies both the text map and the keyed
     * File map, so every part name is the caller's choice, and the reply is read as Object.
     */
    public static void sendParamsWithFiles(String url, HashMap<String, String> params, Map<String, File> fileParams,
                                           BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        String fullUrl = "" + url;
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(Object.class);
        HttpClientUtils.upload(fullUrl, params, fileParams, new ResponseCallbackAdapter<>(callBack, mmTypeHolder));
    }

    /**
     * Uploads a list of files under generated keys and reads the reply as a String. For
     * fileKeyPrefix "img" and three files the File map holds img0, img1 and img2, in list order. A
     * null list sends an empty File map, and a null prefix yields keys null0, null1 and so on.
     */
    public static void uploadFiles(String url, Map<String, String> params, List<File> files, String fileKeyPrefix,
                                   BaseResponseCallBack<String> callBack) {
        if (callBack == null) {
            return;
        }
        // each file is sent under the prefix followed by its index
        HashMap<String, File> fileParams = new HashMap<>();
        if (files != null) {
            int index = 0;
            // The index grows by one per file, so the generated keys never collide with each other
            // and no file replaces another in the map.
            for (File file : files) {
                fileParams.put(fileKeyPrefix + index, file);
                index++;
            }
        }
        // TypeToken<String> gives the same Type as String.class; the target is a single String,
        // not a list.
        Type modelType = new TypeToken<String>() {
        }.getType();
        JsonTypeHolder mmTypeHolder = new JsonTypeHolder<>(modelType);
        ResponseCallbackAdapter<String> adapter = new ResponseCallbackAdapter<>(callBack, mmTypeHolder);
        HttpClientUtils.upload("" + url, params, fileParams, adapter);
    }

    /**
     * Only delegates, so the request goes through sendParams and therefore HttpClientUtils.get,
     * with the same null-callback check.
     */
    public static void postWithParams(String url, Map<String, String> params, BaseResponseCallBack<Object> callBack) {
        sendParams(url, params, callBack);
    }

    /**
     * Same delegation as postWithParams; the HTTP verb is decided inside sendParams, which calls
     * HttpClientUtils.get.
     */
    public static void post(String url, Map<String, String> params, BaseResponseCallBack<Object> callBack) {
        sendParams(url, params, callBack);
    }

    /**
     * Thin alias for uploadFiles, with the same prefix-plus-index file keys and String result.
     */
    public static void upload(String url, Map<String, String> params, List<File> files, String fileKeyPrefix,
                              BaseResponseCallBack<String> callBack) {
        uploadFiles(url, params, files, fileKeyPrefix, callBack);
    }

    /**
     * Central guard used by most request builders. A null map fails at once with
     * NullPointerException, while a null key or value is treated as not supplied and skipped, so
     * optional arguments disappear from the request instead of appearing as null entries. A
     * repeated key replaces the earlier value, as HashMap.put does.
     */
    private static void putIfNotNull(HashMap<String, String> params, String key, String value) {
        if (params == null) {
            throw new NullPointerException("");
        }
        if (key == null || value == null) {
            return;
        }
        params.put(key, value);
    }

}
