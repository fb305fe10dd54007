/*
 * Provides a form for creating an in-store barcode plan and posts it to the server as one flat
 * string map. The province and city spinners are filled from the local CityDBManager, and choosing
 * a province reloads that province's cities. The subject and input-way spinners are filled from
 * two server calls, made one after the other. Each of those lists starts with a placeholder item
 * whose id is empty. Dates, year and distributor are chosen through dialogs or a child activity
 * and kept in fields. submit checks every field in order, posts the map, and on success returns
 * RESULT_OK to the caller.
 */
package com.ixlevel.work.shichangfangan.jindiantiaoma;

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

/***
 * <p>
 * 进店条码方案添加页面
 * </>
 */
public class JinDianTiaoMaAddActivity extends BaseActivity {

    /**
     * Both adapters start with no data and are filled when the server lists arrive. Position 0
     * always holds the "请选择" placeholder, whose empty id submit treats as no selection.
     */
    private IdTextAdapter subjectAdapter, inputWayAdapter;
    private CityAdapter provinceAdapter, cityAdapter;
    private CityDBManager cityDBManager;
    /**
     * Set by the spinner listeners and read by submit. selectedCity is cleared whenever the city
     * list is rebuilt for another province.
     */
    private CityVo selectedProvince, selectedCity;
    private YearPickerDialog yearPickerDialog;
    /**
     * Each dialog is created on its first tap and reused afterwards, so its callback lives as long
     * as the activity.
     */
    private GregorianLunarCalendarDialog endDateDialog, startDateDialog;
    /**
     * Both stay null until the user picks a date, and submit refuses to post while either is null.
     */
    private Calendar endDateCalendar, startDateCalendar;//开始和结束日期

    private JTitleBar titleBar;
    private EditText etPlanName;//方案名称
    private EditText etContent;//方案内容
    private EditText etPrincipal;//方案负责人
    private Spinner provinceSpinner;//省
    private Spinner citySpinner;//市
    private Spinner subjectSpinner;//投入科目
    private Spinner inputWaySpinner;//投入方式
    private LinearLayout llStartDate;//开始时间
    private TextView tvStartDate;
    private LinearLayout llEndDate;//结束时间
    private TextView tvEndDate;
    private LinearLayout llYear;//年度
    private TextView tvYear;
    private LinearLayout llProducts, llSelJxs;
    private TextView tvSelJxs;//选择经销商
    /**
     * Holds the Node returned by FangAnJingXiaoShangActivity. It is also passed back to that
     * screen under the same "data" key when the picker is opened again.
     */
    private Node selectedDistributor;
    private EditText etCost;//费用
    private final int requestCodeA = 100;
    private final int distributorRequestCode = 101;

