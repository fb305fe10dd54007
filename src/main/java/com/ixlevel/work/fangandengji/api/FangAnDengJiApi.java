/*
 * Sends HTTP requests for plan records, follow-up records, check details, approvals and spot-check
 * lists, and delivers each parsed reply to a caller-supplied callback. Every public method is
 * static and follows one path: it returns at once when the callback is null, fills a fresh HashMap
 * through putParam, builds a reflective Type for the expected reply, wraps the callback in
 * JsonResponseCallback or in ResponseCallbackAdapter with a JsonTypeHolder, and passes everything
 * to HttpClientUtils get, post or upload against a fixed base address. The class has no fields, so
 * calls share no state and need no particular order. Many methods come in pairs that send
 * identical fields to a handler under either the dudao or the ddfa path.
 */
package com.ixlevel.work.fangandengji.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.net.JsonResponseCallback;
import com.ixlevel.net.JsonTypeHolder;
import com.ixlevel.net.ResponseCallbackAdapter;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiListVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiProgressVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.fangandengji.domain.v2.ChouChaKeHuResponse;
import com.ixlevel.work.fangandengji.domain.v2.ChouChaResponseVo;
import com.ixlevel.work.fangandengji.domain.v2.FangAnDengJiApprovalList;
import com.ixlevel.work.fangandengji.domain.v2.FangAnDengJiListVo;
import com.ixlevel.work.fangandengji.domain.v2.GenZongJiLuVo;
import com.ixlevel.work.fangandengji.domain.v2.KeHuChouChaDetailVo;
import com.ixlevel.work.fangandengji.domain.v3.DiDuiCheckDisplayVo;
import com.ixlevel.work.fangandengji.domain.v3.GenZongJiLiLuDisolayCheckDetail;
import com.ixlevel.work.fangandengji.domain.v3.GjzlbCaoGaoVo;
import com.ixlevel.work.sale.domain.FenXiangHuiProductBean;
import com.ixlevel.work.sale.domain.ProductVo;
import com.xjh.location.utils.HttpClientUtils;
import ikidou.reflect.TypeBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 方案管理相关的接口
 */
public class FangAnDengJiApi {

