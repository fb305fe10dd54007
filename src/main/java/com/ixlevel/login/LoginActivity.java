/*
 * Logs in by running a list of task steps on a background thread and handling the last result on
 * the main thread. The name is stored in BaseApplication first, because the colleague step reads
 * it from there. Steps report progress through progressHandler, which shows their text in the
 * shared progress dialog. The services start and the home screen opens only when every step
 * returns SUCCESS; otherwise the stored name is cleared.
 */
package com.ixlevel.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.parser.FeaturesParser;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: takes the login name (the registered phone number), runs the login task chain off
 * the main thread and opens the home screen when every task succeeds.
 */
public class LoginActivity extends BaseActivity {
    static final String FEATURES_URL = "http://feature-server.example:65128/Platform/MobileFeature/mobile/SendSjGnd.aspx";

    private EditText loginEdit;
    private Button loginButton;

    /**
     * Bound to the main looper so that background steps can change the dialog text; messages other
     * than 1000 are ignored.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                showProgressDialog((String) msg.obj);
            }
        }
    };

    @Override
    protected void initContentView() {
        setContentView(R.layout.login_layout);
    }

    @Override
    protected void initView() {
        loginEdit = findViewById(R.id.et_login);
        loginButton = findViewById(R.id.btn_login);
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String loginName = loginEdit.getText().toString().trim();
        // Input of only spaces also counts as empty, because the text is trimmed first.
        if (TextUtils.isEmpty(loginName)) {
            ToastUtils.show(getApplicationContext(), "请输入登录名！");
            return;
        }
        BaseApplication.getInstance().setLoginName(loginName);
        showProgressDialog("正在登录...");
        final List<TaskHandler<TaskStateVo>> tasks = createTasks(loginName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskStateVo result = null;
                // The first step gets null as its input and each later step gets the previous
                // result. Example: if the feature step returns ERROR, the colleague step never
                // runs and the feature step's message is shown.
                for (TaskHandler<TaskStateVo> task : tasks) {
                    result = task.run(result, progressHandler);
                    // Each step must return a non-null result, or this check throws on the
                    // background thread.
                    if (result.state != TaskState.SUCCESS) {
                        break;
                    }
                }
                final TaskStateVo last = result;
                // Dialogs and toasts must be handled on the main thread, so the result is passed
                // back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoginResult(last);
                    }
                });
            }
        }).start();
    }

    private List<TaskHandler<TaskStateVo>> createTasks(String loginName) {
        RequestParams params = new RequestParams();
        params.put("login", loginName);
        FeatureLoadTask featureLoadTask = new FeatureLoadTask();
        featureLoadTask.setRequest(new RequestVo(FEATURES_URL, params, new FeaturesParser()));
        featureLoadTask.setContext(getApplicationContext());
        // The editor writes to the same functionConfig preferences from which BaseApplication
        // reads the stored features.
        featureLoadTask.setEditor(getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit());
        List<TaskHandler<TaskStateVo>> tasks = new ArrayList<>();
        tasks.add(featureLoadTask);
        tasks.add(new ColleagueLoadTask());
        return tasks;
    }

    private void onLoginResult(TaskStateVo result) {
        dismissProgressDialog();
        if (result.state != TaskState.SUCCESS) {
            BaseApplication.getInstance().setLoginName(null);
            ToastUtils.show(getApplicationContext(), result.msg);
            return;
        }
        // Logged in: the app is no longer exited (NotifyReceiver may restart location) and the upload service runs.
        getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit().putBoolean("location_service_exit", false).apply();
        startService(new Intent(this, CoreService.class));
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing keeps the login screen out of the back stack once the home screen opens.
        finish();
    }
}
