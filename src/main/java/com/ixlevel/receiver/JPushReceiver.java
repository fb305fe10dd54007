/*
 * Takes JPush SDK broadcasts and hands notification arrivals and taps to PushDispatcher. For both,
 * the extras JSON is parsed and only its first key and that key's string value become a
 * PushTypeEnum. An empty JSON object passes null instead. Registration, custom-message, rich-push
 * and connection actions read their extras but trigger nothing more.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlevel.push.PushDispatcher;
import com.ixlevel.push.PushTypeEnum;

import java.util.Iterator;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    public JPushReceiver() {
    }

    /**
     * One dispatcher per receiver object, shared by the received and opened branches.
     */
    private PushDispatcher pushDispatcher = new PushDispatcher();//推送工具设置


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Read for every action, but parsed only in the notification received and opened branches.
        String extras = bundle.getString("cn.jpush.android.EXTRA");//获取与app通讯的参数。
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//获取RegistrationID，
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//接收到notification推送
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            try {
                JSONObject jb = new JSONObject(extras);
                Iterator<String> sIterator = jb.keys();

                // Only the first key counts. For example, extras {"zyfaApproval":"x"} pass key
                // "zyfaApproval" and value "x" to PushTypeEnum.from, and any further keys are
                // ignored.
                if(sIterator.hasNext()){
                String key = sIterator.next();//获取json返回结果的键名
                PushTypeEnum pt=PushTypeEnum.from(key, jb.getString(key));
                pushDispatcher.dispatchReceived(pt, context);//为获取到的变量进行分配，pt是变量类
                  }
                else{
                   // With no keys the dispatcher still receives the event, but with a null type.
                   pushDispatcher.dispatchReceived(null,context);
                }

            } catch (Exception e) {
                // A parse failure is printed and the notification is not dispatched.
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//用户点击打开了一个通知
            try {
                JSONObject jb = new JSONObject(extras);//将获取到的字符串转化为Json以便得到键名
             Iterator<String> sIterator = jb.keys();//获取json中所以键值
                   if(sIterator.hasNext()){
               String key = sIterator.next();//获取json返回结果的键名
              // Same first-key rule as the received branch, but routed to dispatchOpened, which
              // handles the user's tap.
              PushTypeEnum pt=PushTypeEnum.from(key, jb.getString(key));
              pushDispatcher.dispatchOpened(pt, context);//为获取到的变量进行分配，pt是变量类
                }else{
                    pushDispatcher.dispatchOpened(null,context);
                }
            }catch(Exception e ){
                e.printStackTrace();
            }
        } else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())){//用户收到到RICH PUSH CALLBACK
        }else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {//网络状态改变
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        }
    }




}
