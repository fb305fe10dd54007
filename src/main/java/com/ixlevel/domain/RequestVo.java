package com.ixlevel.domain;

import com.ixlevel.parser.BaseParser;
import com.loopj.android.http.RequestParams;

/**
 * One request to the platform: its url (a "/Platform/..." path goes to the base URL), its params and
 * the parser for the reply.
 */
public class RequestVo {
    /** The reply was parsed. */
    public static final int SUCCESS = 1;
    /** The request failed, the server answered "fail" or the reply could not be parsed. */
    public static final int FAIL = -2;
    /** The server answered "nodata". */
    public static final int NO_DATA = -3;
    /** The server answered "noexist": the login's phone is not registered. */
    public static final int NOT_REGISTERED = -4;

    public String url;
    public RequestParams params;
    public BaseParser<?> jsonParser;

    public RequestVo() {
    }

    public RequestVo(String url, RequestParams params, BaseParser<?> jsonParser) {
        this.url = url;
        this.params = params;
        this.jsonParser = jsonParser;
    }
}
