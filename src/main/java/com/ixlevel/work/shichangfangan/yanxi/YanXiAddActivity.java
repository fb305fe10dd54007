/*
 * Runs a form screen for entering a banquet promotion plan and posting it to the server.
 * initContentView and initView bind the widgets. initData then fills the province and city
 * spinners from a local city database, adds a single product row whose price and count keep the
 * total amount up to date, and loads the investment subject list and then the mode list from the
 * server, each with a placeholder first entry. initListener wires the year picker, the two date
 * pickers, the seller picker and the submit action; the product and seller pickers return their
 * choice through onActivityResult. submit checks every field in a fixed order, sends one parameter
 * map, and on success returns RESULT_OK to the caller and closes.
 */
package com.ixlevel.work.shichangfangan.yanxi;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.LoadCallback;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.InputUtils;
import com.ixlevel.utils.TimeUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.GregorianLunarCalendarDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.YearPickerDialog;
import com.ixlevel.work.fangandengji.FangAnJingXiaoShangActivity;
import com.ixlevel.work.fangandengji.adapter.IDTextSpinnerAdapter;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.adapter.CitySpinnerAdapter;
import com.ixlevel.work.khda.db.CityDBManager;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.shenqing.SearchProductActivity;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.tree.domain.Node;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * All form state lives in the fields below, written by listeners and activity results and read
 * once by submit.
 */
public class YanXiAddActivity extends BaseActivity {

    private EditText etPlanName, etPlanContent, etPlanOwner, etAmount, etProductPrice, etProductCount, etHostName,
            etHotelName, etHotelAddress, etHotelPhone, etYanxiPhone;
    private Spinner provinceSpinner, citySpinner, subjectSpinner, modeSpinner;
    private LinearLayout startDateLayout, endDateLayout, yearLayout, productsLayout, sellerLayout, productSelectLayout;
    private TextView tvStartDate, tvEndDate, tvYear, tvSeller, tvProductName;
    private JTitleBar titleBar;
    /**
     * The two codes are constant expressions, so onActivityResult can use them as switch labels;
     * they differ, so each result reaches the right branch.
     */
    private final int productRequestCode = 100, sellerRequestCode = 101;
    /**
     * Set from the product picker's result, and its pid is passed back to that picker on the next
     * search.
     */
    private ProductVo selectedProduct;//选中的产品
    /**
     * Set from the seller picker's result and sent back to that picker as the "data" extra; submit
     * treats an id of 0 the same as no seller.
     */
    private Node selectedSeller;//选中的经销商
    private CityDBManager cityDbManager;
    private CitySpinnerAdapter provinceAdapter, cityAdapter;
    /**
     * selectedProvince follows the province spinner, while selectedCity is cleared in loadCities
     * and set again only when the city spinner reports a selection.
     */
    private CityVo selectedProvince, selectedCity;//选中的省、市
    private IDTextSpinnerAdapter subjectAdapter, modeAdapter;
    /**
     * Both dialogs are created on first use and reused afterwards, so the callbacks below are
     * bound only once.
     */
    private GregorianLunarCalendarDialog startDatePicker, endDatePicker;//日期选择器
    /**
     * startCalendar stays null until the first start pick, and endCalendar is assigned only when a
     * picked end date falls on a later day than the start.
     */
    private Calendar startCalendar, endCalendar;//开始，结束日期
    private YearPickerDialog yearPicker;//年份选择器

