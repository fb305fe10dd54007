/*
 * Form for creating a new 盖子箱皮 plan, which it posts to the server and then closes with RESULT_OK
 * for the caller. Province and city come from the local CityDBManager. Choosing a province
 * rebuilds the city spinner and tracks the current picks in selectedProvince and selectedCity. The
 * subject and pay-mode spinners are filled by two chained server calls that share one progress
 * dialog. Start date, end date and year come from lazily built picker dialogs, and the dealer
 * comes back from FangAnJingXiaoShangActivity through onActivityResult. submit reads all of this
 * state, checks the fields in order, and sends them as one parameter map.
 */
package com.ixlevel.work.shichangfangan.gaizixiangpi;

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
 * 新建盖子箱皮方案
 */
public class GaiZiXiangPiAddActivity extends BaseActivity {
    private JTitleBar titleBar;
    // 方案名称
    private EditText planNameEdit;
    // 方案内容
    private EditText planContentEdit;
    // 负责人
    private EditText principalEdit;
    // 省
    private Spinner provinceSpinner;
    // 城市
    private Spinner citySpinner;
    // 投入科目
    private Spinner productSpinner;
    // 投入方式
    private Spinner payModeSpinner;
    // 开始时间
    private LinearLayout startDateLayout;
    private TextView startDateText;
    // 结束时间
    private LinearLayout endDateLayout;
    private TextView endDateText;
    // 方案年度
    private LinearLayout yearLayout;
    private TextView yearText;


    // 投入产品
    private LinearLayout productsLayout;
    // 投入费用 - 编辑框
    private EditText amountEdit;


    /**
     * Built once on the first click and reused, so the picker keeps the last chosen year.
     */
    private YearPickerDialog yearDialog;

    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private IDTextSpinnerAdapter productAdapter;
    private IDTextSpinnerAdapter payModeAdapter;

    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;

    /**
     * Null until a date is picked; submit uses null to mean "not chosen". Only year, month and day
     * are set; the time of day is whatever Calendar.getInstance held when the calendar was
     * created.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Kept in step with the spinners by their selection listeners rather than read from the
     * spinners at submit time.
     */
    private CityVo selectedProvince;
    private CityVo selectedCity;

    private CityDBManager cityDb;

    // 经销商
    private LinearLayout selectJxsLayout;
    private TextView selectJxsText;
    // 选择好的经销商
    private Node selectedJxs;

    private final int requestAdd = 100;
    /**
     * Request code matched in onActivityResult to recognise the dealer picker's result.
     */
    private final int requestPickJxs = 101;

