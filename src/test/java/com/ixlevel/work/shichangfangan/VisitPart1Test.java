package com.ixlevel.work.shichangfangan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.ixlevel.work.shichangfangan.cache.GaiZiXiangPiBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.GongGuanGuanMingBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.LuYanHuoDongDataStore;
import com.ixlevel.work.shichangfangan.cache.MenTouDianZhaoDataStore;
import com.ixlevel.work.shichangfangan.cache.ZengYinBaiFangStore;
import com.ixlevel.work.shichangfangan.cache.ZhongDuanWuLiaoBaiFangStore;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoMainActivity;
import com.ixlevel.work.shichangfangan.gaizixiangpi.GaiZiXiangPiMainActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.GongGuanGuanMingMainActivity;
import com.ixlevel.work.shichangfangan.luyanhuodong.LuYanHuoDongMainActivity;
import com.ixlevel.work.shichangfangan.mentoudianzhao.MenTouDianZhaoMainActivity;
import com.ixlevel.work.shichangfangan.zengyin.ZengYinMainActivity;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.ZhongDuanWuLiaoMainActivity;
import com.xjh.location.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.Supplier;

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
        listPlans(module, kind);
        return tapNewestPlan();
    }

    private ActivityController<? extends Activity> tapNewestPlan() throws ClassNotFoundException {
        ListView rows = list.findViewById(R.id.xlv_fang_an);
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

    /**
     * Visits a new plan of the module from its list: two photos in the first group (the second
     * then deleted), one in each further group, the fields typed (view id, text pairs), then
     * submitted. The server must hold the visit with its plan, position and the kept photo's id
     * (under idsField), and the draft must be gone.
     */
    private void visit(Class<? extends PlanListActivity> module, String kind, Supplier<Object> draft,
                       int[] groups, String idsField, Object... fields) throws ClassNotFoundException {
        Activity visit = startVisit(module, kind).get();
        String kept = takePhoto(visit, groups[0]);
        takePhoto(visit, groups[0]);
        deletePhoto(visit, groups[0], 1);
        for (int i = 1; i < groups.length; i++) {
            takePhoto(visit, groups[i]);
        }
        for (int i = 0; i < fields.length; i += 2) {
            Ui.type(visit, (Integer) fields[i], (String) fields[i + 1]);
        }
        Ui.click(visit, "结束拜访");
        idleUntil(visit::isFinishing);
        JsonObject row = server.rows(kind + "_bf").get(0);
        assertEquals(faid, row.get("faid").getAsString());
        assertEquals(kept, row.get(idsField).getAsString());
        assertEquals("117.12", row.get("longitude").getAsString());
        assertNull(draft.get());
    }

    @Test
    public void cuXiao() throws Exception {
        visit(CuXiaoMainActivity.class, "cuxiao", () -> CuXiaoBaiFangCache.loadData(app),
                new int[]{R.id.img_list_GV, R.id.img_list_GV_other}, "xczp_ids");
    }

    @Test
    public void gaiZiXiangPi() throws Exception {
        visit(GaiZiXiangPiMainActivity.class, "gaizixiangpi", () -> GaiZiXiangPiBaiFangCache.loadData(app),
                new int[]{R.id.img_list_GV_qing_dian, R.id.img_list_GV_xiao_hui, R.id.img_list_GV_other}, "qdzp_ids");
    }

    @Test
    public void gongGuanGuanMing() throws Exception {
        visit(GongGuanGuanMingMainActivity.class, "gongguanguanming", () -> GongGuanGuanMingBaiFangCache.loadData(app),
                new int[]{R.id.img_list_GV, R.id.img_list_GV_xiao_hui, R.id.img_list_GV_fei_yong_shou_ju,
                        R.id.img_list_GV_other}, "xczp_ids");
    }

    @Test
    public void luYanHuoDong() throws Exception {
        visit(LuYanHuoDongMainActivity.class, "luyanhuodong", () -> LuYanHuoDongDataStore.getData(app),
                new int[]{R.id.img_list_GV, R.id.img_list_GV_qing_dian_xiao_hui, R.id.img_list_GV_other}, "xczp_ids");
    }

    @Test
    public void menTouDianZhao() throws Exception {
        visit(MenTouDianZhaoMainActivity.class, "mentoudianzhao", () -> MenTouDianZhaoDataStore.getData(app),
                new int[]{R.id.img_list_GV_men_tou, R.id.img_list_GV_other}, "mtzp_ids",
                R.id.et_name, "百货店", R.id.et_address, "历下区一号", R.id.et_make_area, "6", R.id.et_price, "800");
    }

    @Test
    public void zengYin() throws Exception {
        visit(ZengYinMainActivity.class, "zengyin", () -> ZengYinBaiFangStore.loadData(app),
                new int[]{R.id.img_list_GV, R.id.img_list_GV_xiang_pi, R.id.img_list_GV_other}, "xczp_ids",
                R.id.et_yjsl, "6");
    }

    @Test
    public void zhongDuanWuLiao() throws Exception {
        visit(ZhongDuanWuLiaoMainActivity.class, "zhongduanwuliao", () -> ZhongDuanWuLiaoBaiFangStore.loadData(app),
                new int[]{R.id.img_list_GV_qing_dian, R.id.img_list_GV_qing_dian_zheng_ming, R.id.img_list_GV_he_tong,
                        R.id.img_list_GV_other}, "qdzp_ids");
    }

    @Test
    public void draftSurvivesARecreatedScreenAndReopensUntilAnotherPlanIsVisited() throws Exception {
        ActivityController<? extends Activity> visit = startVisit(CuXiaoMainActivity.class, "cuxiao");
        String id = takePhoto(visit.get(), R.id.img_list_GV);
        visit.recreate();
        assertEquals(id, grid(visit.get(), R.id.img_list_GV).getItem(0).getPid());
        // Tapping the same plan again reopens its visit as it is.
        assertEquals(id, grid(tapNewestPlan().get(), R.id.img_list_GV).getItem(0).getPid());

        Activity other = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        assertEquals(1, grid(other, R.id.img_list_GV).getCount());
        assertEquals(faid, CuXiaoBaiFangCache.loadData(app).getFaId());
    }

    @Test
    public void missingSitePhotosAreRefusedAndACancelledVisitIsDropped() throws Exception {
        Activity visit = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        takePhoto(visit, R.id.img_list_GV_other);
        Ui.click(visit, "结束拜访");
        assertEquals("现场照片不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(visit.isFinishing());
        assertTrue(server.rows("cuxiao_bf").isEmpty());

        Ui.click(visit, "取消活动");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(visit::isFinishing);
        assertNull(CuXiaoBaiFangCache.loadData(app));
    }
}
