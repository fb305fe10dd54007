/*
 * Runs each plan module's visit screen through helpers of the VisitTest base. startVisit opens a
 * visit of a new plan from the module's list, takePhoto and deletePhoto work one photo grid, and
 * submit returns the row the inherited server stored. Each module keeps its draft in a static
 * store with load, save and clear methods, and the tests read that store after submitting or
 * cancelling. visit and submitWithPhotos check the posted row for the plan id faid, the longitude
 * 117.12 and each group's photo ids. Further tests cover drafts across a recreated screen, a
 * second plan and a switched login, refusals of incomplete visits, and the visit reached through a
 * plan's terminal list.
 */
package com.ixlevel.work.shichangfangan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.testing.Ui;
import com.ixlevel.testing.VisitTest;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.bean.BaiFangData;
import com.ixlevel.work.shichangfangan.bean.CuXiaoBaiFangData;
import com.ixlevel.work.shichangfangan.bean.GaiZiXiangPiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.GongGuanGuanMingBaiFangData;
import com.ixlevel.work.shichangfangan.bean.HuiYiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaBaiFangData;
import com.ixlevel.work.shichangfangan.bean.JinDianTiaoMaZhongDuanBean;
import com.ixlevel.work.shichangfangan.bean.LuYanHuoDongBaiFangData;
import com.ixlevel.work.shichangfangan.bean.MaiDuanBaiFangData;
import com.ixlevel.work.shichangfangan.bean.MenTouDianZhaoBaiFangData;
import com.ixlevel.work.shichangfangan.bean.PinJianHuiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.XiaoShouFanLiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangData;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.bean.ZengYinBaiFangData;
import com.ixlevel.work.shichangfangan.bean.ZhongDuanWuLiaoBaiFangData;
import com.ixlevel.work.shichangfangan.cache.CuXiaoBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.GaiZiXiangPiBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.GongGuanGuanMingBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.HuiYiBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.JinDianTiaoMaBaiFangCache;
import com.ixlevel.work.shichangfangan.cache.LuYanHuoDongDataStore;
import com.ixlevel.work.shichangfangan.cache.MaiDuanDataStore;
import com.ixlevel.work.shichangfangan.cache.MenTouDianZhaoDataStore;
import com.ixlevel.work.shichangfangan.cache.PinJianHuiDataStore;
import com.ixlevel.work.shichangfangan.cache.VisitDataStore;
import com.ixlevel.work.shichangfangan.cache.XiaoShouFanLiDataStore;
import com.ixlevel.work.shichangfangan.cache.ZengYinBaiFangStore;
import com.ixlevel.work.shichangfangan.cache.ZhongDuanWuLiaoBaiFangStore;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoMainActivity;
import com.ixlevel.work.shichangfangan.cuxiao.baifang.CuXiaoBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.gaizixiangpi.GaiZiXiangPiMainActivity;
import com.ixlevel.work.shichangfangan.gaizixiangpi.baifang.GaiZiXiangPiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.GongGuanGuanMingMainActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.baifang.GongGuanGuanMingBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.huiyi.HuiYiMainActivity;
import com.ixlevel.work.shichangfangan.huiyi.baifang.HuiYiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.JinDianTiaoMaMainActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.baifang.JinDianTiaoMaBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.baifang.JinDianZhongDuanMainActivity;
import com.ixlevel.work.shichangfangan.luyanhuodong.LuYanHuoDongMainActivity;
import com.ixlevel.work.shichangfangan.luyanhuodong.baifang.LuYanHuoDongBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.maiduan.MaiDuanMainActivity;
import com.ixlevel.work.shichangfangan.maiduan.baifang.MaiDuanBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.mentoudianzhao.MenTouDianZhaoMainActivity;
import com.ixlevel.work.shichangfangan.mentoudianzhao.baifang.MenTouDianZhaoBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.pinjianhui.PinJianHuiMainActivity;
import com.ixlevel.work.shichangfangan.pinjianhui.baifang.PinJianHuiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.XiaoShouFanLiMainActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.baifang.XiaoShouFanLiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.yanxi.YanXiMainActivity;
import com.ixlevel.work.shichangfangan.yanxi.baifang.YanXiBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.zengyin.ZengYinMainActivity;
import com.ixlevel.work.shichangfangan.zengyin.baifang.ZengYinBaiFangAddActivity;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.ZhongDuanWuLiaoMainActivity;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.baifang.ZhongDuanWuLiaoBaiFangAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;
import java.util.function.Supplier;

