package com.ixlevel.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.cuxiao.baifang.CuXiaoBaiFangAddActivity;
import com.xjh.location.LocationService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import xin.lsxjh.camera.CameraActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixlevel.kuaixiao.R;
import com.ixlevel.login.HomeActivity;
import com.ixlevel.login.LoginActivity;
import com.ixlevel.testing.AppTest;
import com.ixlevel.testing.Ui;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoAddActivity;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the app against the stand-in server as a person would: the login screen, a seeded login,
 * the home screen, a plan module and its form, a visit with a photo, the 地堆 and 费用核查 screens; saves what shows under target/screens/. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour extends AppTest {

    @Test
    public void loginAndHome() throws IOException, ClassNotFoundException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login)).setText(LOGIN);
        save(login, "1-login");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(login::isFinishing);
        Intent homeIntent = shadowOf(login).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        save(home, "2-home");
        Ui.click(home, "促销方案");
        Activity list = Robolectric.buildActivity(CuXiaoMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Ui.click(list, "添加");
        Activity form = Robolectric.buildActivity(CuXiaoAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idleUntil(() -> ((Spinner) form.findViewById(R.id.spinner_hdmc)).getCount() > 1);
        save(form, "3-plan-form");
        save(visitWithPhoto(list), "3-visit-with-photo");
        save(open(home, "地堆陈列方案"), "4-didui-plans");
        save(open(home, "促销核查"), "5-plan-checks");
    }

    /** A plan of the login's in the list, its row tapped: the visit screen, with a site photo taken. */
    private Activity visitWithPhoto(Activity list) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LocationService.getInstance(app).start();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(112.55);
        here.setLatitude(37.87);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        JsonObject plan = new JsonObject();
        plan.addProperty("login", LOGIN);
        plan.addProperty("faid", "F1");
        plan.addProperty("fabh", "FA1");
        plan.addProperty("famc", "太原春节促销");
        server.rows("cuxiao").add(plan);
        ((PlanListActivity) list).onRefresh();
        ListView rows = list.findViewById(R.id.xlv_fang_an);
        idleUntil(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity visit = Robolectric.buildActivity(CuXiaoBaiFangAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ImageGridAdapter photos = (ImageGridAdapter) ((GridView) visit.findViewById(R.id.img_list_GV)).getAdapter();
        photos.getView(0, null, visit.findViewById(R.id.img_list_GV)).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(visit).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        shadowOf(visit).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idleUntil(() -> photos.getCount() > 1);
        return visit;
    }

    /** Taps the home entry and opens the screen it starts; gives its lists a second to load. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity home, String entry) throws ClassNotFoundException {
        ListView entries = home.findViewById(R.id.lv_features);
        for (int i = 0; i < entries.getCount(); i++) {
            if (entry.equals(entries.getItemAtPosition(i))) {
                entries.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        long loaded = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > loaded);
        return activity;
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
