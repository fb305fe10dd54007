/*
 * Keeps unread counters and opens screens for one group of push types. onPushReceived updates two
 * counters while holding the WorkUnreadCinfigUtils.class lock, then passes the push to
 * BasePushHandler. openPushTarget sends a logged-out user to login; otherwise it starts
 * ZengYinMainActivity or ChouChaShenPiListActivity, chosen by the type string.
 */
package com.ixlevel.push.approval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.push.handler.BasePushHandler;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.hexiao.ChouChaShenPiListActivity;
import com.ixlevel.work.shichangfangan.zengyin.ZengYinMainActivity;

public class ZengYinPushHandler extends BasePushHandler {
    @Override
    public void onPushReceived(PushTypeEnum typeEnum, Context context) {
        String type = typeEnum.getType();
        // "zyfahxsubApplication" is counted with "push_unread_count_dudao_hexiao_all". Every other
        // type goes to the "push_unread_count_shi_chang_fang_an" total instead. Both branches
        // still end in the base handler.
        if ("zyfahxsubApplication".equals(type)) {
            // 推送未读数目
            synchronized(WorkUnreadCinfigUtils.class){
                // The two updates share one synchronized block on WorkUnreadCinfigUtils.class,
                // which ZhongDuanWuLiaoPushHandler also locks, so counter writes from these
                // handlers cannot interleave across threads.
                SelfCorrectionPushHandler.updateUnreadCount(type,false);
                SelfCorrectionPushHandler.updateUnreadCount("push_unread_count_dudao_hexiao_all",true);
            }
            super.onPushReceived(typeEnum,context);
        } else {
            // 推送未读数目
            synchronized(WorkUnreadCinfigUtils.class){
                SelfCorrectionPushHandler.updateUnreadCount(typeEnum.getType(),false);
                SelfCorrectionPushHandler.updateUnreadTotal("push_unread_count_shi_chang_fang_an");
            }

            super.onPushReceived(typeEnum, context);
        }
    }

    @Override
    public void openPushTarget(PushTypeEnum typeEnum, Context context) {
        // Without a login, the login screen starts with an empty Bundle and no target is opened.
        if (!isLoggedIn()) {
            BaseApplication.getInstance().startLogin(context, new Bundle());
            return;
        }
        Intent intent;
        // openType 0 for "zyfaApplication" and 1 for "zyfaApproval" tell ZengYinMainActivity which
        // type was tapped. A type that matches no branch opens nothing.
        if(typeEnum.getType().equals("zyfaApplication")){//赠饮
            intent = new Intent(context, ZengYinMainActivity.class).putExtra("openType",0);
            // NEW_TASK is needed because the Context here need not be an Activity, and starting an
            // activity from a non-Activity context without it throws. CLEAR_TOP reuses an instance
            // already in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }else if(typeEnum.getType().equals("zyfaApproval")){
            intent = new Intent(context, ZengYinMainActivity.class).putExtra("openType",1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }else if (typeEnum.getType().equals("zyfahxsubApplication")) {
            // The list screen receives the extra "type" 1003 for this push type.
            intent = new Intent(context, ChouChaShenPiListActivity.class)
                    .putExtra("type", 1003);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
