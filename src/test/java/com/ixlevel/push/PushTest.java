/*
 * Tests how the app handles JPush notifications. An arriving notification raises the unread
 * counter for its type plus the group totals that type belongs to, as read through
 * WorkUnreadCinfigUtils. Opening a notification starts the screen for its type with an int extra,
 * or LoginActivity when nobody is logged in. The push helper imitates JPush's broadcast: the
 * action is prefixed with "cn.jpush.android.intent.", the JSON extras go under
 * "cn.jpush.android.EXTRA", and the broadcast is aimed at this app's package. It then idles the
 * main looper so receivers run before the assertions. An empty, null or unknown type changes
 * nothing.
 */
package com.ixlevel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.login.LoginActivity;
import com.ixlevel.service.PushMessageService;
import com.ixlevel.testing.AppTest;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.hexiao.ChouChaShenPiListActivity;
import com.ixlevel.work.shichangfangan.zengyin.ZengYinMainActivity;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.ZhongDuanWuLiaoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.NotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What JPush broadcasts for a notification received or opened, with its JSON extras. */
    private void push(String action, String extras) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras));
        // Idling the main looper makes the receivers run before the helper returns, so the
        // assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String key) {
        // Reads back the counter the app stored under the given key.
        return WorkUnreadCinfigUtils.getInstance(app).getCount(key);
    }

    @Test
    public void arrivedNotificationRaisesTheTypeCountAndItsTotal() {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"zyfaApplication\":\"有新的赠饮方案\"}";
        // The first arrival goes through PushMessageService's callback directly; the second below
        // goes through the broadcast, and both paths must count.
        Robolectric.setupService(PushMessageService.class).onNotifyMessageArrived(app, message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("push_unread_count_zyfaApplication"));
        assertEquals(1, count("push_unread_count_shi_chang_fang_an"));

        // This type raises its own counter and dudao_hexiao_all, but not shi_chang_fang_an, which
        // stays at 1 from the first message.
        push("NOTIFICATION_RECEIVED", "{\"zdwlfahxsubApplication\":\"督导核查\"}");
        assertEquals(1, count("push_unread_count_zdwlfahxsubApplication"));
        assertEquals(1, count("push_unread_count_dudao_hexiao_all"));
        assertEquals(1, count("push_unread_count_shi_chang_fang_an"));
    }

    private Intent opened(String type) {
        // Only the key matters: it names the type, and the value "x" is ignored by these checks.
        push("NOTIFICATION_OPENED", "{\"" + type + "\":\"x\"}");
        // Null when opening the notification started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, String extra, int value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of matching 0.
        assertEquals(value, intent.getIntExtra(extra, -1));
    }

    @Test
    public void openedNotificationStartsItsScreen() {
        // Application types open with openType 0 and Approval types with 1; the hexiao submission
        // types open the approval list with type 1003 or 1009.
        assertOpens(opened("zyfaApplication"), ZengYinMainActivity.class, "openType", 0);
        assertOpens(opened("zyfaApproval"), ZengYinMainActivity.class, "openType", 1);
        assertOpens(opened("zyfahxsubApplication"), ChouChaShenPiListActivity.class, "type", 1003);
        assertOpens(opened("zdwlfaApplication"), ZhongDuanWuLiaoMainActivity.class, "openType", 0);
        assertOpens(opened("zdwlfaApproval"), ZhongDuanWuLiaoMainActivity.class, "openType", 1);
        assertOpens(opened("zdwlfahxsubApplication"), ChouChaShenPiListActivity.class, "type", 1009);
    }

    @Test
    public void openedWithNobodyLoggedInStartsTheLogin() {
        BaseApplication.getInstance().setLoginName(null);
        // With the login name cleared, even a known type leads to LoginActivity instead of its own
        // screen.
        assertEquals(LoginActivity.class.getName(), opened("zyfaApproval").getComponent().getClassName());
    }

    @Test
    public void emptyOrUnknownPushDoesNothing() {
        push("NOTIFICATION_RECEIVED", "{}");
        // Missing extras must be tolerated, not throw.
        push("NOTIFICATION_RECEIVED", null);
        push("NOTIFICATION_RECEIVED", "{\"unknownType\":\"x\"}");
        // An unknown type starts no screen when opened.
        assertNull(opened("unknownType"));
        push("NOTIFICATION_OPENED", "{}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // None of these pushes touched the shared market-plan total.
        assertEquals(0, count("push_unread_count_shi_chang_fang_an"));
    }
}
