/*
 * Drives the order tab of the main screen through paging, pull-to-refresh, the three status tabs
 * and an answer without orders. Each test launches the shop as a user, opens the tab with
 * rl_item3, finds the shown order list with list and reads it back with rows. rows turns every
 * order row into one "name price sheets status" string. list searches the activity's fragments and
 * one level of their child fragments, because the order pages sit inside a pager. swipeUp and
 * pullUp move the list by touch and then wait on a condition, so the next read sees the page that
 * move loaded.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.ui.LaunchTest;
import com.mitaro.mpzxjl.ui.activity.OrderDetailActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MpOrderFragmentTest extends AppTest {

    /** The order list of the tab with this status ("0" all, "1" finished, "2" unfinished), once it has loaded. */
    public static ListView list(FragmentActivity screen, String status) {
        // Matches are gathered in a list because the lambda cannot assign a local. The list is
        // only filled on the pass that ends the wait, and the first match is used.
        List<View> found = new ArrayList<>();
        waitFor("the order list " + status, () -> {
            // A copy, so the child pages can be appended while the loop walks the manager's own
            // list.
            List<Fragment> pages = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                pages.addAll(f.getChildFragmentManager().getFragments()); // the order pages of a pager
            }
            for (Fragment f : pages) {
                // The shown check keeps out pager pages whose view exists but is not on screen.
                if (f instanceof MpOrderListFragment && status.equals(f.getArguments().getString("status"))
                        && f.getView() != null && f.getView().findViewById(R.id.lv_main).isShown()) {
                    found.add(f.getView());
                }
            }
            return !found.isEmpty();
        });
        // lv_main is the pull-to-refresh wrapper, and the method returns its inner ListView; the
        // tests reach the wrapper again through the list's parent's parent.
        return ((PullToRefreshListView) found.get(0).findViewById(R.id.lv_main)).getRefreshableView();
    }

    /** "name price sheets status" of each order row. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position gets a fresh row with no view to reuse, so every adapter row is read,
            // whether laid out or not; header and footer views lack tv_status and are skipped.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_status) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText()
                        + " " + ((TextView) row.findViewById(R.id.tv_num)).getText() + " " + ((TextView) row.findViewById(R.id.tv_status)).getText());
            }
        }
        return rows;
    }

    /** A finger swiping the list up to its end, slowly, and letting go. */
    static void swipeUp(ListView list) {
        waitFor("the list laid out", () -> list.getChildCount() > 0);
        long t = SystemClock.uptimeMillis();
        // The points are 1000 ms apart: a small move, then past the top to far above it, with the
        // last two equal so the finger stops before it lifts.
        int[] ys = {300, 280, 200, 0, -400, -800, -1600, -3200, -3200};
        for (int i = 0; i < ys.length; i++) {
            // Nine points give one DOWN, seven MOVEs and one UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, action, 100, ys[i], 0));
            // Running the main looper's pending work after every event lets the scroll, and any
            // page load it starts, happen between moves.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ordersArePagedOnScrollReloadedOnPullAndOpen() {
        MainsActivity home = launchAs("mp_1001");
        click(home.findViewById(R.id.rl_item3));
        ListView all = list(home, "0");
        // A first page holds 10 orders.
        waitFor("the first page", () -> rows(all).size() == 10);
        // user 1001's newest order: 经典蓝调名片, 1 sheet, paid (yizhifu)
        assertTrue(rows(all).toString(), rows(all).contains("经典蓝调名片 25元 1张 待完成"));

        swipeUp(all);
        // Reaching the end adds the next page below the first, whose last row is checked.
        waitFor("the next page", () -> rows(all).size() > 10);
        assertEquals("简约商务名片 20元 1张 已完成", rows(all).get(rows(all).size() - 1));

        all.setSelection(0);
        // Position 0 or 1 counts as the top, and the pull only starts once layout has settled.
        waitFor("the top of the list", () -> all.getFirstVisiblePosition() <= 1 && !all.isLayoutRequested());
        MpFragmentTest.pullDown((PullToRefreshListView) all.getParent().getParent());
        // The list is back to 10 rows, so a refresh replaces the loaded pages instead of appending
        // to them.
        waitFor("the first page again", () -> rows(all).size() == 10);

        int order = rows(all).indexOf("简约商务名片 20元 5张 已完成");
        // rows skips header rows, so adding the header count turns an index in rows into an
        // adapter position; for example, index 3 with one header is position 4.
        View row = all.getAdapter().getView(all.getHeaderViewsCount() + order, null, all);
        click(row.findViewById(R.id.btn_look));
        OrderDetailActivity detail = next();
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail shows the total: 5 sheets at 20 each give 100.0.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("简约商务名片", "5张", "100.0元", "已完成", "北京市朝阳区建国路11号")));
    }

    @Test
    public void eachTabShowsTheOrdersOfItsStatus() {
        MainsActivity home = launchAs("mp_1001");
        click(home.findViewById(R.id.rl_item3));
        ListView all = list(home, "0");
        waitFor("all orders", () -> rows(all).size() == 10);
        assertTrue(rows(all).toString().contains("已完成") && rows(all).toString().contains("待完成"));

        click(home.findViewById(R.id.rb_finish));
        ListView finished = list(home, "1");
        // Each tab is checked only by the last word of every row; this user has 7 finished and 4
        // unfinished orders.
        waitFor("the finished orders", () -> rows(finished).size() == 7);
        for (String row : rows(finished)) {
            assertTrue(row, row.endsWith("已完成"));
        }
        click(home.findViewById(R.id.rb_nofinish));
        ListView unfinished = list(home, "2");
        waitFor("the paid, unfinished orders", () -> rows(unfinished).size() == 4);
        for (String row : rows(unfinished)) {
            assertTrue(row, row.endsWith("待完成"));
        }
    }

    /** A finger pulling the list up from its last order, until the pull's request has ended. */
    private static Void pullUp(ListView all) {
        all.setSelection(all.getCount() - 2); // the last order (the last row is the pull footer)
        waitFor("the end of the list", () -> all.getLastVisiblePosition() >= all.getCount() - 2 && !all.isLayoutRequested());
        PullToRefreshListView pull = (PullToRefreshListView) all.getParent().getParent();
        // the pull footer, sized a frame after the list
        waitFor("the footer", () -> pull.getChildAt(pull.getChildCount() - 1).getHeight() > 0 && !pull.isLayoutRequested());
        drag(pull, 400, -1000);
        // Checked right after the drag, this shows the pull started a request; the wait below then
        // ends on its answer, whether it succeeded or not.
        assertTrue(pull.isRefreshing());
        waitFor("the pull's answer", () -> !pull.isRefreshing());
        // Returning Void lets a call of pullUp also serve as a lambda that must yield a value.
        return null;
    }

    @Test
    public void aPullUpAddsTheNextPageAFailedOneIsAskedAgainAndOnePastTheEndKeepsTheOrders() {
        MainsActivity home = launchAs("mp_1001");
        click(home.findViewById(R.id.rl_item3));
        ListView all = list(home, "0");
        waitFor("the first page", () -> rows(all).size() == 10);
        // For this one pull, the page request goes to an address that makes it fail, so the 10
        // rows stay.
        LaunchTest.withUrl("getMpOrderByPage", "http://127.0.0.1:1/app/x", () -> pullUp(all));
        assertEquals(10, rows(all).size());

        // The next pull asks for the same page again and brings 2 more orders, 12 in all, with the
        // last at index 11.
        pullUp(all);
        assertEquals(12, rows(all).size());
        assertEquals("简约商务名片 20元 1张 已完成", rows(all).get(11));

        pullUp(all); // an empty page
        assertEquals(12, rows(all).size());
        // A page past the end adds no rows, and the no-data view, a sibling of the pull wrapper,
        // stays hidden.
        assertFalse(((View) all.getParent().getParent().getParent()).findViewById(R.id.ll_nodata).isShown());
    }

    @Test
    public void anAnswerWithoutOrdersShowsNone() {
        // The URL is saved here and put back in finally, so a failure in this test leaves later
        // tests on the normal order route.
        String orders = Constant.getMpOrderByPage;
        try {
            MainsActivity home = launchAs(newUser());
            // a success answer with no data array
            Constant.getMpOrderByPage = Constant.updateUserInfo + "?qq=10001";
            click(home.findViewById(R.id.rl_item3));
            ListView all = list(home, "0");
            waitFor("the answer", () -> ((View) all.getParent().getParent().getParent()).findViewById(R.id.ll_nodata).isShown());
            assertEquals(0, rows(all).size());
        } finally {
            Constant.getMpOrderByPage = orders;
        }
    }
}
