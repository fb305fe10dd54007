package com.ixlevel.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.BaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.xjh.location.LocationService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.Supplier;

import xin.lsxjh.camera.CameraActivity;

/** Base of the visit tests: a position, a seeded plan in a module's list, photos through the camera, submit. */
public abstract class VisitTest extends AppTest {
    protected Application app;
    protected PlanListActivity list;
    protected String faid;

    @Before
    public void position() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationService.getInstance(app).start();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(117.12);
        here.setLatitude(36.65);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idleUntil(() -> LocationService.getInstance(app).getLastLocation() != null);
        allowClick();
    }

    /** Lets the next tap through DeviceUtils' one-second guard. */
    protected static void allowClick() throws ReflectiveOperationException {
        Field lastClick = DeviceUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** Seeds a new plan of kind (its id in faid, dealer 1) and lists the module's plans. */
    protected ListView listPlans(Class<? extends PlanListActivity> module, String kind) {
        faid = "F" + UUID.randomUUID();
        JsonObject plan = new JsonObject();
        plan.addProperty("login", LOGIN);
        plan.addProperty("faid", faid);
        plan.addProperty("fabh", "FA-" + kind);
        plan.addProperty("famc", "方案 " + kind);
        plan.addProperty("jxsid", "1");
        plan.addProperty("jxsmc", "经销商甲");
        server.rows(kind).add(plan);
        if (list == null) {
            list = Robolectric.buildActivity(module).setup().get();
        } else {
            list.onRefresh();
        }
        ListView rows = list.findViewById(R.id.xlv_fang_an);
        idleUntil(() -> {
            // Until the reply arrives, the row below the header is the footer, which holds no plan.
            Object first = rows.getItemAtPosition(rows.getHeaderViewsCount());
            return first != null && faid.equals(((YanXiShenQingItemBean) first).getFaid());
        });
        return rows;
    }

    /** Taps a row (below the list's header) and opens the screen it starts. */
    protected static ActivityController<? extends Activity> tap(Activity screen, ListView rows, int row)
            throws ClassNotFoundException {
        rows.performItemClick(null, rows.getHeaderViewsCount() + row, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup();
    }

    /** Taps the newest plan's row and opens the visit screen it starts. */
    protected ActivityController<? extends Activity> startVisit(Class<? extends PlanListActivity> module, String kind)
            throws ClassNotFoundException {
        ListView rows = listPlans(module, kind);
        return tap(list, rows, 0);
    }

    protected static ImageGridAdapter grid(Activity visit, int gridId) {
        return (ImageGridAdapter) ((ExpandGridView) visit.findViewById(gridId)).getAdapter();
    }

    /** Taps the group's add cell and hands back what the camera screen returns; the new photo's server id. */
    protected static String takePhoto(Activity visit, int gridId) {
        ImageGridAdapter adapter = grid(visit, gridId);
        int photos = adapter.getCount() - 1;
        adapter.getView(photos, null, visit.findViewById(gridId)).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(visit).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        shadowOf(visit).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idleUntil(() -> adapter.getCount() - 1 > photos);
        return adapter.getItem(photos).getPid();
    }

    protected static void deletePhoto(Activity visit, int gridId, int position) {
        ImageGridAdapter adapter = grid(visit, gridId);
        adapter.getView(position, null, visit.findViewById(gridId)).findViewById(R.id.tv_delete).performClick();
    }

    /** Submits the visit; the stored visit of kind. */
    protected JsonObject submit(Activity visit, String kind) {
        Ui.click(visit, "结束拜访");
        idleUntil(visit::isFinishing);
        assertEquals(1, server.rows(kind).size());
        return server.rows(kind).get(0);
    }

    /** An intent with a new plan (its id in faid) as "data", as a plan row passes it to its visit screen. */
    protected Intent withPlan() {
        faid = "F" + UUID.randomUUID();
        YanXiShenQingItemBean plan = new YanXiShenQingItemBean();
        plan.setFaid(faid);
        return new Intent().putExtra("data", plan);
    }

    /**
     * Opens the visit screen with intent after clear has emptied its store, and takes a photo in the
     * group: the draft then holds a visit of the plan, whose photo shows again when the screen reopens.
     */
    protected void photoWithoutDraft(Class<? extends Activity> screen, Intent intent, int gridId, Runnable clear,
                                     Supplier<? extends BaiFangData> draft) {
        clear.run();
        assertNull(draft.get());
        String id = takePhoto(Robolectric.buildActivity(screen, intent).setup().get(), gridId);
        assertEquals(faid, draft.get().getFaId());
        assertEquals(id, grid(Robolectric.buildActivity(screen, intent).setup().get(), gridId).getItem(0).getPid());
    }
}
