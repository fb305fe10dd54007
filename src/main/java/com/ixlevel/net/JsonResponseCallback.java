/*
 * Wraps a callback and a data type so that a reply is parsed as that type's envelope.
 */
package com.ixlevel.net;

import java.lang.reflect.Type;

import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class JsonResponseCallback<T> extends ResponseCallbackAdapter<T> {
    public JsonResponseCallback(BaseResponseCallBack<T> callBack, Type type) {
        super(callBack, new JsonTypeHolder<T>(type));
    }
}
