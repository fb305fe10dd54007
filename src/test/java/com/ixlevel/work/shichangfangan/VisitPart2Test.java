package com.ixlevel.work.shichangfangan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.testing.Ui;
import com.ixlevel.testing.VisitTest;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaZhongDuanBean;
import com.ixlevel.work.shichangfangan.cache.HuiYiBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.JinDianTiaoMaBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.MaiDuanDataStore;
import com.ixlevel.work.shichangfangan.cache.PinJianHuiDataStore;
import com.ixlevel.work.shichangfangan.cache.VisitDataStore;
import com.ixlevel.work.shichangfangan.cache.XiaoShouFanLiDataStore;
import com.ixlevel.work.shichangfangan.huiyi.HuiYiMainActivity;
import com.ixlevel.work.shichangfangan.huiyi.baifang.HuiYiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.baifang.JinDianTiaoMaBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.maiduan.baifang.MaiDuanBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.pinjianhui.baifang.PinJianHuiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.baifang.XiaoShouFanLiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.yanxi.baifang.YanXiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.JinDianTiaoMaMainActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.baifang.JinDianZhongDuanMainActivity;
import com.ixlevel.work.shichangfangan.maiduan.MaiDuanMainActivity;
import com.ixlevel.work.shichangfangan.pinjianhui.PinJianHuiMainActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.XiaoShouFanLiMainActivity;
import com.ixlevel.work.shichangfangan.yanxi.YanXiMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Visits of 会议, 进店条码 (a terminal of the plan), 买断, 品鉴会, 销售返利 and 事宴 plans, started from their lists. */
@RunWith(RobolectricTestRunner.class)
public class VisitPart2Test extends VisitTest {
    /**
     * Takes a photo in each group (grid id, then the key its ids are sent under), submits the
     * visit and checks the stored one holds the plan, the position and each group's photo.
     */
    private JsonObject submitWithPhotos(Activity visit, String kind, Object... groups) {
        String[] ids = new String[groups.length];
        for (int i = 0; i < groups.length; i += 2) {
            ids[i] = takePhoto(visit, (Integer) groups[i]);
        }
        JsonObject row = submit(visit, kind);
        assertEquals(faid, row.get("faid").getAsString());
        assertEquals("117.12", row.get("longitude").getAsString());
        for (int i = 0; i < groups.length; i += 2) {
            assertEquals(groups[i + 1].toString(), ids[i], row.get(groups[i + 1] + "_ids").getAsString());
        }
        return row;
    }

    /** Each uploaded photo was sent with the camera stand-in's lens, the back one ("2"). */
    private void assertBackCameraCodes() {
        assertFalse(server.rows("photo").isEmpty());
        for (JsonObject photo : server.rows("photo")) {
            assertTrue(photo.get("sxtlxData").getAsString().contains("\"sxtlx\":\"2\""));
        }
    }

    @Test
    public void huiYi() throws Exception {
        Activity visit = startVisit(HuiYiMainActivity.class, "huiyi").get();
        takePhoto(visit, R.id.img_list_GV_mt);
        deletePhoto(visit, R.id.img_list_GV_mt, 0);
        Ui.type(visit, R.id.et_pjzs, "3");
        Ui.type(visit, R.id.et_yjsl, "24");
        JsonObject row = submitWithPhotos(visit, "huiyi_bf", R.id.img_list_GV_mt, "mtzp", R.id.img_list_GV_cq, "cqzp",
                R.id.img_list_GV_cz, "czzp", R.id.img_list_GV_ch, "chzp", R.id.img_list_GV_ling_jiang, "qszp",
                R.id.img_list_GV_xie_yi, "hyzp");
        assertBackCameraCodes();
        assertEquals("1", row.get("mtzpsl").getAsString());
        assertEquals("3", row.get("zs").getAsString());
        assertEquals("24", row.get("yjsl").getAsString());
        assertNull(HuiYiBaiFangCache.loadData(app));
    }

