/*
 * Lists the platform's products for the login in a single-choice list and hands the tapped product
 * back to the caller. initData builds an ArrayAdapter over names, then loadProducts fills products
 * and names in the same order, so a row's position indexes both lists. Rows whose pid is among the
 * selects ids start checked. A tap ends the screen at once, so the result holds just that one
 * product.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.api.FangAnDengJiApi;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * Product picker: lists the products from the platform (FangAnDengJiApi.fetchProductList) and
 * returns the tapped one as the ProductVo extra "data" with RESULT_OK. The ids in the String[]
 * extra "selects" are the products already chosen and are shown checked.
 */
public class SearchProductActivity extends BaseActivity {
    private JTitleBar titleBar;
    private ListView productList;
    private final List<ProductVo> products = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.select_list_layout);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        productList = findViewById(R.id.lv_select);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("选择产品");
        // names is the adapter's own backing list, so filling it and calling notifyDataSetChanged
        // is enough to show the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        productList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        productList.setAdapter(adapter);
        loadProducts();
    }

    private void loadProducts() {
        showProgressDialog("正在加载产品...");
        FangAnDengJiApi.fetchProductList(BaseApplication.getInstance().getLoginName(), new BaseResponseCallBack<List<ProductVo>>() {
            @Override
            public void onSuccess(BaseResponse<List<ProductVo>> response) {
                dismissProgressDialog();
                // A failed response or null data leaves the list empty and shows the server's
                // message after the error text.
                if (!response.isSuccess() || response.getData() == null) {
                    ToastUtils.show(getApplicationContext(), "获取产品失败！" + response.getMsg());
                    return;
                }
                String[] selects = getIntent().getStringArrayExtra("selects");
                // Without the extra nothing is checked. Arrays.asList gives a fixed-size view,
                // which is only read here through contains.
                List<String> selected = selects == null ? new ArrayList<String>() : Arrays.asList(selects);
                for (ProductVo product : response.getData()) {
                    products.add(product);
                    names.add(product.getProductName());
                    if (selected.contains(product.getPid())) {
                        // Checks the row the product has just taken, which is the last index of
                        // products at this point.
                        productList.setItemChecked(products.size() - 1, true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                dismissProgressDialog();
                // Only the code is shown to the user; msg is not.
                ToastUtils.show(getApplicationContext(), "获取产品失败！code:" + code);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> closeActivity());
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position matches products because rows were added in the same order as
                // names. The ProductVo travels as a Serializable extra.
                data.putExtra("data", products.get(position));
                setResult(RESULT_OK, data);
                closeActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
