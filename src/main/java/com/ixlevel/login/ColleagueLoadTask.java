/*
 * A login step that fetches the login's colleagues and indexes them by phone number in
 * BaseApplication's shared map. It reports progress to the handler, makes a blocking GET through
 * the synchronous client and returns its input unchanged whatever the reply, so it does not stop
 * the chain by itself.
 */
package com.ixlevel.login;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.HttpClientUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xjh.location.utils.HttpClientUtils;

import org.apache.http.Header;

import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * Loads the login's colleagues into BaseApplication's user map (by phone number), for the
 * incoming-call window. A failure leaves the map empty and does not stop the login, so the
 * previous step's result is passed on.
 */
public class ColleagueLoadTask implements TaskHandler<TaskStateVo> {
    static final String COLLEAGUES_URL = "/Platform/MobileUser/mobile/SendColleagues.aspx";

    @Override
    public TaskStateVo run(TaskStateVo input, Handler handler) {
        // The handler is optional; when one is given, the text goes to it as message 1000.
        if (handler != null) {
            Message message = handler.obtainMessage(1000);
            message.obj = "正在加载同事通讯录...";
            handler.sendMessage(message);
        }
        // Read from BaseApplication, so the login name must be set before this step runs.
        final String login = BaseApplication.getInstance().getLoginName();
        RequestParams params = new RequestParams();
        params.put("login", login);
        // The synchronous client runs the callbacks on this thread before get returns, so the map
        // is filled when run returns; as a network call, it must not run on the main thread.
        HttpClientUtil.getSyncHttpClient().get(HttpClientUtils.resolve(COLLEAGUES_URL), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResponse<List<User>> response = GsonUtils.fromJson(responseString,
                        new TypeToken<BaseResponse<List<User>>>() {
                        }.getType());
                // A refused or empty reply leaves the map with whatever it held before.
                if (!response.isSuccess() || response.getData() == null)
                    return;
                Map<String, Object> userMap = BaseApplication.getInstance().getUserMap();
                // Cleared only after a usable reply arrives; a user whose phone number repeats an
                // earlier one replaces it.
                userMap.clear();
                for (User user : response.getData()) {
                    userMap.put(user.getSjhm(), user);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
        return input;
    }
}
