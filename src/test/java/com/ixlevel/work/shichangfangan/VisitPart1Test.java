package com.ixlevel.work.shichangfangan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.ixlevel.testing.AppTest;
import com.ixlevel.testing.Ui;
import com.ixlevel.utils.DeviceUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cache.CuXiaoBaiFangCache;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoMainActivity;
import com.xjh.location.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.UUID;

import xin.lsxjh.camera.CameraActivity;

/** Visits of a plan, started from the module's list: photos through the camera, drafts, submit. */
@RunWith(RobolectricTestRunner.class)
public class VisitPart1Test extends AppTest {
    private Application app;
    private PlanListActivity list;
    private String faid;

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
        Field lastClick = DeviceUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** Seeds a new plan of kind (its id in faid) and lists the module's plans. */
    private ListView listPlans(Class<? extends PlanListActivity> module, String kind) {
        faid = "F" + UUID.randomUUID();
        JsonObject plan = new JsonObject();
        plan.addProperty("login", LOGIN);
        plan.addProperty("faid", faid);
        plan.addProperty("fabh", "FA-" + kind);
        plan.addProperty("famc", "方案 " + kind);
        plan.addProperty("jxsmc", "经销商甲");
        server.rows(kind).add(plan);
        if (list == null) {
            list = Robolectric.buildActivity(module).setup().get();
        } else {
            list.onRefresh();
        }
        ListView rows = list.findViewById(R.id.xlv_fang_an);
        idleUntil(() -> faid.equals(((YanXiShenQingItemBean) rows.getItemAtPosition(rows.getHeaderViewsCount())).getFaid()));
        return rows;
    }

    /** Taps the newest plan's row (below the list's header) and opens the visit screen it starts. */
    private ActivityController<? extends Activity> startVisit(Class<? extends PlanListActivity> module, String kind)
            throws ClassNotFoundException {
        ListView rows = listPlans(module, kind);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    private static ImageGridAdapter grid(Activity visit, int gridId) {
        return (ImageGridAdapter) ((ExpandGridView) visit.findViewById(gridId)).getAdapter();
    }

    /** Taps the group's add cell and hands back what the camera screen returns; the new photo's server id. */
    private static String takePhoto(Activity visit, int gridId) {
        ImageGridAdapter adapter = grid(visit, gridId);
        int photos = adapter.getCount() - 1;
        adapter.getView(photos, null, visit.findViewById(gridId)).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(visit).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        shadowOf(visit).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idleUntil(() -> adapter.getCount() - 1 > photos);
        return adapter.getItem(photos).getPid();
    }

    private static void deletePhoto(Activity visit, int gridId, int position) {
        ImageGridAdapter adapter = grid(visit, gridId);
        adapter.getView(position, null, visit.findViewById(gridId)).findViewById(R.id.tv_delete).performClick();
    }

    /** Submits the visit; the stored visit of kind. */
    private JsonObject submit(Activity visit, String kind) {
        Ui.click(visit, "结束拜访");
        idleUntil(visit::isFinishing);
        assertEquals(1, server.rows(kind).size());
        return server.rows(kind).get(0);
    }

    @Test
    public void cuXiao() throws Exception {
        Activity visit = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        String kept = takePhoto(visit, R.id.img_list_GV);
        takePhoto(visit, R.id.img_list_GV);
        deletePhoto(visit, R.id.img_list_GV, 1);
        String other = takePhoto(visit, R.id.img_list_GV_other);
        JsonObject row = submit(visit, "cuxiao_bf");
        assertEquals(faid, row.get("faid").getAsString());
        assertEquals(kept, row.get("xczp_ids").getAsString());
        assertEquals("1", row.get("xczpsl").getAsString());
        assertEquals(other, row.get("qtzp_ids").getAsString());
        assertEquals("117.12", row.get("longitude").getAsString());
        assertNull(CuXiaoBaiFangCache.loadData(app));
    }

    @Test
    public void draftSurvivesARecreatedScreenUntilAnotherPlanIsVisited() throws Exception {
        ActivityController<? extends Activity> visit = startVisit(CuXiaoMainActivity.class, "cuxiao");
        String id = takePhoto(visit.get(), R.id.img_list_GV);
        visit.recreate();
        assertEquals(id, grid(visit.get(), R.id.img_list_GV).getItem(0).getPid());

        Activity other = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        assertEquals(1, grid(other, R.id.img_list_GV).getCount());
        assertEquals(faid, CuXiaoBaiFangCache.loadData(app).getFaId());
    }

    @Test
    public void missingSitePhotosAreRefused() throws Exception {
        Activity visit = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        takePhoto(visit, R.id.img_list_GV_other);
        Ui.click(visit, "结束拜访");
        assertEquals("现场照片不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(visit.isFinishing());
        assertTrue(server.rows("cuxiao_bf").isEmpty());
    }
}
