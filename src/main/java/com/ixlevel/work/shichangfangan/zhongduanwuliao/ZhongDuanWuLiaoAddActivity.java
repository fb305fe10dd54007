/*
 * Shows a form for creating a plan record and posts it to the server. Province and city spinners
 * are filled from a local city database, and the city list is reloaded whenever the province
 * changes. The subject and input-mode spinners are filled by two chained server calls, and each
 * list is headed by a placeholder with an empty id. Start date, end date and year come from lazily
 * built dialogs, and the dealer comes back from a separate picker activity through
 * onActivityResult. Selections are kept in fields that submitPlan validates in a fixed order
 * before it builds the request, and a successful post closes the screen with RESULT_OK.
 */
package com.ixlevel.work.shichangfangan.zhongduanwuliao;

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
 * 终端物料-新增方案
 */
public class ZhongDuanWuLiaoAddActivity extends BaseActivity {

    private JTitleBar titleBar;
    private EditText planNameEdit;
    private EditText planContentEdit;
    private EditText principalEdit;

    private Spinner provinceSpinner;
    private CityDBManager cityDbManager;
    private CityAdapter provinceAdapter;
    /**
     * Set by the province spinner listener and read by submitPlan; it stays null until the spinner
     * first reports a selection.
     */
    private CityVo selectedProvince;

    private Spinner citySpinner;
    private CityAdapter cityAdapter;
    /**
     * Cleared by loadCities on every province change and set again by the city spinner listener,
     * so a city from a previously chosen province is not kept.
     */
    private CityVo selectedCity;

    private Spinner subjectSpinner;
    private IdTextAdapter subjectAdapter;
    private Spinner modeSpinner;
    private IdTextAdapter modeAdapter;
    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;
    private LinearLayout yearLayout;
    private TextView yearText;

    private LinearLayout productsLayout;
    private EditText amountEdit;

    private LinearLayout jxsSelectLayout;
    private TextView jxsSelectText;

    /**
     * Null until the matching picker has been confirmed, and submitPlan treats null as not chosen.
     * Only year, month and day are ever set, so the time of day stays at the moment the Calendar
     * was created.
     */
    private Calendar startDate;
    private Calendar endDate;

    /**
     * Built on first use and then reused, so later opens share the same dialog instance and
     * callback.
     */
    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;
    private YearPickerDialog yearPickerDialog;

    /**
     * Dealer returned by the picker activity; submitPlan treats an id of 0 the same as no
     * selection.
     */
    private Node selectedJxs;

    private final int defaultRequestCode = 100;
    /**
     * Being final and initialised with a constant makes this a compile-time constant, which is
     * what allows it as a case label in onActivityResult.
     */
    private final int jxsRequestCode = 101;

