/*
 * Base screen that runs a fixed setup sequence and offers shared helpers: one progress dialog,
 * confirm dialogs, a photo folder and a server call. onCreate sets the context fields and then
 * calls the four hooks in order, so a subclass's initView can rely on its layout and its initData
 * on its views. The show, dismiss and close methods are aliases that end in showProgressDialog,
 * dismissProgressDialog or finish. getDataFromServer may open the shared dialog, posts the request
 * and closes the dialog before the callback runs.
 */
package com.ixlevel.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixlevel.domain.RequestVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.xjh.location.utils.HttpClientUtils;

import org.apache.http.Header;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Base of every screen. onCreate calls the hooks in one fixed order: initContentView sets the
 * layout, initView looks up the views, initData fills them and starts the loads, initListener wires
 * the events.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Both point to this activity once onCreate has run and are null before it.
     */
    protected Context context;
    protected Context mContext;
    /**
     * Created on first use and then reused, so repeated calls show the same dialog instead of
     * stacking new ones.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        initContentView();
        initView();
        initData();
        initListener();
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    public Context getContext() {
        return this;
    }

    public Context getActivity() {
        return getContext();
    }

    public Context getActivityContext() {
        return getContext();
    }

    public Context getCurrentActivity() {
        return getContext();
    }

    public void showProgressDialog(String message) {
        // No dialog is shown for an activity that is finishing, since its window may already be
        // going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancellable: the back key does not close it, so only dismissProgressDialog does.
            progressDialog.setCancelable(false);
        }
        // A call while the dialog is showing only replaces its text, which is how the login steps
        // update their progress.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(String message) {
        showProgressDialog(message);
    }

    public void showLoading(String message) {
        showProgressDialog(message);
    }

    public void closeProgressDialog() {
        dismissProgressDialog();
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * Every close, finish and back alias in this class ends here.
     */
    public void closeActivity() {
        finish();
    }

    public void finishActivity() {
        closeActivity();
    }

    public void finishPage() {
        closeActivity();
    }

    public void goBack() {
        closeActivity();
    }

    public void closePage() {
        closeActivity();
    }

    /**
     * Takes a View so that a layout's android:onClick can name it directly.
     */
    public void back(View view) {
        closeActivity();
    }

    /** Where the camera screen saves its photos. */
    public File getPhotoDir() {
        // An app-specific pictures folder; Android returns null from this call when shared storage
        // is not available.
        return getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public void exitActivity() {
        closeActivity();
    }

    /** A 确定/取消 dialog (not shown yet); 确定 runs onConfirm. */
    public Dialog createConfirmDialog(String title, String message, Runnable onConfirm) {
        // onConfirm must not be null, because it is run when 确定 is pressed; 取消 has no listener and
        // only closes the dialog.
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> onConfirm.run())
                .setNegativeButton("取消", null).create();
    }

    public Dialog createDialog(String title, String message, Runnable onConfirm) {
        return createConfirmDialog(title, message, onConfirm);
    }

    /**
     * Posts the request and hands the parsed reply to the callback on the main thread, with a
     * RequestVo result code: the server's plain "fail", "nodata" and "noexist" replies, an HTTP
     * failure and a reply the parser refuses each get their own code.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getDataFromServer(final RequestVo request, final DataCallback callback,
                                  final boolean showProgress, String message) {
        if (showProgress) {
            showProgressDialog(message);
        }
        HttpClientUtils.post(request.url, request.params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A missing body becomes an empty string, which matches none of the plain replies
                // and so goes to the parser.
                String reply = responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8);
                Object data = null;
                int what;
                // The plain replies match only exactly: "fail" followed by a newline is not
                // matched and goes to the parser.
                if ("fail".equals(reply)) {
                    what = RequestVo.FAIL;
                } else if ("nodata".equals(reply)) {
                    what = RequestVo.NO_DATA;
                } else if ("noexist".equals(reply)) {
                    what = RequestVo.NOT_REGISTERED;
                } else {
                    try {
                        // Any exception from the parser, including one from a null parser, becomes
                        // FAIL with null data.
                        data = request.jsonParser.parseJSON(reply);
                        what = RequestVo.SUCCESS;
                    } catch (Exception e) {
                        what = RequestVo.FAIL;
                    }
                }
                deliver(data, what);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors and failure statuses all become FAIL; the body is not read.
                deliver(null, RequestVo.FAIL);
            }

            private void deliver(Object data, int what) {
                // The dialog is closed before the callback, so a callback that opens a new dialog
                // does not have it closed straight away.
                if (showProgress) {
                    dismissProgressDialog();
                }
                if (callback != null) {
                    callback.processData(data, what);
                }
            }
        });
    }

    public void sendRequest(RequestVo request, DataCallback callback, boolean showProgress, String message) {
        getDataFromServer(request, callback, showProgress, message);
    }
}
