package com.ixlevel.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.login.LoginActivity;
import com.ixlevel.receiver.PowerReceiver;

import com.ixlevel.work.domain.FeaturesVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * The manifest's application class: holds the logged-in identity and the login's features.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /** The login name, which is the user's registered phone number; every login getter returns it.
     * (Context already has an int getUserId(), so the files read the user id as getLoginName.) */
    private String loginName;
    private List<FeaturesVo> features;
    /** Colleagues by phone number, for the incoming-call window. */
    private final Map<String, Object> userMap = new HashMap<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Screen on/off reach only a receiver registered at run time.
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(new PowerReceiver(), screen);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLogin() {
        return getLoginName();
    }

    public String getLoginId() {
        return getLoginName();
    }

    public String getLoginAccount() {
        return getLoginName();
    }

    public String getPhoneNumber() {
        return getLoginName();
    }

    /** The login's features; kept in preferences too, since an unchanged feature flag skips the download. */
    public List<FeaturesVo> getFeatures() {
        if (features == null) {
            String json = getSharedPreferences("functionConfig", Context.MODE_PRIVATE).getString("features", null);
            if (json != null) {
                features = GsonUtils.fromJson(json, new TypeToken<List<FeaturesVo>>() {
                }.getType());
            }
        }
        return features;
    }

    public void setFeatures(List<FeaturesVo> features) {
        this.features = features;
        getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit()
                .putString("features", GsonUtils.toJson(features)).commit();
    }

    /** Opens the login screen (the launcher), e.g. when a push arrives while nobody is logged in. */
    public void startLogin(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public Map<String, Object> getUserMap() {
        return userMap;
    }
}
