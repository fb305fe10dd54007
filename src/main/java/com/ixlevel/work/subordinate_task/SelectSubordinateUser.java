/*
 * Lets the user pick one subordinate. initData posts the login name to SUBORDINATES_URL through
 * HttpClientUtils, parses the reply into a list of string maps, and fills two parallel lists:
 * users keeps each whole map, and names keeps its "name" value for the ArrayAdapter. A tap uses
 * the row position to index users, then finishes with that entry's id and name.
 */
package com.ixlevel.work.subordinate_task;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.net.JsonTypeHolder;
import com.ixlevel.net.ResponseCallbackAdapter;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.xjh.location.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * Subordinate picker: lists the login's subordinates from the platform and returns the tapped
 * one's id as the extra "data" and name as "name" with RESULT_OK.
 */
public class SelectSubordinateUser extends BaseActivity {
    /**
     * Path that the request is posted to; the only form field sent is "login".
     */
    private static final String SUBORDINATES_URL = "/Platform/MobileUser/mobile/SendSubordinates.aspx";

    private JTitleBar titleBar;
    private ListView userList;
    /**
     * users and names grow in step, one entry each per subordinate, so row i in the list view is
     * users.get(i). Both lists only grow and are filled from initData.
     */
    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.select_list_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        userList = findViewById(R.id.lv_select);
        titleBar.setTitle("选择下属");
    }

    @Override
    protected void initData() {
        // The adapter wraps names itself, so adding to names and then calling notifyDataSetChanged
        // is enough for the rows to appear.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        userList.setAdapter(adapter);
        showProgressDialog("正在加载数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // The TypeToken carries the full List<Map<String, String>> type for Gson, which a plain
        // class literal cannot carry because of erasure. It is passed with the callback into
        // ResponseCallbackAdapter.
        HttpClientUtils.post(SUBORDINATES_URL, params, new ResponseCallbackAdapter<>(new BaseResponseCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(BaseResponse<List<Map<String, String>>> response) {
                dismissProgressDialog();
                // A success flag with null data is treated as a failure, with the server's message
                // appended; the list stays empty.
                if (!response.isSuccess() || response.getData() == null) {
                    ToastUtils.show(getApplicationContext(), "获取下属失败！" + response.getMsg());
                    return;
                }
                for (Map<String, String> user : response.getData()) {
                    users.add(user);
                    // A map without "name" adds a null entry to names, which still takes a row, so
                    // positions stay aligned with users.
                    names.add(user.get("name"));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                dismissProgressDialog();
                // Only the code is shown; for example, 500 gives "获取下属失败！code:500".
                ToastUtils.show(getApplicationContext(), "获取下属失败！code:" + code);
            }
        }, new JsonTypeHolder<>(new TypeToken<List<Map<String, String>>>() {
        }.getType())));
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
        userList.setOnItemClickListener((parent, view, position, id) -> {
            // The id goes under "data" and the name under "name"; a map missing either key puts
            // null into that extra. No header views are added here, so position indexes users
            // directly.
            setResult(RESULT_OK, new Intent().putExtra("data", users.get(position).get("id"))
                    .putExtra("name", users.get(position).get("name")));
            closeActivity();
        });
    }

    @Override
    public void onClick(View v) {
    }
}
