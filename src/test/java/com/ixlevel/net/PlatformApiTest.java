/*
 * Calls ShiChangFangAnApi against the AppTest server and records the outcome with a Reply that
 * keeps whichever callback fired. It checks four things: that data is parsed into the requested
 * type, that a refusal still arrives at onSuccess with success=false and the server's msg, that a
 * relative path reaches the server through the base URL, and that a stopped server ends in onFail.
 */
package com.ixlevel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixlevel.testing.AppTest;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.shichangfangan.bean.YanXiDetailBean;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/** The network layer as the API classes use it: envelope parsing, refusals, failures, relative paths. */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiTest extends AppTest {

    /** Records which path a reply took. */
    static class Reply<T> implements BaseResponseCallBack<T> {
        final AtomicReference<BaseResponse<T>> success = new AtomicReference<>();
        /**
         * Holds the code and message joined by a space, so one string records the whole failure.
         */
        final AtomicReference<String> failure = new AtomicReference<>();

        @Override
        public void onSuccess(BaseResponse<T> response) {
            success.set(response);
        }

        @Override
        public void onFail(int code, String msg) {
            failure.set(code + " " + msg);
        }

        Reply<T> await() {
            // Idles until either callback has fired; a request is expected to end in exactly one
            // of them.
            idleUntil(() -> success.get() != null || failure.get() != null);
            return this;
        }
    }

    @Test
    public void successfulReplyIsParsedIntoTheDataType() {
        Reply<List<IDText>> reply = new Reply<>();
        // The server's list for this login has an entry with id "1", which must come back as an
        // IDText.
        ShiChangFangAnApi.loadTrkmList(LOGIN, "促销方案", reply);

        BaseResponse<List<IDText>> response = reply.await().success.get();
        assertTrue(response.isSuccess());
        IDText first = response.getData().get(0);
        assertEquals("1", first.getId());
        assertNotNull(first.getText());
    }

    @Test
    public void refusalReachesOnSuccessWithTheServersMessage() {
        Reply<YanXiDetailBean> reply = new Reply<>();
        // "404" is an id with no record, so the server answers success=false; the reply still goes
        // to onSuccess, not onFail.
        ShiChangFangAnApi.loadCxDetail(LOGIN, "404", reply);

        BaseResponse<YanXiDetailBean> response = reply.await().success.get();
        assertFalse(response.isSuccess());
        assertEquals("没有找到该记录", response.getMsg());
    }

    @Test
    public void relativePathGoesToThePlatformBaseUrl() {
        Reply<Object> reply = new Reply<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("login", LOGIN);
        // The path starts with "/", so HttpClientUtils.resolve prefixes the base URL before
        // sending.
        ShiChangFangAnApi.sendParams("/Platform/fa/trfs/GettrfsHandler.ashx", params, reply);

        BaseResponse<Object> response = reply.await().success.get();
        assertTrue(response.isSuccess());
        assertFalse(((List<?>) response.getData()).isEmpty());
    }

    @Test
    public void unreachableServerReachesOnFail() {
        // With the server stopped the connection fails, so onFail receives a message and success
        // stays null.
        server.stop();
        Reply<List<IDText>> reply = new Reply<>();
        ShiChangFangAnApi.loadTrfsList(LOGIN, reply);

        assertNotNull(reply.await().failure.get());
        assertEquals(null, reply.success.get());
    }
}
