/*
 * Tests 费用核查: a check of a seeded plan with two signatures, its storage and uploaded files, the
 * record page, and approval by the flow's approver. openFromHome logs in and starts a home entry's
 * screen; page waits for a ViewPager fragment's list to reach a row count; tapFirst, fill and sign
 * drive the check form through its spinner, fields and signature pad. Every screen started for a
 * result is answered with receiveResult, so lists reload and forms get signature paths. Further
 * tests check form validation and which pages or tabs a login gets.
 */
package com.ixlevel.work.hexiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.login.LoginActivity;
import com.ixlevel.testing.AppTest;
import com.ixlevel.testing.Ui;
import com.ixlevel.work.fangandengji.didui.DiDuiDuDaoChouChaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** 费用核查: checking a plan with two signatures, the records, the approver's list. */
@RunWith(RobolectricTestRunner.class)
public class HeXiaoTest extends AppTest {

    private static Activity open(Intent intent) {
        try {
            // asSubclass throws ClassCastException for a non-Activity; the checked lookup failure
            // becomes an AssertionError so callers need no throws clause.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as a person would; opens the 核查 entry of that name on the home screen. */
    private static Activity openFromHome(String login, String entry) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login)).setText(login);
        activity.findViewById(R.id.btn_login).performClick();
        idleUntil(activity::isFinishing);
        // Home is built from the intent the login screen started.
        Activity home = open(shadowOf(activity).getNextStartedActivity());
        ListView entries = home.findViewById(R.id.lv_features);
        // Each adapter position whose item equals the entry text is clicked.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entry.equals(entries.getAdapter().getItem(i)))
                entries.performItemClick(null, i, i);
        }
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** The list of the screen's page (0 申请, 1 记录), once it shows count rows. */
    private static ListView page(FragmentActivity screen, int index, int count) {
        // Pages are looked up by their index in the fragment manager's list, so this waits until
        // enough fragments exist.
        idleUntil(() -> screen.getSupportFragmentManager().getFragments().size() > index);
        ListView list = screen.getSupportFragmentManager().getFragments().get(index).requireView().findViewById(R.id.listview);
        // The adapter also holds a header and a footer, so count rows means count + 2 items: one
        // row gives 3, and an empty list gives 2.
        idleUntil(() -> list.getAdapter().getCount() == count + 2);
        return list;
    }

    /** Taps the first row, runs the form it starts for a result. */
    private static ShadowActivity.IntentForResult tapFirst(Activity screen, ListView list) {
        // Position 1 is the first data row below the single header.
        list.performItemClick(null, 1, 1);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Signs on the pad the button opens and hands the result back; returns the saved file's path. */
    private static String sign(Activity form, int buttonId) {
        form.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        Activity pad = open(request.intent);
        View paper = pad.findViewById(R.id.paint_view);
        // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2, so the stroke moves through x 20,
        // 80 and 50 at y 40, which gives the pad a line to save.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            paper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 30 * action, 40, 0));
        }
        Ui.click(pad, "确定");
        // The pad finishes as soon as 确定 is clicked, without running the looper.
        assertTrue(pad.isFinishing());
        Intent result = shadowOf(pad).getResultIntent();
        // Handing the pad's result to the form is what records the signature there.
        shadowOf(form).receiveResult(request.intent, shadowOf(pad).getResultCode(), result);
        return result.getStringExtra("path");
    }

    private static void fill(Activity form, int flow, String amount) {
        Spinner flows = form.findViewById(R.id.spinner_splc);
        // The flow spinner gets its adapter only after the flows arrive from the server.
        idleUntil(() -> flows.getAdapter() != null);
        flows.setSelection(flow);
        Ui.type(form, R.id.et_jyhbje, amount);
        Ui.type(form, R.id.et_remark, "陈列到位");
    }

    private void addPlan() {
        // Gson's parseString is lenient, so unquoted names and single quotes are accepted; the
        // plan belongs to 13800000002 under the zengyin kind.
        JsonObject plan = JsonParser.parseString("{faid:'7',fabh:'FA7',famc:'赠饮试点方案',login:'13800000002'}").getAsJsonObject();
        server.rows("zengyin").add(plan);
    }

    @Test
    public void signedCheckIsStoredWithBothFilesAndListedInRecordsAndForItsApprover() throws IOException {
        addPlan();
        FragmentActivity screen = (FragmentActivity) openFromHome(LOGIN, "赠饮核查");
        // The seeded plan is the only row on page 0.
        ShadowActivity.IntentForResult request = tapFirst(screen, page(screen, 0, 1));
        Activity form = open(request.intent);
        fill(form, 1, "860");
        String first = sign(form, R.id.btn_qianziyijian);
        String second = sign(form, R.id.btn_qianziyijian2);
        Ui.click(form, "提交");
        idleUntil(form::isFinishing);
        // A successful submit finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JsonObject check = server.rows("gzjl").get(0);
        assertEquals("7", check.get("faid").getAsString());
        // The typed amount is stored under Suggested_Report, and the check method defaults to
        // 现场检查.
        assertEquals("860", check.get("Suggested_Report").getAsString());
        assertEquals("现场检查", check.get("jcfs").getAsString());
        // Both uploads must match the pad's saved files byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(first)), Files.readAllBytes(server.file(check.get("file").getAsString())));
        assertArrayEquals(Files.readAllBytes(Paths.get(second)), Files.readAllBytes(server.file(check.get("file2").getAsString())));

        // back on the screen, 记录 shows it
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        // The 记录 tab shows page 1, which must now hold exactly the one check.
        screen.findViewById(R.id.btn_jilu).performClick();
        page(screen, 1, 1);

        // the flow's approver (13800000002) finds it; their own check approves it and the list reloads
        BaseApplication.getInstance().setLoginName("13800000002");
        // Switching the login name directly opens the approval list as the flow's approver,
        // without the login screen.
        FragmentActivity approvals = Robolectric.buildActivity(ChouChaShenPiListActivity.class,
                new Intent().putExtra("type", 1003)).setup().get();
        request = tapFirst(approvals, page(approvals, 0, 1));
        Activity approverForm = open(request.intent);
        // Flow index 2 and amount 800 differ from the first check; the approver's own check is
        // what approves it.
        fill(approverForm, 2, "800");
        sign(approverForm, R.id.btn_qianziyijian);
        sign(approverForm, R.id.btn_qianziyijian2);
        Ui.click(approverForm, "提交");
        idleUntil(approverForm::isFinishing);
        shadowOf(approvals).receiveResult(request.intent, shadowOf(approverForm).getResultCode(), null);
        // The reloaded approval list must come back empty.
        page(approvals, 0, 0);
        assertEquals("已审批", server.rows("gzjl").get(0).get("state").getAsString());
    }

    @Test
    public void missingSignatureAndMissingAmountAreEachRefusedThenAMianPinCheckIsStored() {
        server.rows("mianpin").add(JsonParser.parseString("{faid:'8',fabh:'FA8',famc:'免品方案',login:'13800000002'}").getAsJsonObject());
        // The form is opened directly, with the plan id and type as extras, instead of from a
        // list.
        Activity form = open(new Intent(BaseApplication.getInstance(), AddGenZongJiLuBiaoActivity.class)
                .putExtra("faid", "8").putExtra("type", 1013));
        fill(form, 1, "860");
        sign(form, R.id.btn_qianziyijian);
        Ui.click(form, "提交");
        // With only the first signature, submit is refused with a toast and nothing is sent.
        assertEquals("签字不能为空！", ShadowToast.getTextOfLatestToast());

        sign(form, R.id.btn_qianziyijian2);
        Ui.type(form, R.id.et_jyhbje, "");
        Ui.click(form, "提交");
        // Runs the looper before reading the toast, so a submit posted to the main thread would
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("建议核报金额不能为空！", ShadowToast.getTextOfLatestToast());
        // The empty amount is refused too: the form stays open and the server stores no check.
        assertFalse(form.isFinishing());
        assertTrue(server.rows("gzjl").isEmpty());

        Ui.type(form, R.id.et_jyhbje, "120");
        Ui.click(form, "提交");
        idleUntil(form::isFinishing);
        // The stored type is the intent's int 1013 as text.
        assertEquals("1013", server.rows("gzjl").get(0).get("type").getAsString());
    }

    @Test
    public void heChaWithoutSupervisionHasNoPages() {
        // For 13800000002 the 促销核查 screen opens with an adapter of zero pages.
        Activity screen = openFromHome("13800000002", "促销核查");
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void heChaInApprovalModeShowsAndHighlightsItsApprovalTab() {
        Activity normal = openFromHome(LOGIN, "赠饮核查");
        // The three-argument start launches the screen in approval mode from the normal one.
        FangAnChouChaActivity.start(normal, 1003, true);
        Activity screen = open(shadowOf(normal).getNextStartedActivity());
        // In approval mode the 审批 tab is shown and selected, while 记录 is not.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_shenpi).getVisibility());
        assertTrue(screen.findViewById(R.id.btn_shenpi).isSelected());
        assertFalse(screen.findViewById(R.id.btn_jilu).isSelected());
    }

    @Test
    public void approvalTabWithoutTheFeatureListStaysOnTheEmptyScreen() {
        Activity diDui = Robolectric.buildActivity(DiDuiDuDaoChouChaActivity.class).setup().get();
        // The two-argument start opens the 核查 screen without approval mode, from the 地堆 spot-check
        // screen.
        FangAnChouChaActivity.start(diDui, 1003);
        Activity heCha = open(shadowOf(diDui).getNextStartedActivity());
        for (Activity screen : new Activity[]{heCha, diDui}) {
            // For both screens, tapping 审批 must leave the ViewPager with no adapter at all.
            screen.findViewById(R.id.btn_shenpi).performClick();
            assertNull(((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter());
        }
    }
}
