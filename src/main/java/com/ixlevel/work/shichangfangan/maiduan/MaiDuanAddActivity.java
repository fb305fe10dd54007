/*
 * Screen that collects a market plan from a form, checks it, and posts it to the server, then
 * returns RESULT_OK to whoever started it. Province and city come from a local city database:
 * picking a province reloads the city spinner. The investment subject and method lists are fetched
 * from the server one after the other, each with a "please choose" entry at index 0. Start date,
 * end date and year are picked in lazily created dialogs, and the distributor is picked in a
 * separate activity whose result comes back through onActivityResult. Every picker only writes
 * into the shared selection fields, and submit reads them all at once.
 */
package com.ixlevel.work.shichangfangan.maiduan;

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
 * 市场方案-买断-添加
 */
public class MaiDuanAddActivity extends BaseActivity {

    /**
     * Request code for the distributor picker; onActivityResult compares against this field
     * explicitly because its own parameter has the same name.
     */
    private static final int requestCode = 101;

    private JTitleBar titleBar;

    private EditText planNameEdit;
    //方案内容
    private EditText planContentEdit;
    //负责人
    private EditText principalEdit;
    //省份
    private Spinner provinceSpinner;
    //城市
    private Spinner citySpinner;
    //投入科目
    private Spinner subjectSpinner;
    //投入方式
    private Spinner methodSpinner;
    //开始时间
    private LinearLayout startDateLayout;
    private TextView startDateText;
    //结束时间
    private LinearLayout endDateLayout;
    private TextView endDateText;
    //年度
    private LinearLayout yearLayout;
    private TextView yearText;
    //货品
    private LinearLayout productsLayout;
    //货物投入金额
    private EditText amountEdit;
    //选择经销商
    private LinearLayout selectJxsLayout;
    private TextView selectedJxsText;

    /**
     * The three dialogs are created on first use and then reused, so each keeps its own state
     * between openings.
     */
    private YearPickerDialog yearPickerDialog;
    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;

    /**
     * Null until the user picks a date; submit treats null as "not chosen", and the end picker
     * refuses to run while startCalendar is null.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Province, city and distributor selections, written by the spinner listeners and the
     * distributor result, read only by submit.
     */
    private CityVo selectedProvince;
    private CityVo selectedCity;
    private Node selectedDistributor;

    private CityDBManager cityDbManager;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private IdTextAdapter subjectAdapter;
    private IdTextAdapter methodAdapter;


