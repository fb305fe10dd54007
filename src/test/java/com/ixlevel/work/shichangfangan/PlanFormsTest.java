/*
 * Drives each marketing-plan module end to end under Robolectric. A module's list activity is
 * built, tapping 添加 records a started-for-result intent, and the form class named in that intent
 * is built by hand, because Robolectric records started activities rather than launching them.
 * fill types every field, confirms the date and year dialogs and runs nested picker activities
 * whose results are fed back to the form. The request field links startForm to submitPlan, which
 * hands the form's result back to the list under that intent. The negative tests assert the
 * refusal toast, that the form stays open and that the inherited server holds no row under the
 * module's kind.
 */
package com.ixlevel.work.shichangfangan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.kuaixiao.R;
import com.ixlevel.testing.AppTest;
import com.ixlevel.testing.Ui;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.shichangfangan.base.PlanListActivity;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoMainActivity;
import com.ixlevel.work.shichangfangan.gaizixiangpi.GaiZiXiangPiMainActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.GongGuanGuanMingMainActivity;
import com.ixlevel.work.shichangfangan.huiyi.HuiYiMainActivity;
import com.ixlevel.work.shichangfangan.jindiantiaoma.JinDianTiaoMaMainActivity;
import com.ixlevel.work.shichangfangan.luyanhuodong.LuYanHuoDongMainActivity;
import com.ixlevel.work.shichangfangan.maiduan.MaiDuanMainActivity;
import com.ixlevel.work.shichangfangan.mentoudianzhao.MenTouDianZhaoMainActivity;
import com.ixlevel.work.shichangfangan.mianpin.MianPinMainActivity;
import com.ixlevel.work.shichangfangan.pinjianhui.PinJianHuiMainActivity;
import com.ixlevel.work.shichangfangan.xiaoshoufanli.XiaoShouFanLiMainActivity;
import com.ixlevel.work.shichangfangan.yanxi.YanXiMainActivity;
import com.ixlevel.work.shichangfangan.zengyin.ZengYinMainActivity;
import com.ixlevel.work.shichangfangan.zhongduanwuliao.ZhongDuanWuLiaoMainActivity;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The marketing-plan forms, reached from their module lists as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class PlanFormsTest extends AppTest {

    /**
     * The fourteen module list classes that the submit-time date test and the failed-list test
     * loop over; the per-module tests below name the same fourteen one by one.
     */
    private static final List<Class<? extends PlanListActivity>> MODULES = Arrays.asList(
            CuXiaoMainActivity.class, GaiZiXiangPiMainActivity.class, GongGuanGuanMingMainActivity.class,
            HuiYiMainActivity.class, JinDianTiaoMaMainActivity.class, LuYanHuoDongMainActivity.class,
            MaiDuanMainActivity.class, MenTouDianZhaoMainActivity.class, MianPinMainActivity.class,
            PinJianHuiMainActivity.class, XiaoShouFanLiMainActivity.class, YanXiMainActivity.class,
            ZengYinMainActivity.class, ZhongDuanWuLiaoMainActivity.class);

    /**
     * Written by startForm and read by submitPlan, so the form's result goes back to the list
     * under the intent the list started it with; each startForm overwrites it, so only the latest
     * form's request is kept.
     */
    private ShadowActivity.IntentForResult request;

    /** Opens the module's list, taps 添加 and opens the form it starts, once its 投入科目 and 投入方式 have loaded. */
    private Activity openForm(PlanListActivity list) {
        Activity form = startForm(list);
        // fill selects index 1 on both spinners, which needs at least two entries each, so the
        // wait lasts until both lists have arrived with more than one entry.
        idleUntil(() -> count(form, R.id.spinner_hdmc) > 1 && count(form, R.id.spinner_hxfs) > 1);
        return form;
    }

    /** Taps the list's 添加 and opens the form it starts. */
    private Activity startForm(PlanListActivity list) {
        Ui.click(list, "添加");
        // The recorded request holds the intent whose component names the form class to build.
        request = shadowOf(list).getNextStartedActivityForResult();
        // setup() takes the form through create, start and resume, so its views exist and its
        // loads have begun before anything is typed.
        return Robolectric.buildActivity(formClass(request.intent), request.intent).setup().get();
    }

    /** The server's kind of the module's plans: the last part of the module's package. */
    private static String kind(Class<?> module) {
        // For a module in package ...shichangfangan.cuxiao, lastIndexOf('.') + 1 cuts off
        // everything up to the last dot, giving "cuxiao", the key server.rows is queried with.
        String name = module.getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> formClass(Intent intent) {
        try {
            // Class.forName returns Class<?>, so the cast to an Activity subclass is unchecked and
            // the warning is suppressed on the method.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, so callers need not declare
            // ClassNotFoundException.
            throw new AssertionError(e);
        }
    }

    private static int count(Activity form, int spinnerId) {
        Adapter adapter = ((Spinner) form.findViewById(spinnerId)).getAdapter();
        // A spinner with no adapter yet counts as 0, so the idle waits in openForm keep polling
        // instead of throwing.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Taps the row, picks the date in the dialog it opens and confirms. */
    private static void pickDate(Activity form, int rowId, Calendar date) {
        // The tap on the row is expected to show a dialog, and that dialog is the latest one when
        // it is read on the next line.
        form.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = findDatePicker(dialog);
        // Calendar.MONTH is zero-based, as DatePicker.updateDate's month argument is, so the
        // fields are passed on with no shift.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        Ui.withText(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    private static DatePicker findDatePicker(Dialog dialog) {
        // Finds the picker by position: the first child of the content view is taken as a
        // container whose own first child must be the DatePicker, otherwise the cast fails.
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        return (DatePicker) root.getChildAt(0);
    }

    /** Runs the picker activity the form started and hands its answer back, as Android does. */
    private static void pickFirst(Activity form) {
        // A local rather than the request field (this method is static), so running a picker
        // inside a form leaves the list's request for submitPlan untouched.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(formClass(request.intent), request.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_select);
        // The picker's list fills after its load, so the click waits for at least one row.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicks row 0 with id 0; the picker must answer by setting a result and finishing, which
        // the next assertion checks.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and data into the form's onActivityResult, as the
        // platform would on return.
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void fill(Activity form, String name) {
        Ui.type(form, R.id.et_famc, name);
        Ui.type(form, R.id.et_jthdnr, "门店堆头与试饮");
        Ui.type(form, R.id.et_xmfzr, "张伟");
        Ui.type(form, R.id.et_hwtryj, "1200");
        ((Spinner) form.findViewById(R.id.spinner_hdmc)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_hxfs)).setSelection(1);
        // The start is the current day and the end is ten days later, so the pair passes the
        // end-not-before-start check; refusedEndDateIsNeitherShownNorPosted expects exactly this
        // ten-day end to be posted.
        Calendar start = Calendar.getInstance();
        pickDate(form, R.id.ll_startDate, start);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 10);
        pickDate(form, R.id.ll_endDate, end);
        // The year row's dialog is confirmed with whatever it shows, with no value picked.
        form.findViewById(R.id.ll_year).performClick();
        Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The row starts a picker activity, and its first entry is taken.
        form.findViewById(R.id.ll_seljxs).performClick();
        pickFirst(form);
        // Only forms whose layout has et_yanxi_name fill these extra fields and pick a product
        // through a second picker activity.
        if (form.findViewById(R.id.et_yanxi_name) != null) {
            Ui.type(form, R.id.et_yanxi_name, "王先生");
            Ui.type(form, R.id.et_yanxi_phone, "13900001111");
            Ui.type(form, R.id.et_jiudian, "迎宾酒店");
            Ui.type(form, R.id.et_jiudian_address, "济南市历下区");
            Ui.type(form, R.id.et_jiudian_phone, "053188886666");
            form.findViewById(R.id.ll_select_product).performClick();
            pickFirst(form);
            Ui.type(form, R.id.et_product_price, "88.5");
            Ui.type(form, R.id.et_product_count, "10");
        }
        // Drains the main looper so work posted by the typing and picking settles before the
        // caller submits.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Fills and submits the module's form; the plan must then show in the module's list. */
    private void submitPlan(Class<? extends PlanListActivity> module) {
        PlanListActivity list = Robolectric.buildActivity(module).setup().get();
        Activity form = openForm(list);
        // The name is the module's simple class name plus " 方案", unique per module, so the search
        // of the list rows below finds this plan only.
        String name = module.getSimpleName() + " 方案";
        fill(form, name);
        Ui.click(form, "提交");
        // The form finishes some time after 提交, so the test idles until it has finished before
        // reading its result code.
        idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Hands the result to the list under the request stored by startForm; the wait below
        // passes once a YanXiShenQingItemBean row carries the submitted name, and rows of other
        // types are skipped.
        shadowOf(list).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView rows = list.findViewById(R.id.xlv_fang_an);
        idleUntil(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                if (row instanceof YanXiShenQingItemBean && name.equals(((YanXiShenQingItemBean) row).getFamc())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * One test per module, so a failing module is reported under its own name.
     */
    @Test public void cuXiao() { submitPlan(CuXiaoMainActivity.class); }
    @Test public void gaiZiXiangPi() { submitPlan(GaiZiXiangPiMainActivity.class); }
    @Test public void gongGuanGuanMing() { submitPlan(GongGuanGuanMingMainActivity.class); }
    @Test public void huiYi() { submitPlan(HuiYiMainActivity.class); }
    @Test public void jinDianTiaoMa() { submitPlan(JinDianTiaoMaMainActivity.class); }
    @Test public void luYanHuoDong() { submitPlan(LuYanHuoDongMainActivity.class); }
    @Test public void maiDuan() { submitPlan(MaiDuanMainActivity.class); }
    @Test public void menTouDianZhao() { submitPlan(MenTouDianZhaoMainActivity.class); }
    @Test public void mianPin() { submitPlan(MianPinMainActivity.class); }
    @Test public void pinJianHui() { submitPlan(PinJianHuiMainActivity.class); }
    @Test public void xiaoShouFanLi() { submitPlan(XiaoShouFanLiMainActivity.class); }
    @Test public void yanXi() { submitPlan(YanXiMainActivity.class); }
    @Test public void zengYin() { submitPlan(ZengYinMainActivity.class); }
    @Test public void zhongDuanWuLiao() { submitPlan(ZhongDuanWuLiaoMainActivity.class); }

    @Test
    public void emptyNameIsRefusedWithItsMessage() {
        // Every other field is filled by fill, so the empty name is the only cause of the refusal.
        Activity form = openForm(Robolectric.buildActivity(CuXiaoMainActivity.class).setup().get());
        fill(form, "");
        Ui.click(form, "提交");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("方案名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing was posted under cuxiao, the kind this module's rows use.
        assertTrue(server.rows("cuxiao").isEmpty());
    }

    @Test
    public void refusedEndDateIsNeitherShownNorPosted() {
        // The seven modules that refuse an end date as soon as it is picked.
        for (Class<? extends PlanListActivity> module : Arrays.asList(GongGuanGuanMingMainActivity.class,
                HuiYiMainActivity.class, LuYanHuoDongMainActivity.class, PinJianHuiMainActivity.class,
                YanXiMainActivity.class, ZengYinMainActivity.class, ZhongDuanWuLiaoMainActivity.class)) {
            Activity form = openForm(Robolectric.buildActivity(module).setup().get());
            fill(form, "方案一");
            TextView endText = form.findViewById(R.id.tv_end_date);
            // Remembers the end shown after fill (ten days on), to show that the refused pick
            // leaves the text unchanged.
            String shown = endText.getText().toString();
            // Picks the current day, the day fill used as the start, as the new end.
            pickDate(form, R.id.ll_endDate, Calendar.getInstance());
            // Each assertion message is the module's simple name, so a failure inside the loop
            // names its module.
            assertEquals(module.getSimpleName(), "结束日期不能小于起始时间!", ShadowToast.getTextOfLatestToast());
            assertEquals(module.getSimpleName(), shown, endText.getText().toString());

            Ui.click(form, "提交");
            idleUntil(form::isFinishing);
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, 10);
            // The posted fajsrq must still be the ten-day end from fill, formatted as yyyy-MM-dd
            // with the China locale, so the refused pick did not reach the plan either.
            String posted = server.rows(kind(module)).get(0).get("fajsrq").getAsString();
            assertEquals(module.getSimpleName(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(end.getTime()), posted);
        }
    }

    @Test
    public void startRepickedAfterTheEndIsRefusedAtSubmit() {
        // Runs over all fourteen modules, because each form is expected to check the order again
        // at submit.
        for (Class<? extends PlanListActivity> module : MODULES) {
            Activity form = openForm(Robolectric.buildActivity(module).setup().get());
            fill(form, "方案一");
            Calendar start = Calendar.getInstance();
            // Moves the start twenty days out, past fill's end ten days out, after the end has
            // already been accepted.
            start.add(Calendar.DAY_OF_MONTH, 20);
            pickDate(form, R.id.ll_startDate, start);

            Ui.click(form, "提交");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(module.getSimpleName(), "结束日期不能小于起始时间!", ShadowToast.getTextOfLatestToast());
            assertFalse(module.getSimpleName(), form.isFinishing());
            // No row under the module's kind, so the refusal came before anything was posted.
            assertTrue(module.getSimpleName(), server.rows(kind(module)).isEmpty());
        }
    }

    @Test
    public void failedSubjectOrWayListIsRefusedAtSubmit() {
        // Each pair holds a server path to fail and the name that both the load-failure toast and
        // the refusal toast use.
        String[][] failures = {{"/Platform/fa/trkm/GettrkmHandler.ashx", "投入科目"}, {"/Platform/fa/trfs/GettrfsHandler.ashx", "投入方式"}};
        for (Class<? extends PlanListActivity> module : MODULES) {
            for (String[] failure : failures) {
                // The server is reset for each module and pair, and only this pair's path is then
                // made to fail.
                server.reset();
                server.fail(failure[0]);
                // Uses startForm, not openForm, because with one list failing the wait for both
                // spinners to exceed one entry would never be met.
                Activity form = startForm(Robolectric.buildActivity(module).setup().get());
                // String.valueOf turns the null text of a toast not yet shown into "null", so
                // polling before any toast does not throw.
                idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取" + failure[1] + "失败！"));
                fill(form, "方案一");

                Ui.click(form, "提交");
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // The refusal names the list that failed, for example 投入方式不能为空！ when the second
                // path fails.
                assertEquals(module.getSimpleName(), failure[1] + "不能为空！", ShadowToast.getTextOfLatestToast());
                assertFalse(module.getSimpleName(), form.isFinishing());
                assertTrue(module.getSimpleName(), server.rows(kind(module)).isEmpty());
            }
        }
    }

    @Test
    public void citySpinnerReloadsWithTheProvince() {
        Activity form = openForm(Robolectric.buildActivity(CuXiaoMainActivity.class).setup().get());
        Spinner province = form.findViewById(R.id.select_province_sp);
        Spinner city = form.findViewById(R.id.select_city_sp);
        // The first city listed while the province spinner is at its initial selection.
        String firstCity = ((CityVo) city.getAdapter().getItem(0)).getName();
        // Selecting the second province should replace the city adapter's contents; idling lets
        // that reload run before the read.
        province.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String newCity = ((CityVo) city.getAdapter().getItem(0)).getName();
        // Only the first city is compared, so the two provinces' lists must start with different
        // names for this to pass.
        assertNotEquals(firstCity, newCity);
    }
}
