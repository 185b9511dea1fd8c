/*
 * Checks the shop home (MainsActivity with MpFragment): designs of a random category, a notice
 * ticker and a carousel, reloading by pull-to-refresh and by 换一批, opening a design, the header
 * labels driven by the config's banner data, and a category with no designs. page finds a fragment
 * that has a view, and rows reads "name price" from each row. pullDown feeds a drag gesture to the
 * list. launchAs runs a step between the first screen and the home screen, and withBanners uses
 * that step to save a config with the given banners.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.mitaro.mpzxjl.ui.activity.MpDetailActivity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MpFragmentTest extends AppTest {

    /** The design shop's page of the given class, once its view is there. */
    public static <T extends Fragment> T page(MainsActivity home, Class<T> type) {
        // Polling stops once a pass finds a match, so the list holds that pass's matches, and the
        // first in the manager's order is returned.
        List<T> found = new ArrayList<>();
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** "name price" of each design row the list holds. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null adapter yields an empty result, and rows lacking either text view are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_name);
            TextView price = (TextView) row.findViewById(R.id.tv_price);
            if (name != null && price != null) {
                rows.add(name.getText() + " " + price.getText());
            }
        }
        return rows;
    }

    /** A finger pulling the list down from its top and letting go, as the list's parent sees it. */
    public static void pullDown(PullToRefreshListView pull) {
        waitFor("the list laid out", () -> pull.getRefreshableView().getChildCount() > 0);
        // All events share the down time t and move forward in 20 ms steps.
        long t = SystemClock.uptimeMillis();
        // The down at y 50 and the move to 80 go through the intercept path, which lets the
        // wrapper claim the gesture as a pull from the top.
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 80, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 100, 0));
        // The jump to 1500 pulls far past the refresh threshold, so the release at the same point
        // starts a refresh.
        pull.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 1500, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 1500, 0));
    }

    /** As launchAs, with this run on the saved config and the user before the home screen opens. */
    public static MainsActivity launchAs(String openId, Runnable before) {
        // showXy and the open id are saved before launch, so the first screen reads them.
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "showXy", "YES");
        SPUtils.saveString(RuntimeEnvironment.getApplication(), Constant.OPEN_ID, openId);
        launch();
        // The wait ends once the home screen's intent is queued but not yet built, which is when
        // before runs; next then builds the screen.
        waitFor("the home screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        before.run();
        return next();
    }

    /** The home screen with these banners in place of the config's. */
    static MpFragment withBanners(String banners) {
        MainsActivity home = launchAs(null, () -> SPUtils.saveString(MyApplication.mContext, MyApplication.CONFIG_NAME,
                "{\"active\":\"dev\",\"bannerData\":" + banners + "}"));
        return page(home, MpFragment.class);
    }

    @Test
    public void homeShowsARandomCategorysDesignsAndOpensOne() {
        MainsActivity home = launchAs(null);
        MpFragment mp = page(home, MpFragment.class);
        PullToRefreshListView pull = (PullToRefreshListView) mp.getView().findViewById(R.id.lv_main);
        ListView list = pull.getRefreshableView();
        ViewPager carousel = (ViewPager) mp.getView().findViewById(R.id.vp_recharge);
        // The carousel's adapter is set once the designs are in, so it marks the load.
        waitFor("the designs", () -> carousel.getAdapter() != null);
        assertTrue(rows(list).size() >= 2);
        assertTrue(rows(list).get(0).matches(".+ \\d+元"));

        TextView notice = (TextView) mp.getView().findViewById(R.id.tv_advance);
        assertEquals("名片、手绘、资料卡应用尽有！", notice.getText().toString());
        Set<String> notices = new HashSet<>();
        // Three 4-second steps of the main looper's clock give 12 s: enough for three ticker
        // changes and four carousel turns at 2.5 s, so the carousel has moved at least two.
        for (int i = 0; i < 3; i++) {
            // the ticker shows the next notice every 4 s, the carousel turns every 2.5 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            notices.add(notice.getText().toString());
        }
        assertTrue(notices.contains("用心为您服务!"));
        assertTrue(carousel.getCurrentItem() >= 2);

        // each pull shows the designs of a category picked at random
        Set<List<String>> seen = new HashSet<>();
        seen.add(rows(list));
        // Random picks can repeat, so up to 12 pulls are tried, stopping as soon as a second,
        // different list appears.
        for (int i = 0; i < 12 && seen.size() < 2; i++) {
            pullDown(pull);
            assertTrue(pull.isRefreshing());
            waitFor("the refresh", () -> !pull.isRefreshing());
            seen.add(rows(list));
        }
        assertTrue(seen.size() > 1);
        // 换一批 reloads as the pull does
        click(mp.getView().findViewById(R.id.tv_hyp));
        assertTrue(pull.isRefreshing());
        waitFor("the new batch", () -> !pull.isRefreshing());

        String first = rows(list).get(0);
        // Position 2 skips the two header rows counted below, so it is the first design.
        list.performItemClick(null, 2, 0);
        MpDetailActivity detail = next();
        assertEquals(first, ((TextView) detail.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) detail.findViewById(R.id.tv_price)).getText());
    }

    @Test
    public void theHeaderLabelsOpenTheBannerPagesAndTheHeaderRowsOpenNothing() {
        MainsActivity home = launchAs(null);
        MpFragment mp = page(home, MpFragment.class);
        ListView list = ((PullToRefreshListView) mp.getView().findViewById(R.id.lv_main)).getRefreshableView();
        waitFor("the designs", () -> rows(list).size() > 1);
        assertEquals("[新手指南, 友情链接, 联系我们]", texts((View) list.findViewById(R.id.tv_master).getParent()).toString());
        click(list.findViewById(R.id.tv_master));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新手指南", page.getCharSequenceExtra("title").toString());
        assertEquals(Constant.BASE_ADDRESS + "/app/page/guide.html", page.getStringExtra("url"));

        // With two headers, positions 0 and 1 are header rows, and clicking them must start
        // nothing.
        assertEquals(2, list.getHeaderViewsCount());
        for (int position = 0; position < list.getHeaderViewsCount(); position++) {
            list.performItemClick(null, position, 0);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCategoryWithoutDesignsShowsAnEmptyListAndNoCarousel() {
        String items = Constant.getMpItemByCategory;
        try {
            // every category asked for has no designs
            Constant.getMpItemByCategory = items + "?cid=none&c=";
            MpFragment mp = page(launchAs(null), MpFragment.class);
            PullToRefreshListView pull = (PullToRefreshListView) mp.getView().findViewById(R.id.lv_main);
            waitFor("the page", () -> pull.isShown()); // shown once the answer is in
            assertEquals(0, rows(pull.getRefreshableView()).size());
            // With no designs the carousel is never given an adapter.
            assertNull(((ViewPager) mp.getView().findViewById(R.id.vp_recharge)).getAdapter());
        } finally {
            Constant.getMpItemByCategory = items;
        }
    }

    @Test
    public void theMasterLabelWithoutABannerOpensNothingAndAn8888LinkOnlyReopensTheHome() {
        // An empty banner array leaves the master label with no link.
        MpFragment mp = withBanners("[]");
        ListView list = ((PullToRefreshListView) mp.getView().findViewById(R.id.lv_main)).getRefreshableView();
        waitFor("the designs", () -> rows(list).size() > 1);
        click(list.findViewById(R.id.tv_master));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A link ending in 8888 finishes the shop home and starts MainActivity, and nothing else.
        mp = withBanners("[{\"回到首页\":\"app/8888\"}]");
        TextView master = (TextView) mp.getView().findViewById(R.id.tv_master);
        assertEquals("回到首页", master.getText().toString());
        click(master);
        assertTrue(mp.getActivity().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
