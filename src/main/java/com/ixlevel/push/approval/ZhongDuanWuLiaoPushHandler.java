/*
 * Tracks unread counts and routes taps for the zdwl push types. onPushReceived updates two
 * counters while holding the WorkUnreadCinfigUtils.class lock, then calls BasePushHandler.
 * openPushTarget checks login first and then starts ZhongDuanWuLiaoMainActivity or
 * ChouChaShenPiListActivity, chosen by the type string.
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
import com.ixlevel.work.shichangfangan.zhongduanwuliao.ZhongDuanWuLiaoMainActivity;

public class ZhongDuanWuLiaoPushHandler extends BasePushHandler {

    @Override
    public void onPushReceived(PushTypeEnum typeEnum, Context context) {
        String type = typeEnum.getType();
        // "zdwlfahxsubApplication" updates its own counter plus
        // "push_unread_count_dudao_hexiao_all". Every other type updates its own counter plus the
        // "push_unread_count_shi_chang_fang_an" total.
        if ("zdwlfahxsubApplication".equals(type)) {
            // 推送未读数目
            synchronized(WorkUnreadCinfigUtils.class){
                // The pair of updates runs under the same monitor that ZengYinPushHandler locks,
                // so pushes handled on different threads cannot interleave their counter writes.
                SelfCorrectionPushHandler.updateUnreadCount(typeEnum.getType(),false);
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
        // A logged-out user is sent to login with an empty Bundle, and the tapped target is not
        // opened.
        if (!isLoggedIn()) {
            BaseApplication.getInstance().startLogin(context, new Bundle());
            return;
        }
        Intent intent;
        // openType 0 or 1 tells ZhongDuanWuLiaoMainActivity whether an application or an approval
        // push was tapped. Unmatched types fall through and open nothing.
        if (typeEnum.getType().equals("zdwlfaApplication")) {
            intent = new Intent(context, ZhongDuanWuLiaoMainActivity.class).putExtra("openType", 0);
            // NEW_TASK lets a non-Activity Context start the screen without throwing. CLEAR_TOP
            // brings back an existing instance instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (typeEnum.getType().equals("zdwlfaApproval")) {
            intent = new Intent(context, ZhongDuanWuLiaoMainActivity.class).putExtra("openType", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (typeEnum.getType().equals("zdwlfahxsubApplication")) {
            // This handler passes 1009 as the "type" extra, while the ZengYin handler passes 1003
            // to the same list screen.
            intent = new Intent(context, ChouChaShenPiListActivity.class)
                    .putExtra("type", 1009);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
