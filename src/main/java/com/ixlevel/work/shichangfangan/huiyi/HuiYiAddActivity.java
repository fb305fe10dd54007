/*
 * Collects a new meeting plan and posts it to the server. The form needs a name, content, owner,
 * province and city, input subject, input mode, start and end dates, plan year and distributor.
 * Provinces and cities come from a local city database; the subject and mode lists are fetched
 * from the server one after the other. Date and year pickers, plus a separate distributor picker
 * activity, fill private fields, and submit validates them. A successful post returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.ixlevel.work.shichangfangan.huiyi;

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
 * 会议方案添加
 */
public class HuiYiAddActivity extends BaseActivity {
    private final int requestCodeFirst = 100;
    /**
     * Request code for the distributor picker. onActivityResult matches on it to read the chosen
     * Node.
     */
    private final int requestCodeDistributor = 101;
    /**
     * Obtained in initContentView. loadProvinces and loadCities query it for all provinces
     * and for the cities of one province.
     */
    private CityDBManager cityDb;
    private JTitleBar titleBar;
    //会议方案名称
    private EditText planNameEdit;
    //会议内容
    private EditText planContentEdit;
    //方案负责人
    private EditText principalEdit;
    //选择省份
    private Spinner provinceSpinner;
    //选择城市
    private Spinner citySpinner;
    //开始时间布局
    private LinearLayout startDateLayout;
    //开始时间
    private TextView startDateText;
    //结束时间布局
    private LinearLayout endDateLayout;
    //结束时间
    private TextView endDateText;
    //方案年度布局
    private LinearLayout yearLayout;
    //投入方式
    private Spinner modeSpinner;
    //投入科目
    private Spinner subjectSpinner;
    //方案年度
    private TextView yearText;
    private LinearLayout productsLayout;
    //投入预期
    private EditText expectEdit;
    //选择经销商
    private LinearLayout selectJxsLayout;
    //选择经销商文本
    private TextView selectJxsText;
    /**
     * Built on the first tap of the year row and reused after that, so its listener always reads
     * the same dialog's calendar.
     */
    private YearPickerDialog yearDialog;


    /**
     * Both date dialogs are built lazily and reused. Their callbacks write into startCalendar and
     * endCalendar.
     */
    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;
    /**
     * These stay null until a date is picked. Submit refuses to post while either is null, and the
     * end picker refuses any date until startCalendar exists.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    //经销商
    private Node distributor;
    /**
     * These follow the spinners' selections and stay null until a spinner reports one. Submit
     * rejects the form while either is null.
     */
    private CityVo province;
    private CityVo city;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private IdTextAdapter modeAdapter;
    private IdTextAdapter subjectAdapter;


    public HuiYiAddActivity() {
    }

