/*
 * Drives the 促销, 公关冠名 and 赠饮 plan screens under Robolectric against the server field inherited
 * from AppTest, seeding its tables with JSON rows and checking what the list and detail screens
 * then show. Each flow builds a screen and waits with idleUntil for its asynchronous load. It then
 * follows the next started intent into a fresh activity through start, so screens are chained by
 * their intents rather than by a real activity stack. rows reads row titles from the adapter
 * wrapped beneath the list's headers, and row builds seed rows from alternating name and value
 * strings. The paging tests make the server fail a request and then reset it, checking that later
 * loads neither skip nor repeat a page.
 */
package com.ixlevel.work.shichangfangan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.kuaixiao.R;
import com.ixlevel.testing.AppTest;
import com.ixlevel.testing.Ui;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangItem;
import com.ixlevel.work.shichangfangan.bean.YanXiShenQingItemBean;
import com.ixlevel.work.shichangfangan.cuxiao.CuXiaoMainActivity;
import com.ixlevel.work.shichangfangan.cuxiao.baifang.CuXiaoBaiFangDetailActivity;
import com.ixlevel.work.shichangfangan.cuxiao.baifang.CuXiaoHuoDongJiLuActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.GongGuanGuanMingMainActivity;
import com.ixlevel.work.shichangfangan.gongguanguanming.baifang.GongGuanGuanMingHuoDongJiLuActivity;
import com.ixlevel.work.shichangfangan.zengyin.YiShenPiActivity;
import com.ixlevel.work.shichangfangan.zengyin.ZengYinMainActivity;
import com.xjh.location.utils.HttpClientUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Visit records and details of 促销/公关冠名 plans, and the approved 赠饮 plans, reached from the module lists. */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordsTest extends AppTest {

    /**
     * Resolves the class that the intent's component names and runs it through the full
     * Robolectric lifecycle with that intent; an unknown class fails the test as an AssertionError
     * instead of a checked exception.
     */
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The titles of the list's rows (below its header). */
    private static List<String> rows(ListView list) {
        // The cast holds only when the list has headers or footers, so that ListView wrapped its
        // adapter; reading the inner adapter keeps header and footer views out of the count.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh with a null convertView and its text1 title is read; a
            // row view without text1 would throw a NullPointerException here.
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    /**
     * Fields alternate name and value: row("id","11","faid","7") gives {"id":"11","faid":"7"}; an
     * odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static JsonObject row(String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return row;
    }

    /** Long-presses the module list's plan row and opens its records; taps the records' first row. */
    private Activity openVisit(Class<? extends Activity> module, int visits) {
        Activity main = Robolectric.buildActivity(module).setup().get();
        ListView plans = main.findViewById(R.id.xlv_fang_an);
        // The list counts its header and footer views too, so more items than those means at least
        // one plan row has loaded.
        idleUntil(() -> plans.getAdapter().getCount() > plans.getHeaderViewsCount() + plans.getFooterViewsCount());
        int row = plans.getHeaderViewsCount();
        // The first data row sits right after the headers; the listener is called directly with a
        // null view because only the position and id are needed.
        plans.getOnItemLongClickListener().onItemLongClick(plans, null, row, row);
        Activity records = start(shadowOf(main).getNextStartedActivity());
        ListView list = records.findViewById(R.id.listview);
        // visits is the exact record count expected for the plan, so rows belonging to other plans
        // would keep this wait from ending.
        idleUntil(() -> rows(list).size() == visits);
        assertEquals("活动时间：2024-10-01 09:00:00", rows(list).get(0));
        // Clicks the first data row, which comes after the headers.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity detail = start(shadowOf(records).getNextStartedActivity());
        // The detail screen fetches its visit asynchronously; a non-empty et_content shows that
        // the fetch has filled it.
        idleUntil(() -> ((TextView) detail.findViewById(R.id.et_content)).length() > 0);
        return detail;
    }

    private static int photos(Activity detail, int grid) {
        return ((GridView) detail.findViewById(grid)).getAdapter().getCount();
    }

    @Test
    public void promotionRecordsShowThePlansVisitsAndTheirPhotos() throws Exception {
        server.rows("cuxiao").add(row("faid", "7", "fabh", "FA7", "famc", "国庆促销", "login", LOGIN));
        server.rows("cuxiao_bf").add(row("id", "11", "faid", "7", "login", LOGIN, "startTime", "2024-10-01 09:00:00",
                "bfzj", "门店堆头已搭好", "xczp_ids", "21,22", "xczpsl", "2", "qtzp_ids", "23", "qtzpsl", "1"));
        // This visit belongs to plan 8, so the records of plan 7 must leave it out, which is why
        // openVisit expects exactly 1 row.
        server.rows("cuxiao_bf").add(row("id", "12", "faid", "8", "startTime", "2024-10-02 09:00:00", "bfzj", "别的方案"));
        // Bytes for file 21, the first 现场 photo, let the download behind the grid's first item be
        // checked byte for byte.
        Files.write(server.file("21"), new byte[]{1, 2, 3});

        Activity detail = openVisit(CuXiaoMainActivity.class, 1);
        assertEquals("门店堆头已搭好", ((TextView) detail.findViewById(R.id.et_content)).getText().toString());
        assertEquals(2, photos(detail, R.id.img_list_GV_xian_chang));
        assertEquals(1, photos(detail, R.id.img_list_GV_other));
        // The grid's items are photo path strings; HttpClientUtils.resolve turns one into the URL
        // that is opened against the server.
        String photo = (String) ((GridView) detail.findViewById(R.id.img_list_GV_xian_chang)).getAdapter().getItem(0);
        try (InputStream in = new URL(HttpClientUtils.resolve(photo)).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void publicRelationsRecordsOpenTheVisitsFourPhotoGroups() {
        server.rows("gongguanguanming").add(row("faid", "5", "fabh", "FA5", "famc", "球队冠名", "login", LOGIN));
        server.rows("gongguanguanming_bf").add(row("id", "9", "faid", "5", "startTime", "2024-10-01 09:00:00",
                "bfzj", "冠名牌已挂", "xczp_ids", "1", "xhzp_ids", "2,3", "fyzp_ids", "4", "qtzp_ids", ""));

        Activity detail = openVisit(GongGuanGuanMingMainActivity.class, 1);
        assertEquals("冠名牌已挂", ((TextView) detail.findViewById(R.id.et_content)).getText().toString());
        assertEquals(1, photos(detail, R.id.img_list_GV_xian_chang));
        assertEquals(2, photos(detail, R.id.img_list_GV_xiao_hui));
        assertEquals(1, photos(detail, R.id.img_list_GV_fei_yong_shou_ju));
        // The empty qtzp_ids string must give an empty grid, not a single blank photo.
        assertEquals(0, photos(detail, R.id.img_list_GV_other));
    }

    @Test
    public void approvedZengYinPlansAreSearchedFilteredBySubordinateAndOpened() {
        ZengYinMainActivity main = Robolectric.buildActivity(ZengYinMainActivity.class).setup().get();
        Ui.click(main, "已审批");
        Activity approved = start(shadowOf(main).getNextStartedActivity());
        ListView list = approved.findViewById(R.id.listview);
        idleUntil(() -> rows(list).size() == 2);
        assertEquals(List.of("大同中秋赠饮", "太原春节赠饮"), rows(list));

        Ui.type(approved, R.id.query, "大同");
        Ui.click(approved, "搜索");
        // A search for 大同 narrows the list to the one plan whose name contains it.
        idleUntil(() -> rows(list).equals(List.of("大同中秋赠饮")));

        // Clears the query so that the next search filters by the chosen subordinate alone.
        Ui.type(approved, R.id.query, "");
        approved.findViewById(R.id.ll_select_user).performClick();
        // The picker is started for a result, and its request is kept so that receiveResult can
        // route the picker's answer back to the approved screen.
        ShadowActivity.IntentForResult request = shadowOf(approved).getNextStartedActivityForResult();
        Activity picker = start(request.intent);
        ListView users = picker.findViewById(R.id.lv_select);
        idleUntil(() -> users.getAdapter().getCount() == 2);
        // Position 0 picks the first listed user, whom the next check expects to be 李娜.
        users.performItemClick(null, 0, 0);
        // Hands the picker's result code and intent to the approved screen, as Android does when a
        // started-for-result activity finishes.
        shadowOf(approved).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李娜", ((TextView) approved.findViewById(R.id.tv_user)).getText().toString());
        Ui.click(approved, "搜索");
        idleUntil(() -> rows(list).equals(List.of("太原春节赠饮")));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity detail = start(shadowOf(approved).getNextStartedActivity());
        TextView text = detail.findViewById(R.id.tv_detail);
        idleUntil(() -> text.length() > 0);
        assertEquals("方案名称：太原春节赠饮", text.getText().toString().split("\n")[0]);
        assertEquals("经销商：太原晋源酒业有限公司", text.getText().toString().split("\n")[2]);
    }

    @Test
    public void openedForApprovalsTheZengYinListGoesToTheApprovedPlans() {
        // With openType 1 the main screen must start YiShenPiActivity at once.
        Intent intent = new Intent().putExtra("openType", 1);
        ZengYinMainActivity main = Robolectric.buildActivity(ZengYinMainActivity.class, intent).setup().get();
        assertEquals(YiShenPiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVisitTheServerLacksShowsItsMessage() {
        // No visit with id 99 is seeded, so the detail screen's fetch finds nothing and should
        // show the not-found toast.
        YanXiBaiFangItem item = new YanXiBaiFangItem();
        item.setBfid("99");
        Intent intent = new Intent().putExtra("data", item);
        Robolectric.buildActivity(CuXiaoBaiFangDetailActivity.class, intent).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取数据失败！没有找到该拜访", ShadowToast.getTextOfLatestToast());
    }

    /** Twelve visits of a plan: the records show the first ten, and load-more appends the other two once. */
    @Test
    public void recordsLoadMoreAppendsTheNextPage() {
        // kinds and screens pair by index: cuxiao_bf visits feed CuXiaoHuoDongJiLuActivity and
        // gongguanguanming_bf visits feed GongGuanGuanMingHuoDongJiLuActivity.
        String[] kinds = {"cuxiao_bf", "gongguanguanming_bf"};
        List<Class<? extends Activity>> screens = List.of(CuXiaoHuoDongJiLuActivity.class, GongGuanGuanMingHuoDongJiLuActivity.class);
        YanXiShenQingItemBean plan = new YanXiShenQingItemBean();
        plan.setFaid("7");
        for (int k = 0; k < kinds.length; k++) {
            List<String> times = new ArrayList<>();
            // i from 10 to 21 gives twelve visits with two-digit minutes, 09:10 to 09:21, so the
            // order of the time strings matches the order of the times.
            for (int i = 10; i < 22; i++) {
                server.rows(kinds[k]).add(row("id", "v" + i, "faid", "7", "startTime", "2024-10-01 09:" + i + ":00"));
                times.add("活动时间：2024-10-01 09:" + i + ":00");
            }
            Activity records = Robolectric.buildActivity(screens.get(k), new Intent().putExtra("data", plan)).setup().get();
            ListView list = records.findViewById(R.id.listview);
            idleUntil(() -> !rows(list).isEmpty());
            // The first page must hold the ten earliest visits, 09:10 to 09:19, in ascending
            // order.
            assertEquals(times.subList(0, 10), rows(list));
            ((XListView.IXListViewListener) records).onLoadMore();
            // After waiting for more than ten rows, comparing against all twelve times checks that
            // no row is repeated or dropped.
            idleUntil(() -> rows(list).size() > 10);
            assertEquals(times, rows(list));
        }
    }

    /** Twenty more approved 赠饮 plans of the login, after the seeded two of its subordinates. */
    private void approvedZengYin() {
        for (int i = 1; i <= 20; i++) {
            server.rows("zengyin").add(row("faid", "a" + i, "fabh", "ZY" + i, "famc", "赠饮" + i, "login", LOGIN, "state", "已通过"));
        }
    }

    private static TextView xListRow(ListView list, int position) {
        // Reads the raw adapter, so positions include header and footer views; the last position
        // is the load-more footer.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    /** Taps the load-more footer and waits until the load ends. */
    private static void loadMore(ListView list) {
        TextView footer = xListRow(list, list.getAdapter().getCount() - 1);
        footer.performClick();
        // The footer's text returns to 查看更多 once a load ends, whether that load succeeded or
        // failed.
        idleUntil(() -> footer.getText().toString().equals("查看更多"));
    }

    @Test
    public void approvedZengYinPlansNeitherSkipNorRepeatAPageAfterAFailedLoad() {
        // The approved-plans endpoint, which server.fail makes fail for the next loads.
        String path = "/Platform/fa/zyfa/mobile/Selectzyfapproved.aspx";
        approvedZengYin();
        ListView list = Robolectric.buildActivity(YiShenPiActivity.class).setup().get().findViewById(R.id.listview);
        // The first page shows 10 of the 22 plans: the twenty seeded here plus the two of the
        // subordinates.
        idleUntil(() -> rows(list).size() == 10);
        server.fail(path);
        // This load fails, so the page to fetch next must stay on the second page.
        loadMore(list);
        server.reset();
        // After reset, the twenty plans are seeded again before the retried load.
        approvedZengYin();
        loadMore(list);
        // Twenty rows means the failed load neither skipped the second page nor appended anything.
        assertEquals(20, rows(list).size());

        server.fail(path);
        // A drag from y 10 down to y 300 pulls the XListView's header to start a refresh, which
        // hits the failing endpoint.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        // Row 0 is the refresh header, and its text starts with 正在 while the refresh is still
        // running.
        idleUntil(() -> !xListRow(list, 0).getText().toString().startsWith("正在"));
        server.reset();
        approvedZengYin();
        loadMore(list);
        // After the failed refresh, load-more must continue with the third page: 22 rows is every
        // plan, none repeated.
        assertEquals(22, rows(list).size());
    }
}
