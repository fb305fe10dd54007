/*
 * Shows a form for creating a 公关冠名 plan and posts it to the server. The user fills in text fields,
 * picks a province and city from the local city database, and picks an investment category and
 * mode from two lists loaded from the server. The user also picks start and end dates, a plan
 * year, and a distributor chosen in FangAnJingXiaoShangActivity. Spinner listeners, dialog
 * callbacks and onActivityResult each store the user's choice in a field, and submit reads those
 * fields. initData depends on views bound in initView and on cityDbManager opened in
 * initContentView.
 */
package com.ixlevel.work.shichangfangan.gongguanguanming;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.CompleteCallback;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.GregorianLunarCalendarDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.YearPickerDialog;
import com.ixlevel.work.fangandengji.FangAnJingXiaoShangActivity;
import com.ixlevel.work.fangandengji.adapter.IdTextAdapter;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.adapter.CityAdapter;
import com.ixlevel.work.khda.db.CityDBManager;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.shichangfangan.request.ShiChangFangAnApi;
import com.ixlevel.work.tree.domain.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class GongGuanGuanMingAddActivity extends BaseActivity {


    private JTitleBar titleBar;
    private EditText planNameEdit;  // 方案名称编辑
    private EditText planContentEdit;  //方案内容
    private EditText principalEdit;  // 负责人
    private Spinner provinceSpinner;  // 选择省
    private Spinner citySpinner;   // 选择城市
    private Spinner categorySpinner;  //投入科目
    private Spinner modeSpinner;  // 投入方式
    private LinearLayout startDateLayout;  // 选择开始日期
    private TextView startDateText;
    private LinearLayout endDateLayout;  // 选择结束日期
    private TextView endDateText;
    private LinearLayout yearLayout;   // 选择方案年度
    private TextView yearText;
    private LinearLayout productsLayout;
    private EditText amountEdit;     // 方案投入预计

    private LinearLayout selectJxsLayout;
    private TextView selectJxsText;

    private YearPickerDialog yearPickerDialog;
    private GregorianLunarCalendarDialog startDateDialog;     //日期选择
    private GregorianLunarCalendarDialog endDateDialog;   //日期选择
    /**
     * Stays null until the start picker's callback runs; submit refuses to post while this or
     * endDate is null.
     */
    private Calendar startDate;   // 开始时间
    private Calendar endDate;   // 结束时间

    private CityAdapter provinceAdapter,cityAdapter;

    /**
     * Written only by the spinner listeners; loadCities clears selectedCity so it never refers to
     * a city of a different province.
     */
    private CityVo selectedProvince,selectedCity;
    private IdTextAdapter categoryAdapter,modeAdapter;

    private final int firstRequestCode = 100;
    /**
     * Must match the check in onActivityResult, which ignores results for any other request code.
     */
    private final int jxsRequestCode = 101;
    /**
     * Distributor returned by the picker; it is sent back to the picker under the same "data" key
     * it arrives in. submit treats null or an id of 0 as not chosen.
     */
    private Node selectedJxs;

    /**
     * 打开活动
     *
     * @param activity    打开这个活动的依附活动
     * @param requestCode 请求码
     */
    public static void start(Activity activity, int requestCode) {
        // The caller receives RESULT_OK only after the server accepts the plan; leaving with the
        // back action produces no result from this class.
        Intent intent = new Intent(activity, GongGuanGuanMingAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /* 加载数据库中的省，并填充省Spinner */
    public void loadProvinces() {
        // Setting a new adapter makes the Spinner report its initial selection, so the province
        // listener fires for the first province and loads its cities without a user tap.
        List<CityVo> provinces = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * 加载城市数据，并显示在Spinner控件上供用户选择
     *
     * @param pid 父项ID
     */
    public void loadCities(int pid) {
        // Cleared first because an empty city list fires no selection event; without this, a city
        // from the previously chosen province could be submitted.
        selectedCity = null;
        List<CityVo> cities = cityDbManager.getCities(pid);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        // Registered before loadProvinces so the initial selection of the freshly loaded adapter
        // is caught and the city list gets filled.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapters here only hold CityVo items, so the cast matches what loadProvinces
                // supplies.
                CityVo cityVo = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = cityVo;
                loadCities(cityVo.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = (CityVo) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        loadProvinces();


        // Both adapters start with no data; loadCategories and loadModes fill them later through
        // setData once the server answers.
        categoryAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        modeAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);
        // 加载投入科目列表信息
        loadCategories(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> result, boolean isSuccess) {
                if (isSuccess) {
                    loadModes(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> result, boolean isSuccess) {
                            // Dismissed whether or not the mode list loaded, because the mode
                            // loader already shows its own failure toast.
                            dismissProgressDialog();
                        }
                    });
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }


    // 加载投入方式
    private void loadModes(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入方式...");
        String loginId = BaseApplication.getInstance().getLoginId();
        BaseResponseCallBack<List<IDText>> responseCallback = new BaseResponseCallBack<List<IDText>>() {

            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> result = response.getData();
                   // A successful response with no data still becomes a list, so the placeholder
                   // entry can always be inserted.
                   if (result == null) {
                        result = new ArrayList<>();
                    }
                    //为集合添加一个请选择
                    IDText tmp = new IDText();
                    tmp.setId("");
                    tmp.setText("请选择");
                    result.add(0, tmp);
                    modeAdapter.setData(result);

                    callback.onComplete(result, true);
                } else {
                    // The server reported failure, so the adapter keeps whatever it held before
                    // and the caller is told the load did not succeed.
                    callback.onComplete(null, false);
                }

            }

            @Override
            public void onFail(int statusCode, String error) {
                // The HTTP status code is appended to the message so the failure can be told apart
                // from a server-side rejection.
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + statusCode);
                callback.onComplete(null, false);
            }
        };
        ShiChangFangAnApi.loadTrfsList(loginId, responseCallback);
    }

    // 加载投入科目
    private void loadCategories(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        String loginId = BaseApplication.getInstance().getLoginId();
        BaseResponseCallBack<List<IDText>> responseCallback = new BaseResponseCallBack<List<IDText>>() {


            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> result = response.getData();
                    // Same normalisation as in loadModes: a missing list becomes empty so the 请选择
                    // entry can be prepended.
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    //为集合添加一个请选择
                    IDText tmp = new IDText();
                    tmp.setId("");
                    tmp.setText("请选择");
                    result.add(0, tmp);
                    categoryAdapter.setData(result);
                    callback.onComplete(result, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int statusCode, String error) {
                ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + statusCode);
                callback.onComplete(null, false);
            }
        };

        // Unlike loadTrfsList, this request also passes the literal plan-type string "公关冠名方案"
        // along with the login id.
        ShiChangFangAnApi.loadTrkmList(loginId,"公关冠名方案",responseCallback);
    }


    /**
     * 返回操作
     */
    private void onBackClick(View v) {
        closeActivity();
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::onBackClick);
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused. Its listener reads the chosen year from the
                // dialog's Calendar and stores the int as the TextView's tag, because submit reads
                // the tag rather than the displayed "N 年" text.
                if (yearPickerDialog == null) {
                    yearPickerDialog = new YearPickerDialog(getActivity(), DateUtils.getNow(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            Calendar cal = yearPickerDialog.getCalendar();
                            int year = cal.get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            yearText.setTag(year);
                        }
                    });
                }
                yearPickerDialog.show();
            }
        });

        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);

        selectJxsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection, which may be null on the first visit; the chosen
                // Node comes back in onActivityResult under the same key.
                Intent intent = new Intent(GongGuanGuanMingAddActivity.this, FangAnJingXiaoShangActivity.class);
                intent.putExtra("data", selectedJxs);
                startActivityForResult(intent, jxsRequestCode);
            }
        });
    }

    /**
     * 选择开始时间操作
     */
    private void onStartDateClick(View v) {
        showStartDatePicker();
    }

    /**
     * 选择结束时间的操作
     */
    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    /**
     * Checks run in form order, and the first failure shows a toast and returns. The progress
     * dialog and the request start only after every check passes.
     */
    private void submit() {

        String planName = planNameEdit.getText().toString().trim();   //方案名称
        String planContent = planContentEdit.getText().toString().trim();  //方案内容
        String pricipal = principalEdit.getText().toString().trim();  //方案负责人
        // The amount is never validated, so an empty field is posted as an empty "faje" value.
        String planAmount = amountEdit.getText().toString().trim();  // 方案投入预计金额


       if (TextUtils.isEmpty(planName)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }

        if (TextUtils.isEmpty( planContent )) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty( pricipal )) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }

        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");
            return;
        }
        // An id of 0 counts as no distributor, as well as a null Node.
        if (selectedJxs == null || selectedJxs.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // The 请选择 placeholder has an empty id, so leaving the spinner on it fails this check.
        IDText selectedCategory = (IDText) categorySpinner.getSelectedItem();
        if (selectedCategory == null || TextUtils.isEmpty(selectedCategory.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }

        IDText selectedMode = (IDText) modeSpinner.getSelectedItem();
        if (selectedMode == null || TextUtils.isEmpty(selectedMode.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }

        if (startDate == null  ||  endDate == null) {
            ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endDate.getTime().before(startDate.getTime()) || DateUtils.isSameDay(startDate, endDate)) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }

        // The tag is set only by the year dialog's listener, so a null tag means no year was ever
        // picked.
        Object yearValue = yearText.getTag();
        if (yearValue == null) {
            ToastUtils.show(getApplicationContext(), "方案年度不能为空！");
            return;
        }

        String loginId = BaseApplication.getInstance().getLoginId();
        showProgressDialog("正在提交数据...");

        // 提交用户输入的信息
        HashMap<String, String> params = new HashMap<>();
        params.put( "login" ,loginId );
        // Only the day is sent. For example, a pick of month 3 day 5 is stored as MONTH 2 and
        // formats back as "-03-05"; the time-of-day held in the Calendar is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", sdf.format(startDate.getTime()));
        params.put("fajsrq", sdf.format(endDate.getTime()));
        // The tag holds the Integer stored by the year dialog, so toString yields the plain year
        // digits without the "年" suffix.
        params.put("fand", yearValue.toString());
        params.put("pid", String.valueOf(selectedProvince.getId()));
        params.put("cid", String.valueOf(selectedCity.getId()));
        params.put("famc", planName);
        params.put("trkmid", selectedCategory.getId());
        params.put("trkmmc", selectedCategory.getText());
        params.put("trfsmc", selectedMode.getText());
        params.put("trfsid", selectedMode.getId());
        params.put("fanr", planContent);
        params.put("xmfzr", pricipal);
        params.put("faje", planAmount);
        params.put( "jxsid" ,String.valueOf( selectedJxs.getId() ) );
        params.put( "jxsmc" ,selectedJxs.getName() );

        // On acceptance, RESULT_OK is set before closing so the caller's onActivityResult sees it.
        // On rejection the form stays open with the server's message, and the dialog is dismissed
        // in every path.
        BaseResponseCallBack<Object> callback = new BaseResponseCallBack<Object>() {

            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(int statusCode, String error) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + statusCode);
                dismissProgressDialog();
            }

        };


        // A server-relative path; ShiChangFangAnApi.postWithParams sends the params map to it.
        String url = "/Platform/fa/publicRelationsfa/mobile/AddpublicRelationsfa.aspx";
        ShiChangFangAnApi.sendParams(url, params, callback);
    }

    private void showStartDatePicker() {
        // Created lazily and reused, so the same callback keeps updating one startDate instance.
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String format) {
                    if (startDate == null) {
                        // getInstance starts from the current moment; only year, month and day are
                        // replaced below, so the time-of-day of creation remains.
                        startDate = Calendar.getInstance();
                    }
                    startDate.set(Calendar.YEAR, year);
                    // The picker gives a 1-based month while Calendar.MONTH is 0-based: month 3
                    // becomes 2.
                    startDate.set(Calendar.MONTH, month - 1);
                    startDate.set(Calendar.DAY_OF_MONTH, day);

                    // The label uses the picker's 1-based values directly, so it matches what the
                    // user chose.
                    String text = String.format("%d年%d月%d日", year, month, day);
                    startDateText.setText(text);

                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }


    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String format) {
                    // An end date can only be checked against a start date, so the pick is refused
                    // until a start date exists.
                    if (startDate == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    Calendar picked = endDate == null ? Calendar.getInstance() : (Calendar) endDate.clone();
                    picked.set(Calendar.YEAR, year);
                    picked.set(Calendar.MONTH, month - 1);
                    picked.set(Calendar.DAY_OF_MONTH, day);

                    Date endTime = picked.getTime();
                    Date startTime = startDate.getTime();
                    // Date.before compares full timestamps, and each Calendar keeps the
                    // time-of-day from its own creation; the same-day check below covers the
                    // equal-date case regardless.
                    boolean endDateLessThenStart = endTime.before(startTime);
                    boolean sameDay = DateUtils.isSameDay(startDate, picked);
                    // The end must fall on a later day than the start: start day 5 with end day 5
                    // is rejected, and so is end day 4. The label is then left unchanged.
                    if (endDateLessThenStart || sameDay) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }

                    // Reached only when the end date passed both checks, so the label shows a
                    // valid end date.
                    endDate = picked;
                    String text = String.format("%d年%d月%d日", year, month, day);
                    endDateText.setText(text);


                }
            });
        }

        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    @Override
    protected void initView() {
        // These ids belong to the layout set in initContentView, which must be applied before this
        // method runs.
        titleBar = findViewById(R.id.title_bar);
        planNameEdit = findViewById(R.id.et_famc);
        planContentEdit = findViewById(R.id.et_jthdnr);
        principalEdit = findViewById( R.id.et_xmfzr );
        provinceSpinner = findViewById( R.id.select_province_sp );
        citySpinner = findViewById( R.id.select_city_sp );
        categorySpinner = findViewById(R.id.spinner_hdmc);
        modeSpinner = findViewById(R.id.spinner_hxfs);
        startDateLayout = findViewById(R.id.ll_startDate);
        startDateText = findViewById(R.id.tv_start_date);
        endDateLayout = findViewById(R.id.ll_endDate);
        endDateText = findViewById(R.id.tv_end_date);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        productsLayout = findViewById(R.id.ll_products);
        amountEdit = findViewById(R.id.et_hwtryj);

        selectJxsLayout = findViewById(R.id.ll_seljxs);
        selectJxsText = findViewById(R.id.tv_seljxs);

        // The layout is reused, so the title is set here to name this form.
        titleBar.setTitle("添加公关冠名方案");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // Must be opened before initData, because loadProvinces and loadCities read it on their
        // first call.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());


    }

    /**
     * Shared by loadProvinces and loadCities; it is assigned only in initContentView.
     */
    private CityDBManager cityDbManager;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous distributor and its label untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == jxsRequestCode) {

            // The picker returns the chosen Node as a Serializable extra; its name replaces the
            // label so the user sees the current choice.
            selectedJxs = (Node) data.getSerializableExtra("data");
            selectJxsText.setText(selectedJxs.getName());
            return;
        }

    }

}
