/*
 * Drives the 地堆陈列 plan and check screens through the login and home screens against seeded server
 * rows, and asserts what each login sees and what the server stores. open logs in and starts a
 * home entry's screen. page waits for a ViewPager fragment's list. row and waitForRow find a row
 * by its title's prefix, and tap or register then act on it. Screens started for a result only get
 * that result back through receiveResult, and that is what makes their list reload. Further tests
 * check unread counters, and paging and offline handling in both approved lists.
 */
package com.ixlevel.work.fangandengji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.login.HomeActivity;
import com.ixlevel.login.LoginActivity;
import com.ixlevel.testing.AppTest;
import com.ixlevel.testing.Ui;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.fangandengji.didui.DiDuiChouChaYiShenPiActivity;
import com.ixlevel.work.fangandengji.didui.DiDuiDuDaoChouChaActivity;
import com.ixlevel.work.fangandengji.didui.DiDuiFangAnYiShenPiActivity;
import com.ixlevel.work.fangandengji.didui.fragment.DuDaoApplyFragment;
import com.ixlevel.work.fangandengji.didui.fragment.DuDaoRecordFragment;
import com.ixlevel.work.fangandengji.didui.fragment.FangAnApprovalFragment;
import com.ixlevel.work.fangandengji.didui.fragment.FangAnRegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The 地堆陈列 screens, opened from the home entries as a logged-in user opens them. */
@RunWith(RobolectricTestRunner.class)
public class DiDuiTest extends AppTest {
    /**
     * A second login; the tests use it where a login without the approver's pages or features is
     * needed.
     */
    private static final String STAFF = "13800000002";

