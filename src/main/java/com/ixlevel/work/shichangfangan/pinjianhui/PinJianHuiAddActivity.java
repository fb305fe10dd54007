/*
 * Shows a form for adding a 品鉴会 plan and posts it to the server. Province and city spinners are
 * filled from the local city database. The 投入科目 list and then the 投入方式 list are loaded from the
 * server into two more spinners. The year, start date, end date and distributor are chosen through
 * dialogs or a picker activity, and each choice is kept in fields that submit() reads. After a
 * successful post the screen returns RESULT_OK to whoever started it through start().
 */
package com.ixlevel.work.shichangfangan.pinjianhui;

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

public class PinJianHuiAddActivity extends BaseActivity {
    /**
     * Request code for the distributor picker; onActivityResult compares against this field, not
     * against the caller's code passed to start().
     */
    private final int jxsRequestCode = 101;

    /**
     * Opened for a result so the caller learns of a successful submit through RESULT_OK.
     */
    public static void start(Activity act, int requestCode) {
        Intent intent = new Intent(act, PinJianHuiAddActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Needs cityDbManager from initContentView and the spinners from initView. The province
     * listener is registered in initData before this call, so the spinner's first selection loads
     * the cities of the first province.
     */
    public void loadProvinces() {
        List<CityVo> provinceVos = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinceVos);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }


    /**
     * selectedCity is cleared first so a city from the previously chosen province cannot be
     * submitted. The city spinner's listener sets it again when the new list reports a selection;
     * if the province has no cities it stays null and submit rejects the form.
     */
    public void loadCities(int provinceId) {
        selectedCity = null;
        List<CityVo> cityVos = cityDbManager.getCities(provinceId);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cityVos);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData() {
        // Each province change records the province and rebuilds the city list for its id.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityVo vo = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = vo;
                loadCities(vo.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only records the chosen city; submit reads it later.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = (CityVo) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Called after both listeners exist so the initial province selection is handled.
        loadProvinces();
        // Both adapters start with no data and are filled later by loadActivities and loadModes.
        activityAdapter = new IdTextAdapter(null, this.getContext(), android.R.layout.simple_spinner_item);
        activityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activitySpinner.setAdapter(activityAdapter);

        modeAdapter = new IdTextAdapter(null, this.getContext(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);

        // The two server lists load one after the other. Modes are requested only if activities
        // succeeded, and the progress dialog is dismissed once at the end of either path.
        loadActivities(new CompleteCallback<List<IDText>>() {

            @Override
            public void onComplete(List<IDText> data, boolean success) {
                if (success) {
                    loadModes(new CompleteCallback<List<IDText>>() {

                        @Override
                        public void onComplete(List<IDText> data, boolean success) {
                            // The outcome of the modes request is not checked; the dialog closes
                            // either way.
                            dismissProgressDialog();//加载完成
                        }
                    });
                } else {
                    dismissProgressDialog();//加载完成
                }
            }
        });
    }

    /**
     * Fetches the 投入方式 list for the logged-in user. On success it puts a placeholder with an empty
     * id at index 0 and hands the list to modeAdapter. A null list becomes an empty one, so the
     * spinner still shows the placeholder. Every outcome ends in exactly one callback call.
     */
    private void loadModes(CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLogin(), new BaseResponseCallBack<List<IDText>>() {

            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // Placeholder entry; because it sits at index 0 the spinner shows it by
                    // default, and submit treats its empty id as nothing chosen.
                    IDText def = new IDText();
                    def.setId("");
                    def.setText("请选择");
                    data.add(0, def);
                    modeAdapter.setData(data);
                    callback.onComplete(data, true);
                } else
                    callback.onComplete(null, false);
            }

            // The toast shows only the numeric code; msg is not shown.
            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + code);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * Same flow as loadModes, but for the 投入科目 list, which is requested with the fixed string
     * 品鉴会方案 alongside the login.
     */
    private void loadActivities(CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLogin(), "品鉴会方案", new BaseResponseCallBack<List<IDText>>() {

            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    IDText def = new IDText();
                    def.setId("");
                    def.setText("请选择");
                    data.add(0, def);
                    activityAdapter.setData(data);
                    callback.onComplete(data, true);
                } else
                    callback.onComplete(null, false);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + code);
                callback.onComplete(null, false);
            }
        });
    }


    /**
     * Wires the title bar, the year, date and distributor pickers, and the submit action.
     */
    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(v -> onBackClick(v));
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
                // The year dialog is built once and reused. Its listener reads the year from the
                // dialog's own calendar.
                if (yearPickerDialog == null) {
                    yearPickerDialog = new YearPickerDialog(getContext(), DateUtils.now(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPickerDialog.getCalendar().get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            // The year is kept as an Integer tag. submit treats a null tag as no
                            // year chosen and sends tag.toString() as fand, so year Y shows as "Y
                            // 年" but is sent as "Y".
                            yearText.setTag(year);
                        }
                    });
                }
                yearPickerDialog.show();
            }
        });

        // 选择开始日期
        startDateLayout.setOnClickListener(v -> onStartDateClick(v));
        // 选择结束日期
        endDateLayout.setOnClickListener(v -> onEndDateClick(v));
        // 选择经销商
        jxsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current distributor is passed along; the picked one comes back through
                // onActivityResult under the same "data" key.
                Intent intent = new Intent(PinJianHuiAddActivity.this, FangAnJingXiaoShangActivity.class);
                intent.putExtra("data", selectedJxs);
                startActivityForResult(intent, jxsRequestCode);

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
     * Checks fields in a fixed order, shows a toast for the first missing one and sends nothing.
     * Name, content and principal are trimmed and must be non-empty. The amount is not checked and
     * is sent as typed, even when empty.
     */
    private void submit() {
        String planName = planNameEdit.getText().toString().trim();
        String planContent = planContentEdit.getText().toString().trim();
        String principal = principalEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(planName)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");

        } else if (TextUtils.isEmpty(planContent)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");

        } else if (TextUtils.isEmpty(principal)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");

        } else if (selectedProvince == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");


        } else if (selectedCity == null) {
            ToastUtils.show(getApplicationContext(), "城市不能为空！");

        } else if (selectedJxs == null || selectedJxs.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");

        } else {
            // The spinner holds IDText items. The placeholder's empty id means the user has not
            // made a choice.
            IDText activity = (IDText) activitySpinner.getSelectedItem();
            if (activity == null || TextUtils.isEmpty(activity.getId())) {
                ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
                return;
            }

            IDText mode = (IDText) modeSpinner.getSelectedItem();
            if (mode == null || TextUtils.isEmpty(mode.getId())) {
                ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
                return;
            }

            // Both calendars stay null until the user first picks a date in the matching dialog.
            if (startCalendar == null || endCalendar == null) {

                ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");


            } else {
                // The start may be re-picked after the end, so the end picker's check is repeated here.
                if (endCalendar.getTime().before(startCalendar.getTime()) || DateUtils.isSameDay(startCalendar, endCalendar)) {
                    ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                    return;
                }
                if (yearText.getTag() == null) {

                    ToastUtils.show(getApplicationContext(), "方案年度不能为空！");

                    return;
                }

                // The progress dialog is closed in both the success and failure callbacks.
                showProgressDialog("正在提交数据...");
                HashMap<String, String> params = new HashMap<>();
                params.put("login", BaseApplication.getInstance().getLogin());
                // Month and day are zero-padded; a pick of month 3, day 5 is sent with "-03-05"
                // after the four-digit year.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                params.put("faksrq", sdf.format(startCalendar.getTime()));
                params.put("fajsrq", sdf.format(endCalendar.getTime()));
                params.put("fand", yearText.getTag().toString());
                params.put("pid", String.valueOf(selectedProvince.getId()));
                params.put("cid", String.valueOf(selectedCity.getId()));
                params.put("famc",planName);
                params.put("trkmid",activity.getId());
                params.put("trkmmc",activity.getText());
                params.put("trfsmc",mode.getText());
                params.put("trfsid",mode.getId());
                params.put("fanr",planContent);
                params.put("xmfzr",principal);
                params.put("faje",amount);
                // Ids are sent as strings; the distributor's name is sent next to its id.
                params.put("jxsid", String.valueOf(selectedJxs.getId()));
                params.put("jxsmc", selectedJxs.getName());
                
                // Relative path; the API helper is expected to add the host.
                ShiChangFangAnApi.sendParams("/Platform/fa/pjhfa/mobile/Addpjhfa.aspx", params, new BaseResponseCallBack<Object>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            // The result is set before closing so the caller's onActivityResult
                            // sees RESULT_OK.
                            setResult(RESULT_OK);
                            ToastUtils.show(getApplicationContext(), "提交成功！");
                            closeActivity();
                        } else {
                            // On a server-side refusal the form stays open with its values, so the
                            // user can retry.
                            ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.show(getApplicationContext(), "提交失败！code:" + code);
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * The dialog is built once and reused; the title and single Gregorian mode are set again
     * before every show.
     */
    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean lunar, int y, int m, int d, String lunarStr) {
                    // Calendar.getInstance() keeps the current time of day; only year, month and
                    // day are replaced.
                    if (startCalendar == null) {
                        startCalendar = Calendar.getInstance();
                    }

                    startCalendar.set(Calendar.YEAR, y);
                    // The dialog's month is 1-based and Calendar's is 0-based, so m = 3 becomes
                    // MONTH 2.
                    startCalendar.set(Calendar.MONTH, m - 1);
                    startCalendar.set(Calendar.DATE, d);

                    // The label uses the dialog's 1-based month, so it reads the same as the pick.
                    startDateText.setText(String.format("%d年%d月%d日", y, m, d));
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
                public void onDateListener(boolean lunar, int y, int m, int d, String lunarStr) {
                    // The end date is checked against the start, so a start date must exist first;
                    // otherwise the pick is dropped.
                    if (startCalendar == null) {

                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");


                        return;
                    }

                    Calendar picked = endCalendar == null ? Calendar.getInstance() : (Calendar) endCalendar.clone();

                    picked.set(Calendar.YEAR, y);
                    picked.set(Calendar.MONTH, m - 1);
                    picked.set(Calendar.DATE, d);

                    // before() compares full timestamps, which include the time of day. isSameDay
                    // catches a pick on the same calendar day, so an end on the start's day is
                    // refused even when its time is later.
                    boolean isBefore = picked.getTime().before(startCalendar.getTime());
                    boolean isEquals = DateUtils.isSameDay(startCalendar, picked);
                    // For example, a start on day 5 with an end on day 5 or day 4 of the same
                    // month shows the toast and leaves the end label unchanged.
                    if (isBefore || isEquals) {

                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");

                    } else {
                        endCalendar = picked;
                        endDateText.setText(String.format("%d年%d月%d日", y, m, d));
                    }
                }
            });
        }

        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    /**
     * Shows the name of the distributor picked in onActivityResult.
     */
    private TextView jxsNameText;

    private IdTextAdapter activityAdapter;
    private IdTextAdapter modeAdapter;

    /**
     * Obtained in initContentView; loadProvinces and loadCities read from it.
     */
    private CityDBManager cityDbManager;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;


    /**
     * 选择的省份
     */
    private CityVo selectedProvince;
    /**
     * 选择的城市
     */
    private CityVo selectedCity;

    /**
     * The dialogs are created lazily on first use; the calendars are null until a date is picked,
     * and submit checks for that.
     */
    private YearPickerDialog yearPickerDialog;
    private GregorianLunarCalendarDialog endDateDialog;
    private GregorianLunarCalendarDialog startDateDialog;
    private Calendar endCalendar;
    private Calendar startCalendar;

    /**
     * Set only from the picker's result; submit requires a non-null value with a non-zero id.
     */
    private Node selectedJxs;


    /**
     * Binds every view field; initData and initListener use these, so this must have run before
     * them.
     */
    @Override
    protected void initView() {

        titleBar = findViewById(R.id.title_bar);
        planNameEdit = findViewById(R.id.et_famc);
        planContentEdit = findViewById(R.id.et_jthdnr);
        principalEdit = findViewById(R.id.et_xmfzr);

        provinceSpinner = findViewById(R.id.select_province_sp);
        citySpinner = findViewById(R.id.select_city_sp);
        activitySpinner = findViewById(R.id.spinner_hdmc);
        modeSpinner = findViewById(R.id.spinner_hxfs);

        startDateLayout = findViewById(R.id.ll_startDate);
        startDateText = findViewById(R.id.tv_start_date);
        endDateLayout = findViewById(R.id.ll_endDate);
        endDateText = findViewById(R.id.tv_end_date);

        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);

        productsLayout = findViewById(R.id.ll_products);
        amountEdit = findViewById(R.id.et_hwtryj);
        jxsLayout = findViewById(R.id.ll_seljxs);
        jxsNameText = findViewById(R.id.tv_seljxs);

        titleBar.setTitle("添加品鉴会方案");
    }

    private JTitleBar titleBar;
    private EditText planNameEdit;
    private EditText planContentEdit;
    private EditText principalEdit;

    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner activitySpinner;
    private Spinner modeSpinner;

    private LinearLayout startDateLayout;

    private TextView startDateText;

    private LinearLayout endDateLayout;

    private TextView endDateText;

    private LinearLayout yearLayout;

    private TextView yearText;

    /**
     * Bound in initView but not used anywhere else in this class.
     */
    private LinearLayout productsLayout;

    private EditText amountEdit;

    private LinearLayout jxsLayout;


    /**
     * Sets the layout and gets the shared CityDBManager instance before the spinners are filled.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    /**
     * Results other than RESULT_OK are ignored. For this activity's own request code, the picked
     * Node is read from the "data" extra and its name is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == jxsRequestCode) {
            selectedJxs = (Node) data.getSerializableExtra("data");
            jxsNameText.setText(selectedJxs.getName());
        }
    }
}
