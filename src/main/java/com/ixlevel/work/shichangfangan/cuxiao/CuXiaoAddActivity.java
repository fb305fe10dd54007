/*
 * Provides a form that creates a promotion plan and posts it to the server. initContentView must set the
 * layout before initView binds the widgets, and both must come before initData and
 * initListener, which use those widgets. initData fills the province and city spinners from the
 * local city database. It then fetches the input-subject list and, only if that succeeds, the
 * input-way list, under one progress dialog. initListener wires the submit action, the year picker,
 * the two date pickers and the seller picker activity, whose result comes back through
 * onActivityResult. submit checks every required field, builds a string map and posts it. On
 * server success it returns RESULT_OK to the caller.
 */
package com.ixlevel.work.shichangfangan.cuxiao;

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
import java.util.HashMap;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 促销方案 新增
 */
public class CuXiaoAddActivity extends BaseActivity {
    private final int REQUEST_CODE_ALT = 100;
    /**
     * Request code for the seller picker; onActivityResult only reads a seller when it sees this
     * code.
     */
    private final int REQUEST_SELECT_SELLER = 101;

    private JTitleBar titleBar;
    private EditText planNameEdit;
    private EditText planContentEdit;
    private EditText principalEdit;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private IdTextAdapter subjectAdapter;
    private Spinner subjectSpinner;
    private IdTextAdapter methodAdapter;
    private Spinner methodSpinner;

    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;
    private LinearLayout yearLayout;
    private TextView yearText;
    private LinearLayout productsLayout;
    private EditText amountEdit;
    private LinearLayout sellerLayout;
    private TextView sellerText;

    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;
    private YearPickerDialog yearPicker;

    /**
     * Stays null until a start date is picked; submit and the end-date picker treat null as "not
     * chosen".
     */
    private Calendar startDateCalendar;
    /**
     * Assigned only after an end date passes the check against the start date, so a rejected pick
     * never lands here.
     */
    private Calendar endDateCalendar;

