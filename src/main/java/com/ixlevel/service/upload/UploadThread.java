/*
 * A worker thread that drains a queue of upload ids. A caller sets the queue, starts the thread,
 * then offers ids or an empty wake string. Each id is loaded as a record and, if still WAITING,
 * posted synchronously. Only a success envelope marks the record DONE and saves it, so failed
 * records stay WAITING for the next wake.
 */
package com.ixlevel.service.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.utils.HttpClientUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xjh.location.utils.HttpClientUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * Takes offline record ids from the queue and uploads each waiting record to its URL (its JSON
 * parameters as form fields), marking it done when the server accepts it. An empty id is a wake
 * signal: every waiting record is tried again.
 */
public class UploadThread extends Thread {
    private static final String TAG = "UploadThread";
    private final Context context;
    private final Handler handler;
    /**
     * Must be set before start(); run() takes from it without a null check.
     */
    private BlockingQueue<String> queue;
    private volatile boolean quit;

    public UploadThread(Context context, Handler handler) {
        super(TAG);
        this.context = context;
        this.handler = handler;
    }

    public void setQueue(BlockingQueue<String> queue) {
        this.queue = queue;
    }

    /**
     * The flag ends the loop, and the interrupt wakes a thread blocked in take(), which then
     * returns.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            String upId;
            try {
                // Blocks until an id or a wake string arrives.
                upId = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            List<UploadOffDao> uploads;
            // A null or empty id retries every waiting record.
            if (TextUtils.isEmpty(upId)) {
                uploads = UploadOffDao.findWaiting();
            } else {
                // A non-empty id must be a record's numeric id; an unknown id yields an empty
                // list.
                UploadOffDao upload = UploadOffDao.find(Long.parseLong(upId));
                uploads = upload == null ? Collections.<UploadOffDao>emptyList() : Collections.singletonList(upload);
            }
            for (UploadOffDao upload : uploads) {
                // Skips records already DONE, so an id queued twice is not sent twice.
                if (upload.getState() == UploadObserver.State.WAITING) {
                    upload(upload);
                }
            }
        }
    }

    private void upload(final UploadOffDao upload) {
        RequestParams params = new RequestParams();
        try {
            // Each JSON key becomes a form field holding its value as a string; on bad JSON the
            // record stays WAITING.
            JSONObject json = new JSONObject(upload.getParamsJson());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.getString(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "离线数据参数错误", e);
            return;
        }
        // The synchronous client runs these callbacks on this thread before post returns, so
        // records go out one at a time.
        HttpClientUtil.getSyncHttpClient().post(HttpClientUtils.resolve(upload.getUrl()), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (GsonUtils.fromJson(responseString, BaseResponse.class).isSuccess()) {
                    upload.setState(UploadObserver.State.DONE);
                    upload.save();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The record stays WAITING; an empty id offered later tries it again.
                Log.d(TAG, "上传失败，等待网络恢复后重试：" + statusCode);
            }
        });
    }
}