    @Test
    public void jinDianTiaoMaVisitsATerminalOfThePlan() throws Exception {
        ListView plans = listPlans(JinDianTiaoMaMainActivity.class, "jindiantiaoma");
        ActivityController<? extends Activity> terminals = tap(list, plans, 0);
        ListView rows = terminals.get().findViewById(R.id.xlv_fang_an);
        idleUntil(() -> rows.getItemAtPosition(rows.getHeaderViewsCount()) instanceof JinDianTiaoMaZhongDuanBean);
        assertEquals(2, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        Activity visit = tap(terminals.get(), rows, 1).get();
        assertEquals(faid, JinDianTiaoMaBaiFangCache.loadData(app).getFaId());

        takePhoto(visit, R.id.img_list_GV_mt);
        takePhoto(visit, R.id.img_list_GV_zp);
        Ui.type(visit, R.id.et_count, "50");
        Ui.click(visit, "结束拜访");
        assertEquals("进店条码单价不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(visit.isFinishing());
        assertTrue(server.rows("jindiantiaoma_bf").isEmpty());

        allowClick();
        Ui.type(visit, R.id.et_price, "3");
        JsonObject row = submitWithPhotos(visit, "jindiantiaoma_bf", R.id.img_list_GV_other, "qtzp");
        assertEquals("zd12", row.get("zdid").getAsString());
        assertEquals("50", row.get("quantity").getAsString());
        assertEquals("3", row.get("price").getAsString());
        assertNull(JinDianTiaoMaBaiFangCache.loadData(app));
        assertTrue(JinDianZhongDuanMainActivity.needRefresh);
        terminals.pause().resume();
        assertFalse(JinDianZhongDuanMainActivity.needRefresh);
    }

    @Test
    public void maiDuanDraftSurvivesARecreatedScreen() throws Exception {
        ActivityController<? extends Activity> visit = startVisit(MaiDuanMainActivity.class, "maiduan");
        String zp = takePhoto(visit.get(), R.id.img_list_GV_zp);
        visit.recreate();
        assertEquals(zp, grid(visit.get(), R.id.img_list_GV_zp).getItem(0).getPid());
        JsonObject row = submitWithPhotos(visit.get(), "maiduan_bf", R.id.img_list_GV_xie_yi_piao_ju, "fyzp",
                R.id.img_list_GV_he_tong, "wlzp");
        assertEquals(zp, row.get("zp_ids").getAsString());
        assertNull(MaiDuanDataStore.getData(app));
    }

    @Test
    public void pinJianHui() throws Exception {
        Activity visit = startVisit(PinJianHuiMainActivity.class, "pinjianhui").get();
        Ui.type(visit, R.id.et_pjzs, "5");
        Ui.type(visit, R.id.et_yjsl, "30");
        JsonObject row = submitWithPhotos(visit, "pinjianhui_bf", R.id.img_list_GV_mt, "mtzp", R.id.img_list_GV_cq, "cqzp",
                R.id.img_list_GV_cz, "czzp", R.id.img_list_GV_ch, "chzp", R.id.img_list_GV_xiao_fei_xiao_piao, "xfzp");
        assertBackCameraCodes();
        assertEquals("5", row.get("pjzs").getAsString());
        assertEquals("30", row.get("pjyj").getAsString());
        assertNull(PinJianHuiDataStore.getData(app));
    }

    @Test
    public void xiaoShouFanLi() throws Exception {
        Activity visit = startVisit(XiaoShouFanLiMainActivity.class, "xiaoshoufanli").get();
        submitWithPhotos(visit, "xiaoshoufanli_bf", R.id.img_list_GV, "zp", R.id.img_list_GV_qian_shou, "qszp",
                R.id.img_list_GV_xiao_liang, "slzp");
        assertNull(XiaoShouFanLiDataStore.getData(app));
    }

    @Test
    public void yanXi() throws Exception {
        Activity visit = startVisit(YanXiMainActivity.class, "yanxi").get();
        Ui.type(visit, R.id.et_yjsl, "12");
        JsonObject row = submitWithPhotos(visit, "yanxi_bf", R.id.img_list_GV_mt, "mtzp", R.id.img_list_GV_cq, "cqzp",
                R.id.img_list_GV_cz, "czzp", R.id.img_list_GV_ch, "chzp", R.id.img_list_GV_fysj, "fyzp");
        assertEquals("12", row.get("yjsl").getAsString());
        assertNull(VisitDataStore.loadData(app));
    }

    @Test
    public void aScreenOpenedWithNoDraftStartsOneForItsPlanAndKeepsItsPhotos() {
        photoWithoutDraft(HuiYiBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_mt,
                () -> HuiYiBaiFangCache.clear(app), () -> HuiYiBaiFangCache.loadData(app));
        photoWithoutDraft(JinDianTiaoMaBaiFangAddActivity.class, withPlan().putExtra("zhongDuanData", new JinDianTiaoMaZhongDuanBean()),
                R.id.img_list_GV_mt, () -> JinDianTiaoMaBaiFangCache.clear(app), () -> JinDianTiaoMaBaiFangCache.loadData(app));
        photoWithoutDraft(MaiDuanBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_zp,
                () -> MaiDuanDataStore.clear(app), () -> MaiDuanDataStore.getData(app));
        photoWithoutDraft(PinJianHuiBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_mt,
                () -> PinJianHuiDataStore.clear(app), () -> PinJianHuiDataStore.getData(app));
        photoWithoutDraft(XiaoShouFanLiBaiFangAddActivity.class, withPlan(), R.id.img_list_GV,
                () -> XiaoShouFanLiDataStore.clear(app), () -> XiaoShouFanLiDataStore.getData(app));
        photoWithoutDraft(YanXiBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_mt,
                () -> VisitDataStore.clear(app), () -> VisitDataStore.loadData(app));
    }
}