    /**
     * Started for a result, so the caller learns through RESULT_OK that a plan was saved.
     */
    public static void start(final Activity context, int requestCode) {
        Intent intent = new Intent(context, HuiYiAddActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fills the province spinner. Selecting a province then reloads the cities through the
     * listener set in initData.
     */
    public void loadProvinces() {
        List<CityVo> provinces = cityDb.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinces);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * city is cleared first, so a city from the previous province can never go out with the new
     * one. It is set again only when the city spinner reports a selection from the new list.
     */
    public void loadCities(int provinceId) {
        city = null;
        List<CityVo> cities = cityDb.getCities(provinceId);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityVo info = (CityVo) parent.getItemAtPosition(position);
                province = info;
                loadCities(info.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                city = (CityVo) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        loadProvinces();

        // Both spinners get empty adapters now so they exist before the lists arrive. The loaders
        // fill them later through setData.
        subjectAdapter = new IdTextAdapter(null, getActivityContext(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);
        modeAdapter = new IdTextAdapter(null, getActivityContext(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);

        // Modes are requested only after subjects succeed. The progress dialog is dismissed at the
        // end of the chain, whichever step stops it. If subjects fail, the mode spinner keeps its
        // empty adapter.
        loadSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean isSuccess) {
                if (isSuccess) {
                    loadModes(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean isSuccess) {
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
     * Fetches the input-mode list, puts a "请选择" placeholder with an empty id at index 0, and
     * passes the list to the callback. A rejected response reports null and false without a toast;
     * a transport failure shows a toast with the code first.
     */
    private void loadModes(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLoginName(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    // A null list becomes an empty one so the placeholder is still inserted. The
                    // spinner then holds one entry, which submit rejects.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // The placeholder is selected by default. Its empty id is what submit checks
                    // to see that no real choice was made.
                    IDText idText = new IDText();
                    idText.setId("");
                    idText.setText("请选择");
                    data.add(0, idText);
                    modeAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "获取投入方式失败！" + code);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * Same pattern as loadModes, but for the input-subject list, filtered by the plan type "会议方案".
     */
    private void loadSubjects(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLoginName(), "会议方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    IDText idText = new IDText();
                    idText.setId("");
                    idText.setText("请选择");
                    data.add(0, idText);
                    subjectAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "获取投入科目失败！" + code);
                callback.onComplete(null, false);
            }
        });
    }

    /**
     * 返回事件
     *
     * @param view
     */
    private void onBackClick(View view) {
        closeActivity();
    }

    @Override
    protected void initListener() {
        titleBar.setLeftClickListener(this::onBackClick);
        // The title-bar action is the only place that calls submit.
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View v) {
                submit();
            }
        });
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearDialog == null) {
                    yearDialog = new YearPickerDialog(getActivityContext(), DateUtils.getCurrentTime(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            // The year is stored as an Integer tag because submit reads the tag,
                            // not the label. For example, picking year Y shows "Y 年" and sends
                            // fand as "Y".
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
        selectJxsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current distributor goes along under "data" so the picker can start from it.
                // The choice comes back in onActivityResult.
                Intent intent = new Intent(HuiYiAddActivity.this, FangAnJingXiaoShangActivity.class);
                intent.putExtra("data", distributor);
                startActivityForResult(intent, requestCodeDistributor);
            }
        });
    }

    /**
     * 开始日期
     *
     * @param view
     */
    private void onStartDateClick(final View view) {
        showStartDatePicker();
    }

    /**
     * 结束日期
     *
     * @param view
     */
    private void onEndDateClick(final View view) {
        showEndDatePicker();
    }

    /**
     * 提交
     */
    private void submit() {
        // Fields are checked in a fixed order, and the first missing one shows a toast and
        // returns, so one problem is reported per tap. The expected-input text is the only field
        // allowed to be empty.
        String planName = planNameEdit.getText().toString().trim();
        String content = planContentEdit.getText().toString().trim();
        String principal = principalEdit.getText().toString().trim();
        String expect = expectEdit.getText().toString().trim();
        if (TextUtils.isEmpty(planName)) {
            ToastUtils.showToast(getApplicationContext(), "方案名称不能为空！");
            return;
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getApplicationContext(), "方案内容不能为空！");
            return;
        } else if (TextUtils.isEmpty(principal)) {
            ToastUtils.showToast(getApplicationContext(), "方案负责人不能为空！");
            return;
        } else if (province == null || city == null) {
            ToastUtils.showToast(getApplicationContext(), "城市不能为空！");
            return;
        } else if (distributor == null || distributor.getId() == 0) {
            ToastUtils.showToast(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // The spinners show the placeholder unless the user changes them, so an empty id means
        // nothing was picked.
        IDText subjectItem = (IDText) subjectSpinner.getSelectedItem();
        if (subjectItem == null || TextUtils.isEmpty(subjectItem.getId())) {
            ToastUtils.showToast(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText modeItem = (IDText) modeSpinner.getSelectedItem();
        if (modeItem == null || TextUtils.isEmpty(modeItem.getId())) {
            ToastUtils.showToast(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        if (startCalendar == null || endCalendar == null) {
            ToastUtils.showToast(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endCalendar.getTime().before(startCalendar.getTime()) || DateUtils.isSameDay(startCalendar, endCalendar)) {
            ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        // The tag, not the label, marks a chosen year. Only the year dialog sets it.
        if (yearText.getTag() == null) {
            ToastUtils.showToast(getApplicationContext(), "方案年度不能为空！");
            return;
        }
        showProgressDialog("正在提交数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLoginName());
        // Dates are sent as yyyy-MM-dd. For example, a start picked as year Y, month 3, day 9 goes
        // out as Y-03-09.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", simpleDateFormat.format(startCalendar.getTime()));
        params.put("fajsrq", simpleDateFormat.format(endCalendar.getTime()));
        params.put("fand", yearText.getTag().toString());
        //省份ID
        params.put("pid", String.valueOf(province.getId()));
        //城市ID
        params.put("cid", String.valueOf(city.getId()));
        //方案名称
        params.put("famc", planName);
        //投入科目ID
        params.put("trkmid", subjectItem.getId());
        //投入科目名称
        params.put("trkmmc", subjectItem.getText());
        //投入方式
        params.put("trfsmc", modeItem.getText());
        // The mode's id goes with its name, just as the subject's id and name do above.
        params.put("trfsid", modeItem.getId());
        //方案内容
        params.put("fanr", content);
        //负责人
        params.put("xmfzr", principal);
        //投入预期
        params.put("faje", expect);
        //经销商ID
        params.put("jxsid", String.valueOf(distributor.getId()));
        //经销商名称
        params.put("jxsmc", distributor.getName());
        // On success the screen reports RESULT_OK and closes. On any failure it stays open with
        // the form intact for another try, and every branch dismisses the progress dialog.
        ShiChangFangAnApi.sendParams("/Platform/fa/meetingfa/mobile/Addmeetingfa.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    ToastUtils.showToast(getApplicationContext(), "提交成功！");
                    closeActivity();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "提交失败！code:" + code);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Shows a Gregorian-only picker. A pick writes startCalendar and its label without checking it
     * against the end date.
     */
    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getActivityContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String lastDateStr) {
                    if (startCalendar == null) {
                        startCalendar = Calendar.getInstance();
                    }
                    startCalendar.set(Calendar.YEAR, year);
                    // The dialog's month is 1-based while Calendar.MONTH is 0-based. So month 3 is
                    // stored as MONTH 2 (March) and shown as "3月". Fields other than year, month
                    // and day keep the current time from Calendar.getInstance.
                    startCalendar.set(Calendar.MONTH, month - 1);
                    startCalendar.set(Calendar.DAY_OF_MONTH, day);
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
            endDateDialog = new GregorianLunarCalendarDialog(getActivityContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String lastDateStr) {
                    // The end date is checked against startCalendar, so a start must be picked
                    // first.
                    if (startCalendar == null) {
                        ToastUtils.showToast(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    Calendar picked = endCalendar == null ? Calendar.getInstance() : (Calendar) endCalendar.clone();
                    picked.set(Calendar.YEAR, year);
                    picked.set(Calendar.MONTH, month - 1);
                    picked.set(Calendar.DAY_OF_MONTH, day);
                    // The end must fall on a later day than the start. An earlier day fails
                    // isBefore, and the same day fails isSameDay even with a later time. Start on
                    // day 5 with end on day 5 of the same month is rejected; day 6 passes.
                    boolean isBefore = picked.getTime().before(startCalendar.getTime());
                    boolean isSameDay = DateUtils.isSameDay(startCalendar, picked);
                    if (isBefore || isSameDay) {
                        ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    // The label changes only after the check passes.
                    endCalendar = picked;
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
        expectEdit = (EditText) findViewById(R.id.et_hwtryj);
        selectJxsLayout = (LinearLayout) findViewById(R.id.ll_seljxs);
        selectJxsText = (TextView) findViewById(R.id.tv_seljxs);
        titleBar.setTitle("添加会议方案");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // cityDb is obtained here, with the layout, because loadProvinces in initData queries it.
        cityDb = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current distributor unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == requestCodeDistributor) {
            // The picker returns the chosen Node under "data", the same key used when opening it.
            distributor = (Node) data.getSerializableExtra("data");
            selectJxsText.setText(distributor.getName());
        }
    }

    @Override
    public void onClick(View v) {

    }
}
