/*
 * Collects and submits a new gift-drink plan. Province and city spinners come from a local city
 * database, and each province selection reloads the city list. The input-subject and input-mode
 * spinners are filled from the server one after the other, each headed by a "请选择" placeholder with
 * an empty id. Year, start date and end date are chosen in dialogs kept in fields, and the
 * distributor is picked in another activity and returned through onActivityResult. submit checks
 * every required field in a fixed order, posts them as a flat string map and, on success, finishes
 * with RESULT_OK.
 */
package com.ixlevel.work.shichangfangan.zengyin;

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
 * 新增赠饮方案
 */
public class ZengYinAddActivity extends BaseActivity {

    private EditText planNameEdit;
    private EditText contentEdit;
    private EditText principalEdit;

    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private CityDBManager cityDbManager;
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    private Spinner subjectSpinner;
    private Spinner modeSpinner;

    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;

    private LinearLayout yearLayout;
    private TextView yearText;

    private LinearLayout productsLayout;
    private EditText amountEdit;

    private LinearLayout distributorLayout;
    private TextView distributorText;

    private IdTextAdapter subjectAdapter;
    private IdTextAdapter modeAdapter;

    /**
     * Set from the spinner listeners; selectedCity is cleared whenever the city list is rebuilt.
     */
    private CityVo selectedProvince;
    private CityVo selectedCity;

    //新增方案的年度
    private YearPickerDialog yearPicker;
    //开始执行时间
    private GregorianLunarCalendarDialog startDateDialog;
    //结束执行时间
    private GregorianLunarCalendarDialog endDateDialog;
    //开始执行时间
    private Calendar startDate;
    //结束执行时间
    private Calendar endDate;

    private final int firstRequestCode = 100;

    //经销商
    private final int distributorRequestCode = 101;

    //已选择的经销商
    private Node distributor;

    private JTitleBar titleBar;

