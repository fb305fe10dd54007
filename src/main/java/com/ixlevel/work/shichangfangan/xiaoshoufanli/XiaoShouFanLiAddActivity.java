/*
 * Collects a new plan on one form and posts it to the server. On startup the province spinner is
 * filled from the local city database, and each province pick rebuilds the city spinner. The
 * subject list is fetched first and the mode list only after that succeeds; each list gets a
 * placeholder entry with an empty id at the top. Dates, year and agent come from dialogs or a
 * child screen and are held in fields. submit checks those fields in a fixed order, builds a
 * parameter map and posts it, then finishes with RESULT_OK for the caller that used start.
 */
package com.ixlevel.work.shichangfangan.xiaoshoufanli;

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
 * 添加销售激励渠道返利方案
 *
 */
public class XiaoShouFanLiAddActivity extends BaseActivity {

    private JTitleBar titleBar;
    private EditText planNameEdit;
    private EditText planContentEdit;
    private EditText planLeaderEdit;

    private Spinner provinceSpinner;
    private Spinner citySpinner;

    private Spinner subjectSpinner;// 投入科目
    private Spinner modeSpinner;// 投入方式

    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;

    private LinearLayout yearLayout;
    private TextView yearText;

    private EditText amountEdit;


    private LinearLayout productsLayout;

    private LinearLayout selectAgentLayout;
    private TextView selectAgentText;
    /**
     * Agent returned by the picker screen, and also handed back to that screen as the current
     * choice; submit treats null or an id of 0 as not chosen.
     */
    private Node selectedAgent;


    private IdTextAdapter subjectAdapter;
    private IdTextAdapter modeAdapter;
    private CityDBManager cityDbManager;

    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    /**
     * Mirrors the province spinner's last reported pick; the city below is reset to null whenever
     * the province changes.
     */
    private CityVo selectedProvince;
    private CityVo selectedCity;
    private final int requestCodeBase = 100;
    /**
     * A final field with a constant initializer, which is what lets it serve as a case label in
     * onActivityResult's switch.
     */
    private final int requestCodeSelectAgent = 101;// 选择经销商

    private YearPickerDialog yearPickerDialog;
    private GregorianLunarCalendarDialog startDateDialog;
    private GregorianLunarCalendarDialog endDateDialog;
    /**
     * Created lazily by the start picker and kept across later picks; endDate is assigned only
     * after its checks pass, so both stay null until chosen.
     */
    private Calendar startDate;
    private Calendar endDate;

    // 加载省
    public void loadProvinces() {
        // The adapter is rebuilt on every call from the database's province list; the province
        // listener set in initData then drives the city list.
        List<CityVo> list = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, list);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    // 加载城市
    public void loadCities(int provinceId) {
        // Cleared before the new list is shown so a city from the previous province cannot survive
        // into submit; it is set again only when the city spinner reports a selection.
        selectedCity = null;
        List<CityVo> list = cityDbManager.getCities(provinceId);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, list);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        // Registered before loadProvinces runs, so a selection reported for the freshly set
        // province adapter already updates selectedProvince and the city list.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityVo cityVo = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = cityVo;
                // Each province pick replaces the whole city adapter; picking a second province
                // discards the first province's cities and nulls selectedCity.
                loadCities(cityVo.getId());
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