    /**
     * Holds the seller returned by FangAnJingXiaoShangActivity; it is also sent back to that
     * picker as the "data" extra, and is null before the first pick.
     */
    private Node selectedSeller;
    /**
     * Set by the province spinner listener; submit refuses to post while it or selectedCity is
     * null.
     */
    private CityVo selectedProvince;
    /**
     * Reset to null whenever a new province's cities load, so a city from the previous province
     * can't be submitted.
     */
    private CityVo selectedCity;
    private CityDBManager cityDbManager;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    /**
     * The caller gets RESULT_OK under reqCode only after a successful submit; any other exit
     * leaves the default result.
     */
    public static void launch(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, CuXiaoAddActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a new adapter from the database's province list; once the spinner shows a non-empty
     * adapter, Android reports item 0 as selected, which fires the province listener and loads
     * that province's cities.
     */
    public void loadProvinces() {
        List<CityVo> provinces = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Clears the city first; the new adapter's first item is then reported to the city listener,
     * which sets selectedCity again.
     */
    public void loadCities(int provinceId) {
        selectedCity = null;
        List<CityVo> cities = cityDbManager.getCities(provinceId);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        // 选择省份
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The province adapter holds CityVo items, so the cast matches what loadProvinces
                // put in.
                CityVo province = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = province;
                // 加载城市数据
                loadCities(province.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 选择城市
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = (CityVo) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 省份
        loadProvinces();
        // 初始化 投入科目
        subjectAdapter = new IdTextAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);
        // 初始化 投入方式
        methodAdapter = new IdTextAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        methodAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        methodSpinner.setAdapter(methodAdapter);
        // 加载投入科目
        loadInputSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> response, boolean isSuccess) {
                if (isSuccess) {
                    // 加载投入方式
                    loadInputWays(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> response, boolean isSuccess) {
                            closeProgressDialog();
                        }
                    });
                } else {
                    closeProgressDialog();
                }
            }
        });
    }

    /**
     * 加载投入方式
     */
    private void loadInputWays(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入方式...");
        // Fetched per login name; a successful response with null data still produces a list
        // holding only the placeholder.
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginName(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> list = response.getData();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Placeholder at index 0 with an empty id. submit treats an empty id as
                    // "nothing chosen", so the user must move off this entry.
                    IDText item = new IDText();
                    item.setId("");
                    item.setText("请选择");
                    list.add(0, item);
                    methodAdapter.setData(list);
                    // The callback is invoked on every path, success, server refusal or network
                    // failure, so the caller can always close the dialog.
                    callback.onComplete(list, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + code);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * 加载投入科目
     */
    private void loadInputSubjects(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        // Same pattern as loadInputWays, except the subject list is requested for the "促销方案"
        // category as well as the login name.
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginName(), "促销方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> list = response.getData();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    IDText item = new IDText();
                    item.setId("");
                    item.setText("请选择");
                    list.add(0, item);
                    subjectAdapter.setData(list);
                    callback.onComplete(list, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + code);
                callback.onComplete(null, false);
            }
        });
    }

    @Override
    protected void initListener() {
        // 关闭页面
        titleBar.setLeftClickListener(this::onLeftClick);
        // 提交
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        // 选择年度
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once on first tap and reused, so later opens keep the last picked year.
                if (yearPicker == null) {
                    yearPicker = new YearPickerDialog(getContext(), DateUtils.getCurrentCalendar(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPicker.getCalendar().get(Calendar.YEAR);
                            // The label is for display. The tag holds the year as an Integer:
                            // submit reads the tag, not the text, checks it for null, and sends
                            // its toString as "fand".
                            yearText.setText(String.format("%d 年", year));
                            yearText.setTag(year);
                        }
                    });
                }
                yearPicker.show();
            }
        });
        // 开始时间
        startDateLayout.setOnClickListener(this::onStartDateClick);
        // 结束时间
        endDateLayout.setOnClickListener(this::onEndDateClick);
        // 选择经销商
        sellerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CuXiaoAddActivity.this, FangAnJingXiaoShangActivity.class);
                // On the first pick selectedSeller is null, so the picker receives a null extra.
                intent.putExtra("data", selectedSeller);
                startActivityForResult(intent, REQUEST_SELECT_SELLER);
            }
        });
    }

    private void onLeftClick(View v) {
        closeActivity();
    }

    /**
     * 开始时间
     */
    private void onStartDateClick(View v) {
        showStartDatePicker();
    }

    /**
     * 结束时间
     */
    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    /**
     * 提交
     */
    private void submit() {
        // All text fields are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String planName = planNameEdit.getText().toString().trim();
        String planContent = planContentEdit.getText().toString().trim();
        String principal = principalEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();

        // Checks run in form order and stop at the first failure, so only one message shows per
        // tap.
        if (TextUtils.isEmpty(planName)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(planContent)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(principal)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");
            return;
        }
        // A seller whose id is 0 is treated the same as no seller.
        if (selectedSeller == null || selectedSeller.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // The selected item is an IDText from the adapter; an empty id means the placeholder row
        // is still chosen.
        IDText inputSubject = (IDText) subjectSpinner.getSelectedItem();
        if (inputSubject == null || TextUtils.isEmpty(inputSubject.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText inputWay = (IDText) methodSpinner.getSelectedItem();
        if (inputWay == null || TextUtils.isEmpty(inputWay.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        // endDateCalendar is only ever set after it passes the start-date check.
        if (startDateCalendar == null || endDateCalendar == null) {
            ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endDateCalendar.getTime().before(startDateCalendar.getTime()) || DateUtils.isSameDay(startDateCalendar, endDateCalendar)) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        if (yearText.getTag() == null) {
            ToastUtils.show(getApplicationContext(), "方案年度不能为空！");
            return;
        }
        // The dialog is closed in both server callbacks below.
        showProgressDialog("正在提交数据...");
        HashMap<String, String> data = new HashMap<>();
        data.put("login", BaseApplication.getInstance().getLoginName());
        // 开始日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        data.put("faksrq", sdf.format(startDateCalendar.getTime()));
        // 结束日期
        data.put("fajsrq", sdf.format(endDateCalendar.getTime()));
        // 年度
        data.put("fand", yearText.getTag().toString());
        data.put("pid", String.valueOf(selectedProvince.getId()));
        data.put("cid", String.valueOf(selectedCity.getId()));
        data.put("famc", planName);
        data.put("trkmid", inputSubject.getId());
        data.put("trkmmc", inputSubject.getText());
        data.put("trfsmc", inputWay.getText());
        data.put("trfsid", inputWay.getId());
        data.put("fanr", planContent);
        data.put("xmfzr", principal);
        // The amount is optional: it is sent exactly as typed and may be an empty string.
        data.put("faje", amount);
        data.put("jxsid", String.valueOf(selectedSeller.getId()));
        data.put("jxsmc", selectedSeller.getName());
        // On success the result is set before the activity closes, so the launcher's
        // onActivityResult sees RESULT_OK. A server refusal shows its message and leaves the form
        // open for another try.
        ShiChangFangAnApi.sendParams("/Platform/fa/cxfa/mobile/AddCxfa.aspx", data, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                closeProgressDialog();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + code);
                closeProgressDialog();
            }
        });
    }

    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String weekName) {
                    // The calendar is created on the first pick and then reused. Only year, month
                    // and day are overwritten, so its time of day stays at the moment it was
                    // created.
                    if (startDateCalendar == null) {
                        startDateCalendar = Calendar.getInstance();
                    }
                    startDateCalendar.set(Calendar.YEAR, year);
                    // The picker reports 1-based months and Calendar uses 0-based ones, so a
                    // picked month 3 is stored as 2.
                    startDateCalendar.set(Calendar.MONTH, month - 1);
                    startDateCalendar.set(Calendar.DAY_OF_MONTH, day);
                    // The label uses the picker's 1-based month, not the Calendar field.
                    String strDate = String.format("%d年%d月%d日", year, month, day);
                    startDateText.setText(strDate);
                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String weekName) {
                    // The end date is checked against the start date, so picking an end date first
                    // is refused and nothing is stored.
                    if (startDateCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    // 判断是否小于等于起始日期
                    Calendar endDate = Calendar.getInstance();
                    endDate.set(Calendar.YEAR, year);
                    endDate.set(Calendar.MONTH, month - 1);
                    endDate.set(Calendar.DAY_OF_MONTH, day);
                    // True when the end falls before the start. Together with the same-day check,
                    // this requires the end to be at least the next calendar day: a start on day 5
                    // rejects an end on day 5 and accepts day 6, whatever the times of day.
                    boolean beforeStartDate = endDate.getTime().before(startDateCalendar.getTime());
                    boolean sameDate = DateUtils.isSameDay(startDateCalendar, endDate);
                    if (beforeStartDate || sameDate) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    // 校验通过后才保存结束日期
                    endDateCalendar = endDate;
                    String strDate = String.format("%d年%d月%d日", year, month, day);
                    endDateText.setText(strDate);
                }
            });
        }
        // Title and single Gregorian mode are set again on every open, not only when the dialog is
        // created.
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        planNameEdit = findViewById(R.id.et_famc);
        planContentEdit = findViewById(R.id.et_jthdnr);
        principalEdit = findViewById(R.id.et_xmfzr);
        provinceSpinner = findViewById(R.id.select_province_sp);
        citySpinner = findViewById(R.id.select_city_sp);
        subjectSpinner = findViewById(R.id.spinner_hdmc);
        methodSpinner = findViewById(R.id.spinner_hxfs);
        startDateLayout = findViewById(R.id.ll_startDate);
        startDateText = findViewById(R.id.tv_start_date);
        endDateLayout = findViewById(R.id.ll_endDate);
        endDateText = findViewById(R.id.tv_end_date);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        productsLayout = findViewById(R.id.ll_products);
        amountEdit = findViewById(R.id.et_hwtryj);
        sellerLayout = findViewById(R.id.ll_seljxs);
        sellerText = findViewById(R.id.tv_seljxs);
    }

    @Override
    protected void initContentView() {
        // The layout is set here, so it is in place before initView looks up any widget.
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // The city database manager is obtained from a shared instance; loadProvinces and
        // loadCities query it.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current seller unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT_SELLER) {
            // The returned Node replaces the previous seller, and its name is shown in the seller
            // row.
            selectedSeller = (Node) data.getSerializableExtra("data");
            sellerText.setText(selectedSeller.getName());
        }
    }
}