/** Visits of a plan, started from the module's list: photos through the camera, drafts, submit. */
@RunWith(RobolectricTestRunner.class)
public class PlanVisitsTest extends VisitTest {
    /**
     * Visits a new plan of the module from its list: two photos in the first group (the second
     * then deleted), one in each further group, the fields typed (view id, text pairs), then
     * submitted. The server must hold the visit with its plan, position and the kept photo's id
     * (under idsField), and the draft must be gone.
     */
    private void visit(Class<? extends PlanListActivity> module, String kind, Supplier<Object> draft,
                       int[] groups, String idsField, Object... fields) throws ClassNotFoundException {
        // get() is the visit activity of the controller that startVisit returns for the module's
        // new plan.
        Activity visit = startVisit(module, kind).get();
        // Only the first photo's id is kept; the second photo, at index 1 of the same grid, is
        // deleted, so idsField must hold the first id alone.
        String kept = takePhoto(visit, groups[0]);
        takePhoto(visit, groups[0]);
        deletePhoto(visit, groups[0], 1);
        // Later groups get one photo each, and their ids are not checked in the row.
        for (int i = 1; i < groups.length; i++) {
            takePhoto(visit, groups[i]);
        }
        // fields alternates a view id and its text, e.g. R.id.et_yjsl, "6" types 6 into that
        // field; an odd-length array would fail on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            Ui.type(visit, (Integer) fields[i], (String) fields[i + 1]);
        }
        // Visit rows are stored under the kind plus "_bf", e.g. cuxiao_bf.
        JsonObject row = submit(visit, kind + "_bf");
        // faid is the inherited plan id that startVisit opened the visit for.
        assertEquals(faid, row.get("faid").getAsString());
        assertEquals(kept, row.get(idsField).getAsString());
        assertEquals("117.12", row.get("longitude").getAsString());
        // A successful submit leaves the module's store with no draft for this login.
        assertNull(draft.get());
    }

    @Test
    public void cuXiao() throws Exception {
        // This module sends the kept photo's id under xczp_ids and has no fields typed.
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
        // Four fields are typed; menTouDianZhaoRefusesASubmitWithAnEmptyFieldAndLeavesNoDialogUp
        // shows that a submit with them left empty is refused.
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
        // The controller is kept so the screen can be recreated, as on a configuration change.
        ActivityController<? extends Activity> visit = startVisit(CuXiaoMainActivity.class, "cuxiao");
        String id = takePhoto(visit.get(), R.id.img_list_GV);
        // recreate destroys and rebuilds the activity; the rebuilt grid must show the same photo
        // id first.
        visit.recreate();
        assertEquals(id, grid(visit.get(), R.id.img_list_GV).getItem(0).getPid());
        // Tapping the same plan again reopens its visit as it is.
        assertEquals(id, grid(tap(list, list.findViewById(R.id.xlv_fang_an), 0).get(), R.id.img_list_GV).getItem(0).getPid());

        // A second startVisit opens another plan. Its grid has a single entry and the stored draft
        // names faid, so the earlier plan's draft was not reopened for it.
        Activity other = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        assertEquals(1, grid(other, R.id.img_list_GV).getCount());
        assertEquals(faid, CuXiaoBaiFangCache.loadData(app).getFaId());
    }

    @Test
    public void missingSitePhotosAreRefusedAndACancelledVisitIsDropped() throws Exception {
        // Only a photo in the other group is taken, so the site photo group is still empty when
        // the visit is ended.
        Activity visit = startVisit(CuXiaoMainActivity.class, "cuxiao").get();
        takePhoto(visit, R.id.img_list_GV_other);
        Ui.click(visit, "结束拜访");
        assertEquals("现场照片不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(visit.isFinishing());
        assertTrue(server.rows("cuxiao_bf").isEmpty());

        // 取消活动 asks for confirmation, and only its positive button is clicked before the screen
        // finishes.
        Ui.click(visit, "取消活动");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(visit::isFinishing);
        // A cancelled visit leaves no draft in the store.
        assertNull(CuXiaoBaiFangCache.loadData(app));
    }

    /**
     * A module's draft store as its list hands it to startDraft: a draft of the plan saved under
     * one login is not served to the next login in the same process, whose own draft of that plan
     * starts afresh and takes nothing of the first; the first login finds its draft again.
     */
    private <T extends BaiFangData> void draftStaysWithItsLogin(Supplier<T> fresh, Supplier<T> load, Predicate<T> save) {
        // A fixed plan id, so both logins save drafts for the same plan.
        YanXiShenQingItemBean plan = new YanXiShenQingItemBean();
        plan.setFaid("F-shared");
        T first = fresh.get();
        first.setFaId(plan.getFaid());
        first.setAddress("第一个登录的位置");
        // save reports true when the draft was written.
        assertTrue(save.test(first));

        // Switches the application's login name within the same process; the draft saved under the
        // first login must not load.
        BaseApplication.getInstance().setLoginName("13800000002");
        assertNull(load.get());
        // startDraft receives the null current draft and a fresh one and must report success; the
        // draft it saves for the plan does not carry the first login's address.
        assertTrue(PlanListActivity.startDraft(app, plan, load.get(), fresh.get(), save));
        assertNotEquals("第一个登录的位置", load.get().getAddress());

        // Back under the base class's LOGIN, the first draft loads with its address, so the second
        // login's save did not overwrite it.
        BaseApplication.getInstance().setLoginName(LOGIN);
        assertEquals("第一个登录的位置", load.get().getAddress());
        // Saves null through the store's own save before the next module's check runs; the result
        // is not checked.
        save.test(null);
    }

    @Test
    public void draftsStayWithTheLoginThatSavedThem() {
        // Each module pairs its data class with its own store; some stores read with getData and
        // others with loadData.
        draftStaysWithItsLogin(CuXiaoBaiFangData::new, () -> CuXiaoBaiFangCache.loadData(app),
                d -> CuXiaoBaiFangCache.saveData(app, d));
        draftStaysWithItsLogin(GaiZiXiangPiBaiFangData::new, () -> GaiZiXiangPiBaiFangCache.loadData(app),
                d -> GaiZiXiangPiBaiFangCache.saveData(app, d));
        draftStaysWithItsLogin(GongGuanGuanMingBaiFangData::new, () -> GongGuanGuanMingBaiFangCache.loadData(app),
                d -> GongGuanGuanMingBaiFangCache.saveData(app, d));
        draftStaysWithItsLogin(HuiYiBaiFangData::new, () -> HuiYiBaiFangCache.loadData(app),
                d -> HuiYiBaiFangCache.saveData(app, d));
        draftStaysWithItsLogin(JinDianTiaoMaBaiFangData::new, () -> JinDianTiaoMaBaiFangCache.loadData(app),
                d -> JinDianTiaoMaBaiFangCache.saveData(app, d));
        draftStaysWithItsLogin(LuYanHuoDongBaiFangData::new, () -> LuYanHuoDongDataStore.getData(app),
                d -> LuYanHuoDongDataStore.saveData(app, d));
        draftStaysWithItsLogin(MaiDuanBaiFangData::new, () -> MaiDuanDataStore.getData(app),
                d -> MaiDuanDataStore.saveData(app, d));
        draftStaysWithItsLogin(MenTouDianZhaoBaiFangData::new, () -> MenTouDianZhaoDataStore.getData(app),
                d -> MenTouDianZhaoDataStore.saveData(app, d));
        draftStaysWithItsLogin(PinJianHuiBaiFangData::new, () -> PinJianHuiDataStore.getData(app),
                d -> PinJianHuiDataStore.saveData(app, d));
        draftStaysWithItsLogin(XiaoShouFanLiBaiFangData::new, () -> XiaoShouFanLiDataStore.getData(app),
                d -> XiaoShouFanLiDataStore.saveData(app, d));
        draftStaysWithItsLogin(YanXiBaiFangData::new, () -> VisitDataStore.loadData(app),
                d -> VisitDataStore.saveData(app, d));
        draftStaysWithItsLogin(ZengYinBaiFangData::new, () -> ZengYinBaiFangStore.loadData(app),
                d -> ZengYinBaiFangStore.saveData(app, d));
        draftStaysWithItsLogin(ZhongDuanWuLiaoBaiFangData::new, () -> ZhongDuanWuLiaoBaiFangStore.loadData(app),
                d -> ZhongDuanWuLiaoBaiFangStore.saveData(app, d));
    }

    /**
     * Takes a photo in each group (grid id, then the key its ids are sent under), submits the
     * visit and checks the stored one holds the plan, the position and each group's photo.
     */
    private JsonObject submitWithPhotos(Activity visit, String kind, Object... groups) {
        // ids is as long as groups, but only the even slots are filled, so ids[i] lines up with
        // the grid id at groups[i].
        String[] ids = new String[groups.length];
        for (int i = 0; i < groups.length; i += 2) {
            // groups alternates a grid id and a key: R.id.img_list_GV_cq, "cqzp" takes one photo
            // in that grid and expects its id under cqzp_ids.
            ids[i] = takePhoto(visit, (Integer) groups[i]);
        }
        JsonObject row = submit(visit, kind);
        assertEquals(faid, row.get("faid").getAsString());
        assertEquals("117.12", row.get("longitude").getAsString());
        for (int i = 0; i < groups.length; i += 2) {
            // The key doubles as the assertion message, so a mismatch names the group.
            assertEquals(groups[i + 1].toString(), ids[i], row.get(groups[i + 1] + "_ids").getAsString());
        }
        return row;
    }

    /** Each uploaded photo was sent with the camera stand-in's lens, the back one ("2"). */
    private void assertBackCameraCodes() {
        // Without this check, an empty photo list would pass the loop below with nothing checked,
        // so at least one upload must have been recorded.
        assertFalse(server.rows("photo").isEmpty());
        for (JsonObject photo : server.rows("photo")) {
            // The lens code is matched as a substring of the sxtlxData JSON text, not parsed.
            assertTrue(photo.get("sxtlxData").getAsString().contains("\"sxtlx\":\"2\""));
        }
    }

    @Test
    public void huiYi() throws Exception {
        Activity visit = startVisit(HuiYiMainActivity.class, "huiyi").get();
        takePhoto(visit, R.id.img_list_GV_mt);
        // A photo taken and then deleted before submitWithPhotos adds its own, so the mtzpsl count
        // of 1 below shows the deleted photo is not counted.
        deletePhoto(visit, R.id.img_list_GV_mt, 0);
        Ui.type(visit, R.id.et_pjzs, "3");
        Ui.type(visit, R.id.et_yjsl, "24");
        // Six groups, each with one photo whose id must come back under its key plus "_ids".
        JsonObject row = submitWithPhotos(visit, "huiyi_bf", R.id.img_list_GV_mt, "mtzp", R.id.img_list_GV_cq, "cqzp",
                R.id.img_list_GV_cz, "czzp", R.id.img_list_GV_ch, "chzp", R.id.img_list_GV_ling_jiang, "qszp",
                R.id.img_list_GV_xie_yi, "hyzp");
        assertBackCameraCodes();
        assertEquals("1", row.get("mtzpsl").getAsString());
        // The typed et_pjzs value is posted under zs, a key that differs from the field name.
        assertEquals("3", row.get("zs").getAsString());
        assertEquals("24", row.get("yjsl").getAsString());
        assertNull(HuiYiBaiFangCache.loadData(app));
    }

    @Test
    public void jinDianTiaoMaVisitsATerminalOfThePlan() throws Exception {
        // listPlans opens the module's list, and tapping plan 0 opens a terminal list rather than
        // a visit.
        ListView plans = listPlans(JinDianTiaoMaMainActivity.class, "jindiantiaoma");
        ActivityController<? extends Activity> terminals = tap(list, plans, 0);
        ListView rows = terminals.get().findViewById(R.id.xlv_fang_an);
        // Waits until the first row after any headers is a terminal bean, i.e. the terminals have
        // loaded.
        idleUntil(() -> rows.getItemAtPosition(rows.getHeaderViewsCount()) instanceof JinDianTiaoMaZhongDuanBean);
        // Two terminals remain once header and footer rows are subtracted from the count.
        assertEquals(2, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        Activity visit = tap(terminals.get(), rows, 1).get();
        // Opening the terminal's visit already stores a draft that names the plan.
        assertEquals(faid, JinDianTiaoMaBaiFangCache.loadData(app).getFaId());

        takePhoto(visit, R.id.img_list_GV_mt);
        takePhoto(visit, R.id.img_list_GV_zp);
        Ui.type(visit, R.id.et_count, "50");
        // Quantity is typed but no price, so 结束拜访 is refused with the price toast and nothing is
        // posted.
        Ui.click(visit, "结束拜访");
        assertEquals("进店条码单价不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(visit.isFinishing());
        assertTrue(server.rows("jindiantiaoma_bf").isEmpty());

        // The base class's allowClick runs before the price is typed and the visit is submitted
        // again.
        allowClick();
        Ui.type(visit, R.id.et_price, "3");
        JsonObject row = submitWithPhotos(visit, "jindiantiaoma_bf", R.id.img_list_GV_other, "qtzp");
        // The row names zd12 as the terminal, next to the typed quantity and price.
        assertEquals("zd12", row.get("zdid").getAsString());
        assertEquals("50", row.get("quantity").getAsString());
        assertEquals("3", row.get("price").getAsString());
        assertNull(JinDianTiaoMaBaiFangCache.loadData(app));
        // A successful visit sets the static needRefresh flag, and pausing then resuming the
        // terminal list clears it again.
        assertTrue(JinDianZhongDuanMainActivity.needRefresh);
        terminals.pause().resume();
        assertFalse(JinDianZhongDuanMainActivity.needRefresh);
    }

    @Test
    public void maiDuanDraftSurvivesARecreatedScreen() throws Exception {
        ActivityController<? extends Activity> visit = startVisit(MaiDuanMainActivity.class, "maiduan");
        // The zp photo is taken before the recreate and not by submitWithPhotos, so its id is
        // checked separately under zp_ids.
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
        // The typed et_yjsl value is posted under pjyj, not under yjsl as in the other modules.
        assertEquals("30", row.get("pjyj").getAsString());
        assertNull(PinJianHuiDataStore.getData(app));
    }

    @Test
    public void xiaoShouFanLi() throws Exception {
        Activity visit = startVisit(XiaoShouFanLiMainActivity.class, "xiaoshoufanli").get();
        // No fields are typed; three photo groups are enough for this module's submit to succeed.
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
        // This module's draft lives in VisitDataStore, whose name does not follow the module.
        assertNull(VisitDataStore.loadData(app));
    }

    @Test
    public void aScreenOpenedWithNoDraftStartsOneForItsPlanAndKeepsItsPhotos() {
        // Each call clears a module's store, opens its add screen directly with withPlan's intent
        // and takes a photo in the given grid; the store must then hold a draft for the plan that
        // keeps the photo.
        photoWithoutDraft(CuXiaoBaiFangAddActivity.class, withPlan(), R.id.img_list_GV,
                () -> CuXiaoBaiFangCache.clear(app), () -> CuXiaoBaiFangCache.loadData(app));
        photoWithoutDraft(GaiZiXiangPiBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_qing_dian,
                () -> GaiZiXiangPiBaiFangCache.clear(app), () -> GaiZiXiangPiBaiFangCache.loadData(app));
        photoWithoutDraft(GongGuanGuanMingBaiFangAddActivity.class, withPlan(), R.id.img_list_GV,
                () -> GongGuanGuanMingBaiFangCache.clear(app), () -> GongGuanGuanMingBaiFangCache.loadData(app));
        photoWithoutDraft(LuYanHuoDongBaiFangAddActivity.class, withPlan(), R.id.img_list_GV,
                () -> LuYanHuoDongDataStore.clear(app), () -> LuYanHuoDongDataStore.getData(app));
        photoWithoutDraft(MenTouDianZhaoBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_men_tou,
                () -> MenTouDianZhaoDataStore.clear(app), () -> MenTouDianZhaoDataStore.getData(app));
        photoWithoutDraft(ZengYinBaiFangAddActivity.class, withPlan(), R.id.img_list_GV,
                () -> ZengYinBaiFangStore.clear(app), () -> ZengYinBaiFangStore.loadData(app));
        photoWithoutDraft(ZhongDuanWuLiaoBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_qing_dian,
                () -> ZhongDuanWuLiaoBaiFangStore.clear(app), () -> ZhongDuanWuLiaoBaiFangStore.loadData(app));
        photoWithoutDraft(HuiYiBaiFangAddActivity.class, withPlan(), R.id.img_list_GV_mt,
                () -> HuiYiBaiFangCache.clear(app), () -> HuiYiBaiFangCache.loadData(app));
        // This screen also needs a zhongDuanData extra, here an empty terminal bean.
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

    @Test
    public void menTouDianZhaoRefusesASubmitWithAnEmptyFieldAndLeavesNoDialogUp() throws Exception {
        Activity visit = startVisit(MenTouDianZhaoMainActivity.class, "mentoudianzhao").get();
        // One photo is taken and no field is typed, so the refusal names the empty terminal name.
        takePhoto(visit, R.id.img_list_GV_men_tou);
        Ui.click(visit, "结束拜访");
        assertEquals("终端名称不能为空", ShadowToast.getTextOfLatestToast());
        // The latest dialog shown during the attempt must already be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.rows("mentoudianzhao_bf").isEmpty());
    }
}