    /** Logs in through the login screen and opens the home entry's screen. */
    private FragmentActivity open(String login, String entry) {
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(loginScreen, R.id.et_login, login);
        loginScreen.findViewById(R.id.btn_login).performClick();
        idleUntil(loginScreen::isFinishing);
        // Home is built fresh rather than from the login's started intent; the login name was
        // already set by the click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView entries = home.findViewById(R.id.lv_features);
        // Walks adapter positions, which match list positions, and clicks each one whose item
        // equals the entry text.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entry.equals(entries.getAdapter().getItem(i))) {
                entries.performItemClick(null, i, i);
            }
        }
        // The cast holds only for screens built on FragmentActivity, which the page and fragment
        // helpers need.
        return (FragmentActivity) start(shadowOf(home).getNextStartedActivity());
    }

    private static Activity start(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the component is not an Activity; the
            // checked ClassNotFoundException becomes an AssertionError so callers and lambdas need
            // no throws clause.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ListView page(FragmentActivity screen, Class<? extends Fragment> type) {
        // ViewPager pages are added and get their views after setup, so this waits for both before
        // reading the list.
        idleUntil(() -> fragment(screen, type) != null && fragment(screen, type).getView() != null);
        return fragment(screen, type).getView().findViewById(R.id.listview);
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // Returns the first fragment of that type in the manager's list, or null while none is
        // attached.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The list position of the row whose title starts with text, once it shows; -1 while none does. */
    private static int row(ListView list, String text) {
        // Reads the wrapped adapter so the header and footer are not counted; each row view is
        // built anew with getView, and its text1 title is compared.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            TextView title = rows.getView(i, null, list).findViewById(android.R.id.text1);
            if (title.getText().toString().startsWith(text)) {
                // Converts the data index to a list position: with one header, the match at index
                // 0 is position 1, the value performItemClick needs.
                return i + list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    private static int waitForRow(ListView list, String text) {
        // The wait and the return each search the rows; a match found by the wait is looked up
        // again for its position.
        idleUntil(() -> row(list, text) >= 0);
        return row(list, text);
    }

    private static Activity tap(ListView list, String text, Activity screen) {
        int row = waitForRow(list, text);
        // The screen is expected to start its next activity with startActivity, not for a result.
        list.performItemClick(null, row, row);
        return start(shadowOf(screen).getNextStartedActivity());
    }

    /** Registers a plan through the screen's 添加 form; the form's result reloads 方案登记. */
    private void register(FragmentActivity main, String name) {
        Ui.click(main, "添加");
        // The 添加 action starts the form for a result; the request keeps the intent to be answered
        // later.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity form = start(request.intent);
        Ui.type(form, R.id.et_famc, name);
        Ui.type(form, R.id.et_zdmc, "万家福超市");
        Ui.type(form, R.id.et_clwz, "入口");
        Ui.type(form, R.id.et_fyje, "800");
        Ui.click(form, "提交");
        // The form finishes only after the server has accepted the plan.
        idleUntil(form::isFinishing);
        // Hands the form's result code, with no data, to the list screen's onActivityResult;
        // without it the 方案登记 page would not reload.
        shadowOf(main).receiveResult(request.intent, shadowOf(form).getResultCode(), null);
        waitForRow(page(main, FangAnRegisterFragment.class), name);
    }

    @Test
    public void registeringAloneGetsNoTabsAndShowsThePlan() {
        FragmentActivity main = open(STAFF, "地堆陈列方案");
        // For STAFF the title bar with its tabs is hidden, only one page exists, and no 已审批 view
        // is found anywhere.
        assertEquals(View.GONE, main.findViewById(R.id.ll_title_bar).getVisibility());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertNull(Ui.withText(main.getWindow().getDecorView(), "已审批"));
        register(main, "万家福地堆");
        // After the reset this plan is the only ddfa row, so index 0 is the plan just registered.
        assertEquals(STAFF, server.rows("ddfa").get(0).get("login").getAsString());
    }

    @Test
    public void approvedPlanShowsInTheApprovedList() {
        register(open(STAFF, "地堆陈列方案"), "万家福地堆");
        // Logging in again as LOGIN switches the user, whose screen has the 审批 page.
        FragmentActivity main = open(LOGIN, "地堆陈列方案");
        ListView approvals = page(main, FangAnApprovalFragment.class);
        int row = waitForRow(approvals, "万家福地堆");
        approvals.performItemClick(null, row, row);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity detail = start(request.intent);
        // The approval panel becomes visible only after the detail has loaded from the server.
        idleUntil(() -> detail.findViewById(R.id.ll_approval).getVisibility() == View.VISIBLE);
        Ui.type(detail, R.id.et_opinion, "同意");
        Ui.click(detail, "通过");
        idleUntil(detail::isFinishing);
        assertEquals("已通过", server.rows("ddfa").get(0).get("state").getAsString());

        // Returning the result reloads the approval page, so the approved plan must leave it.
        shadowOf(main).receiveResult(request.intent, shadowOf(detail).getResultCode(), null);
        idleUntil(() -> row(approvals, "万家福地堆") < 0);
        Ui.click(main, "已审批");
        // 已审批 starts its own screen with startActivity, whose list must show the plan.
        waitForRow(start(shadowOf(main).getNextStartedActivity()).findViewById(R.id.listview), "万家福地堆");
    }

    @Test
    public void recordedCheckOnceApprovedShowsInApprovedTraceRecords() {
        // One plan already marked 已通过 and never checked, so it shows on the 核查 apply page.
        JsonObject plan = new JsonObject();
        plan.addProperty("faid", "90");
        plan.addProperty("fabh", "DD90");
        plan.addProperty("famc", "入口地堆");
        plan.addProperty("state", "已通过");
        server.rows("ddfa").add(plan);
        FragmentActivity main = open(LOGIN, "地堆陈列核查");
        ListView plans = page(main, DuDaoApplyFragment.class);
        int row = waitForRow(plans, "入口地堆");
        plans.performItemClick(null, row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.rows("ddgz").size() == 1);
        assertEquals("合格", server.rows("ddgz").get(0).get("jcjg").getAsString());

        // Reloads the record page so the new trace record is listed before it is tapped.
        fragment(main, DuDaoRecordFragment.class).onRefresh();
        Activity detail = tap(page(main, DuDaoRecordFragment.class), "入口地堆", main);
        // A record not yet approved shows the approval panel; the same record opened from 已审批 must
        // hide it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_approval).getVisibility());
        Ui.click(detail, "通过");
        idleUntil(detail::isFinishing);
        Ui.click(main, "已审批");
        Activity approved = start(shadowOf(main).getNextStartedActivity());
        Activity shown = tap(approved.findViewById(R.id.listview), "入口地堆", approved);
        assertEquals(View.GONE, shown.findViewById(R.id.ll_approval).getVisibility());
    }

    @Test
    public void openingMovesEachPageUnreadCountIntoItsCombinedCount() {
        // Unread counters live in a per-application store shared by all screens; each key is
        // seeded before the screens open.
        WorkUnreadCinfigUtils counts = WorkUnreadCinfigUtils.getInstance(RuntimeEnvironment.getApplication());
        counts.updateCount("push_unread_count_di_dui_dudao_fang_an_deng_ji", 2);
        counts.updateCount("push_unread_count_shi_chang_fang_an", 1);
        counts.updateCount("push_unread_count_di_dui_dudao_chou_cha", 4);
        open(LOGIN, "地堆陈列方案");
        open(LOGIN, "地堆陈列核查");
        // Opening each screen empties its own counter into a combined one: the plan count moves 1
        // + 2 = 3 and the check count 0 + 4 = 4.
        assertEquals(0, counts.getCount("push_unread_count_di_dui_dudao_fang_an_deng_ji"));
        assertEquals(3, counts.getCount("push_unread_count_shi_chang_fang_an"));
        assertEquals(0, counts.getCount("push_unread_count_di_dui_dudao_chou_cha"));
        assertEquals(4, counts.getCount("push_unread_count_dudao_hexiao_all"));
    }

    @Test
    public void spotCheckScreenOfALoginWithoutItsFeatureOpensWithoutPages() {
        // Logging in as STAFF makes the spot-check screen, built directly afterwards, belong to a
        // login without that feature.
        open(STAFF, "地堆陈列方案");
        Activity screen = Robolectric.buildActivity(DiDuiDuDaoChouChaActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_title_bar).getVisibility());
        // The ViewPager gets an adapter with zero pages rather than none.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** Fifteen plans and fifteen trace records that LOGIN approved. */
    private void approvedRows() {
        for (int i = 1; i <= 15; i++) {
            for (String kind : new String[]{"ddfa", "ddgz"}) {
                JsonObject row = new JsonObject();
                row.addProperty("faid", "" + i);
                row.addProperty("famc", "地堆" + i);
                row.addProperty("approver", LOGIN);
                row.addProperty("state", "已通过");
                server.rows(kind).add(row);
            }
        }
    }

    private static int rows(ListView list) {
        // Counts data rows only, leaving out the pull header and load-more footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The list's own pull header (first row) and load-more footer (last row). */
    private static TextView pullHeader(ListView list) {
        // Position 0 of the header-wrapping adapter is the header's view; the cast expects the
        // list's pull header to be a TextView.
        return (TextView) list.getAdapter().getView(0, null, list);
    }

    private static TextView footer(ListView list) {
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * A press at y 10 and a release at y 300, with no move events between them, make a 290-pixel
     * pull down.
     */
    private static void pull(ListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /**
     * Both approved lists are run through the same paging and offline checks.
     */
    private static final Class<?>[] APPROVED = {DiDuiFangAnYiShenPiActivity.class, DiDuiChouChaYiShenPiActivity.class};

    @Test
    public void approvedListsLoadTheNextPageAfterAFailedRefresh() {
        for (Class<?> type : APPROVED) {
            // Resets and reseeds for each screen so every one starts from the same fifteen rows.
            server.reset();
            approvedRows();
            ListView list = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get().findViewById(R.id.listview);
            idleUntil(() -> rows(list) == 10);
            // Both endpoints fail, so a refresh fails whichever of the two the screen calls.
            server.fail("/Platform/ddfa/mobile/DdFaMobile.ashx");
            server.fail("/Platform/ddfa/mobile/DdddgzMobile.ashx");
            pull(list);
            // The header leaves its "正在" text once the failed refresh has ended.
            idleUntil(() -> !pullHeader(list).getText().toString().startsWith("正在"));
            // Reseeding lets the next page load succeed after the failed refresh.
            server.reset();
            approvedRows();
            footer(list).performClick();
            // The footer returns to 查看更多 when the page has arrived; 10 + 5 rows then gives the
            // asserted 15.
            idleUntil(() -> footer(list).getText().toString().equals("查看更多") && rows(list) > 10);
            assertEquals(type.getSimpleName(), 15, rows(list));
        }
    }

    @Test
    public void approvedListsOfflineStopTheirIndicatorsAndIgnoreTheSearchRow() {
        // Seeded once; the loop builds both screens against the same rows with no reset between
        // them.
        approvedRows();
        for (Class<?> type : APPROVED) {
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            ListView list = screen.findViewById(R.id.listview);
            idleUntil(() -> rows(list) == 10);
            // A null active network makes the screen treat itself as offline.
            shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            footer(list).performClick();
            // Asserted without running the looper: offline, the footer never leaves 查看更多.
            assertEquals("查看更多", footer(list).getText().toString());
            pull(list);
            // Only the first four characters are compared, so the header must still start with
            // 下拉刷新 after the pull.
            assertEquals("下拉刷新", pullHeader(list).getText().toString().substring(0, 4));

            // Position 1, just below the pull header, must start no screen while offline.
            list.performItemClick(null, 1, 1);
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
