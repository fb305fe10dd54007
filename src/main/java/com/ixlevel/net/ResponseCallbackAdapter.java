/*
 * Bridges loopj's byte callbacks to a BaseResponseCallBack. A reply body is decoded as UTF-8 and
 * parsed into BaseResponse of the holder's type. A parse exception or a null result becomes
 * onFail(-1, …), and only a parsed envelope reaches onSuccess.
 */
package com.ixlevel.net;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * Turns a loopj reply into a BaseResponse whose data has the holder's type and hands it on; a reply
 * that is not the envelope, and an HTTP failure, go to onFail.
 */
public class ResponseCallbackAdapter<T> extends AsyncHttpResponseHandler {
    private final BaseResponseCallBack<T> callBack;
    private final JsonTypeHolder<T> typeHolder;

    public ResponseCallbackAdapter(BaseResponseCallBack<T> callBack, JsonTypeHolder<T> typeHolder) {
        this.callBack = callBack;
        this.typeHolder = typeHolder;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        BaseResponse<T> response;
        try {
            // A missing body is parsed as empty text; the null check below catches a body that
            // yields no envelope.
            String json = responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8);
            // Builds BaseResponse<X> at run time, e.g. X = List<FeaturesVo> gives
            // BaseResponse<List<FeaturesVo>>.
            response = GsonUtils.fromJson(json,
                    TypeToken.getParameterized(BaseResponse.class, typeHolder.getType()).getType());
        } catch (RuntimeException e) {
            callBack.onFail(-1, "解析服务器数据错误！");
            return;
        }
        if (response == null) {
            callBack.onFail(-1, "解析服务器数据错误！");
            return;
        }
        callBack.onSuccess(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The HTTP status is passed on; a present error with no message gives the text "null".
        callBack.onFail(statusCode, error == null ? "请求失败" : String.valueOf(error.getMessage()));
    }
}