    /***
     * 启动
     *
     * @param activity    Activity
     * @param requestCode 请求码
     */
    public static void start(Activity activity, int requestCode) {
        // The caller receives RESULT_OK for its requestCode only after a successful submit.
        // Leaving through the title-bar back button sets no result.
        Intent intent = new Intent(activity, JinDianTiaoMaAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public void loadProvinces() {
        // cityDBManager is assigned in initContentView, so this must run after initContentView or it
        // dereferences null.
        List<CityVo> provinces = cityDBManager.getProvinces();
        provinceAdapter = new CityAdapter(
                context,
                android.R.layout.simple_spinner_item, provinces);

        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    public void loadCities(int pid) {
        // Cleared before the new adapter is set, so a city from the previous province can never be
        // submitted with the new province. It is set again when the city spinner reports its
        // selection.
        selectedCity = null;
        List<CityVo> cities = cityDBManager.getCities(pid);
        cityAdapter = new CityAdapter(
                context,
                android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Each province pick replaces the whole city adapter, using the chosen CityVo's id
                // as the parent id.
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
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                selectedCity = (CityVo) parent.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The listeners are attached before the adapter, so the first selection the province
        // spinner reports goes through them and loads that province's cities.
        loadProvinces();

        // 加载投入科目和投入方式，
        subjectAdapter = new IdTextAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);

        inputWayAdapter = new IdTextAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        inputWayAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        inputWaySpinner.setAdapter(inputWayAdapter);

        // Subjects load first and input ways only after subjects succeed. The one loading
        // indicator is dismissed at the end of either branch. If subjects fail, input ways are
        // never requested and their spinner holds no items.
        loadSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean success) {
                if (success) {
                    loadInputWays(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean success) {
                            dismissLoading();
                        }
                    });
                } else {
                    dismissLoading();
                }
            }
        });

    }


    /***
     * 加载投入方式
     */
    private void loadInputWays(final CompleteCallback<List<IDText>> callback) {
        showLoading("正在加载投入方式...");
        String userName = BaseApplication.getInstance().getLoginName();
        // The request sends only the login name. The reply fills inputWayAdapter directly, and the
        // callback is then told whether that worked.
        ShiChangFangAnApi.loadTrfsList(userName, new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // A placeholder with an empty id is put at the front. For example, a reply of
                    // [A, B] becomes [请选择, A, B], so the spinner shows the prompt first.
                    IDText hint = new IDText();
                    hint.setId("");
                    hint.setText("请选择");
                    data.add(0, hint);
                    inputWayAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    // A reply that arrives but is not successful ends the chain without a toast.
                    // Only transport failures in onFail show one.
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

    /***
     * 加载投入科目
     */
    private void loadSubjects(final CompleteCallback<List<IDText>> callback) {
        showLoading("正在加载投入科目...");
        String userName = BaseApplication.getInstance().getLoginName();
        // Same shape as loadInputWays, except the plan-type string is sent along with the login
        // name and the result fills subjectAdapter.
        ShiChangFangAnApi.loadTrkmList(userName, "进店条码方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    IDText hint = new IDText();
                    hint.setId("");
                    hint.setText("请选择");
                    data.add(0, hint);
                    subjectAdapter.setData(data);
                    callback.onComplete(data, true);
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

    /***
     * 返回点击
     *
     * @param view view
     */
    private void onBackClick(View view) {
        finishPage();
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(view -> onBackClick(view));

        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });

        llYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once, with the current time as its starting value. Later taps reopen the
                // same dialog and keep the last chosen year.
                if (null == yearPickerDialog) {
                    yearPickerDialog = new YearPickerDialog(getContext(), DateUtils.now(),
                            new MyDialog.MyDialogListener() {
                                @Override
                                public void onClickListener() {
                                    // The year is stored both as display text and as an Integer
                                    // tag. For year Y the text is "Y 年" and the tag is Y. submit
                                    // reads only the tag, so a null tag means no year was chosen.
                                    int year = yearPickerDialog.getCalendar().get(Calendar.YEAR);
                                    tvYear.setText(String.format("%d 年", year));
                                    tvYear.setTag(year);
                                }
                            });

                }
                yearPickerDialog.show();
            }
        });

        llStartDate.setOnClickListener(v -> onStartDateClick(v));
        llEndDate.setOnClickListener(v -> onEndDateClick(v));

        llSelJxs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JinDianTiaoMaAddActivity.this, FangAnJingXiaoShangActivity.class);
                // The current selection goes along so the picker receives it. The result arrives
                // in onActivityResult under distributorRequestCode.
                intent.putExtra("data", selectedDistributor);
                startActivityForResult(intent, distributorRequestCode);
            }
        });


    }

    /***
     * 开始日期点击
     *
     * @param view view
     */
    private void onStartDateClick(View view) {
        showStartDatePicker();
    }

    /***
     * 结束日期点击
     *
     * @param view
     */
    private void onEndDateClick(View view) {
        showEndDatePicker();
    }

    /***
     * 提交数据
     */
    private void submit() {
        // All text inputs are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String famc = etPlanName.getText().toString().trim();
        String jthdnr = etContent.getText().toString().trim();
        String xmfzr = etPrincipal.getText().toString().trim();
        String faje = etCost.getText().toString().trim();
        // Fields are checked in the order of the form. The first missing one shows its toast and
        // stops the submit. The cost field (faje) is never checked and may be sent as an empty
        // string.
        if (TextUtils.isEmpty(famc)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(jthdnr)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(xmfzr)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }
        //选择城市
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");
            return;
        }
        //销售商
        if (selectedDistributor == null || selectedDistributor.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // A selected placeholder has an empty id, so leaving the spinner on "请选择" is rejected
        // here.
        IDText trkm = (IDText) subjectSpinner.getSelectedItem();
        if (trkm == null || TextUtils.isEmpty(trkm.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText trfs = (IDText) inputWaySpinner.getSelectedItem();
        if (trfs == null || TextUtils.isEmpty(trfs.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        if (startDateCalendar == null || endDateCalendar == null) {
            ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endDateCalendar.getTime().before(startDateCalendar.getTime()) || DateUtils.isSameDay(startDateCalendar, endDateCalendar)) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        if (tvYear.getTag() == null) {
            ToastUtils.show(getApplicationContext(), "方案年度不能为空！");
            return;
        }
        showLoading("正在提交数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // Only the calendar date is sent, in yyyy-MM-dd form, so the time of day carried by the
        // Calendar objects is dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String faksrq = simpleDateFormat.format(startDateCalendar.getTime());
        String fajsrq = simpleDateFormat.format(endDateCalendar.getTime());
        params.put("faksrq", faksrq);
        params.put("fajsrq", fajsrq);
        // Converts the Integer tag set by the year dialog, so year Y is sent as the string "Y".
        String fand = tvYear.getTag().toString();
        params.put("fand", fand);
        params.put("pid", String.valueOf(selectedProvince.getId()));
        // Ids are sent as strings, because every value in the map must be a String.
        params.put("cid", String.valueOf(selectedCity.getId()));
        params.put("famc", famc);
        params.put("trkmid", trkm.getId());
        params.put("trkmmc", trkm.getText());
        params.put("trfsmc", trfs.getText());
        params.put("trfsid", trfs.getId());
        params.put("fanr", jthdnr);
        params.put("xmfzr", xmfzr);
        params.put("faje", faje);
        params.put("jxsid", String.valueOf(selectedDistributor.getId()));
        params.put("jxsmc", selectedDistributor.getName());

        String url = "/Platform/fa/Jdtmfa/mobile/AddJdtmfa.aspx";
        // The relative url is posted through ShiChangFangAnApi together with the whole parameter
        // map.
        ShiChangFangAnApi.sendParams(url, params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    // The result is set before finishPage, so the launching screen's
                    // onActivityResult sees RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    finishPage();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                // The loading indicator is dismissed on both the accepted and the rejected path.
                dismissLoading();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + code);
                dismissLoading();
            }
        });
    }

    /***
     * 开始日期
     */
    private void showStartDatePicker() {
        if (null == startDateDialog) {
            startDateDialog = new GregorianLunarCalendarDialog(getContext(),
                    new GregorianLunarCalendarDialog.Callback() {
                        @Override
                        public void onDateListener(boolean isLunarDate, int year, int monthOfYear, int dayOfMonth,
                                                   String lunarDate) {
                            // The calendar is created on the first pick and then reused. Its
                            // time-of-day fields stay those of that first creation.
                            if (startDateCalendar == null) {
                                startDateCalendar = Calendar.getInstance();
                            }
                            startDateCalendar.set(Calendar.YEAR, year);
                            // The dialog gives a 1-based month, while Calendar.MONTH is 0-based.
                            // Picking month 3 stores 2 here.
                            startDateCalendar.set(Calendar.MONTH, monthOfYear - 1);
                            startDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The label uses the month exactly as the dialog gave it, so month 3
                            // displays as 3月.
                            tvStartDate.setText(String.format("%d年%d月%d日", year, monthOfYear, dayOfMonth));
                        }
                    });
        }
        // The title and the single-Gregorian mode are set again before every show.
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    /***
     * 结束日期
     */
    private void showEndDatePicker() {
        if (null == endDateDialog) {
            endDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {

                @Override
                public void onDateListener(boolean isLunarDate, int year, int monthOfYear, int dayOfMonth,
                                           String lunarDate) {

                    // An end date cannot be checked without a start date, so the pick is dropped
                    // and endDateCalendar stays unchanged.
                    if (startDateCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    // 校验通过后才保存结束日期
                    Calendar endDate = endDateCalendar == null
                            ? Calendar.getInstance() : (Calendar) endDateCalendar.clone();
                    // The working copy keeps the previous valid end date intact if this pick is
                    // rejected below.
                    endDate.set(Calendar.YEAR, year);
                    endDate.set(Calendar.MONTH, monthOfYear - 1);
                    endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Both the earlier-instant check and the same-day check reject the pick. With
                    // the start on day 10 of a month, an end on day 9 or day 10 is refused and an
                    // end on day 11 is accepted.
                    boolean before = endDate.getTime().before(startDateCalendar.getTime());
                    boolean sameDate = DateUtils.isSameDay(startDateCalendar, endDate);
                    if (before || sameDate) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    endDateCalendar = endDate;
                    tvEndDate.setText(String.format("%d年%d月%d日", year, monthOfYear, dayOfMonth));
                }
            });
        }
        // Like the start dialog, the end dialog is configured again each time it opens.
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        etPlanName = findViewById(R.id.et_famc);
        etContent = findViewById(R.id.et_jthdnr);
        etPrincipal = findViewById(R.id.et_xmfzr);
        provinceSpinner = findViewById(R.id.select_province_sp);
        citySpinner = findViewById(R.id.select_city_sp);
        subjectSpinner = findViewById(R.id.spinner_hdmc);
        inputWaySpinner = findViewById(R.id.spinner_hxfs);
        llStartDate = findViewById(R.id.ll_startDate);
        tvStartDate = findViewById(R.id.tv_start_date);
        llEndDate = findViewById(R.id.ll_endDate);
        tvEndDate = findViewById(R.id.tv_end_date);
        llYear = findViewById(R.id.ll_year);
        tvYear = findViewById(R.id.tv_year);
        llProducts = findViewById(R.id.ll_products);
        etCost = findViewById(R.id.et_hwtryj);
        llSelJxs = findViewById(R.id.ll_seljxs);
        tvSelJxs = findViewById(R.id.tv_seljxs);
        titleBar.setTitle("添加进店条码方案");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // The manager is obtained here, before loadProvinces needs it during initData.
        cityDBManager = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored. This also guards against a null Intent in
        // the cast below.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the distributor picker is handled. Other request codes fall through with no effect.
        if (requestCode == distributorRequestCode) {
            //经销商
            selectedDistributor = (Node) data.getSerializableExtra("data");
            tvSelJxs.setText(selectedDistributor.getName());
        }
    }

}