    /**
     * 拉取审批进度的状态信息，path 为接口相对路径
     */
    public static void fetchStateInfo(String path,
                                      String action,
                                      String msid,
                                      String gzjlbid,
                                      BaseResponseCallBack<DuDaoShenPiProgressVo.StateInfoBean> callback) {
        // This guard opens every public method, so a null callback means no request is sent at
        // all. A caller cannot fire a request and ignore its result; it must pass at least an
        // empty callback.
        if (callback == null) {
            return;
        }
        // The putParam calls skip null values, so a null gzjlbid yields a query with only msid and
        // action. An empty string is not skipped and goes out as an empty value. HashMap keeps no
        // insertion order, so the order of these calls does not fix the order of parameters in the
        // request.
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "action", action);
        putParam(params, "gzjlbid", gzjlbid);
        // With no type parameters added, TypeBuilder yields just the nested StateInfoBean class as
        // a Type. The callback wrapper then reads the reply as that class.
        Type type = TypeBuilder.newInstance(DuDaoShenPiProgressVo.StateInfoBean.class).build();
        JsonResponseCallback<DuDaoShenPiProgressVo.StateInfoBean> adapter = new JsonResponseCallback<>(callback, type);
        // The caller's path is joined to the base address with no separator added, so it must
        // begin with a slash, for example "/Platform/x.aspx". This and uploadWithFiles are the
        // only methods where the caller, not this class, chooses the endpoint.
        HttpClientUtils.get("http://www.server.example:65128" + path, params, adapter);

    }

    /**
     * 更新方案产品信息
     */
    public static void updateProductsForFa(String login,
                                           String faid,
                                           String pids,
                                           String fdId,
                                           BaseResponseCallBack<Object> back) {
        // POSTs four form fields and reports the reply as a plain Object. Callers therefore get no
        // typed fields back, only the outcome delivered through the callback.
        if (back == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "faid", faid);
        putParam(params, "pids", pids);
        // The Java parameter fdId is sent under the lower-case key "fdid". Keys are sent exactly
        // as written here, so case changes alter the request.
        putParam(params, "fdid", fdId);
        Type type = TypeBuilder.newInstance(Object.class).build();
        // JsonResponseCallback takes the Type directly. Four methods use this wrapper:
        // fetchStateInfo, the two update methods and fetchFenXiangHuiProducts. All the others pair
        // a JsonTypeHolder with ResponseCallbackAdapter.
        JsonResponseCallback<Object> callback = new JsonResponseCallback<>(back, type);
        HttpClientUtils.post("http://www.server.example:65128/Platform/fxh/mobile/DtfaUpdatecp.aspx", params, callback);
    }

    /**
     * 更新方案产品信息（fcid）
     */
    public static void updateClassForFa(String login,
                                        String faid,
                                        String pids,
                                        String fcId,
                                        BaseResponseCallBack<Object> back) {
        // Same POST shape as updateProductsForFa. It differs only in sending "fcid" instead of
        // "fdid" and in the target endpoint, so a change to a shared field such as pids usually
        // belongs in both methods.
        if (back == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "faid", faid);
        putParam(params, "pids", pids);
        putParam(params, "fcid", fcId);
        Type type = TypeBuilder.newInstance(Object.class).build();
        JsonResponseCallback<Object> callback = new JsonResponseCallback<>(back, type);
        HttpClientUtils.post("http://www.server.example:65128/Platform/fxh/mobile/ClfaUpdatecp.aspx", params, callback);
    }

    /**
     * 提交方案跟踪记录
     */
    public static void submitHjfaFollowUp(String login,
                                          String faid,
                                          String jsonStr,
                                          BaseResponseCallBack<Object> back) {

        // jsonStr goes out as one form value under "jsonstr". This method neither builds nor
        // checks that JSON, so its content and format are the caller's responsibility.
        if (back == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "faid", faid);
        putParam(params, "jsonstr", jsonStr);

        Type type = TypeBuilder.newInstance(Object.class).build();
        // The Type is held by a JsonTypeHolder, and ResponseCallbackAdapter combines that holder
        // with the caller's callback. That is the wrapping pattern most methods below repeat.
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);

        HttpClientUtils.post("http://www.server.example:65128/Platform/dudao/mobile/hjfaddgzjl/JsUpdateHjfaddgzjl.aspx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder)
        );
    }

    /**
     * 拉取方案跟踪记录草稿
     */
    public static void fetchHjfaFollowUp(String login,
                                         String faid,
                                         BaseResponseCallBack<GjzlbCaoGaoVo> back) {

        // Fetches a follow-up draft for one login and faid with GET. The reply is read as a single
        // GjzlbCaoGaoVo.
        if (back == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "faid", faid);
        // The class literal goes straight to JsonTypeHolder instead of a TypeBuilder result. That
        // is enough because GjzlbCaoGaoVo carries no type parameters that erasure could lose.
        JsonTypeHolder<GjzlbCaoGaoVo> typeHolder = new JsonTypeHolder<>(GjzlbCaoGaoVo.class);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/hjfaddgzjl/SendHjfaddgzjl.aspx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder)
        );
    }

    /**
     * 按 gzjlbid 拉取对动方案跟踪的相关信息
     */
    public static void fetchDdFollowUpMap(String login,
                                          String gzjlbId,
                                          BaseResponseCallBack<HashMap<String, String>> back) {
        // Fetches a flat string-to-string map keyed by gzjlbid from the ddfa path with GET.
        if (back == null) {
            return;
        }
        // The anonymous TypeToken subclass keeps HashMap<String, String> after erasure, where a
        // bare HashMap.class would lose the key and value types. This is the only method here that
        // uses Gson's TypeToken rather than TypeBuilder.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        // gzjlbId is sent under the all-lower-case key "gzjlbid", the same key used by the v4 and
        // v5 check-detail calls.
        putParam(params, "gzjlbid", gzjlbId);
        JsonTypeHolder<HashMap<String, String>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/SendDdscfyddgzjlbid.aspx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder)
        );
    }

    /**
     * 拉取检查明细列表
     */
    public static void fetchCheckDetails(String msid,
                                          String planId,
                                          String tableId,
                                          BaseResponseCallBack<List<GenZongJiLuVo.DataBean.CheckDetail>> back) {
        // Identifies the check details by plan_id together with table_id, and reads the reply as a
        // list.
        if (back == null) {
            return;
        }
        // List.class alone would erase the element type. addTypeParam records CheckDetail as the
        // element, so each entry of the returned list is read as that class rather than as a
        // generic map.
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(GenZongJiLuVo.DataBean.CheckDetail.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "plan_id", planId);
        putParam(params, "table_id", tableId);
        // The action value selects the operation on the shared DdgzMobile.ashx handler, and other
        // methods send different actions to the same handler. For example, "get_jcmx_list" here
        // and "get_jcmx_list_v4" in fetchCheckDetailsV4 reach the same URL but run different
        // operations.
        putParam(params, "action", "get_jcmx_list");
        JsonTypeHolder<List<GenZongJiLuVo.DataBean.CheckDetail>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取检查明细列表(v4接口)
     */
    public static void fetchCheckDetailsV4(String msid,
                                           String gzjlbId,
                                           BaseResponseCallBack<List<GenZongJiLiLuDisolayCheckDetail>> back) {
        // Unlike fetchCheckDetails, the record is identified by gzjlbid alone instead of plan_id
        // plus table_id. The list elements are read as GenZongJiLiLuDisolayCheckDetail.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(GenZongJiLiLuDisolayCheckDetail.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "gzjlbid", gzjlbId);
        putParam(params, "action", "get_jcmx_list_v4");
        JsonTypeHolder<List<GenZongJiLiLuDisolayCheckDetail>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取对动方案的检查明细列表
     */
    public static void fetchDdCheckDetails(String msid,
                                         String planId,
                                         String tableId,
                                         BaseResponseCallBack<List<GenZongJiLuVo.DataBean.CheckDetail>> back) {
        // Sends the same four fields as fetchCheckDetails, including action get_jcmx_list. The
        // only difference is the handler URL, which sits under the ddfa path instead of dudao.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(GenZongJiLuVo.DataBean.CheckDetail.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "plan_id", planId);
        putParam(params, "table_id", tableId);
        putParam(params, "action", "get_jcmx_list");
        JsonTypeHolder<List<GenZongJiLuVo.DataBean.CheckDetail>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取对动方案的检查明细列表(v4接口)
     */
    public static void fetchDdCheckDetailsV4(String msid,
                                           String faid,
                                           String gzjlbId,
                                           BaseResponseCallBack<List<GenZongJiLuVo.DataBean.CheckDetail>> back) {
        // Adds faid next to gzjlbid, unlike the dudao v4 call. Its elements are read as
        // GenZongJiLuVo.DataBean.CheckDetail, the type fetchCheckDetails uses, not the display
        // class used by fetchCheckDetailsV4.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(GenZongJiLuVo.DataBean.CheckDetail.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "faid", faid);
        putParam(params, "gzjlbid", gzjlbId);
        putParam(params, "action", "get_jcmx_list_v4");
        JsonTypeHolder<List<GenZongJiLuVo.DataBean.CheckDetail>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取当前方案的检查明细列表V5
     */
    public static void fetchDiDuiCheckDetails(String msid,
                                           String faid,
                                           String gzjlbId,
                                           BaseResponseCallBack<List<DiDuiCheckDisplayVo>> back) {
        // Sends the same three identifying fields as fetchDdCheckDetailsV4 to the same ddfa
        // handler. It changes only the action to the v5 value and reads the list elements as
        // DiDuiCheckDisplayVo.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(DiDuiCheckDisplayVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "faid", faid);
        putParam(params, "gzjlbid", gzjlbId);
        putParam(params, "action", "get_jcmx_list_v5");
        JsonTypeHolder<List<DiDuiCheckDisplayVo>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 按 cllxId 拉取下级类型列表
     */
    public static void fetchCllxList(String login,
                                     String typeId,
                                     BaseResponseCallBack<List<IDText>> back) {
        // Fetches a list of IDText entries for one parent type id with GET.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(IDText.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        // The parameter typeId goes out under the key "cllxId". The mixed case is part of the key
        // and differs from the lower-case style of most other keys here.
        putParam(params, "cllxId", typeId);
        JsonTypeHolder<List<IDText>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/SendCllxSecond.aspx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取所有客户类型
     */
    public static void fetchCustomerTypeList(String login, BaseResponseCallBack<List<IDText>> back) {
        // Only login is sent, so a null login produces a GET with no parameters at all, because
        // putParam skips it.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(IDText.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        JsonTypeHolder<List<IDText>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/SendKhlx_fyhc_v2.aspx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取分享会的产品列表
     */
    public static void fetchFenXiangHuiProducts(String login, BaseResponseCallBack<List<FenXiangHuiProductBean>> back) {
        // Reads the reply as a list of FenXiangHuiProductBean.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(FenXiangHuiProductBean.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        // Unlike fetchProductList just below, this passes the Type straight to
        // JsonResponseCallback with no JsonTypeHolder in between.
        HttpClientUtils.get("http://www.server.example:65128/Platform/fxh/mobile/Selectfxh_cp.aspx",
                params,
                new JsonResponseCallback<>(back, type)
        );
    }

    /**
     * 拉取产品列表
     */
    public static void fetchProductList(String login, BaseResponseCallBack<List<ProductVo>> back) {
        // Same single-field GET as fetchCustomerTypeList, but against a products endpoint. Entries
        // are read as ProductVo.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(ProductVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        JsonTypeHolder<List<ProductVo>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/SendProducts_fyhc_v2.aspx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 按 login 与 faid 调用方案执行接口
     */
    public static void fetchFaState(String login,
                                    String faid,
                                    BaseResponseCallBack<Object> back) {
        // Despite the fetch prefix, this sends a POST, not a GET. The reply is typed Object, so
        // only the outcome reaches the callback.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(Object.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "faid", faid);
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.post("http://www.server.example:65128/Platform/dudao/mobile/Fazx_v3.aspx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 上传我的未处理审批 拒绝  信息
     */
    public static void uploadRejectRequest(String msid,
                                           String trackId,
                                           String directorProposal,
                                           File directorImg,
                                           BaseResponseCallBack<Object> back) {

        // Builds a multipart upload with four text fields and an optional image file.
        if (back == null) {
            return;
        }

        Type type = TypeBuilder.newInstance(Object.class).build();

        HashMap<String, String> textMap = new HashMap<>();
        putParam(textMap, "msid", msid);
        // The action value tells the DdgzMobile.ashx handler which operation to run. The pass
        // methods below send "pass_request" with otherwise identical fields.
        putParam(textMap, "action", "reject_request");
        putParam(textMap, "track_id", trackId);
        putParam(textMap, "proposal", directorProposal);

        // When directorImg is null the file map stays empty, and upload still runs, sending only
        // the text fields. A non-null File is sent under the part name director_img.
        Map<String, File> fileMap = new HashMap<>();
        if (directorImg != null) {
            fileMap.put("director_img", directorImg);
        }
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.upload("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                textMap,
                fileMap,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 上传我的未处理审批 拒绝  信息
     */
    public static void uploadDdRejectRequest(String msid,
                                           String trackId,
                                           String directorProposal,
                                           File directorImg,
                                           BaseResponseCallBack<Object> back) {

        // Sends the same text fields and optional director_img part as uploadRejectRequest. Only
        // the handler URL differs, sitting under the ddfa path.
        if (back == null) {
            return;
        }

        Type type = TypeBuilder.newInstance(Object.class).build();

        HashMap<String, String> textMap = new HashMap<>();
        putParam(textMap, "msid", msid);
        putParam(textMap, "action", "reject_request");
        putParam(textMap, "track_id", trackId);
        putParam(textMap, "proposal", directorProposal);

        Map<String, File> fileMap = new HashMap<>();
        if (directorImg != null) {
            fileMap.put("director_img", directorImg);
        }
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.upload("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                textMap,
                fileMap,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 上传我的未处理审批 通过 信息
     */
    public static void uploadPassRequest(String msid,
                                         String trackId,
                                         String directorProposal,
                                         File directorImg,
                                         BaseResponseCallBack<Object> back) {
        // Mirrors uploadRejectRequest field for field. The one difference in the request body is
        // the action "pass_request".
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(Object.class).build();

        HashMap<String, String> textMap = new HashMap<>();
        putParam(textMap, "msid", msid);
        putParam(textMap, "action", "pass_request");
        putParam(textMap, "track_id", trackId);
        putParam(textMap, "proposal", directorProposal);

        // As in the reject methods, a null image leaves this map empty, and the request still goes
        // out with text fields only.
        Map<String, File> fileMap = new HashMap<>();
        if (directorImg != null) {
            fileMap.put("director_img", directorImg);
        }
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.upload("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                textMap,
                fileMap,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 上传我的未处理审批 通过 信息
     */
    public static void uploadDdPassRequest(String msid,
                                         String trackId,
                                         String directorProposal,
                                         File directorImg,
                                         BaseResponseCallBack<Object> back) {
        // The ddfa counterpart of uploadPassRequest. It has the same fields and the same action,
        // and posts to DdddgzMobile.ashx.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(Object.class).build();

        HashMap<String, String> textMap = new HashMap<>();
        putParam(textMap, "msid", msid);
        putParam(textMap, "action", "pass_request");
        putParam(textMap, "track_id", trackId);
        putParam(textMap, "proposal", directorProposal);

        Map<String, File> fileMap = new HashMap<>();
        if (directorImg != null) {
            fileMap.put("director_img", directorImg);
        }
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.upload("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                textMap,
                fileMap,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 我的审批 - 已处理列表
     */
    public static void fetchApprovedList(String msid,
                                         String month,
                                         String fah,
                                         int page,
                                         int size,
                                         BaseResponseCallBack<GenZongJiLuVo> callback) {
        // Fetches one page of handled approvals, filtered by month and fah, from the dudao
        // handler.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "action", "get_list_for_approved_V4");
        // month and fah are independent optional filters. Either may be null and is then left out
        // of the request by putParam.
        putParam(params, "month", month);
        putParam(params, "fah", fah);
        // page and size are ints passed through String.valueOf, so they are never null and are
        // always sent. For example, page 2 and size 20 become "2" and "20". No range check is
        // made, so 0 or -1 reaches the server unchanged.
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<GenZongJiLuVo> typeHolder = new JsonTypeHolder<>(type);
        // The whole reply is read as one GenZongJiLuVo, the page wrapper also used by the
        // after-approval and my-request lists.
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 我的审批 - 已处理列表
     */
    public static void fetchDdApprovedList(String msid,
                                         String month,
                                         String fah,
                                         int page,
                                         int size,
                                         BaseResponseCallBack<GenZongJiLuVo> callback) {
        // Same action, filters and paging as fetchApprovedList, sent to the ddfa handler.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "action", "get_list_for_approved_V4");
        putParam(params, "month", month);
        putParam(params, "fah", fah);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<GenZongJiLuVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 我的审批 - 审批后列表
     */
    public static void fetchApprovedAfterList(String msid,
                                              String month,
                                              String fah,
                                              int page,
                                              int size,
                                              BaseResponseCallBack<GenZongJiLuVo> callback) {
        // Differs from fetchApprovedList only in the action get_list_for_approved_after_V4. These
        // list actions end in an upper-case V4, while the check-detail actions use a lower-case
        // v4.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "action", "get_list_for_approved_after_V4");
        putParam(params, "month", month);
        putParam(params, "fah", fah);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<GenZongJiLuVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 我的审批 - 审批后列表
     */
    public static void fetchDdApprovedAfterList(String msid,
                                              String month,
                                              String fah,
                                              int page,
                                              int size,
                                              BaseResponseCallBack<GenZongJiLuVo> callback) {
        // The ddfa counterpart of fetchApprovedAfterList, with identical fields.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "action", "get_list_for_approved_after_V4");
        putParam(params, "month", month);
        putParam(params, "fah", fah);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<GenZongJiLuVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 我的申请列表
     */
    public static void fetchMyRequestList(String msid,
                                          String month,
                                          String fah,
                                          int page,
                                          int size,
                                          BaseResponseCallBack<GenZongJiLuVo> callback) {
        // Lists the caller's own requests with the same month, fah and paging fields as the
        // approval lists. Only the action differs.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "action", "get_list_my_request_V4");
        putParam(params, "month", month);
        putParam(params, "fah", fah);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<GenZongJiLuVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 我的申请列表
     */
    public static void fetchDdMyRequestList(String msid,
                                          String month,
                                          String fah,
                                          int page,
                                          int size,
                                          BaseResponseCallBack<GenZongJiLuVo> callback) {
        // The ddfa counterpart of fetchMyRequestList, sending the same action and paging fields.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "action", "get_list_my_request_V4");
        putParam(params, "month", month);
        putParam(params, "fah", fah);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<GenZongJiLuVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 带文件上传到指定的接口路径
     */
    public static void uploadWithFiles(String path,
                                       Map<String, String> parmas,
                                       Map<String, File> files,
                                       BaseResponseCallBack<Object> callback) {
        // Both maps are passed through as given, without putParam. Any null entries inside them
        // reach HttpClientUtils.upload unfiltered, and so does a null files map.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(Object.class).build();
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);
        ResponseCallbackAdapter<Object> callbackAdapter = new ResponseCallbackAdapter<>(callback, typeHolder);
        // As in fetchStateInfo, path is joined to the base address with no separator, so it needs
        // a leading slash.
        HttpClientUtils.upload("http://www.server.example:65128" + path, parmas, files, callbackAdapter);
    }

    /**
     * 上传跟踪图片，文件名依次为 track_img0、track_img1 ...
     */
    public static void uploadTrackImages(HashMap<String, String> params,
                                         List<File> trackImgs,
                                         BaseResponseCallBack<Object> callback) {
        // Uploads a list of images, each under an indexed part name, together with caller-supplied
        // text fields.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(Object.class).build();
        // Part names come from the list position: three files give track_img0, track_img1 and
        // track_img2. An empty list leaves the map empty, so only the text fields are sent.
        // trackImgs itself must not be null, because the for-each loop dereferences it.
        Map<String, File> fileMap = new HashMap<>();
        int index = 0;
        // Each position gets its own key, so the same File listed twice is sent twice, under two
        // names.
        for (File file : trackImgs) {
            fileMap.put("track_img" + index, file);
            index++;
        }
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(type);
        // params is sent as handed in. This method adds no action or identifier, so the caller
        // must put everything DdgzMobile.ashx needs into that map.
        HttpClientUtils.upload("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                params, fileMap, new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 拉取对动详情的数据
     */
    public static void fetchDdDetail(String login,
                                     String ddjlId,
                                     String bfjlddjcId,
                                     String faid,
                                     BaseResponseCallBack<KeHuChouChaDetailVo> callback) {
        // Fetches one detail record for a faid, identified by whichever of the two optional ids is
        // present.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(KeHuChouChaDetailVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "faid", faid);
        // TextUtils.isEmpty treats both null and "" as empty, so blank ids are dropped here. login
        // and faid go through putParam alone, so an empty string for them is still sent. For
        // example, ddjlId "" with bfjlddjcId "42" yields login, faid and bfjlddjcId only.
        if (!TextUtils.isEmpty(ddjlId)) {
            putParam(params, "ddjlid", ddjlId);
        }
        if (!TextUtils.isEmpty(bfjlddjcId)) {
            putParam(params, "bfjlddjcId", bfjlddjcId);
        }
        JsonTypeHolder<KeHuChouChaDetailVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/SendOneDdmxOneDdfa.aspx", params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 拉取抽查明细详情的数据
     */
    public static void fetchClDetail(String login,
                                     String clId,
                                     String bfjlcljcId,
                                     String cllxjb,
                                     String faid,
                                     BaseResponseCallBack<KeHuChouChaDetailVo> callback) {
        // Same pattern as fetchDdDetail, with one extra cllxjb field, sent to a dudao endpoint.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(KeHuChouChaDetailVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        // cllxjb is sent whenever it is non-null, even if empty. Only clid and bfjlcljcId below
        // are dropped when blank.
        putParam(params, "cllxjb", cllxjb);
        putParam(params, "faid", faid);
        // A blank clId is left out entirely rather than sent as an empty value, so the server sees
        // the key only when an id exists.
        if (!TextUtils.isEmpty(clId)) {
            putParam(params, "clid", clId);
        }
        if (!TextUtils.isEmpty(bfjlcljcId)) {
            putParam(params, "bfjlcljcId", bfjlcljcId);
        }
        JsonTypeHolder<KeHuChouChaDetailVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/SendOneClmxOneFa_v2.aspx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 抽查对动 - 分页拉取抽查客户列表
     */
    public static void fetchDdListPage(String login,
                                       String faid,
                                       String ddkh,
                                       String kssj,
                                       String jssj,
                                       int page,
                                       int pagesize,
                                       BaseResponseCallBack<ChouChaKeHuResponse> callback) {
        // Fetches one page of spot-check customers for a faid, with optional name and date
        // filters.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(ChouChaKeHuResponse.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        // The Java names differ from the keys: pagesize is sent as "size", ddkh as "khmc", kssj as
        // "ksrq" and jssj as "jsrq". Null filters are omitted, while page and size are always
        // present.
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(pagesize));
        putParam(params, "faid", faid);
        putParam(params, "khmc", ddkh);
        putParam(params, "ksrq", kssj);
        putParam(params, "jsrq", jssj);
        JsonTypeHolder<ChouChaKeHuResponse> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/SendDdmxlb.aspx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 分页拉取抽查客户列表
     */
    public static void fetchClListPage(String login,
                                       String faid,
                                       String clkh,
                                       String kssj,
                                       String jssj,
                                       int page,
                                       int pagesize,
                                       BaseResponseCallBack<ChouChaKeHuResponse> callback) {
        // Same key mapping and paging as fetchDdListPage, with clkh sent as "khmc", but aimed at
        // the dudao endpoint SendClmxlb_v2.aspx.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(ChouChaKeHuResponse.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(pagesize));
        putParam(params, "faid", faid);
        putParam(params, "khmc", clkh);
        putParam(params, "ksrq", kssj);
        putParam(params, "jsrq", jssj);
        JsonTypeHolder<ChouChaKeHuResponse> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/SendClmxlb_v2.aspx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 分页拉取抽查方案列表
     */
    public static void fetchFyhcFaPage(String login,
                                       String khlxid,
                                       String khid,
                                       String faMonth,
                                       int page,
                                       int size,
                                       BaseResponseCallBack<ChouChaResponseVo> callback) {
        // Fetches one page of plans for spot checks, read as ChouChaResponseVo.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(ChouChaResponseVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        // The parameter names do not match the keys: faMonth goes out as "fah", khlxid as "pid"
        // and khid as "cid". Renaming a parameter here must not change these strings.
        putParam(params, "fah", faMonth);
        putParam(params, "pid", khlxid);
        putParam(params, "cid", khid);
        JsonTypeHolder<ChouChaResponseVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/SendFyhcFa.aspx",
                params, new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 分页拉取对动抽查方案列表
     */
    public static void fetchFyhcDdPage(String login,
                                       String khlxid,
                                       String khid,
                                       String faMonth,
                                       int page,
                                       int size,
                                       BaseResponseCallBack<ChouChaResponseVo> callback) {
        // Same key mapping as fetchFyhcFaPage, sent to the ddfa endpoint SendFyhcDdFa.aspx.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(ChouChaResponseVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        putParam(params, "fah", faMonth);
        putParam(params, "pid", khlxid);
        putParam(params, "cid", khid);
        JsonTypeHolder<ChouChaResponseVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/SendFyhcDdFa.aspx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 拉取方案的 未处理审批
     */
    public static void fetchUnhandledApprovals(String login, String month,
                                               int page,
                                               int size,
                                               BaseResponseCallBack<DuDaoShenPiListVo> back) {
        // Fetches one page of unhandled approvals, read as DuDaoShenPiListVo.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(DuDaoShenPiListVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        // The month parameter is sent under "fah", the same key the list methods above use for
        // their month-style filter.
        putParam(params, "fah", month);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        putParam(params, "action", "fa_my_approval_unhandled");
        JsonTypeHolder<DuDaoShenPiListVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/FaMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取对动方案的 未处理审批
     */
    public static void fetchDdUnhandledApprovals(String login, String month,
                                               int page,
                                               int size,
                                               BaseResponseCallBack<DuDaoShenPiListVo> back) {
        // Same fields and action as fetchUnhandledApprovals, posted as a GET to DdFaMobile.ashx
        // under the ddfa path.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(DuDaoShenPiListVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "fah", month);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        putParam(params, "action", "fa_my_approval_unhandled");
        JsonTypeHolder<DuDaoShenPiListVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdFaMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取方案的审批状态数据
     */
    public static void fetchApprovalState(String login,
                                          String hzfah,
                                          String approverId,
                                          BaseResponseCallBack<FangAnDengJiApprovalList> callback) {
        // Fetches approval-state data for one plan and approver, read as FangAnDengJiApprovalList.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(FangAnDengJiApprovalList.class).build();
        HashMap<String, String> params = new HashMap<>();
        // The hzfah parameter is sent under the key "faid". The FaMobile.ashx handler gets the
        // plan id from that key, not from one named after the parameter.
        putParam(params, "faid", hzfah);
        putParam(params, "login", login);
        putParam(params, "approverId", approverId);
        putParam(params, "action", "fa_apprval_state_data");
        JsonTypeHolder<FangAnDengJiApprovalList> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/FaMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 拉取对动方案的审批状态数据
     */
    public static void fetchDdApprovalState(String login,
                                          String hzfah,
                                          String approverId,
                                          BaseResponseCallBack<FangAnDengJiApprovalList> callback) {
        // The ddfa counterpart of fetchApprovalState, sending the same four fields to
        // DdFaMobile.ashx.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(FangAnDengJiApprovalList.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "faid", hzfah);
        putParam(params, "login", login);
        putParam(params, "approverId", approverId);
        putParam(params, "action", "fa_apprval_state_data");
        JsonTypeHolder<FangAnDengJiApprovalList> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdFaMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 审批对动方案：通过或驳回，附审批意见
     */
    public static void approveDdFa(String login,
                                   String faid,
                                   boolean pass,
                                   String opinion,
                                   BaseResponseCallBack<Object> callback) {
        // Sends an approval decision with its opinion as a POST. The reply is typed Object.
        if (callback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", login);
        putParam(params, "faid", faid);
        putParam(params, "opinion", opinion);
        // The boolean picks the action: true sends "fa_approval_pass" and false sends
        // "fa_approval_reject". Every other field is the same in both cases, and a null opinion is
        // simply left out.
        putParam(params, "action", pass ? "fa_approval_pass" : "fa_approval_reject");
        // Object.class is handed straight to JsonTypeHolder, with no TypeBuilder step, because
        // Object has no type parameters to preserve.
        JsonTypeHolder<Object> typeHolder = new JsonTypeHolder<>(Object.class);
        HttpClientUtils.post("http://www.server.example:65128/Platform/ddfa/mobile/DdFaMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 拉取单个方案的详情
     */
    public static void fetchFaDetail(String login,
                                     String hzfah,
                                     BaseResponseCallBack<FangAnDengJiListVo> callback) {
        // Fetches one plan by id, and the reply is read as a single FangAnDengJiListVo. As
        // elsewhere, hzfah is sent under the key "faid".
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(FangAnDengJiListVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "faid", hzfah);
        putParam(params, "login", login);
        JsonTypeHolder<FangAnDengJiListVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/SendOneFa_v2.aspx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 拉取单个对动方案的详情
     */
    public static void fetchDdFaDetail(String login,
                                     String hzfah,
                                     BaseResponseCallBack<FangAnDengJiListVo> callback) {
        // Uses the same endpoint file name, SendOneFa_v2.aspx, as fetchFaDetail, but under the
        // ddfa path. Only the directory segment of the URL separates the two.
        if (callback == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(FangAnDengJiListVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "faid", hzfah);
        putParam(params, "login", login);
        JsonTypeHolder<FangAnDengJiListVo> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/SendOneFa_v2.aspx",
                params,
                new ResponseCallbackAdapter<>(callback, typeHolder));
    }

    /**
     * 按 plan_id 拉取汇总数据（get_yxzgs_yxzds）
     */
    public static void fetchEffectiveSummary(String msid,
                                             String planId,
                                             BaseResponseCallBack<GenZongJiLuVo.DataBean> back) {
        // Reads the reply as the nested GenZongJiLuVo.DataBean rather than the whole GenZongJiLuVo
        // wrapper used by the list calls.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.DataBean.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "plan_id", planId);
        putParam(params, "msid", msid);
        // This action is sent to DdgzMobile.ashx. fetchEffectiveDetail sends the shorter
        // "get_yxzds" to the ddfa handler, with the same plan_id and msid fields.
        putParam(params, "action", "get_yxzgs_yxzds");
        JsonTypeHolder<GenZongJiLuVo.DataBean> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/DdgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 按 plan_id 拉取对动方案的汇总数据（get_yxzds）
     */
    public static void fetchEffectiveDetail(String msid,
                                             String planId,
                                             BaseResponseCallBack<GenZongJiLuVo.DataBean> back) {
        // Same fields and result type as fetchEffectiveSummary, but with a different action value
        // and the ddfa handler URL.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.DataBean.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "plan_id", planId);
        putParam(params, "msid", msid);
        putParam(params, "action", "get_yxzds");
        JsonTypeHolder<GenZongJiLuVo.DataBean> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdddgzMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取我的方案列表
     */
    public static void fetchFaPage(String login,
                                   String month,
                                   int page, int size,
                                   BaseResponseCallBack<BaseResponseListData<List<FangAnDengJiListVo>>> back) {
        // Fetches one page of the caller's plans for a month, wrapped in BaseResponseListData.
        if (back == null) {
            return;
        }
        // beginSubType opens a nested parameter and endSubType closes it, so the built Type is
        // BaseResponseListData<List<FangAnDengJiListVo>>. Without the sub-type, the list elements
        // would lose their FangAnDengJiListVo type after erasure.
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(FangAnDengJiListVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "fa_get");
        putParam(params, "login", login);
        // month is sent as "fah"; a null month drops the filter, while page and size are always
        // included.
        putParam(params, "fah", month);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<BaseResponseListData<List<FangAnDengJiListVo>>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/dudao/mobile/FaMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 拉取我的对动方案列表
     */
    public static void fetchDdFaPage(String login,
                                   String month,
                                   int page, int size,
                                   BaseResponseCallBack<BaseResponseListData<List<FangAnDengJiListVo>>> back) {
        // The ddfa counterpart of fetchFaPage. It has the same action, fields and nested result
        // Type, and sends them to DdFaMobile.ashx.
        if (back == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(FangAnDengJiListVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "fa_get");
        putParam(params, "login", login);
        putParam(params, "fah", month);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonTypeHolder<BaseResponseListData<List<FangAnDengJiListVo>>> typeHolder = new JsonTypeHolder<>(type);
        HttpClientUtils.get("http://www.server.example:65128/Platform/ddfa/mobile/DdFaMobile.ashx",
                params,
                new ResponseCallbackAdapter<>(back, typeHolder));
    }

    /**
     * 只放入 key 与 value 都不为 null 的参数
     */
    private static void putParam(HashMap<String, String> params, String key, String value) {
        // A null map throws NullPointerException with a fixed message instead of being ignored.
        // Every caller in this class passes a newly created map, so this branch is not reached
        // from here.
        if (params == null) {
            throw new NullPointerException("params \u4e0d\u80fd\u4e3a\u7a7a\uff01");
        }
        // A null key or a null value silently skips the entry, so putParam(m, "fah", null) leaves
        // m unchanged. Empty strings pass the check. Putting an existing key again replaces its
        // value, so "page" set to "1" and then "2" ends as "2".
        if (key != null && value != null) {
            params.put(key, value);
        }
    }
}
