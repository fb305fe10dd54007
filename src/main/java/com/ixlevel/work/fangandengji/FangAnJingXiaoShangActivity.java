/*
 * Shows the login's dealers as a single-choice list and hands back the one tapped. initData sets
 * up the adapter and starts the POST. On success the callback fills two parallel lists, dealers
 * and the names shown, and checks the row whose id matches the incoming choice. A tap returns the
 * Node at that position and closes. A failed or empty response only shows a toast and leaves the
 * list empty.
 */
package com.ixlevel.work.fangandengji;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixlevel.work.tree.domain.Node;
import com.xjh.location.utils.HttpClientUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * Dealer picker of the plan forms: lists the login's dealers from the platform and returns the
 * tapped one as the Node extra "data" with RESULT_OK. The current choice comes in as "data" (null
 * before the first pick) and is shown checked.
 */
public class FangAnJingXiaoShangActivity extends BaseActivity {
    /**
     * A path only; HttpClientUtils supplies the rest of the address.
     */
    private static final String DEALERS_URL = "/Platform/fa/jxs/GetjxsHandler.ashx";

    private JTitleBar titleBar;
    private ListView dealerList;
    /**
     * dealers and names are filled together, so index i of one always matches index i of the other
     * and the list position.
     */
    private final List<Node> dealers = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.select_list_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        dealerList = findViewById(R.id.lv_select);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("选择经销商");
        // The adapter shows names directly, so it only sees new rows after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        dealerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dealerList.setAdapter(adapter);
        loadDealers();
    }

    private void loadDealers() {
        showProgressDialog("正在加载经销商...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // The TypeToken keeps the List<Node> element type, which erasure would lose, so the JSON
        // parser can build Nodes.
        Type type = new TypeToken<List<Node>>() {
        }.getType();
        HttpClientUtils.post(DEALERS_URL, params, new ResponseCallbackAdapter<>(new BaseResponseCallBack<List<Node>>() {
            @Override
            public void onSuccess(BaseResponse<List<Node>> response) {
                dismissProgressDialog();
                // A server-side failure and a missing data list are both treated as a fetch
                // failure.
                if (!response.isSuccess() || response.getData() == null) {
                    ToastUtils.show(getApplicationContext(), "获取经销商失败！" + response.getMsg());
                    return;
                }
                // The dealer picked earlier, if any, is matched by id to mark its row.
                Node current = (Node) getIntent().getSerializableExtra("data");
                for (Node dealer : response.getData()) {
                    dealers.add(dealer);
                    names.add(dealer.getName());
                    if (current != null && current.getId() == dealer.getId()) {
                        // dealers.size() - 1 is the index of the dealer just appended, and the
                        // list has no header rows to shift it.
                        dealerList.setItemChecked(dealers.size() - 1, true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                dismissProgressDialog();
                // Transport failures show only the code; msg is not shown.
                ToastUtils.show(getApplicationContext(), "获取经销商失败！code:" + code);
            }
        }, new JsonTypeHolder<>(type)));
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
        dealerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Node is passed as a Serializable extra under "data", the same key the caller
                // used to pass the current choice.
                data.putExtra("data", dealers.get(position));
                // The result must be set before closing for the caller to receive RESULT_OK and
                // the extra.
                setResult(RESULT_OK, data);
                closeActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
