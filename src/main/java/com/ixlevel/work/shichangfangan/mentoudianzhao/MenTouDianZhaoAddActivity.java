/*
 * Form screen that collects a scheme (name, content, person in charge, province and city,
 * investment subject and method, start and end dates, year, amount and a dealer) and posts it to
 * the AddMtdzfa endpoint. Provinces and cities come from the local city database, and a province
 * selection reloads the city spinner. The subject list and then the method list are fetched from
 * the server in sequence behind one progress dialog, and each gets a "请选择" placeholder with an
 * empty id at position 0. Date, year and dealer pickers store their choices in fields or view
 * tags, and submit validates them in a fixed order before posting.
 */
package com.ixlevel.work.shichangfangan.mentoudianzhao;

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
 * 添加门头店招方案
 */
public class MenTouDianZhaoAddActivity extends BaseActivity {
    private JTitleBar titleBar;

    private EditText schemeNameEdit;
    private EditText contentEdit;
    private EditText chargerEdit;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner projectSpinner;
    private Spinner methodSpinner;
    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;
    private LinearLayout yearLayout;
    private TextView yearText;
    private LinearLayout productsLayout;
    private EditText amountEdit;
    private LinearLayout salesmanLayout;
    private TextView selectedSalesmanText;

    /**
     * Both date dialogs and the year dialog are built lazily on first tap and then reused, so
     * their callbacks always write to the same fields of this activity.
     */
    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;
    /**
     * Null until the user picks a date, and submit treats null as missing; endCalendar is only
     * assigned once a picked date has passed the after-start check.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private YearPickerDialog yearPickerDialog;
    private CityDBManager cityDbManager;
    /**
     * Set by the spinner selection listeners; selectedCity is cleared whenever the province
     * changes and is set again when the city spinner reports its selection.
     */
    private CityVo selectedProvince;
    private CityVo selectedCity;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private IdTextAdapter projectAdapter;
    private IdTextAdapter methodAdapter;
    /**
     * Dealer chosen in FangAnJingXiaoShangActivity; submit treats null or an id of 0 as no dealer
     * chosen.
     */
    private Node selectedSalesman;
    // 选择经销商的请求码
    private final int requestCode = 101;