    /**
     * The caller receives RESULT_OK under requestCode only after a successful submission. Leaving
     * by back never calls setResult, so the caller gets the default cancelled result.
     */
    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, ZengYinAddActivity.class), requestCode);
    }

    public void loadProvinces() {
        // Needs cityDbManager, which initContentView assigns, so it must not run before initContentView.
        List<CityVo> provinces = cityDbManager.getProvinces();
        provinceAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, provinces);
        // Once it has an adapter, the Spinner reports its first entry as selected. The listener
        // from initData turns that into the first city load.
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void loadCities(int provinceId) {
        // Cleared first so a city from the previous province cannot be submitted; the city
        // spinner's own selection sets it again from the new list.
        selectedCity = null;
        List<CityVo> cities = cityDbManager.getCities(provinceId);
        cityAdapter = new CityAdapter(context, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        cityAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initData() {
        // Listeners are registered before loadProvinces so the spinner's initial selection is
        // already caught.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityVo province = (CityVo) parent.getItemAtPosition(position);
                selectedProvince = province;
                // Each province change builds a new city adapter, replacing every city entry and
                // dropping the old city choice.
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

        // Both adapters start with no data; loadSubjects and loadModes fill them once the server
        // answers.
        subjectAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        subjectAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);

        modeAdapter = new IdTextAdapter(null, getActivity(), android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);

        // Subjects load first, and modes load only after subjects succeed. Each step opens the
        // progress dialog, and only the end of the chain closes it, whether the chain stopped on
        // success or on failure.
        loadSubjects(new CompleteCallback<List<IDText>>() {
            @Override
            public void onComplete(List<IDText> result, boolean success) {
                if (success) {
                    loadModes(new CompleteCallback<List<IDText>>() {
                        @Override
                        public void onComplete(List<IDText> result, boolean success) {
                            closeProgressDialog();
                        }
                    });
                } else {
                    closeProgressDialog();
                }
            }
        });
    }

    private void loadModes(CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入方式...");
        ShiChangFangAnApi.loadTrfsList(BaseApplication.getInstance().getLogin(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    List<IDText> lists = response.getData();
                    // A null list becomes an empty one so the placeholder row is still shown.
                    if (lists == null) {
                        lists = new ArrayList<>();
                    }
                    // Placeholder at index 0 with an empty id. It becomes the spinner's default
                    // selection, and submit rejects it; for example, a reply [A, B] becomes [请选择,
                    // A, B].
                    IDText item = new IDText();
                    item.setId("");
                    item.setText("请选择");
                    lists.add(0, item);
                    modeAdapter.setData(lists);
                    callback.onComplete(lists, true);
                } else {
                    // An unsuccessful response ends the chain without a toast; only transport
                    // failures show one, with the error code.
                    callback.onComplete(null, false);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取投入方式失败！" + errCode);
                callback.onComplete(null, false);
            }
        });
    }

    private void loadSubjects(CompleteCallback<List<IDText>> callback) {
        showProgressDialog("正在加载投入科目...");
        // Sends the literal plan-type string together with the login as the subject query.
        ShiChangFangAnApi.loadTrkmList(BaseApplication.getInstance().getLogin(), "赠饮方案",
                new BaseResponseCallBack<List<IDText>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<IDText>> response) {
                        if (response.isSuccess()) {
                            List<IDText> lists = response.getData();
                            if (lists == null) {
                                lists = new ArrayList<>();
                            }
                            IDText item = new IDText();
                            item.setId("");
                            item.setText("请选择");
                            lists.add(0, item);
                            subjectAdapter.setData(lists);
                            callback.onComplete(lists, true);
                        } else {
                            callback.onComplete(null, false);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.show(getApplicationContext(), "获取投入科目失败！" + errCode);
                        callback.onComplete(null, false);
                    }
                });
    }


    @Override
    protected void initListener() {
        // Back leaves without calling setResult.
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
                // The picker is built once, starting at the current date, and then reused. Its
                // listener reads the picked year back from the picker itself.
                if (yearPicker == null) {
                    yearPicker = new YearPickerDialog(getActivity(), DateUtils.now(),
                            new MyDialog.MyDialogListener() {
                                @Override
                                public void onClickListener() {
                                    int year = yearPicker.getCalendar().get(Calendar.YEAR);
                                    yearText.setText(String.format("%d 年", year));
                                    // The tag holds the year as an Integer. A null tag is how
                                    // submit knows no year was chosen, and its toString is what
                                    // goes out as fand.
                                    yearText.setTag(year);
                                }
                            });
                }
                yearPicker.show();
            }
        });

        startDateLayout.setOnClickListener(v -> onStartDateClick(v));
        endDateLayout.setOnClickListener(v -> onEndDateClick(v));

        distributorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZengYinAddActivity.this, FangAnJingXiaoShangActivity.class);
                // Passes the current distributor, null at first, under the same "data" key the
                // result is read back from.
                intent.putExtra("data", distributor);
                startActivityForResult(intent, distributorRequestCode);
            }
        });
    }

    private void onBackClick(View v) {
        finishActivity();
    }

    private void onStartDateClick(View v) {
        showStartDateDialog();
    }

    private void onEndDateClick(View v) {
        showEndDateDialog();
    }

    private void submit() {
        String planName = planNameEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String principal = principalEdit.getText().toString().trim();
        // Amount is the one text field that is not checked, and it may be sent empty.
        String amount = amountEdit.getText().toString().trim();

        // Checks run in a fixed order and stop at the first missing field, so each attempt shows
        // only one toast.
        if (TextUtils.isEmpty(planName)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(content)) {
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
        // A distributor whose id is 0 counts as not chosen.
        if (distributor == null || distributor.getId() == 0) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }

        IDText subject = (IDText) subjectSpinner.getSelectedItem();
        // An empty id means the 请选择 placeholder is still selected.
        if (subject == null || TextUtils.isEmpty(subject.getId())) {
            ToastUtils.show(getApplicationContext(), "投入科目不能为空！");
            return;
        }
        IDText mode = (IDText) modeSpinner.getSelectedItem();
        if (mode == null || TextUtils.isEmpty(mode.getId())) {
            ToastUtils.show(getApplicationContext(), "投入方式不能为空！");
            return;
        }
        // Both dates must have been picked, because their Calendars are created only in the dialog
        // callbacks.
        if (startDate == null || endDate == null) {
            ToastUtils.show(getApplicationContext(), "开始结束时间不能为空！");
            return;
        }
        // The start may be re-picked after the end, so the end picker's check is repeated here.
        if (endDate.getTime().before(startDate.getTime()) || DateUtils.isInvalidRange(startDate, endDate)) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
            return;
        }
        if (yearText.getTag() == null) {
            ToastUtils.show(getApplicationContext(), "方案年度不能为空！");
            return;
        }
        // The dialog opened here is closed in both callbacks of the request below.
        showProgressDialog("正在提交数据...");
        HashMap<String, String> params = new HashMap<>();
        params.put("login", BaseApplication.getInstance().getLogin());
        // Dates go out as yyyy-MM-dd. For example, a start picked as month 3, day 5 is stored with
        // Calendar.MONTH 2 and formatted back with "-03-05" after the year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        params.put("faksrq", dateFormat.format(startDate.getTime()));
        params.put("fajsrq", dateFormat.format(endDate.getTime()));
        params.put("fand", yearText.getTag().toString());
        params.put("pid", String.valueOf(selectedProvince.getId()));
        params.put("cid", String.valueOf(selectedCity.getId()));
        params.put("famc", planName);
        // Both the id and the display text of the selected subject and mode rows are sent.
        params.put("trkmid", subject.getId());
        params.put("trkmmc", subject.getText());
        params.put("trfsmc", mode.getText());
        params.put("trfsid", mode.getId());
        params.put("fanr", content);
        params.put("xmfzr", principal);
        params.put("faje", amount);
        params.put("jxsid", String.valueOf(distributor.getId()));
        params.put("jxsmc", distributor.getName());

        ShiChangFangAnApi.sendParams("/Platform/fa/zyfa/mobile/Addzyfa.aspx", params, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    // The result is set before finishing so the caller's onActivityResult sees
                    // RESULT_OK. Failed submissions keep the form open for another try.
                    setResult(Activity.RESULT_OK);
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    finishActivity();
                } else {
                    ToastUtils.show(getApplicationContext(), "提交失败！" + response.getMsg());
                }
                closeProgressDialog();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), "提交失败！code:" + errCode);
                closeProgressDialog();
            }
        });
    }

    private void showStartDateDialog() {
        // The dialog and its callback are created once; later opens only reset the title and mode
        // before showing it again.
        if (startDateDialog == null) {
            startDateDialog = new GregorianLunarCalendarDialog(getActivity(),
                    new GregorianLunarCalendarDialog.Callback() {
                        @Override
                        public void onDateListener(boolean isLunar, int year, int month, int day,
                                                   String row) {
                            if (startDate == null) {
                                // Only year, month and day are overwritten, so the Calendar keeps
                                // the time of day it had when getInstance created it.
                                startDate = Calendar.getInstance();
                            }
                            startDate.set(Calendar.YEAR, year);
                            // The dialog reports months 1 to 12, while Calendar counts from 0,
                            // hence month - 1.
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

    private void showEndDateDialog() {
        if (endDateDialog == null) {
            endDateDialog = new GregorianLunarCalendarDialog(getActivity(),
                    new GregorianLunarCalendarDialog.Callback() {
                        @Override
                        public void onDateListener(boolean isLunar, int year, int month, int day,
                                                   String row) {
                            // An end date can only be chosen after a start date exists, because it
                            // is compared against it.
                            if (startDate == null) {
                                ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                                return;
                            }
                            Calendar picked = endDate == null ? Calendar.getInstance() : (Calendar) endDate.clone();
                            picked.set(Calendar.YEAR, year);
                            picked.set(Calendar.MONTH, month - 1);
                            picked.set(Calendar.DAY_OF_MONTH, day);

                            // Rejects an end before the start, and any range that
                            // DateUtils.isInvalidRange flags. The label is updated only when both
                            // checks pass.
                            if (picked.getTime().before(startDate.getTime())
                                    || DateUtils.isInvalidRange(startDate, picked)) {
                                ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                                return;
                            }
                            endDate = picked;
                            endDateText.setText(String.format("%d年%d月%d日", year, month, day));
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
        contentEdit = (EditText) findViewById(R.id.et_jthdnr);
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

        distributorLayout = (LinearLayout) findViewById(R.id.ll_seljxs);
        distributorText = (TextView) findViewById(R.id.tv_seljxs);

        titleBar.setTitle("添加赠饮方案");
    }


    @Override
    protected void initContentView() {
        setContentView(R.layout.cu_xiao_fang_an_add_layout);
        // loadProvinces depends on this manager being assigned.
        cityDbManager = CityDBManager.getInstance(getApplicationContext());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //选择经销商
        if (requestCode == distributorRequestCode) {
            // Only the distributor request is handled. With RESULT_OK, the intent is expected to
            // carry a Node under "data", and its name is shown at once.
            distributor = (Node) data.getSerializableExtra("data");
            distributorText.setText(distributor.getName());
        }
    }
}
