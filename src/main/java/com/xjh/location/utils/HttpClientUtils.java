/*
 * Sends every request through one shared AsyncHttpClient with a 30-second timeout. get, post and
 * upload all pass their url through resolve first, so relative paths are prefixed with baseUrl and
 * absolute urls go out unchanged. String maps become RequestParams via toParams. upload adds the
 * files to the same parameters, and if a file cannot be opened it reports failure to the handler
 * without sending anything. postFiles is only a second name for upload.
 */
package com.xjh.location.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * The app's one HTTP client (loopj). A path that starts with "/" goes to the platform's base URL.
 */
public class HttpClientUtils {
    /**
     * Has no trailing slash, so a relative path must bring its own leading "/".
     */
    private static String baseUrl = "http://platform.example:65128";
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    static {
        // 30 × 1000 = 30 000 ms, set once for the shared client before any request.
        CLIENT.setTimeout(30 * 1000);
    }

    public static String resolve(String url) {
        if (url != null && url.startsWith("/")) {
            return baseUrl + url;
        }
        return url;
    }

    private static RequestParams toParams(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        // A null map gives an empty RequestParams, so callers may pass null when there are no
        // fields.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    public static void get(String url, Map<String, String> params, ResponseHandlerInterface handler) {
        CLIENT.get(resolve(url), toParams(params), handler);
    }

    public static void post(String url, Map<String, String> params, ResponseHandlerInterface handler) {
        post(url, toParams(params), handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        CLIENT.post(resolve(url), params, handler);
    }

    /** Posts the fields and the files as one multipart request; a file that is gone fails the request. */
    public static void upload(String url, Map<String, String> params, Map<String, File> files,
                              ResponseHandlerInterface handler) {
        RequestParams requestParams = toParams(params);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                try {
                    requestParams.put(entry.getKey(), entry.getValue());
                } catch (FileNotFoundException e) {
                    // Status 0 with null headers and body marks a failure that happened before any
                    // request; the return keeps the partial request from being posted.
                    handler.sendFailureMessage(0, null, null, e);
                    return;
                }
            }
        }
        post(url, requestParams, handler);
    }

    public static void postFiles(String url, Map<String, String> params, Map<String, File> files,
                                 ResponseHandlerInterface handler) {
        upload(url, params, files, handler);
    }
}