    /**
     * 跳转
     *
     * @param activity
     */
    public static void start(Activity activity, int requestCode) {
        // Opens the form for a result; the caller sees RESULT_OK under its own requestCode only
        // after a successful submit.
        Intent intent = new Intent(activity, MenTouDianZhaoAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        schemeNameEdit = findViewById(R.id.et_famc);
        contentEdit = findViewById(R.id.et_jthdnr);
        chargerEdit = findViewById(R.id.et_xmfzr);
        provinceSpinner = findViewById(R.id.select_province_sp);
        citySpinner = findViewById(R.id.select_city_sp);
        projectSpinner = findViewById(R.id.spinner_hdmc);
        methodSpinner = findViewById(R.id.spinner_hxfs);
        startDateLayout = findViewById(R.id.ll_startDate);
        startDateText = findViewById(R.id.tv_start_date);
        endDateLayout = findViewById(R.id.ll_endDate);
        endDateText = findViewById(R.id.tv_end_date);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        productsLayout = findViewById(R.id.ll_products);
        amountEdit = findViewById(R.id.et_hwtryj);
        salesmanLayout = findViewById(R.id.ll_seljxs);
        selectedSalesmanText = findViewById(R.id.tv_seljxs);

        titleBar.setTitle("添加门头店招方案");
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> onBackClick(v));
        // The title bar's "提交" action is the only path into submit.
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts at DateUtils.now(), and because the dialog is kept, later
                // taps reopen it with the last chosen year.
                if (yearPickerDialog == null) {
                    yearPickerDialog = new YearPickerDialog(getActivity(), DateUtils.now(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPickerDialog.getCalendar().get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            // The year is kept as an Integer tag; submit checks and sends the tag,
                            // so the displayed "Y 年" text is never parsed back.
                            yearText.setTag(year);
                        }
                    });
                }
                yearPickerDialog.show();
            }
        });
        startDateLayout.setOnClickListener(v -> onStartDateClick(v));
        endDateLayout.setOnClickListener(v -> onEndDateClick(v));
        salesmanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenTouDianZhaoAddActivity.this, FangAnJingXiaoShangActivity.class);
                // The current dealer is passed so the picker can start from it; the chosen one
                // returns under the same "data" key in onActivityResult.
                intent.putExtra("data", selectedSalesman);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void initData() {
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                CityVo vo = (CityVo) adapterView.getItemAtPosition(position);
                selectedProvince = vo;
                // Each province choice rebuilds the city list, which also clears selectedCity
                // until the city spinner fires again.
                loadCities(vo.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedCity = (CityVo) adapterView.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Setting the province adapter makes the spinner select its first row after layout, which
        // fires the listener above and fills the city spinner; the listeners must therefore be
        // attached before this call.
        loadProvinces();
        // Both adapters start with no data and are filled once the server lists arrive.
        projectAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        projectSpinner.setAdapter(projectAdapter);
        methodAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        methodSpinner.setAdapter(methodAdapter);
        // Methods are fetched only after subjects succeed, so the shared progress dialog stays up
        // across both requests; a subject failure dismisses it at once and leaves the method list
        // empty.
        loadProjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean success) {
                if (success) {
                    loadMethods(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean success) {
                            // Dismissed whether or not the method list loaded, so the dialog never
                            // outlives the chain.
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
     * 加载投入的方式
     *
     * @param callback
     */
    private void loadMethods(CompleteCallback<List<IDText>> callback) {
        // Replaces the subject-loading message with this one while the same progress dialog stays
        // on screen.
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginName(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> methods = response.getData();
                    if (methods == null) {
                        methods = new ArrayList<>();
                    }
                    // The placeholder has an empty id, which submit uses to recognise that no real
                    // method was chosen.
                    IDText empty = new IDText();
                    empty.setId("");
                    empty.setText("请选择");
                    methods.add(0, empty);
                    methodAdapter.setData(methods);
                    // The callback receives the list with the placeholder already at index 0.
                    callback.onComplete(methods, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Only the error code is shown; errorMsg is not used.
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + errorCode);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * 加载投入的科目
     *
     * @param callback
     */
    private void loadProjects(CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginName(), "门头店招方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> projects = response.getData();
                    if (projects == null) {
                        projects = new ArrayList<>();
                    }
                    // Same placeholder scheme as the method list: empty id at index 0, rejected by
                    // submit.
                    IDText empty = new IDText();
                    empty.setId("");
                    empty.setText("请选择");
                    projects.add(0, empty);
                    projectAdapter.setData(projects);
                    callback.onComplete(projects, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + errorCode);
                callback.onComplete(null, false);
            }
        });
    }

    private void onBackClick(View view) {
        closeActivity();
    }

    private void onStartDateClick(View view) {
        showStartDatePicker();
    }

    private void onEndDateClick(View view) {
        showEndDatePicker();
    }

    private void submit() {
        // All four text fields are trimmed, so input made only of spaces counts as empty in the
        // checks below; the amount is sent without any check.
        String scheme = schemeNameEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String charger = chargerEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, so only one toast is shown
        // per tap.
        if (TextUtils.isEmpty(scheme)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }

        if (TextUtils.isEmpty(charger)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }

        // The city can be null briefly after a province change, before the city spinner reports
        // its new selection.
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");
            return;
        }

        if (selectedSalesman == null || selectedSalesman.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // The "请选择" placeholder has id "", so leaving either spinner on it fails these checks.
        IDText project = (IDText) projectSpinner.getSelectedItem();
        if (project == null || TextUtils.isEmpty(project.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }

        IDText method = (IDText) methodSpinner.getSelectedItem();
        if (method == null || TextUtils.isEmpty(method.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }

        // Both dates must have been accepted by their pickers; the end date only exists once it
        // has passed the after-start check.
        if (startCalendar == null || endCalendar == null) {
            ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endCalendar.getTime().before(startCalendar.getTime()) || DateUtils.isSameDay(startCalendar, endCalendar)) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        if (yearText.getTag() == null) {
            ToastUtils.show(getApplicationContext(), "方案年度不能为空！");
            return;
        }

        // The progress dialog appears only after every check passes, so the early returns never
        // leave a dialog open.
        showProgressDialog("正在提交数据...");

        HashMap<String, String> params = new HashMap<>();
        // 登录名称
        params.put("login", BaseApplication.getInstance().getLoginName());
        // 开始日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Dates are sent as yyyy-MM-dd, so day 5 of month 3 becomes "…-03-05"; the time of day
        // held in the calendars is dropped.
        params.put("faksrq", format.format(startCalendar.getTime()));
        // 结束日期
        params.put("fajsrq", format.format(endCalendar.getTime()));
        // 方案年度
        params.put("fand", yearText.getTag().toString());
        // 方案省份ID
        params.put("pid", String.valueOf(selectedProvince.getId()));
        // 方案城市ID
        params.put("cid", String.valueOf(selectedCity.getId()));
        // 方案名称
        params.put("famc", scheme);
        // 投入科目ID
        params.put("trkmid", project.getId());
        // 投入科目文本
        params.put("trkmmc", project.getText());
        // 投入方式
        params.put("trfsmc", method.getText());
        // 投入方式ID
        params.put("trfsid", method.getId());
        // 方案内容
        params.put("fanr", content);
        // 项目负责人
        params.put("xmfzr", charger);
        // 方案金额
        params.put("faje", amount);
        // 经销商ID
        params.put("jxsid", String.valueOf(selectedSalesman.getId()));
        // 经销商名称
        params.put("jxsmc", selectedSalesman.getName());

        // The path is relative; ShiChangFangAnApi.postWithParams receives it together with the
        // params map built above.
        ShiChangFangAnApi.sendParams("/Platform/fa/mtdzfa/mobile/AddMtdzfa.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    // The result is set before closing so the caller started through start()
                    // receives RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    // On a server-side failure the form stays open with its input, so the user can
                    // correct it and submit again.
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                // Called on both branches, including after closeActivity, so the dialog is always
                // dismissed.
                dismissProgressDialog();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + errorCode);
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // The city database manager is set here, and loadProvinces and loadCities depend on it.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    /**
     * Clicks are wired one by one in initListener, so this shared handler does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 加载省份
     */
    public void loadProvinces() {
        // Provinces are read from the local database, with no network request.
        List<CityVo> provinces = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * 加载城市
     *
     * @param provinceId
     */
    public void loadCities(int provinceId) {
        // Cleared first so that submit rejects the form until the rebuilt city spinner selects a
        // city from the new province.
        selectedCity = null;
        List<CityVo> cities = cityDbManager.getCities(provinceId);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * 开始时间
     */
    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean iLunar, int year, int month, int day, String date) {
                    // 初始化日历
                    if (startCalendar == null) {
                        // getInstance carries the current time of day, and only year, month and
                        // day are overwritten below.
                        startCalendar = Calendar.getInstance();
                    }
                    startCalendar.set(Calendar.YEAR, year);
                    // The dialog gives a 1-based month and Calendar.MONTH is 0-based: month 3 is
                    // stored as 2.
                    startCalendar.set(Calendar.MONTH, month - 1);
                    startCalendar.set(Calendar.DAY_OF_MONTH, day);
                    startDateText.setText(String.format("%d年%d月%d日", year, month, day));
                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    /**
     * 结束时间
     */
    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean iLunar, int year, int month, int day, String date) {
                    // The end date is checked against the start, so it cannot be picked first.
                    if (startCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    // 先在临时日历上校验，只有合法时才保存结束时间
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    // before() compares full instants, time of day included, so isSameDay is what
                    // rejects an end on the start day: start on day 10 and end on day 10 is
                    // refused, while an end on day 11 is accepted.
                    boolean before = calendar.getTime().before(startCalendar.getTime());
                    boolean isSame = DateUtils.isSameDay(startCalendar, calendar);
                    if (before || isSame) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    // A rejected pick returns early and keeps any earlier endCalendar and its
                    // text.
                    endCalendar = calendar;
                    endDateText.setText(String.format("%d年%d月%d日", year, month, day));
                }
            });
        }
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dealer picker keeps the current selection.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The requestCode parameter hides the field of the same name, so the field is read through
        // this.requestCode (101).
        if (requestCode == this.requestCode) {
            Node salesman = (Node) data.getSerializableExtra("data");
            selectedSalesman = salesman;
            // The returned Node replaces selectedSalesman, and its name is shown on the form.
            selectedSalesmanText.setText(salesman.getName());
        }
    }
}
