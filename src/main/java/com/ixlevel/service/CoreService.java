/*
 * Runs a sticky background service that feeds an upload thread with offline task IDs. onCreate
 * registers a connectivity receiver and a BusUtils subscriber, then starts UploadThread on the
 * shared PriorityBlockingQueue. Each "bus_off_data_change" post, and each time a network becomes
 * available, adds an entry for the thread to take. sendLoginLog would save a network-event record
 * through UploadOffDao and post its ID on the same bus, but returns at once while skipLoginLog is
 * true. onDestroy unregisters both listeners, quits the thread and may start the service again.
 */
package com.ixlevel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.BusUtils;
import com.google.gson.Gson;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.service.upload.UploadThread;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.utils.NotificationUtils;
import com.ixlevel.utils.PhotoUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class CoreService extends Service {
    private final String TAG = CoreService.class.getSimpleName();
    private final IBinder binder = new ServiceBinder();
    UploadThread uploadThread;//上传线程对象
    protected final static Object LOCK = null;//上传标识
    /**
     * PriorityBlockingQueue orders by String.compareTo rather than arrival, so IDs compare as
     * text: "10" is taken before "9". It is unbounded, so offer never blocks.
     */
    private PriorityBlockingQueue<String> pendingQueue = new PriorityBlockingQueue<String>();//离线数据变化通知队列（里面保存的是离线任务ID）
    private SharedPreferences preferences;//SharedPerferences数据存储
    private ConnectivityManager connectivityManager;//网络管理
    private NetworkInfo networkInfo;//网络信息
    private boolean serviceRunning = false;//检查服务是否在跑
    private HashMap<Long, DataInfo> uploadDataMap = new HashMap<>();//上传数据集合
    private boolean isBusy = false;//服务是否正忙
    private boolean isNetworkMonitoring = true;//网络是否在正常工作
    private boolean skipLoginLog = true;//skip 表示去掉，skip login log表示去掉登录日志
    /**
     * Runs on the main thread for each CONNECTIVITY_ACTION. A usable network wakes the upload
     * queue and logs its type; no network logs a disconnect.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {//网络监听器

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//通过系统服务获取网络管理服务
                networkInfo = connectivityManager.getActiveNetworkInfo();//获取当前网络信息
                if (networkInfo != null && networkInfo.isAvailable()) {//如果当前有可用网络
                    String name = networkInfo.getTypeName();//获得网络类型名，这里获取到的是WIFI，MOBILE,MOBILE_MMS,MMS等网络类型
                    Log.d(TAG, "当前网络名称：" + name);
                    // 网络可用时通知上传队列
                    notifyUploadQueue();
                    // Only WIFI and MOBILE produce a log record. Other usable types such as
                    // MOBILE_MMS still wake the queue but log nothing.
                    if (name.toUpperCase().equals("WIFI")) {
                        sendLoginLog("openNet_wifi");//wifi网络连接
                    } else if (name.toUpperCase().equals("MOBILE")) {
                        sendLoginLog("openNet_data");//流量网络连接
                    }
                } else {//没有可用网络
                    sendLoginLog("closeNet");//网络断开
                    Log.d(TAG, "没有可用网络");
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //服務第一次被創建時，呼叫此方法創建服務
    @Override
    public void onCreate() {
        super.onCreate();

        preferences = getSharedPreferences("functionConfig", Context.MODE_PRIVATE);//获取SharedPreferences文件

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络链接的监听
        // Registration here must stay paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(networkReceiver, filter);//注册网络监听广播接收器(内部类)

        // Registering lets offDataChage receive "bus_off_data_change" posts, including those made
        // by sendLoginLog.
        BusUtils.register(this);//注册消息总线订阅者，(当前Service)
        startUploadThread();//开启上传线程(UploadThread)
    }

    /**
     * 发送登录日志
     *
     * @param leType
     */
    private void sendLoginLog(String leType) {

        // While skipLoginLog is true, nothing below runs and no record is written.
        if (skipLoginLog) return;
        HashMap<String, String> param = new HashMap<String, String>();
        String sjhm = BaseApplication.getInstance().getPhoneNumber();
        // An empty phone number also ends the call without a record.
        if (TextUtils.isEmpty(sjhm)) return;


        param.put("sjhm", sjhm);
        param.put("leType", leType);//操作类型
        param.put("imei", DeviceUtils.getImei(getApplicationContext()));
        param.put("date", DateUtils.formatNow("yyyy-MM-dd HH-mm-ss"));

        String paramsJson = new Gson().toJson(param);//参数变成json数据格式字符串

        UploadOffDao upload = new UploadOffDao();
        upload.setUrl(getString(R.string.send_login_log));
        upload.setParamsJson(paramsJson);
        upload.setType(15);
        upload.save();

        // The ID is read after save and posted on the bus. offDataChage then queues it for
        // UploadThread.
        BusUtils.post("bus_off_data_change", String.valueOf(upload.getId()));
    }

    /**
     * 开启上传线程
     */
    private void startUploadThread() {

        // onCreate runs on the main thread, so this Handler is bound to the main looper.
        uploadThread = new UploadThread(getApplicationContext(), new Handler());
        // The queue is handed over before start(), so it is in place when the thread begins
        // running.
        uploadThread.setQueue(pendingQueue);//把离线队列传递给UploadThread
        uploadThread.start();

    }

    /**
     * 通知上传队列变化
     */
    private void notifyUploadQueue() {
        Uri itemUri = ContentUris.appendId(UploadVo.Upload.CONTENT_URI.buildUpon(), -1L).build();
        // Offers an empty entry rather than a task ID, only to give the consumer something to take
        // when a network comes up.
        pendingQueue.offer("");
    }

    /**
     * 服務第一次被銷毀時，呼叫此方法回收資源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(networkReceiver);

        // If PhotoUtils.checkServiceState returns false, startService is called for this same
        // class while it is being destroyed.
        this.serviceRunning = PhotoUtils.checkServiceState(getApplicationContext());

        if (!serviceRunning) {
            startService(new Intent(this, CoreService.class));
        }

        // 反注册消息总线订阅者
        BusUtils.unregister(this);
        // uploadThread is assigned in onCreate, so this line depends on onCreate having run first.
        uploadThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationUtils(this).showNotification(getString(org.litepal.R.string.app_name), "正在运行");
        }
        // Service's default implementation returns START_STICKY, so the system recreates the
        // service after killing it.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 离线数据变化时，把任务ID加入上传队列
     */
    @BusUtils.Bus(tag = "bus_off_data_change")
    public void offDataChage(String upId) {
        // BusUtils calls this for each "bus_off_data_change" post, with the upload record's ID as
        // a string.
        pendingQueue.offer(upId);
    }


    /**
     * Returned from onBind. A bound client in the same process calls getService to reach this
     * service object directly.
     */
    public class ServiceBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }


    /**
     * 文件上传过程中相关信息，上传过程中有关属性
     */
    public static class DataInfo implements Serializable {
        /**
         * Per-upload state: target, request data, files, retry count, progress counts and a state
         * that starts at WAITING.
         */
        private static final long serialVersionUID = -1852449321076258260L;
        public long uploadId;//上传任务ID
        public String url;//url
        public HashMap<String, String> headers;//Header参数
        public RequestParams params;//请求参数类
        public List<File> files;//上传文件
        public String[] paths;
        public String[] names;//代表上传文件的文件Name数组
        public long size;
        public boolean isDone = false;//上传是否完成标志位
        public int retryCount; //retry count
        public int total; //总数
        public int completed;//已完成数量
        public int type;
        public boolean isCancelled = false;
        public UploadObserver.State state = UploadObserver.State.WAITING;//上传状态


        /**
         * @param completed 已完成数量
         * @param total     总数
         * @return 进度百分比，未完成前最多为99
         */
        public int updateProgress(int completed, int total) {
            // The percentage is completed/total × 100, truncated and capped at 99. For example, 3
            // of 4 gives 75, and 4 of 4 gives 100, which becomes 99. With total 0, the double
            // division does not throw: 0 of 0 gives 0, and any positive count gives
            // Integer.MAX_VALUE.
            this.completed = completed;
            this.total = total;
            this.percent = (int) ((completed * 1.0 / total) * 100);
            if (this.percent == 100) {
                this.percent = 99;
            }
            return this.percent;
        }

        public int percent;
    }

    public void removeUploadData(Long uploadId) {
        // Removing an ID that is not in the map does nothing.
        uploadDataMap.remove(uploadId);
    }
}
