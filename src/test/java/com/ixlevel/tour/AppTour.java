/*
 * Tours the app once against the server's seeded data. It logs in, opens home, the 促销方案 list and
 * its add form, starts a visit on a seeded plan and takes a photo, then opens two more home
 * entries, saving each screen as a PNG. Each step builds the next activity from the intent the
 * previous one started, so the order of calls is the tour's order. The saved images come from a
 * fixed 480 by 800 layout pass. The class's NATIVE graphics mode is what lets drawing produce real
 * pixels.
 */
package com.ixlevel.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
import com.ixlevel.testing.VisitTest;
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
public class AppTour extends VisitTest {

    @Test
    public void loginAndHome() throws IOException, ClassNotFoundException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login)).setText(LOGIN);
        // Saved before the login button is pressed, so the image shows the typed login.
        save(login, "1-login");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only once the server's reply has been handled.
        idleUntil(login::isFinishing);
        Intent homeIntent = shadowOf(login).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        save(home, "2-home");
        Ui.click(home, "促销方案");
        Activity list = Robolectric.buildActivity(CuXiaoMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Ui.click(list, "添加");
        Activity form = Robolectric.buildActivity(CuXiaoAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits until the 活动 spinner holds more than one entry, so the saved form shows loaded
        // choices.
        idleUntil(() -> ((Spinner) form.findViewById(R.id.spinner_hdmc)).getCount() > 1);
        save(form, "3-plan-form");
        // Seeds a "cuxiao" plan, lists the module's plans, and taps the newest row to get the
        // visit screen.
        Activity visit = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        takePhoto(visit, R.id.img_list_GV);
        save(visit, "4-visit-with-photo");
        save(open(home, "地堆陈列方案"), "5-didui-plans");
        save(open(home, "促销核查"), "6-plan-checks");
    }

    /** Taps the home entry and opens the screen it starts; gives its lists a second to load. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity home, String entry) throws ClassNotFoundException {
        // Entries are matched by list item equal to the entry's text; every matching position is
        // clicked.
        ListView entries = home.findViewById(R.id.lv_features);
        for (int i = 0; i < entries.getCount(); i++) {
            if (entry.equals(entries.getItemAtPosition(i))) {
                entries.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // No condition marks these lists as loaded, so the looper simply runs for one second.
        long loaded = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > loaded);
        return activity;
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 480 by 800, so every image has the
        // same size whatever the test display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the folder lands under the directory the tests run from.
        File dir = new File("target/screens");
        dir.mkdirs();
        // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the file
        // even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
