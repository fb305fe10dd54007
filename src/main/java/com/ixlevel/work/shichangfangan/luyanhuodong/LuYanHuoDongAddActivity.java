/*
 * Shows a form for adding a plan that the title bar labels "添加路演活动方案", validates it and posts it
 * to the AddLyhdfa endpoint. Provinces and cities come from the local city database, and two
 * dropdowns (投入科目 and 投入方式) are filled from the server one after the other. A distributor is
 * chosen in FangAnJingXiaoShangActivity and comes back through onActivityResult. initContentView must
 * run before initData, because loadProvinces and loadCities use the cityDbManager that only
 * initContentView assigns. A successful submit sets RESULT_OK and closes the screen, so the caller that
 * used launch sees the result.
 */
package com.ixlevel.work.shichangfangan.luyanhuodong;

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

public class LuYanHuoDongAddActivity extends BaseActivity {

    /**
     * Request code for the distributor picker; onActivityResult compares against this field as
     * this.requestCode, because its own parameter has the same name.
     */
    private final int requestCode = 101;

    /**
     * 启动当前页面
     *
     * @param activity
     * @param requestCode
     */
    public static void launch(Activity activity, int requestCode) {
        // The caller gets RESULT_OK only after a successful submit, since submit calls
        // setResult(RESULT_OK) before closing.
        Intent intent = new Intent(activity, LuYanHuoDongAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private JTitleBar titleBar;
    //方案名称
    private EditText schemeNameEdit;
    //方案内容
    private EditText schemeContentEdit;
    //方案负责人
    private EditText principalEdit;
    //开始时间
    private LinearLayout startDateLayout;
    private TextView startDateText;
    //结束时间
    private LinearLayout endDateLayout;
    private TextView endDateText;
    //投入科目
    private Spinner activitySpinner;
    //投入方式
    private Spinner investmentSpinner;
    //金额
    private EditText amountEdit;
    //经销商
    private LinearLayout salesmanLayout;
    private TextView salesmanTextView;

    /**
     * Distributor returned by the picker screen; null until one is chosen, and submit also treats
     * an id of 0 as no choice. It is sent back to the picker as the current value.
     */
    private Node salesman;

    private CityAdapter provinceAdapter;
    /**
     * A new city adapter replaces this one every time loadCities runs for a newly selected
     * province.
     */
    private CityAdapter cityAdapter;

    /**
     * Both adapters start with null data and are filled once their server lists arrive, with a
     * "请选择" placeholder at index 0.
     */
    private IdTextAdapter planAdapter;
    private IdTextAdapter investmentAdapter;

    @Override
    protected void initView() {
        // These lookups only find views after initContentView has set the content view.
        titleBar = findViewById(R.id.title_bar);
        schemeNameEdit = findViewById(R.id.et_famc);
        schemeContentEdit = findViewById(R.id.et_jthdnr);
        principalEdit = findViewById(R.id.et_xmfzr);
        provinceSpinner = findViewById(R.id.select_province_sp);
        citySpinner = findViewById(R.id.select_city_sp);
        activitySpinner = findViewById(R.id.spinner_hdmc);
        investmentSpinner = findViewById(R.id.spinner_hxfs);

        startDateLayout = findViewById(R.id.ll_startDate);
        startDateText = findViewById(R.id.tv_start_date);
        endDateLayout = findViewById(R.id.ll_endDate);
        endDateText = findViewById(R.id.tv_end_date);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        productsLayout = findViewById(R.id.ll_products);
        amountEdit = findViewById(R.id.et_hwtryj);

        salesmanLayout = findViewById(R.id.ll_seljxs);
        salesmanTextView = findViewById(R.id.tv_seljxs);

        titleBar.setTitle("添加路演活动方案");
    }

    private CityDBManager cityDbManager;

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);

        // Assigned here rather than in initData so it exists before loadProvinces and loadCities
        // read it.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    protected void initData() {
        // Picking a province stores it and reloads the city list from that province's id.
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
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only this listener sets selectedCity, so a city counts as chosen only once the
                // city spinner reports a selection.
                selectedCity = (CityVo) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Provinces are read synchronously from the local database; cities load when the province
        // spinner reports its selection.
        loadProvinces();


        planAdapter = new IdTextAdapter(null, getCurrentActivity(), android.R.layout.simple_spinner_item);
        planAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        activitySpinner.setAdapter(planAdapter);


        investmentAdapter = new IdTextAdapter(null, getCurrentActivity(), android.R.layout.simple_spinner_item);
        investmentAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        investmentSpinner.setAdapter(investmentAdapter);

        // The two lists load in sequence, and investment methods are requested only if the
        // subjects loaded successfully. Every branch that ends the chain calls
        // dismissProgressDialog, so the progress dialog from the first load stays up until the
        // chain finishes.
        loadActivities(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> result, boolean success) {
                if (success) {
                    //加载投入方式
                    loadInvestmentMethods(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> result, boolean success) {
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
     * Rebuilds the province adapter from the database each time it is called; the drop-down layout
     * is set after the adapter is attached.
     */
    public void loadProvinces() {
        List<CityVo> list = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(
                context,
                android.R.layout.simple_spinner_item,
                list);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    public void loadCities(int pid) {
        // Cleared first so a city from the previous province can never be submitted together with
        // the new province.
        selectedCity = null;
        List<CityVo> list = cityDbManager.getCities(pid);
        cityAdapter = new CityAdapter(
                context,
                android.R.layout.simple_spinner_item,
                list);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * 加载投入方式
     */
    private void loadInvestmentMethods(final CompleteCallback<List<IDText>> cb) {
        // Shows a progress dialog but does not dismiss it; the callback passed in by initData does
        // that.
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginName(),
                new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    // A successful response with no data still gives a list holding only the
                    // placeholder, so the spinner has one item to select.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // The placeholder has an empty id, which is how submit recognises that no real
                    // method was picked. For example, 3 server items give 4 adapter items, with
                    // the real ones at indices 1 to 3.
                    IDText item = new IDText();
                    item.setId("");
                    item.setText("请选择");
                    data.add(0, item);
                    investmentAdapter.setData(data);
                    cb.onComplete(data, true);
                } else {
                    // A response that is not successful shows no toast; the callback gets false
                    // and the caller only dismisses the dialog.
                    cb.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + code);
                cb.onComplete(null, false);
            }
        });
    }

    /**
     * 加载投入科目
     */
    private void loadActivities(final CompleteCallback<List<IDText>> cb) {
        // Same pattern as loadInvestmentMethods, but the request also passes the fixed plan type
        // string so the server can return subjects for this kind of plan.
        showProgressDialog("正在加载投入科目...");
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginName(), "路演活动方案",
                new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    IDText item = new IDText();
                    item.setId("");
                    item.setText("请选择");
                    data.add(0, item);
                    planAdapter.setData(data);
                    cb.onComplete(data, true);
                } else {
                    cb.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + code);
                cb.onComplete(null, false);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::onLeftClick);
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        // The year picker is created on first tap and reused. Its listener stores the chosen year
        // as an Integer tag next to the display text, and submit reads the tag rather than the
        // text.
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearPicker == null) {
                    yearPicker = new YearPickerDialog(getCurrentActivity(), DateUtils.getDefaultDate(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPicker.getCalendar().get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            yearText.setTag(year);
                        }
                    });
                }
                yearPicker.show();
            }
        });
        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);
        salesmanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current distributor is passed so the picker can start from it; the result
                // returns under the same "data" key.
                Intent intent = new Intent(LuYanHuoDongAddActivity.this, FangAnJingXiaoShangActivity.class);
                intent.putExtra("data", salesman);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * 开始时间
     *
     * @param v
     */
    private void onStartDateClick(View v) {
        showStartDatePicker();
    }

    /**
     * 结束时间
     *
     * @param v
     */
    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Fields are trimmed before validation. Checks run in a fixed order, and the first one
        // that fails shows its toast and stops the submit. The amount is not checked and is sent
        // exactly as entered, even if empty.
        String mc = schemeNameEdit.getText().toString().trim();
        String hdnr = schemeContentEdit.getText().toString().trim();
        String fzr = principalEdit.getText().toString().trim();
        String je = amountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(mc)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(hdnr)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(fzr)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }
        // Both province and city are required; loadCities nulls selectedCity, so changing the
        // province forces the city spinner to report a selection again.
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");
            return;
        }
        if (salesman == null || salesman.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        IDText hdmc = (IDText) activitySpinner.getSelectedItem();
        // Leaving the spinner on the placeholder fails here, because its id is the empty string.
        if (hdmc == null || TextUtils.isEmpty(hdmc.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText hxfs = (IDText) investmentSpinner.getSelectedItem();
        if (hxfs == null || TextUtils.isEmpty(hxfs.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        // Both dates are required; endCalendar can only be set after startCalendar exists.
        if (startCalendar == null || endCalendar == null) {
            ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endCalendar.getTime().before(startCalendar.getTime()) || DateUtils.isEndDateInvalid(startCalendar, endCalendar)) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        // The tag is null until the year dialog confirms; the year text itself is never parsed.
        Object selectedYear = yearText.getTag();
        if (selectedYear == null) {
            ToastUtils.show(getApplicationContext(), "方案年度不能为空！");
            return;
        }
        showProgressDialog("正在提交数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // The Calendar months are already zero-based internally, so formatting them with "MM"
        // gives the month the user picked, e.g. a month of 3 from the dialog is written as "03".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", sdf.format(startCalendar.getTime()));
        params.put("fajsrq", sdf.format(endCalendar.getTime()));
        // The tag holds an Integer, so toString gives the plain year number without the " 年"
        // suffix shown on screen.
        params.put("fand", selectedYear.toString());
        params.put("pid", String.valueOf(selectedProvince.getId()));
        params.put("cid", String.valueOf(selectedCity.getId()));
        params.put("famc", mc);
        params.put("trkmid", hdmc.getId());
        params.put("trkmmc", hdmc.getText());
        params.put("trfsmc", hxfs.getText());
        params.put("trfsid", hxfs.getId());
        params.put("fanr", hdnr);
        params.put("xmfzr", fzr);
        params.put("faje", je);

        // Distributor id and name are taken from the Node that the picker returned.
        params.put("jxsid", String.valueOf(salesman.getId()));
        params.put("jxsmc", salesman.getName());

        // On success, setResult runs before closeActivity so the launching activity receives
        // RESULT_OK. On a server-side failure the screen stays open with its inputs intact, so the
        // user can retry.
        ShiChangFangAnApi.sendParams(
                "/Platform/fa/lyhdfa/mobile/AddLyhdfa.aspx",
                params,
                new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                // The progress dialog is dismissed on both the success and failure branches of the
                // response.
                dismissProgressDialog();
            }

            @Override
            public void onFail(int code, String errMsg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + code);
                dismissProgressDialog();
            }
        });
    }

    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;
    private YearPickerDialog yearPicker;

    /**
     * Null until the matching dialog first confirms. Only the year, month and day are set, so the
     * time of day remains whatever Calendar.getInstance gave when the object was created.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * 左上
     *
     * @param v
     */
    private void onLeftClick(View v) {
        closeActivity();
    }

    /**
     * 显示开始时间对话框
     */
    private void showStartDatePicker() {
        // The dialog is created once and its callback reused. The callback reads and writes the
        // startCalendar field at the moment the user confirms.
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getCurrentActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isChineseCalendar, int year, int month, int day, String solar) {
                    if (startCalendar == null) {
                        startCalendar = Calendar.getInstance();
                    }
                    startCalendar.set(Calendar.YEAR, year);
                    // The dialog reports months starting from 1 while Calendar counts from 0, so
                    // month 3 is stored as Calendar.MONTH 2. The displayed text keeps the dialog's
                    // 1-based value.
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
     * 显示结束时间对话框
     */
    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getCurrentActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isChineseCalendar, int year, int month, int day, String solar) {
                    // An end date is refused until a start date exists, because the comparison
                    // below needs startCalendar.
                    if (startCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    Calendar picked = endCalendar == null ? Calendar.getInstance() : (Calendar) endCalendar.clone();
                    picked.set(Calendar.YEAR, year);
                    picked.set(Calendar.MONTH, month - 1);
                    picked.set(Calendar.DAY_OF_MONTH, day);
                    // The before check compares full timestamps, including the time of day each
                    // Calendar got when it was created. DateUtils.isEndDateInvalid is a second
                    // check, and failing either one rejects the date.
                    boolean before = picked.getTime().before(startCalendar.getTime());
                    boolean invalid = DateUtils.isEndDateInvalid(startCalendar, picked);

                    if (before || invalid) {
                        // On rejection the displayed end date is left unchanged.
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                    } else {
                        endCalendar = picked;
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
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker keeps whatever distributor was selected before.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == this.requestCode) {
            // The Node is read under the same "data" key that was used to pass the current
            // selection to the picker.
            salesman = (Node) data.getSerializableExtra("data");
            salesmanTextView.setText(salesman.getName());
        }
    }

    /**
     * These are assigned in initView and used by the province/city listeners and by submit.
     */
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private CityVo selectedProvince;
    private CityVo selectedCity;
    //方案年度
    private LinearLayout yearLayout;
    /**
     * Its tag, not its text, carries the year that submit sends as "fand".
     */
    private TextView yearText;
    private LinearLayout productsLayout;

}