    /**
     * The caller receives RESULT_OK on requestCode only after a submit succeeds; backing out
     * leaves the default result.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, YanXiAddActivity.class), requestCode);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.yan_xi_fang_an_add_layout);
        // cityDbManager has to be set here, because loadProvinces and loadCities in initData read
        // it.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        etPlanName = findViewById(R.id.et_famc);
        etPlanContent = findViewById(R.id.et_jthdnr);
        etPlanOwner = findViewById(R.id.et_xmfzr);
        provinceSpinner = findViewById(R.id.select_province_sp);
        citySpinner = findViewById(R.id.select_city_sp);
        subjectSpinner = findViewById(R.id.spinner_hdmc);
        modeSpinner = findViewById(R.id.spinner_hxfs);
        startDateLayout = findViewById(R.id.ll_startDate);
        tvStartDate = findViewById(R.id.tv_start_date);
        endDateLayout = findViewById(R.id.ll_endDate);
        tvEndDate = findViewById(R.id.tv_end_date);
        yearLayout = findViewById(R.id.ll_year);
        tvYear = findViewById(R.id.tv_year);
        productsLayout = findViewById(R.id.ll_products);
        etAmount = findViewById(R.id.et_hwtryj);
        sellerLayout = findViewById(R.id.ll_seljxs);
        tvSeller = findViewById(R.id.tv_seljxs);
        etHostName = findViewById(R.id.et_yanxi_name);
        etYanxiPhone = findViewById(R.id.et_yanxi_phone);
        etHotelName = findViewById(R.id.et_jiudian);
        etHotelAddress = findViewById(R.id.et_jiudian_address);
        etHotelPhone = findViewById(R.id.et_jiudian_phone);
    }

    @Override
    protected void initData() {
        //省spinner监听
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                CityVo pro = (CityVo) adapterView.getItemAtPosition(position);
                selectedProvince = pro;
                // Each province change builds a new city adapter, which also clears the chosen
                // city.
                loadCities(pro.getId());//执行加载城市
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //城市spinner监听
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedCity = (CityVo) adapterView.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //加载省spinner
        loadProvinces();
        //加载科目、投入方式spinner
        subjectAdapter = new IDTextSpinnerAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);
        modeAdapter = new IDTextSpinnerAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);
        //添加产品项
        View view = getLayoutInflater().inflate(R.layout.yan_xi_product_item_layout, productsLayout, false);
        productSelectLayout = view.findViewById(R.id.ll_select_product);
        tvProductName = view.findViewById(R.id.tv_spmc);
        etProductPrice = view.findViewById(R.id.et_product_price);
        etProductCount = view.findViewById(R.id.et_product_count);
        // Price is limited to two decimal places and count to whole numbers, which keeps the
        // product in calculateTotal at two decimals at most.
        InputUtils.setDecimalDigits(2, etProductPrice);
        InputUtils.setDecimalDigits(0, etProductCount);
        productsLayout.addView(view);
        //选择产品
        productSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProductSearch(productRequestCode);
            }
        });
        //数量，单价输入监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The amount field is overwritten on every change to price or count, so any value
                // typed there by hand is replaced.
                etAmount.setText(calculateTotal().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etProductCount.addTextChangedListener(textWatcher);
        etProductPrice.addTextChangedListener(textWatcher);
        //加载投入科目和投入方式
        loadInvestmentSubjects(new LoadCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> list, boolean success) {
                //如果投入科目加载成功，则加载投入方式，否则直接完成
                if (success) {
                    loadInvestmentModes(new LoadCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean status) {
                            dismissProgressDialog();
                        }
                    });
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 计算合计金额
     *
     * @return 合计金额
     */
    private BigDecimal calculateTotal() {
        // Multiplies count by price as BigDecimal, so count "3" and price "12.50" give 37.50 with
        // no floating-point rounding.
        String countStr = etProductCount.getText().toString().trim();
        String priceStr = etProductPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(countStr) && !TextUtils.isEmpty(priceStr)) {
            return new BigDecimal(countStr).multiply(new BigDecimal(priceStr));
        }
        // If either field is empty the result is zero, and the amount field shows "0".
        return new BigDecimal(0);
    }

    /**
     * 启动产品选择
     *
     * @param requestCode requestCode
     */
    private void startProductSearch(int requestCode) {
        Intent intent;
        // When a product is already chosen, its pid goes to the search screen as a one-element
        // "selects" array.
        intent = new Intent(mContext, SearchProductActivity.class);
        if (selectedProduct != null && !TextUtils.isEmpty(selectedProduct.getPid())) {
            intent.putExtra("selects", new String[]{selectedProduct.getPid()});
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * 动态加载投入方式
     */
    private void loadInvestmentModes(final LoadCallback<List<IDText>> callback) {
        // Replaces the progress message shown by loadInvestmentSubjects, since this method runs
        // only after that one succeeds.
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginAccount(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // A placeholder with an empty id is put at index 0, so the spinner starts on
                    // it and submit rejects it until a real mode is chosen.
                    IDText textVo = new IDText();
                    textVo.setId("");
                    textVo.setText("请选择");
                    data.add(0, textVo);
                    modeAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    // On a non-success response the adapter keeps whatever it had before, and the
                    // caller is told of the failure with null data.
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + errCode);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * 加载投入科目
     */
    private void loadInvestmentSubjects(final LoadCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        // Subjects are requested for one fixed plan category; the list gets the same empty-id
        // placeholder at index 0 as the mode list.
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginAccount(), "事宴推广方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    IDText textVo = new IDText();
                    textVo.setId("");
                    textVo.setText("请选择");
                    data.add(0, textVo);
                    subjectAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + errCode);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * 加载省份spinner
     */
    public void loadProvinces() {
        // Provinces come from the local database, not the server, so this runs synchronously
        // before the network loads start.
        List<CityVo> provinces = cityDbManager.getProvinces();
        provinceAdapter = new CitySpinnerAdapter(mContext, android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * 加载城市spinner
     *
     * @param proId 省id
     */
    public void loadCities(int proId) {
        // Cleared first, so a city from the previous province can't be submitted while the new
        // city adapter has not yet reported a selection.
        selectedCity = null;
        List<CityVo> cities = cityDbManager.getCities(proId);
        cityAdapter = new CitySpinnerAdapter(mContext, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * 返回监听
     */
    private void onBackClick(View v) {
        closeActivity();
    }

    @Override
    protected void initListener() {
        // The back arrow closes without setting a result, so the caller does not see RESULT_OK.
        titleBar.setLeftClickListener(this::onBackClick);//返回监听
        //提交监听
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year dialog is built once, starting at the current time. On confirm, the
                // text shows the year for display and the tag holds it as an Integer, which is
                // what submit checks and sends.
                if (yearPicker == null) {
                    yearPicker = new YearPickerDialog(getContext(), TimeUtils.getCurrentTime(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPicker.getCalendar().get(Calendar.YEAR);
                            tvYear.setText(String.format("%d 年", year));
                            tvYear.setTag(year);
                        }
                    });
                }
                yearPicker.show();
            }
        });
        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);
        //选择经销商
        sellerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current seller, which may be null, is handed to the picker so it can show
                // the existing choice.
                Intent intent = new Intent(YanXiAddActivity.this, FangAnJingXiaoShangActivity.class);
                intent.putExtra("data", selectedSeller);
                startActivityForResult(intent, sellerRequestCode);
            }
        });
    }

    /**
     * 开始日期
     */
    private void onStartDateClick(View view) {
        showStartDatePicker();
    }

    /**
     * 结束日期
     */
    private void onEndDateClick(View view) {
        showEndDatePicker();
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in a fixed order and stop at the first failure with a toast, so nothing is
        // sent until every field passes.
        String famc = etPlanName.getText().toString().trim();//方案名称
        String content = etPlanContent.getText().toString().trim();//方案内容
        String owner = etPlanOwner.getText().toString().trim();//负责人
        String amount = etAmount.getText().toString().trim();//合计
        //验证及提交数据
        if (TextUtils.isEmpty(famc)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(owner)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }
        // Both must be set; selectedCity can be null just after a province change, before the city
        // spinner reports.
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");
            return;
        }
        if (selectedSeller == null || selectedSeller.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // getSelectedItem returns the placeholder with its empty id when the user has not chosen
        // anything, and null if the list never loaded; both cases are rejected.
        IDText selectedSubject = (IDText) subjectSpinner.getSelectedItem();
        if (selectedSubject == null || TextUtils.isEmpty(selectedSubject.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText selectedMode = (IDText) modeSpinner.getSelectedItem();
        if (selectedMode == null || TextUtils.isEmpty(selectedMode.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        String name = etHostName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getApplicationContext(), "宴席举办方姓名不能为空！");
            return;
        }
        String jbfPhone = etYanxiPhone.getText().toString().trim();
        if (TextUtils.isEmpty(jbfPhone)) {
            ToastUtils.show(getApplicationContext(), "举办方联系方式不能为空！");
            return;
        }
        String hotelName = etHotelName.getText().toString().trim();
        if (TextUtils.isEmpty(hotelName)) {
            ToastUtils.show(getApplicationContext(), "酒店名称不能为空！");
            return;
        }
        String hotelAddress = etHotelAddress.getText().toString().trim();
        if (TextUtils.isEmpty(hotelAddress)) {
            ToastUtils.show(getApplicationContext(), "酒店详细地址不能为空！");
            return;
        }
        String hotelPhone = etHotelPhone.getText().toString().trim();
        if (TextUtils.isEmpty(hotelPhone)) {
            ToastUtils.show(getApplicationContext(), "酒店联系方式不能为空！");
            return;
        }
        // Both calendars stay null until picked; endCalendar also stays null when every end date
        // picked so far was rejected.
        if (endCalendar == null || startCalendar == null) {
            ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endCalendar.getTime().before(startCalendar.getTime()) || DateUtils.isSameDay(startCalendar, endCalendar)) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        //检查是否选择了产品
        if (selectedProduct == null) {
            ToastUtils.show(getApplicationContext(), "产品不能为空！");
            return;
        }
        // The tag is set only by the year dialog's confirm, so a null tag means no year was
        // chosen.
        if (tvYear.getTag() == null) {
            ToastUtils.show(getApplicationContext(), "方案年度不能为空！");
            return;
        }
        //单价
        String priceStr = etProductPrice.getText().toString().trim();
        if (TextUtils.isEmpty(priceStr)) {
            ToastUtils.show(getApplicationContext(), "产品单价不能为空！");
            return;
        }
        //数量
        String countStr = etProductCount.getText().toString().trim();
        if (TextUtils.isEmpty(countStr)) {
            ToastUtils.show(getApplicationContext(), "产品数量不能为空！");
            return;
        }

        //执行提交
        showProgressDialog("正在提交数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginAccount());//用户账号
        // Both dates go out as year-month-day strings, so the time of day kept in the calendars is
        // dropped.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        params.put("jypjid", selectedProduct.getPid());//产品id
        params.put("jypjcount", countStr);//产品数量
        params.put("cpprice", priceStr);//产品单价
        params.put("faksrq", fmt.format(startCalendar.getTime()));//方案开始日期
        params.put("fajsrq", fmt.format(endCalendar.getTime()));//方案结束日期
        params.put("fand", tvYear.getTag().toString());//方案年度
        params.put("pid", String.valueOf(selectedProvince.getId()));//省id
        params.put("cid", String.valueOf(selectedCity.getId()));//市id
        params.put("famc", famc);//方案名称
        params.put("trkmid", selectedSubject.getId());//投入科目id
        params.put("trkmmc", selectedSubject.getText());//投入科目名称
        params.put("trfsmc", selectedMode.getText());//投入方式名称
        params.put("trfsid", selectedMode.getId());//投入方式id
        params.put("fanr", content);//方案内容
        params.put("xmfzr", owner);//项目负责人
        // Sends the amount field's text, which is the last result written by calculateTotal.
        params.put("faje", amount);//金额（计算结果）
        params.put("jbfmc", name);//举办方
        params.put("jbfphone", jbfPhone);//举办方联系方式
        params.put("hotelmc", hotelName);//酒店名称
        params.put("hoteladdress", hotelAddress);//酒店详细地址
        params.put("hotelphone", hotelPhone);//酒店联系电话
        params.put("jxsid", String.valueOf(selectedSeller.getId()));//经销商id
        params.put("jxsmc", selectedSeller.getName());//经销商名称
        // On success the result is set before closing so the starter sees RESULT_OK; on any
        // failure the form stays open with its input, and the dialog is dismissed either way.
        ShiChangFangAnApi.sendParams("/Platform/fa/banquetsfa/mobile/AddBanquestsfa.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + errCode);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 显示开始日期选择器
     */
    private void showStartDatePicker() {
        if (startDatePicker == null) {
            startDatePicker = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String chinaDate) {
                    // The calendar is created from the current moment on the first pick and then
                    // gets only year, month and day. The dialog's month is 1-based, so month 3
                    // becomes Calendar.MONTH 2, which is March.
                    if (startCalendar == null) {
                        startCalendar = Calendar.getInstance();
                    }
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.MONTH, month - 1);
                    startCalendar.set(Calendar.DAY_OF_MONTH, day);
                    //显示已选中的日期
                    tvStartDate.setText(String.format("%d年%d月%d日", year, month, day));
                }
            });
        }
        // Title and Gregorian-only mode are applied on every show, not only when the dialog is
        // created.
        startDatePicker.setTitle("请选择开始时间");
        startDatePicker.setGregorianSingle(true);
        startDatePicker.show();
    }

    /**
     * 显示结束日期选择器
     */
    private void showEndDatePicker() {
        if (endDatePicker == null) {
            endDatePicker = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String chinaDate) {
                    // An end date can't be chosen before a start date, because the check below
                    // compares against startCalendar.
                    if (startCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    } else {
                        // Works on a copy, so a rejected pick leaves endCalendar as it was; the
                        // first accepted pick starts from the current moment.
                        Calendar picked = endCalendar == null ? Calendar.getInstance() : (Calendar) endCalendar.clone();
                        picked.set(Calendar.YEAR, year);
                        picked.set(Calendar.MONTH, month - 1);
                        picked.set(Calendar.DAY_OF_MONTH, day);
                        //判断所选日期是否正确
                        boolean before = picked.getTime().before(startCalendar.getTime());
                        boolean sameDay = DateUtils.isSameDay(startCalendar, picked);
                        // A pick on the same day as the start is rejected too, so the end must be
                        // at least one day later: with a start on the 10th, the 10th fails and the
                        // 11th is accepted.
                        if (before || sameDay) {
                            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        } else {
                            //显示已选中的日期
                            endCalendar = picked;
                            tvEndDate.setText(String.format("%d年%d月%d日", year, month, day));
                        }
                    }
                }
            });
        }
        endDatePicker.setTitle("请选择结束时间");
        endDatePicker.setGregorianSingle(true);
        endDatePicker.show();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Cancelled or failed pickers return here without changing the current product or seller.
        if (responseCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case productRequestCode://产品选择回调
                // The product branch skips a missing intent; the seller branch reads the extra
                // without that check.
                if (data != null) {
                    selectedProduct = (ProductVo) data.getSerializableExtra("data");
                    tvProductName.setText(selectedProduct.getProductName());
                }
                break;
            case sellerRequestCode://经销商选中回调
                selectedSeller = (Node) data.getSerializableExtra("data");
                tvSeller.setText(selectedSeller.getName());
                break;
        }
    }
}
