/*
 * Robolectric tests that log in through LoginActivity's text field and button against the server
 * that AppTest provides. The login helper types a name, clicks, and waits until the activity
 * finishes or a toast appears, so it serves both accepted and refused logins. The tests check the
 * feature switches stored in the "functionConfig" preferences and the entries in HomeActivity's
 * list. They also check that an unchanged server flag skips a second feature download. Finally
 * they check that the location feature starts TrackService, whose fixes reach LocationService
 * listeners.
 */
package com.ixlevel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.service.TrackService;
import com.ixlevel.testing.AppTest;
import com.xjh.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private LoginActivity login(String name) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_login)).setText(name);
        activity.findViewById(R.id.btn_login).performClick();
        // Waiting for either condition matters: a refused login never finishes, and a successful
        // one need not show a toast.
        idleUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private SharedPreferences functions() {
        // The preferences file the feature switches are stored in, reopened on each call so every
        // read sees the latest commit.
        return RuntimeEnvironment.getApplication().getSharedPreferences("functionConfig", Context.MODE_PRIVATE);
    }

    @Test
    public void loginDownloadsFeaturesAndOpensHomeWithTheirEntries() {
        LoginActivity activity = login(LOGIN);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A successful login leaves each enabled feature's switch stored as true.
        assertTrue(functions().getBoolean("function_shi_chang_fang_an_cu_xiao", false));
        assertTrue(functions().getBoolean("function_lbs", false));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ListView list = home.findViewById(R.id.lv_features);
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(list.getAdapter().getItem(i));
        }
        // The list contents are the failure message, so a failing check prints what the home
        // screen actually listed.
        assertTrue(entries.toString(), entries.contains("促销方案"));
        assertFalse(entries.toString(), entries.contains("考勤"));
    }

    @Test
    public void unknownLoginStaysOnLoginScreen() {
        LoginActivity activity = login("13900000000");

        // A refusal leaves everything unchanged: no finish, no next screen and no stored login
        // name.
        assertEquals("您的手机没有注册", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(BaseApplication.getInstance().getLoginName());
    }

    @Test
    public void unchangedFlagSkipsTheFeatureDownload() {
        login(LOGIN);
        // Setting the switch to false lets the next logins show whether features were downloaded
        // again, since a download would set it back to true.
        functions().edit().putBoolean("function_shi_chang_fang_an_cu_xiao", false).commit();

        login(LOGIN);
        assertFalse("unchanged flag: features not downloaded again",
                functions().getBoolean("function_shi_chang_fang_an_cu_xiao", false));

        // Once the server's flag for this login changes, the next login downloads again and the
        // switch returns to true.
        server.setFlag(LOGIN, "changed");
        login(LOGIN);
        assertTrue(functions().getBoolean("function_shi_chang_fang_an_cu_xiao", false));
    }

    @Test
    public void locationFeatureStartsTrackServiceWhichDeliversFixes() {
        login(LOGIN);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent service = app.getNextStartedService();
        assertEquals(TrackService.class.getName(), service.getComponent().getClassName());

        // startCommand runs TrackService's onStartCommand; the static stopped flag shows it kept
        // running.
        Robolectric.buildService(TrackService.class, service).create().startCommand(0, 1);
        assertFalse(TrackService.stopped);
        List<Location> fixes = new ArrayList<>();
        LocationService.getInstance(RuntimeEnvironment.getApplication()).addListener(fixes::add);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.06);
        fix.setLongitude(120.38);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager delivers this fix to the registered providers' listeners,
        // which include LocationService.
        shadowOf(manager).simulateLocation(fix);
        // Delivery goes through the main looper, so the test idles until the listener has the fix.
        idleUntil(() -> !fixes.isEmpty());
        assertEquals(36.06, fixes.get(0).getLatitude(), 1e-9);
        // a listener added later (a visit screen) gets that fix at once
        List<Location> later = new ArrayList<>();
        LocationService.getInstance(RuntimeEnvironment.getApplication()).addListener(later::add);
        // addListener hands over the stored last fix immediately, so both lists hold that one fix
        // without another simulateLocation.
        assertEquals(fixes, later);
    }
}