    /**
     * The caller gets RESULT_OK in its own onActivityResult only after a successful submit.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GaiZiXiangPiAddActivity.class), requestCode);
    }

    /**
     * Reads provinces synchronously from the city database, so cityDb must already be set, which
     * initContentView does. Province selections then flow into loadCities through the listener set
     * in initData.
     */
    public void loadProvinces() {
        List<CityVo> provinces = cityDb.getProvinces();

        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Clears selectedCity before swapping the adapter, so a stale city from the previous province
     * is never submitted. If the new list is empty, the city stays null and submit rejects the
     * form.
     */
    public void loadCities(int pid) {
        selectedCity = null;
        List<CityVo> cities = cityDb.getCities(pid);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        // Listeners are attached before loadProvinces installs the adapter, so the spinner's
        // initial selection already updates selectedProvince and loads its cities.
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
        loadProvinces();

        // Both adapters start empty so the spinners exist before the server lists arrive.
        productAdapter = new IDTextSpinnerAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        productAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(productAdapter);

        payModeAdapter = new IDTextSpinnerAdapter(null, getContext(), android.R.layout.simple_spinner_item);
        payModeAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        payModeSpinner.setAdapter(payModeAdapter);

        // Pay modes are requested only after subjects load successfully. The progress dialog from
        // both loads is dismissed at the end of the chain, or right away if subjects fail, in
        // which case the pay-mode spinner is left with no entries.
        loadProducts(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean success) {
                if (success) {
                    loadPayModes(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean success) {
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
     * Shows the progress dialog, fetches the pay-mode list, adds a placeholder entry at the top
     * and reports success or failure to the callback. Only a transport failure shows a toast.
     */
    private void loadPayModes(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginName(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> models = response.getData();
                    // A missing list becomes empty, so the placeholder can still be added and the
                    // spinner has at least one entry.
                    if (models == null) {
                        models = new ArrayList<>();
                    }
                    // The placeholder has an empty id and is inserted at index 0, so the spinner
                    // starts on it and submit treats an empty id as "not chosen".
                    IDText ps = new IDText();
                    ps.setId("");
                    ps.setText("请选择");
                    models.add(0, ps);
                    payModeAdapter.setData(models);

                    callback.onComplete(models, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + errorNo);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * Same flow as loadPayModes, but the list is asked for with the plan type "盖子箱皮方案" and fills
     * the subject spinner.
     */
    private void loadProducts(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginName(), "盖子箱皮方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> models = response.getData();
                    if (models == null) {
                        models = new ArrayList<>();
                    }
                    IDText ps = new IDText();
                    ps.setId("");
                    ps.setText("请选择");
                    models.add(0, ps);
                    productAdapter.setData(models);

                    callback.onComplete(models, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + errorNo);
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
                submit();
            }
        });

        // The chosen year is kept as an Integer tag on yearText. submit checks the tag, not the
        // displayed text, and sends it as the "fand" value.
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearDialog == null) {
                    yearDialog = new YearPickerDialog(getContext(), DateUtils.now(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearDialog.getCalendar().get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            yearText.setTag(year);
                        }
                    });
                }
                yearDialog.show();
            }
        });

        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);

        // The dealer picker receives the current selection under "data" and returns its choice
        // under the same key.
        selectJxsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaiZiXiangPiAddActivity.this, FangAnJingXiaoShangActivity.class);
                intent.putExtra("data", selectedJxs);
                startActivityForResult(intent, requestPickJxs);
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

    /**
     * Validates in a fixed order (name, content, owner, city, dealer, subject, pay mode, dates,
     * year). The first missing field shows a toast and stops. The amount is sent as typed, even
     * when empty.
     */
    private void submit() {
        String famc = planNameEdit.getText().toString().trim();
        String fanr = planContentEdit.getText().toString().trim();
        String xmfzr = principalEdit.getText().toString().trim();
        String faje = amountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(famc)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(fanr)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(xmfzr)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");
            return;
        }
        if (selectedJxs == null || selectedJxs.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // Spinner items are IDText entries; the placeholder's empty id means nothing was picked.
        IDText ftrkm = (IDText) productSpinner.getSelectedItem();
        if (ftrkm == null || TextUtils.isEmpty(ftrkm.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText ftrfs = (IDText) payModeSpinner.getSelectedItem();
        if (ftrfs == null || TextUtils.isEmpty(ftrfs.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        // The end date is checked against the start date in the end picker when it is picked.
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
        // Dates go out as yyyy-MM-dd, so a pick of month 3, day 7 is sent as "-03-07" after the
        // year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", sdf.format(startCalendar.getTime()));
        params.put("fajsrq", sdf.format(endCalendar.getTime()));
        params.put("fand", yearText.getTag().toString());
        params.put("pid", String.valueOf(selectedProvince.getId()));
        params.put("cid", String.valueOf(selectedCity.getId()));
        params.put("famc", famc);
        params.put("trkmid", ftrkm.getId());
        params.put("trkmmc", ftrkm.getText());
        params.put("trfsmc", ftrfs.getText());
        params.put("trfsid", ftrfs.getId());
        params.put("fanr", fanr);
        params.put("xmfzr", xmfzr);
        params.put("faje", faje);

        params.put("jxsid", String.valueOf(selectedJxs.getId()));
        params.put("jxsmc", selectedJxs.getName());

        ShiChangFangAnApi.sendParams("/Platform/fa/gzxp/mobile/Addgzxpfa.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    // The result is set before closing so the launching activity sees RESULT_OK;
                    // on a server-side failure the form stays open for another try.
                    setResult(RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + errorNo);
                dismissProgressDialog();
            }
        });
    }

    /**
     * The dialog is created once; its callback builds startCalendar on first use and then
     * overwrites only year, month and day. The picker's month is 1-based, so month 3 is stored as
     * Calendar.MONTH 2.
     */
    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String date) {
                    if (startCalendar == null) {
                        startCalendar = Calendar.getInstance();
                    }
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.MONTH, month - 1);
                    startCalendar.set(Calendar.DAY_OF_MONTH, day);

                    String dateStr = String.format("%d年%d月%d日", year, month, day);
                    startDateText.setText(dateStr);
                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    /**
     * An end date can be picked only after a start date. Each pick is tried on a copy, so a
     * rejected pick leaves the earlier endCalendar and its text unchanged.
     */
    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int year, int month, int day, String date) {
                    if (startCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    // 先在临时对象上校验，校验通过后才保存结束时间
                    Calendar calendar = endCalendar == null ? Calendar.getInstance() : (Calendar) endCalendar.clone();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);

                    // 比较日期
                    boolean before = calendar.getTime().before(startCalendar.getTime());
                    boolean isSameDay = DateUtils.isSameDay(startCalendar, calendar);
                    if (before || isSameDay) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    endCalendar = calendar;

                    String dateStr = String.format("%d年%d月%d日", year, month, day);
                    endDateText.setText(dateStr);
                }
            });
        }
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    @Override
    protected void initView() {
        // Binds every form view; initData and initListener use these fields, so they must be
        // set before either runs.
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        planNameEdit = (EditText) findViewById(R.id.et_famc);
        planContentEdit = (EditText) findViewById(R.id.et_jthdnr);
        principalEdit = (EditText) findViewById(R.id.et_xmfzr);
        provinceSpinner = (Spinner) findViewById(R.id.select_province_sp);
        citySpinner = (Spinner) findViewById(R.id.select_city_sp);
        productSpinner = (Spinner) findViewById(R.id.spinner_hdmc);
        payModeSpinner = (Spinner) findViewById(R.id.spinner_hxfs);
        startDateLayout = (LinearLayout) findViewById(R.id.ll_startDate);
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        endDateLayout = (LinearLayout) findViewById(R.id.ll_endDate);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        yearLayout = (LinearLayout) findViewById(R.id.ll_year);
        yearText = (TextView) findViewById(R.id.tv_year);
        productsLayout = (LinearLayout) findViewById(R.id.ll_products);
        amountEdit = (EditText) findViewById(R.id.et_hwtryj);
        selectJxsLayout = (LinearLayout) findViewById(R.id.ll_seljxs);
        selectJxsText = (TextView) findViewById(R.id.tv_seljxs);

        titleBar.setTitle("添加盖子箱皮方案");
    }

    @Override
    protected void initContentView() {
        // Also obtains cityDb here, which loadProvinces in initData needs.
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        cityDb = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the dealer picker is handled. A cancelled pick keeps the previous
        // dealer, and the returned intent is expected to hold a Node under "data".
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    case requestPickJxs: {
                        selectedJxs = (Node) data.getSerializableExtra("data");
                        selectJxsText.setText(selectedJxs.getName());
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
