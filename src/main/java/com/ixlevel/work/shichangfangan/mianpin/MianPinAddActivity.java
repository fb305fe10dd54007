/*
 * Collects a free-goods market plan on a form and posts it to the server, then returns RESULT_OK
 * to the caller. Province and city come from a local city database through two linked spinners:
 * picking a province reloads the city list. Subject and mode spinners are filled by two network
 * loads that run one after the other, and each list gets a placeholder entry with an empty id.
 * Start and end dates come from dialogs, the year from a picker that stores it in a view tag, and
 * the distributor from a child activity. submit() checks these shared fields in order and sends
 * them as one parameter map.
 */
package com.ixlevel.work.shichangfangan.mianpin;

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
import com.ixlevel.work.fangandengji.adapter.IDTextSpinnerAdapter;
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
 * File:  MianPinAddActivity.java<br>
 * Description:  免品方案表添加
 *
 */

public class MianPinAddActivity extends BaseActivity {
    /**
     * 调用
     */
    public static void start(Activity activity, int requestCode) {
        // Opens the form for a result, so the caller gets RESULT_OK only after a successful
        // submit; on back or a failed submit no OK result is set.
        activity.startActivityForResult(new Intent(activity, MianPinAddActivity.class), requestCode);
    }

    private JTitleBar titleBar;
    private EditText etPlanName;
    private EditText etContent;
    /**
     * The text of this field is sent as the xmfzr parameter, and submit rejects it when empty
     * after trimming.
     */
    private EditText etPrincipal;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private IDTextSpinnerAdapter subjectAdapter;
    private Spinner spinnerSubject;
    private IDTextSpinnerAdapter modeAdapter;
    private Spinner spinnerMode;
    private LinearLayout llStartDate;
    private TextView tvStartDate;
    private LinearLayout llEndDate;
    private TextView tvEndDate;
    private LinearLayout llYear;
    /**
     * The displayed text is for the user only; submit reads the Integer year kept in this view's
     * tag, and a null tag means no year was picked yet.
     */
    private TextView tvYear;
    private LinearLayout llProducts;
    /**
     * Sent as faje exactly as typed after trimming.
     */
    private EditText etAmount;
    private LinearLayout llDistributor;
    private TextView tvDistributor;

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);

        // The manager is obtained here so that loadProvinces, called later from initData, has a
        // database to read.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        etPlanName = (EditText) findViewById(R.id.et_famc);
        etContent = (EditText) findViewById(R.id.et_jthdnr);
        etPrincipal = (EditText) findViewById(R.id.et_xmfzr);
        spinnerProvince = (Spinner) findViewById(R.id.select_province_sp);
        spinnerCity = (Spinner) findViewById(R.id.select_city_sp);
        spinnerSubject = (Spinner) findViewById(R.id.spinner_hdmc);
        spinnerMode = (Spinner) findViewById(R.id.spinner_hxfs);
        llStartDate = (LinearLayout) findViewById(R.id.ll_startDate);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        llEndDate = (LinearLayout) findViewById(R.id.ll_endDate);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        llYear = (LinearLayout) findViewById(R.id.ll_year);
        tvYear = (TextView) findViewById(R.id.tv_year);
        llProducts = (LinearLayout) findViewById(R.id.ll_products);
        etAmount = (EditText) findViewById(R.id.et_hwtryj);
        llDistributor = (LinearLayout) findViewById(R.id.ll_seljxs);
        tvDistributor = (TextView) findViewById(R.id.tv_seljxs);

        // Every view above must be bound before initData and initListener run, since they attach
        // adapters and listeners to these fields.
        titleBar.setTitle("添加免品方案");
    }

    //////////////////////////////////////////////////////////////////////////// spinner city
    private CityDBManager cityDbManager;

    /**
     * Holds the province list and is set up only once, in loadProvinces.
     */
    private CityAdapter provinceAdapter;
    /**
     * 当前选择的省
     */
    private CityVo selectedProvince;

    /**
     * A new adapter replaces this one each time a province is picked, so it always holds only that
     * province's cities.
     */
    private CityAdapter cityAdapter;
    /**
     * 当前省<span style="color:red">selectedProvince</span>下的城市
     */
    private CityVo selectedCity;

    public void loadProvinces() {
        // The province list is read synchronously from the local city database, not over the
        // network.
        List<CityVo> list = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, list);
        spinnerProvince.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void loadCities(int pid) {
        // Clearing the city first keeps a city from the previous province from being submitted; it
        // stays null until the city spinner reports a new selection.
        selectedCity = null;
        List<CityVo> list = cityDbManager.getCities(pid);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, list);
        spinnerCity.setAdapter(cityAdapter);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    //////////////////////////////////////////////////////////////////////////// Event
    @Override
    protected void initData() {
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item's id is the pid used to query its cities, so every province change
                // rebuilds the city spinner.
                CityVo p = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = p;
                loadCities(p.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the only place a city is recorded, so submit depends on this listener
                // having fired at least once.
                selectedCity = (CityVo) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Listeners are attached before the adapter is set, so the first province the spinner
        // selects also loads its cities.
        loadProvinces();


        // Both adapters start with no data and get filled by setData when the network loads
        // return.
        subjectAdapter = new IDTextSpinnerAdapter(null, this.getActivity(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubject.setAdapter(subjectAdapter);

        modeAdapter = new IDTextSpinnerAdapter(null, this.getActivity(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMode.setAdapter(modeAdapter);

        // Subjects load first, and modes load only if that succeeds; the loading dialog is hidden
        // once, at the end of whichever path runs. If subjects fail, the mode spinner stays empty.
        loadInputSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean isSuccess) {
                if (isSuccess) {
                    loadInputModes(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean isSuccess) {
                            hideLoading();
                        }
                    });
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * 加载投入方式
     */
    private void loadInputModes(final CompleteCallback<List<IDText>> callback) {
        showLoading("正在加载投入方式...");
        // The request is keyed by the current login name; the result arrives through the callback,
        // not as a return value.
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginName(),
                new BaseResponseCallBack<List<IDText>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<IDText>> response) {
                        if (response.isSuccess()) {
                            List<IDText> data = response.getData();
                            // A successful response with no data still produces a list, so the
                            // placeholder can always be inserted.
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            // 添加默认值
                            IDText placeholder = new IDText();
                            placeholder.setId("");
                            placeholder.setText("请选择");
                            data.add(0, placeholder);
                            modeAdapter.setData(data);
                            callback.onComplete(data, true);
                        } else {
                            // When the server reports failure there is no toast; only the callback
                            // learns of it, and it hides the loading dialog.
                            callback.onComplete(null, false);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        // Transport failures show the status code, then report failure through the
                        // same callback.
                        ToastUtils.showToast(getApplicationContext(), "获取投入方式失败！" + statusCode);
                        callback.onComplete(null, false);
                    }
                });
    }

    /**
     * 加载投入科目
     */
    private void loadInputSubjects(final CompleteCallback<List<IDText>> callback) {
        showLoading("正在加载投入科目...");
        // Same pattern as loadInputModes, but a fixed plan-type string is passed along with the
        // login name.
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginName(), "免品活动方案",
                new BaseResponseCallBack<List<IDText>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<IDText>> response) {
                        if (response.isSuccess()) {
                            List<IDText> data = response.getData();
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            // 添加默认值
                            IDText placeholder = new IDText();
                            placeholder.setId("");
                            placeholder.setText("请选择");
                            data.add(0, placeholder);
                            subjectAdapter.setData(data);
                            callback.onComplete(data, true);
                        } else {
                            callback.onComplete(null, false);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        ToastUtils.showToast(getApplicationContext(), "获取投入科目失败！" + statusCode);
                        callback.onComplete(null, false);
                    }
                });
    }
    private void onBackClick(View v) {
        finishActivity();
    }

    @Override
    protected void initListener() {
        // Back closes the form without setting a result.
        titleBar.setLeftClickListener(v -> onBackClick(v));
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View v) {
                submit();
            }
        });
        llYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused, so later openings go through the same
                // listener.
                if (yearPickerDialog == null) {
                    yearPickerDialog = new YearPickerDialog(getActivity(), DateUtils.getDefaultDate(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPickerDialog.getCalendar().get(Calendar.YEAR);

                            // Both text and tag are set: the text is for display and the tag, an
                            // Integer, is what submit sends as fand.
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
        llDistributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MianPinAddActivity.this, FangAnJingXiaoShangActivity.class);
                // The current distributor is passed in, which may be null on the first visit; the
                // choice returns through onActivityResult under requestCode 101.
                intent.putExtra("data", selectedDistributor);
                startActivityForResult(intent, requestCode);
            }
        });
    }


    private void onStartDateClick(View v) {
        showStartDatePicker();
    }

    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    ////////////////////////////////////////////////////////////////////////// Business Member
    /**
     * 经销商
     */
    private Node selectedDistributor;

    /**
     * 提交
     */
    private void submit() {
        // Inputs are trimmed first, so whitespace-only text counts as empty in the checks below.
        final String famc = etPlanName.getText().toString().trim();
        final String content = etContent.getText().toString().trim();
        final String xmfzr = etPrincipal.getText().toString().trim();
        final String wantMoney = etAmount.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure with a toast; nothing is sent
        // and no loading dialog is shown until all of them pass.
        if (TextUtils.isEmpty(famc)) {
            ToastUtils.showToast(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(xmfzr)) {
            ToastUtils.showToast(getApplicationContext(), "方案负责人不能为空！");
            return;
        }

        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.showToast(getApplicationContext(), "城市不能为空！");
            return;
        }
        // A distributor whose id is 0 is treated the same as none selected.
        if (selectedDistributor == null || selectedDistributor.getId() == 0) {
            ToastUtils.showToast(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // With the placeholder selected, the id is empty and the check fails; only a real server
        // entry passes.
        IDText trkm = (IDText) spinnerSubject.getSelectedItem();
        if (trkm == null || TextUtils.isEmpty(trkm.getId())) {
            ToastUtils.showToast(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText hxfs = (IDText) spinnerMode.getSelectedItem();
        if (hxfs == null || TextUtils.isEmpty(hxfs.getId())) {
            ToastUtils.showToast(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        // The end date is set only after it passes the range check in showEndDatePicker.
        if (startCalendar == null || endCalendar == null) {
            ToastUtils.showToast(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endCalendar.getTime().before(startCalendar.getTime()) || DateUtils.isEndDateInvalid(startCalendar, endCalendar)) {
            ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }

        if (tvYear.getTag() == null) {
            ToastUtils.showToast(getApplicationContext(), "方案年度不能为空！");
            return;
        }

        showLoading("正在提交数据...");


        // The map is the entire request body: the ids and display texts of each choice, the text
        // fields and the formatted dates.
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());

        // Calendar holds months zero-based, but this pattern prints them one-based. For example,
        // month 3 from the picker is stored as 2 and printed as 03.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", format.format(startCalendar.getTime()));
        params.put("fajsrq", format.format(endCalendar.getTime()));

        // The tag holds the Integer set by the year picker, so toString yields plain digits with
        // no suffix.
        params.put("fand", tvYear.getTag().toString());
        params.put("pid", String.valueOf(selectedProvince.getId()));
        params.put("cid", String.valueOf(selectedCity.getId()));

        params.put("famc", famc);
        params.put("trkmid", trkm.getId());
        params.put("trkmmc", trkm.getText());
        params.put("trfsmc", hxfs.getText());
        params.put("trfsid", hxfs.getId());
        params.put("fanr", content);
        params.put("xmfzr", xmfzr);
        params.put("faje", wantMoney);

        params.put("jxsid", String.valueOf(selectedDistributor.getId()));
        params.put("jxsmc", selectedDistributor.getName());

        ShiChangFangAnApi.sendParams("/Platform/fa/mpfa/mobile/AddMpfa.aspx", params,
                new BaseResponseCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            // The OK result is set before finishing, so the launching activity can
                            // react to the new plan.
                            setResult(Activity.RESULT_OK);
                            ToastUtils.showToast(getApplicationContext(), "提交成功！");
                            finishActivity();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "提交失败！" + response.getMsg());
                        }
                        // The loading dialog is hidden on both branches of a completed response,
                        // and also in onFail below.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        ToastUtils.showToast(getApplicationContext(), "提交失败！code:" + statusCode);
                        hideLoading();
                    }
                });
    }

    private GregorianLunarCalendarDialog startDateDialog;

    /**
     * 显示开始时间选择器
     */
    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String date) {
                    // The start calendar is created on first pick from Calendar.getInstance, so it
                    // keeps the current time of day; only year, month and day are overwritten.
                    if (startCalendar == null) {
                        startCalendar = Calendar.getInstance();
                    }

                    startCalendar.set(Calendar.YEAR, year);
                    // The dialog gives a one-based month, and Calendar.MONTH is zero-based, hence
                    // the minus one.
                    startCalendar.set(Calendar.MONTH, month - 1);
                    startCalendar.set(Calendar.DAY_OF_MONTH, day);

                    // The isLunar flag and the date string are not used; the label is built from
                    // the numeric values only.
                    tvStartDate.setText(String.format("%d年%d月%d日", year, month, day));
                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        // Only single-calendar Gregorian mode is requested, for both start and end.
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    /**
     * 开始日期
     */
    private Calendar startCalendar;
    /**
     * 结束日期
     */
    private Calendar endCalendar;

    private GregorianLunarCalendarDialog endDateDialog;

    /**
     * 显示结束时间
     */
    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String date) {
                    // An end date is refused until a start exists, because the check below
                    // compares against startCalendar.
                    if (startCalendar == null) {
                        ToastUtils.showToast(getApplicationContext(), "请先选择开始时间!");
                    } else {
                        // 先在临时日期上校验，通过后再保存
                        Calendar end = Calendar.getInstance();

                        end.set(Calendar.YEAR, year);
                        end.set(Calendar.MONTH, month - 1);
                        end.set(Calendar.DAY_OF_MONTH, day);

                        // 1. 结束日期 before 开始日期
                        boolean endBeforeStart = end.getTime().before(startCalendar.getTime());
                        // The rejection uses two checks: endBeforeStart compares full instants, time of day
                        // included, and endInvalid uses DateUtils.isEndDateInvalid on the calendars. Either one
                        // being true blocks the pick.
                        boolean endInvalid = DateUtils.isEndDateInvalid(startCalendar, end);

                        if (endBeforeStart || endInvalid) {
                            ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
                        } else {
                            // Only a date that passes both checks replaces endCalendar, so a
                            // rejected pick keeps the earlier valid end date.
                            endCalendar = end;
                            tvEndDate.setText(String.format("%d年%d月%d日", year, month, day));
                        }
                    }
                }
            });
        }
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    private YearPickerDialog yearPickerDialog;

    ////////////////////////////////////////////////////////////////////////// System Member
    private final int requestCode = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, such as leaving the distributor picker with back, keep the current
        // distributor as it was.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == this.requestCode) {                                                       // 经销商选择
            // An OK result is expected to carry a Serializable Node under "data", the same key
            // used when the picker is launched.
            selectedDistributor = (Node) data.getSerializableExtra("data");
            tvDistributor.setText(selectedDistributor.getName());
        }
    }

    @Override
    public void onClick(View v) {

    }
}