    /**
     * The caller receives RESULT_OK for the given requestCode only after a successful submission;
     * no extras are passed in or returned.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ZhongDuanWuLiaoAddActivity.class), requestCode);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Needs cityDbManager, which initContentView sets up. Setting the adapter lets the spinner report
     * its first item, and that selection then triggers loadCities through the province listener.
     */
    public void loadProvinces() {
        List<CityVo> provinces = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The selected city is reset first so that submitPlan refuses the form until the new list
     * reports a selection, instead of sending a city from the previous province; a province with
     * no cities leaves it null.
     */
    public void loadCities(int provinceId) {
        selectedCity = null;
        List<CityVo> cities = cityDbManager.getCities(provinceId);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        // Every province selection, including the spinner's initial one, replaces the city
        // adapter, so the city choices are always rebuilt for the province now shown.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityVo item = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = item;
                loadCities(item.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only records the choice; nothing reads it until submitPlan.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = (CityVo) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called after both listeners are attached, so the first province selection already
        // reloads the cities.
        loadProvinces();

        // Both adapters start with no data and are filled only when loadSubjects and
        // loadInputModes get a successful reply.
        subjectAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);
        modeAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);

        // 先加载投入科目，成功后再加载投入方式
        loadSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean success) {
                // Input modes are requested only after subjects succeed. If subjects fail, the
                // chain stops and only hides the loading indicator, so the mode spinner stays
                // unfilled.
                if (success) {
                    loadInputModes(new CompleteCallback<List<IDText>>() {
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

    /**
     * Calls the callback exactly once: with the list and true on success, or with null and false
     * on a failed response or request. The loading indicator is left up for the caller to dismiss.
     */
    private void loadInputModes(final CompleteCallback<List<IDText>> callback) {
        showLoading("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLogin(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // The placeholder has an empty id and sits at index 0, so the spinner starts
                    // on it and submitPlan refuses the form until a real entry is picked. For
                    // example, a reply of two entries becomes a three-entry list with the
                    // placeholder first; a null reply becomes a list holding only the placeholder.
                    IDText placeholder = new IDText();
                    placeholder.setId("");
                    placeholder.setText("请选择");
                    data.add(0, placeholder);
                    modeAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                ToastUtils.showShort(getApplicationContext(), "获取投入方式失败！" + errorCode);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * Same flow as loadInputModes, but it sends an extra fixed string with the login and puts the
     * result into subjectAdapter.
     */
    private void loadSubjects(final CompleteCallback<List<IDText>> callback) {
        showLoading("正在加载投入科目...");
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLogin(), "终端物料方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    IDText subject = new IDText();
                    subject.setId("");
                    subject.setText("请选择");
                    data.add(0, subject);
                    subjectAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                ToastUtils.showShort(getApplicationContext(), "获取投入科目失败！" + errorCode);
                callback.onComplete(null, false);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::onBackClick);
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submitPlan();
            }
        });
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once with the current time as its starting point, then reused on later
                // taps.
                if (yearPickerDialog == null) {
                    yearPickerDialog = new YearPickerDialog(getActivity(), DateUtils.now(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPickerDialog.getCalendar().get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            // The tag holds the year as an Integer and is what submitPlan checks
                            // and sends; the text is only for display, and a null tag means no
                            // year has been picked.
                            yearText.setTag(year);
                        }
                    });
                }
                yearPickerDialog.show();
            }
        });

        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);
        jxsSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhongDuanWuLiaoAddActivity.this, FangAnJingXiaoShangActivity.class);
                // Passes the current dealer, possibly null, under "data"; the picker's result
                // comes back under the same key in onActivityResult.
                intent.putExtra("data", selectedJxs);
                startActivityForResult(intent, jxsRequestCode);
            }
        });
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onStartDateClick(View v) {
        showStartDatePicker();
    }

    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns before any
     * request is made, so only one message appears at a time. The amount is the only field not
     * checked: it is sent as trimmed text, empty included.
     */
    private void submitPlan() {
        String planName = planNameEdit.getText().toString().trim();
        String planContent = planContentEdit.getText().toString().trim();
        String principal = principalEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(planName)) {
            ToastUtils.showShort(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(planContent)) {
            ToastUtils.showShort(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(principal)) {
            ToastUtils.showShort(getApplicationContext(), "方案负责人不能为空！");
            return;
        }
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.showShort(getApplicationContext(), "城市不能为空！");
            return;
        }
        if (selectedJxs == null || selectedJxs.getId() == 0) {
            ToastUtils.showShort(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // Index 0 of both spinners is the placeholder with an empty id, so an empty id here means
        // no real choice was made.
        IDText subject = (IDText) subjectSpinner.getSelectedItem();
        if (subject == null || TextUtils.isEmpty(subject.getId())) {
            ToastUtils.showShort(getApplicationContext(), "投入科目不能为空！");
            return;
        }

        IDText mode = (IDText) modeSpinner.getSelectedItem();
        if (mode == null || TextUtils.isEmpty(mode.getId())) {
            ToastUtils.showShort(getApplicationContext(), "投入方式不能为空！");
            return;
        }

        // The rule that the end must follow the start is enforced in the end-date picker callback
        // when the end is picked.
        if (startDate == null || endDate == null) {
            ToastUtils.showShort(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endDate.getTime().before(startDate.getTime()) || DateUtils.isSameDay(startDate, endDate)) {
            ToastUtils.showShort(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        Object yearObj = yearText.getTag();
        if (yearObj == null) {
            ToastUtils.showShort(getApplicationContext(), "方案年度不能为空！");
            return;
        }

        showLoading("正在提交数据...");
        String login = BaseApplication.getInstance().getLogin();
        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        // Calendar months are zero-based but MM prints them one-based, so a date picked as day 5
        // of month 3 is sent as its year followed by -03-05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", sdf.format(startDate.getTime()));
        params.put("fajsrq", sdf.format(endDate.getTime()));
        params.put("fand", yearObj.toString());
        params.put("pid", String.valueOf(selectedProvince.getId()));
        params.put("cid", String.valueOf(selectedCity.getId()));
        params.put("famc", planName);
        params.put("trkmid", subject.getId());
        params.put("trkmmc", subject.getText());
        params.put("trfsmc", mode.getText());
        params.put("trfsid", mode.getId());
        params.put("fanr", planContent);
        params.put("xmfzr", principal);
        params.put("faje", amount);
        params.put("jxsid", String.valueOf(selectedJxs.getId()));
        params.put("jxsmc", selectedJxs.getName());

        // The loading indicator is hidden in both callbacks. When the server rejects the data, the
        // form stays open with its values so the user can submit again.
        ShiChangFangAnApi.sendParams("/Platform/fa/zdwl/mobile/Addzdwlfa.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    // The result is set before goBack so that it is in place when the screen
                    // closes and the startForResult caller sees RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    ToastUtils.showShort(getApplicationContext(), "提交成功！");
                    goBack();
                } else {
                    ToastUtils.showShort(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                dismissLoading();
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                ToastUtils.showShort(getApplicationContext(), "提交失败！code:" + errorCode);
                dismissLoading();
            }
        });
    }

    /**
     * The callback stores the picked date and its display text and does not compare it with any
     * end date already chosen.
     */
    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String dateString) {
                    // Created on the first pick; after that only its year, month and day are
                    // overwritten, so the time of day stays at the moment of that first pick.
                    if (startDate == null) {
                        startDate = Calendar.getInstance();
                    }
                    startDate.set(Calendar.YEAR, year);
                    // The picker's month is one-based, as the display string shows, while
                    // Calendar.MONTH is zero-based, so picking month 3 stores 2.
                    startDate.set(Calendar.MONTH, month - 1);
                    startDate.set(Calendar.DAY_OF_MONTH, day);
                    startDateText.setText(String.format("%d年%d月%d日", year, month, day));
                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    /**
     * The comparison with startDate happens when a date is confirmed, not when the dialog opens,
     * so it uses whatever start date is current at that point.
     */
    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String dateString) {
                    // An end date cannot be taken before a start date exists, because the
                    // comparison below needs startDate.
                    if (startDate == null) {
                        ToastUtils.showShort(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    Calendar picked = endDate == null ? Calendar.getInstance() : (Calendar) endDate.clone();
                    picked.set(Calendar.YEAR, year);
                    picked.set(Calendar.MONTH, month - 1);
                    picked.set(Calendar.DAY_OF_MONTH, day);
                    // The end must fall on a later day than the start, and the same day is refused
                    // too, so a start on day 5 of a month allows an end no earlier than day 6.
                    // Both calendars carry a time of day, which is why the same-day check is
                    // needed alongside before.
                    boolean isBefore = picked.getTime().before(startDate.getTime());
                    boolean isSameDay = DateUtils.isSameDay(startDate, picked);
                    // On rejection only the toast is shown, and the end date text keeps its
                    // previous value.
                    if (isBefore || isSameDay) {
                        ToastUtils.showShort(getApplicationContext(), "结束日期不能小于起始时间!");
                    } else {
                        endDate = picked;
                        endDateText.setText(String.format("%d年%d月%d日", year, month, day));
                    }
                }
            });
        }
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }


    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        planNameEdit = (EditText) findViewById(R.id.et_famc);
        planContentEdit = (EditText) findViewById(R.id.et_jthdnr);
        principalEdit = (EditText) findViewById(R.id.et_xmfzr);
        provinceSpinner = (Spinner) findViewById(R.id.select_province_sp);
        citySpinner = (Spinner) findViewById(R.id.select_city_sp);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_hdmc);
        modeSpinner = (Spinner) findViewById(R.id.spinner_hxfs);
        startDateLayout = (LinearLayout) findViewById(R.id.ll_startDate);
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        endDateLayout = (LinearLayout) findViewById(R.id.ll_endDate);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        yearLayout = (LinearLayout) findViewById(R.id.ll_year);
        yearText = (TextView) findViewById(R.id.tv_year);
        productsLayout = (LinearLayout) findViewById(R.id.ll_products);
        amountEdit = (EditText) findViewById(R.id.et_hwtryj);
        jxsSelectLayout = (LinearLayout) findViewById(R.id.ll_seljxs);
        jxsSelectText = (TextView) findViewById(R.id.tv_seljxs);

        titleBar.setTitle("添加终端物料方案");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // The city database manager is obtained here because loadProvinces depends on it being
        // set.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling the dealer picker keeps the earlier
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case jxsRequestCode:
                // The returned Node replaces the previous dealer and its name is shown; submitPlan
                // later sends both its id and its name.
                selectedJxs = (Node) data.getSerializableExtra("data");
                jxsSelectText.setText(selectedJxs.getName());
                break;
        }

    }
}
