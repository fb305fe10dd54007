/*
 * Tests the app's broadcast receivers in four areas. A ringing call from a known colleague shows a
 * FloatWindowSmallView with the caller's label, which goes away when the call is idle; an unknown
 * number shows nothing. SCREEN_OFF while TrackService exists takes a wake lock, which SCREEN_ON or
 * destroying the service releases. BOOT_COMPLETED starts TrackService only when function_lbs is
 * true, location_service_exit is false, and the service is not already listed as running. A
 * "location_service_restart" broadcast starts it even while it is listed.
 */
package com.ixlevel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.kuaixiao.R;
import com.ixlevel.login.LoginActivity;
import com.ixlevel.service.TrackService;
import com.ixlevel.testing.AppTest;
import com.ixlevel.widget.FloatWindowSmallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling after sending lets every receiver finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void call(int state, String number) {
        // Both the shadow's call state and the intent's number are set, so a receiver reading
        // either one sees the same call.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private List<View> windows() {
        // The shadow window manager lists every added view; only float windows count here.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.stream().filter(view -> view instanceof FloatWindowSmallView).collect(Collectors.toList());
    }

    @Test
    public void colleagueCallShowsWindowUntilIdleUnknownNumberShowsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login)).setText(LOGIN);
        login.findViewById(R.id.btn_login).performClick();
        // The login has to complete before any call is simulated.
        idleUntil(login::isFinishing);

        // A number the test data knows; the window shows the label the assertion expects.
        call(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        assertEquals(1, windows().size());
        assertEquals("太原办事处李娜", ((TextView) windows().get(0)).getText().toString());
        // An IDLE state with no number must remove the window shown for the ringing call.
        call(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(windows().isEmpty());

        // An unknown number shows nothing.
        call(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        assertTrue(windows().isEmpty());
    }

    @Test
    public void screenOffHoldsWakeLockWhileTrackingRuns() {
        ServiceController<TrackService> track = Robolectric.buildService(TrackService.class).create();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // getLatestWakeLock returns the most recently created lock, which the receiver acquires on
        // screen off.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // After the service is destroyed, screen off neither re-acquires the old lock nor creates
        // a new one, as the same-instance check shows.
        track.destroy();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(lock.isHeld());
        assertEquals(lock, ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void locationServiceStartsOnlyWhenOnNotExitedAndNotRunning() {
        String track = TrackService.class.getName();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        broadcast(boot);
        // Each message gives the reason nothing starts; before location_service_exit is written,
        // the app treats it as exited.
        assertNull("定位 off, exited", shadowOf(app).getNextStartedService());
        app.getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit().putBoolean("function_lbs", true).commit();
        broadcast(boot);
        assertNull("exited", shadowOf(app).getNextStartedService());
        app.getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit().putBoolean("location_service_exit", false).commit();
        broadcast(boot);
        assertEquals(track, shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, track);
        // Listing TrackService as running makes the boot receiver skip starting it again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        broadcast(boot);
        assertNull("running", shadowOf(app).getNextStartedService());
        // The restart action starts TrackService even though it is listed as running.
        broadcast(new Intent("location_service_restart"));
        assertEquals(track, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