        // Both adapters start with no data and are filled through setData when the lists arrive;
        // submit casts their selected items to IDText.
        subjectAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);

        modeAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);

        // 先加载投入科目，成功后再加载投入方式
        loadInputSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> data, boolean success) {
                // The mode request starts only after the subjects succeed, so a subject failure
                // leaves the mode spinner empty; on either path closeProgressDialog is called once
                // at the end of the chain.
                if (success) {
                    loadInputModes(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> data, boolean success) {
                            // Closes the dialog whether or not the modes loaded.
                            closeProgressDialog();
                        }
                    });
                } else {
                    closeProgressDialog();
                }
            }
        });
    }

    // 加载投入方式
    private void loadInputModes(final CompleteCallback<List<IDText>> callback) {
        // Called while the subject request's dialog is still open, because initData closes the
        // dialog only after this request has finished.
        showProgressDialog("正在加载投入方式...");
        String login = BaseApplication.getInstance().getLogin();
        ShiChangFangAnApi.loadTrfsList(login, new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    // A null list becomes an empty one so the placeholder can still be inserted;
                    // three server items become four, with "请选择" at index 0.
                    if (data == null) data = new ArrayList<IDText>();
                    IDText item = new IDText();
                    // This empty id is what makes TextUtils.isEmpty true in submit, which is how
                    // the placeholder is told apart from a real choice.
                    item.setId("");
                    item.setText("请选择");
                    data.add(0, item);
                    modeAdapter.setData(data);
                    callback.onComplete(data, true);
                } else {
                    // A response that is not successful leaves the adapter untouched and reports
                    // failure without a toast; only onFail shows one.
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

    // 加载投入科目
    private void loadInputSubjects(final CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        String login = BaseApplication.getInstance().getLogin();
        // Besides the login, the request carries a fixed label matching the plan type named in the
        // page title.
        ShiChangFangAnApi.loadTrkmList(login, "销售激励 渠道返利方案", new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> data = response.getData();
                    if (data == null) data = new ArrayList<IDText>();
                    IDText item = new IDText();
                    item.setId("");
                    item.setText("请选择");
                    data.add(0, item);
                    // Same handling as the mode list: the placeholder comes first, then the
                    // adapter is refreshed and the caller is told the load succeeded.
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

    @Override
    protected void initListener() {
        // The title bar's text action is the only route that reaches submit.
        titleBar.setLeftClickListener(v -> onBackClick(v));
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });

        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year dialog is built on the first tap and reused for every later tap.
                if (yearPickerDialog == null) {
                    yearPickerDialog = new YearPickerDialog(getActivity(), DateUtils.now(), new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            int year = yearPickerDialog.getCalendar().get(Calendar.YEAR);
                            yearText.setText(String.format("%d 年", year));
                            // The year is stored as an Integer tag; submit tests that tag rather
                            // than the label text and sends its toString, which is the bare number
                            // without the 年 suffix.
                            yearText.setTag(year);
                        }
                    });
                }
                yearPickerDialog.show();
            }
        });

        startDateLayout.setOnClickListener(v -> onStartDateClick(v));
        endDateLayout.setOnClickListener(v -> onEndDateClick(v));

        selectAgentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current agent along so the picker can start from it; the pick comes
                // back in onActivityResult under requestCodeSelectAgent.
                Intent intent = new Intent(XiaoShouFanLiAddActivity.this, FangAnJingXiaoShangActivity.class);
                intent.putExtra("data", selectedAgent);
                startActivityForResult(intent, requestCodeSelectAgent);
            }
        });
    }

    // 开始日期点击
    private void onStartDateClick(View view) {
        showStartDatePicker();
    }

    // 结束日期点击
    private void onEndDateClick(View view) {
        showEndDatePicker();
    }

    /**
     * Validation stops at the first failing field with a single toast; only when every check
     * passes are the progress dialog and the request started.
     */
    private void submit() {
        String planName = planNameEdit.getText().toString().trim();
        String planContent = planContentEdit.getText().toString().trim();
        String planLeader = planLeaderEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();

        if (TextUtils.isEmpty(planName)) {
            ToastUtils.showToast(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(planContent)) {
            ToastUtils.showToast(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        if (TextUtils.isEmpty(planLeader)) {
            ToastUtils.showToast(getApplicationContext(), "方案负责人不能为空！");
            return;
        }

        // Both picks must be set; because loadCities nulls the city, changing the province without
        // a later city selection fails here.
        if (selectedProvince == null || selectedCity == null) {
            ToastUtils.showToast(getApplicationContext(), "城市不能为空！");
            return;
        }

        if (selectedAgent == null || selectedAgent.getId() == 0) {
            ToastUtils.showToast(getApplicationContext(), "经销商不能为空！");
            return;
        }

        // When nothing real is picked, the selected item is the placeholder, and its empty id
        // fails the check below.
        IDText subject = (IDText) subjectSpinner.getSelectedItem();
        if (subject == null || TextUtils.isEmpty(subject.getId())) {
            ToastUtils.showToast(getApplicationContext(), "投入科目不能为空！");
            return;
        }

        IDText mode = (IDText) modeSpinner.getSelectedItem();
        if (mode == null || TextUtils.isEmpty(mode.getId())) {
            ToastUtils.showToast(getApplicationContext(), "投入方式不能为空！");
            return;
        }


        // The end-date picker refuses ends earlier than the start when the end is picked.
        if (startDate == null || endDate == null) {
            ToastUtils.showToast(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endDate.getTime().before(startDate.getTime()) || DateUtils.isRangeInvalid(startDate, endDate)) {
            ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }

        if (yearText.getTag() == null) {
            ToastUtils.showToast(getApplicationContext(), "方案年度不能为空！");
            return;
        }

        showProgressDialog("正在提交数据...");
        String login = BaseApplication.getInstance().getLogin();
        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        // Both dates are sent as yyyy-MM-dd; a start picked with month 3 and day 5 is sent with
        // "-03-05" after the year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", sdf.format(startDate.getTime()));
        params.put("fajsrq", sdf.format(endDate.getTime()));
        // The year is sent as the bare number held in the tag, not the displayed label.
        params.put("fand", yearText.getTag().toString());
        params.put("pid", String.valueOf(selectedProvince.getId()));
        params.put("cid", String.valueOf(selectedCity.getId()));
        params.put("famc", planName);
        // Each spinner choice sends both its id and its display text.
        params.put("trkmid", subject.getId());
        params.put("trkmmc", subject.getText());
        params.put("trfsmc", mode.getText());
        params.put("trfsid", mode.getId());
        params.put("fanr", planContent);
        params.put("xmfzr", planLeader);
        params.put("faje", amount);
        params.put("jxsid", String.valueOf(selectedAgent.getId()));
        params.put("jxsmc", selectedAgent.getName());

        // On success the result is set before finishing so the caller that used start receives
        // RESULT_OK; the dialog is closed in every branch.
        ShiChangFangAnApi.sendParams("/Platform/fa/salesfa/mobile/Addsalesfa.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    ToastUtils.showToast(getApplicationContext(), "提交成功！");
                    finishPage();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                // Runs even after finishPage, so the dialog does not outlive a successful submit.
                closeProgressDialog();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "提交失败！code:" + code);
                closeProgressDialog();
            }
        });
    }

    // 返回按钮点击
    private void onBackClick(View view) {
        finishPage();
    }

    @Override
    protected void initView() {
        // Binds every view field from the layout set in initContentView, which must contain all of
        // these ids.
        titleBar = (JTitleBar) findViewById(R.id.title_bar);

        planNameEdit = (EditText) findViewById(R.id.et_famc);
        planContentEdit = (EditText) findViewById(R.id.et_jthdnr);
        planLeaderEdit = (EditText) findViewById(R.id.et_xmfzr);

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

        selectAgentLayout = (LinearLayout) findViewById(R.id.ll_seljxs);
        selectAgentText = (TextView) findViewById(R.id.tv_seljxs);

        titleBar.setTitle("添加销售激励渠道返利方案");
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // The city manager is obtained with the application context rather than the activity.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示开始日期选择
     */
    private void showStartDatePicker() {
        // The start dialog is built once; later taps only reset its title and mode and show it
        // again.
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int monthOfYear, int dayOfMonth, String typeStr) {
                    if (startDate == null) {
                        // Created from the current time, after which only year, month and day are
                        // overwritten, so the time of day stays that of the first pick.
                        startDate = Calendar.getInstance();
                    }
                    startDate.set(Calendar.YEAR, year);
                    // The dialog reports months from 1 while Calendar counts from 0, so
                    // monthOfYear 3 is stored as Calendar.MONTH 2 (March); the label uses the raw
                    // 3.
                    startDate.set(Calendar.MONTH, monthOfYear - 1);
                    startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    startDateText.setText(String.format("%d年%d月%d日", year, monthOfYear, dayOfMonth));
                }
            });
        }
        startDateDialog.setTitle("请选择开始时间");
        startDateDialog.setGregorianSingle(true);
        startDateDialog.show();
    }

    // 显示结束日期选择
    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getActivity(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int monthOfYear, int dayOfMonth, String typeStr) {
                    // An end date cannot be chosen before a start date, and such a pick is dropped
                    // without being stored.
                    if (startDate == null) {
                        ToastUtils.showToast(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }

                    // 校验通过后才保存结束日期
                    Calendar selected = Calendar.getInstance();
                    // selected carries the current time of day, which is later than the time
                    // startDate was created with, so an end on the same day as the start is not
                    // before it.
                    selected.set(Calendar.YEAR, year);
                    selected.set(Calendar.MONTH, monthOfYear - 1);
                    selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Compares full instants; picking a day earlier than the start sets isBefore.
                    boolean isBefore = selected.getTime().before(startDate.getTime());
                    // A true result from DateUtils.isRangeInvalid rejects the pick with the same
                    // message as an early end.
                    boolean rangeInvalid = DateUtils.isRangeInvalid(startDate, selected);
                    if (isBefore || rangeInvalid) {
                        ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
                        return;
                    }
                    // Assigned only after both checks pass, so a rejected pick keeps the previous
                    // end date and its label.
                    endDate = selected;

                    endDateText.setText(String.format("%d年%d月%d日", year, monthOfYear, dayOfMonth));
                }
            });
        }
        endDateDialog.setTitle("请选择结束时间");
        endDateDialog.setGregorianSingle(true);
        endDateDialog.show();
    }

    /**
     * The requestCode the caller passes is the one returned with RESULT_OK after a successful
     * submit.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, XiaoShouFanLiAddActivity.class), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return leaves the current agent and its label unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case requestCodeSelectAgent:
                // Reads the Node stored under "data", the same key used when the picker was
                // launched.
                selectedAgent = (Node) data.getSerializableExtra("data");
                selectAgentText.setText(selectedAgent.getName());
                break;
        }
    }
}