    /**
     * Launches the form for a result; the caller's requestCode is independent of the private
     * constant used for the distributor picker.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, MaiDuanAddActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Replacing the adapter makes the spinner select position 0 again, which reaches the province
     * listener and so fills the city spinner for the first province.
     */
    public void loadProvinces() {
        List<CityVo> provinces = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context,
                android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * parentCode is the id of the chosen province; the city list is whatever the database returns
     * for that id.
     */
    public void loadCities(int parentCode) {

        // Cleared first so a city from the previously chosen province can never be submitted; the
        // new adapter's selection sets it again.
        selectedCity = null;

        List<CityVo> citys = cityDbManager.getCities(parentCode);
        cityAdapter = new CityAdapter(context,
                android.R.layout.simple_spinner_item, citys);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {

        // Listeners are attached before loadProvinces runs so the initial province selection
        // already triggers a city load.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityVo province = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = province;
                loadCities(province.getId());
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

        //省份城市在本地数据
        loadProvinces();

        //投入科目
        subjectAdapter = new IdTextAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.subjectSpinner.setAdapter(subjectAdapter);

        //投入方式
        methodAdapter = new IdTextAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.methodSpinner.setAdapter(methodAdapter);

        //加载投入科目
        loadInvestSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean success) {
                if (success) {
                    //加载投入方式
                    loadInvestMethods(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean success) {
                            //加载完成
                            closeProgressDialog();
                        }
                    });
                } else {
                    closeProgressDialog();
                }
            }
        });
    }

    //加载投入方式
    private void loadInvestMethods(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginName(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    // A null list becomes empty so the placeholder can still be inserted and the
                    // spinner always has at least one item.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // Placeholder with an empty id at index 0; submit rejects any selection whose
                    // id is empty, so this entry counts as "nothing chosen".
                    IDText first = new IDText();
                    first.setId("");
                    first.setText("请选择");
                    data.add(0, first);
                    methodAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + errorCode);
                callback.onComplete(null, false);
            }
        });
    }

    //加载投入科目
    private void loadInvestSubjects(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginName(), "酒店餐饮店买断方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    IDText first = new IDText();
                    first.setId("");
                    first.setText("请选择");
                    data.add(0, first);
                    subjectAdapter.setData(data);
                    callback.onComplete(data, true);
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

    /**
     * Besides the back action and the submit action, this also wires the year, date and
     * distributor pickers.
     */
    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::onBackClick);
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                //提交操作
                submit();
            }
        });

        this.yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearPickerDialog == null) {
                    // The dialog opens on the current date; its confirm listener reads the year
                    // back from the dialog's calendar.
                    yearPickerDialog = new YearPickerDialog(getContext(), DateUtils.now(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPickerDialog.getCalendar().get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            // The year is stored as an Integer tag; submit uses the tag, not the
                            // displayed text, both to check that a year was chosen and to send it.
                            yearText.setTag(year);
                        }
                    });
                }
                yearPickerDialog.show();
            }
        });

        this.startDateLayout.setOnClickListener(this::onStartDateClick);
        this.endDateLayout.setOnClickListener(this::onEndDateClick);
        this.selectJxsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaiDuanAddActivity.this, FangAnJingXiaoShangActivity.class);
                // The current selection is handed to the picker under "data", and the picker is
                // expected to return the chosen Node under the same key.
                intent.putExtra("data", selectedDistributor);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    private void onBackClick(View v) {
        closeActivity();
    }

    private void onStartDateClick(View v) {
        showStartDatePicker();
    }

    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns, so only one
     * message appears per tap. The amount is not checked, so an empty field is sent as an empty
     * string.
     */
    private void submit() {
        //验证并收集数据
        String planName = this.planNameEdit.getText().toString().trim();
        String planContent = this.planContentEdit.getText().toString().trim();
        String principal = this.principalEdit.getText().toString().trim();
        String amount = this.amountEdit.getText().toString().trim();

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

        // A distributor with id 0 is treated the same as no distributor.
        if (selectedDistributor == null || selectedDistributor.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }

        // With the placeholder selected, getId() is empty and submission stops here; for example,
        // an item with id "5" passes and both its id and text are sent.
        IDText selectedSubjectItem = (IDText) subjectSpinner.getSelectedItem();
        if (selectedSubjectItem == null || TextUtils.isEmpty(selectedSubjectItem.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText selectMethodItem = (IDText) methodSpinner.getSelectedItem();
        if (selectMethodItem == null || TextUtils.isEmpty(selectMethodItem.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }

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

        showProgressDialog("正在提交数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());

        // Both dates are sent in year-month-day form; the time of day held in the calendars is
        // dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //开始时间
        params.put("faksrq", sdf.format(startCalendar.getTime()));
        //结束时间
        params.put("fajsrq", sdf.format(endCalendar.getTime()));
        //年度
        params.put("fand", yearText.getTag().toString());
        //省份ID
        params.put("pid", String.valueOf(selectedProvince.getId()));
        //城市ID
        params.put("cid", String.valueOf(selectedCity.getId()));

        //方案名称
        params.put("famc", planName);

        //投入科目ID
        params.put("trkmid", selectedSubjectItem.getId());
        //投入科目名称
        params.put("trkmmc", selectedSubjectItem.getText());

        //投入方式
        params.put("trfsmc", selectMethodItem.getText());
        params.put("trfsid", selectMethodItem.getId());

        //方案内容
        params.put("fanr", planContent);

        //项目负责人
        params.put("xmfzr", principal);

        //货物投入金额
        params.put("faje", amount);


        //选择经销商信息
        params.put("jxsid", String.valueOf(this.selectedDistributor.getId()));
        params.put("jxsmc", this.selectedDistributor.getName());

        String url = "/Platform/fa/hotelfa/mobile/Addhotelfa.aspx";
        // Posts the collected params to the plan endpoint; the response body is not used, only its
        // success flag and message.
        ShiChangFangAnApi.sendParams(url, params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    // The result is set before closing so the caller's onActivityResult sees
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                // Runs on both server outcomes, so the progress dialog shown at the start of
                // submission is always dismissed.
                closeProgressDialog();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + errorCode);
                closeProgressDialog();
            }
        });
    }

    /**
     * The picker reports a 1-based month while Calendar.MONTH is 0-based, hence month - 1: picking
     * month 3 stores Calendar.MONTH 2. The start calendar is created once and only its date fields
     * are overwritten, so its time of day stays fixed from creation.
     */
    private void showStartDatePicker() {
        if (this.startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String formatStr) {
                    if (startCalendar == null) {
                        startCalendar = Calendar.getInstance();
                    }

                    startCalendar.set(Calendar.YEAR, year);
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
     * The end date must fall on a later calendar day than the start date, and a start date must
     * already exist.
     */
    private void showEndDatePicker() {
        if (this.endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String formatStr) {
                    if (startCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }

                    // only keep the picked end date once it has passed the check
                    Calendar pickedEnd = Calendar.getInstance();

                    pickedEnd.set(Calendar.YEAR, year);
                    pickedEnd.set(Calendar.MONTH, month - 1);
                    pickedEnd.set(Calendar.DAY_OF_MONTH, day);

                    // pickedEnd carries the current time of day while startCalendar keeps the time
                    // it was created, so the same-day check is needed as well. With a start on day
                    // 10, picking day 10 is rejected even if its time is later, and day 11 is
                    // accepted.
                    boolean before = pickedEnd.getTime().before(startCalendar.getTime());
                    boolean same = DateUtils.isSameDay(startCalendar, pickedEnd);

                    if (before || same) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }

                    // Assigned only after the checks pass, so a rejected pick leaves the previous
                    // end date and its text unchanged.
                    endCalendar = pickedEnd;
                    endDateText.setText(String.format("%d年%d月%d日", year, month, day));
                }
            });
        }
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    /**
     * Binds every form view by id and sets the title; all other methods assume these fields are
     * non-null.
     */
    @Override
    protected void initView() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);

        planNameEdit = (EditText) findViewById(R.id.et_famc);
        //方案内容
        planContentEdit = (EditText) findViewById(R.id.et_jthdnr);
        //负责人
        principalEdit = (EditText) findViewById(R.id.et_xmfzr);
        //省份
        provinceSpinner = (Spinner) findViewById(R.id.select_province_sp);
        //城市
        citySpinner = (Spinner) findViewById(R.id.select_city_sp);
        //投入科目
        subjectSpinner = (Spinner) findViewById(R.id.spinner_hdmc);
        //投入方式
        methodSpinner = (Spinner) findViewById(R.id.spinner_hxfs);
        //开始时间
        startDateLayout = (LinearLayout) findViewById(R.id.ll_startDate);
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        //结束时间
        endDateLayout = (LinearLayout) findViewById(R.id.ll_endDate);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        //年度
        yearLayout = (LinearLayout) findViewById(R.id.ll_year);
        yearText = (TextView) findViewById(R.id.tv_year);
        //货品
        productsLayout = (LinearLayout) findViewById(R.id.ll_products);
        //货物投入金额
        amountEdit = (EditText) findViewById(R.id.et_hwtryj);
        //选择经销商
        selectJxsLayout = (LinearLayout) findViewById(R.id.ll_seljxs);
        selectedJxsText = (TextView) findViewById(R.id.tv_seljxs);


        titleBar.setTitle("添加酒店餐饮店买断方案");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);

        // The city database manager must be ready before loadProvinces is called from
        // initData.
        this.cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }


    /**
     * Any result other than RESULT_OK returns early, so cancelling the picker keeps the previously
     * chosen distributor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == this.requestCode) {
            // The returned Node replaces the selection used by submit, and its name is shown so
            // the user sees what will be sent.
            selectedDistributor = (Node) data.getSerializableExtra("data");
            selectedJxsText.setText(selectedDistributor.getName());
        }
    }
}
