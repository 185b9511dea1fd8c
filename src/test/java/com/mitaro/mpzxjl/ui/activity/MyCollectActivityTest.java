/*
 * Walks 我的收藏 from the profile menu of the main screen against the test server's prod profile: the
 * paged picture grid, the picture viewer opened from it, and the favourites list on the second
 * tab. Pictures are opened through open, which rebuilds the started Intent from a parcel before
 * starting the viewer, and the viewers' collect, download and close buttons are then driven. kept
 * asks the server directly how many favourites the user has, so a test can check what was stored
 * apart from what is shown. The last test points the static Constant.getAllSupperPic at a port
 * that refuses connections to make loads fail, and puts it back in a finally block.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The gallery and the favourites of 我的收藏, reached from the profile menu. */
public class MyCollectActivityTest extends AppTest {

    /**
     * Set at the start of each test; openCollect reaches the menu through it.
     */
    private MainActivity main;

    private MyCollectActivity openCollect() {
        // The menu entry exists only once the profile tab is shown, so it is waited for before the
        // second click.
        click(main.findViewById(R.id.rl_item5));
        waitFor("the profile menu", () -> main.findViewById(R.id.ll_mylike) != null);
        click(main.findViewById(R.id.ll_mylike));
        return next();
    }

    private static GridView gallery(MyCollectActivity collect, int pictures) {
        // The grid is looked up again on each poll, and the count must match exactly, so a page
        // too many keeps waiting as well.
        waitFor(pictures + " pictures", () -> collect.findViewById(R.id.gv_main) != null
                && ((GridView) collect.findViewById(R.id.gv_main)).getAdapter().getCount() == pictures);
        return (GridView) collect.findViewById(R.id.gv_main);
    }

    private static RecyclerView favourites(MyCollectActivity collect, int count) {
        // The favourites sit on the second tab, selected first; the child count stands for the
        // rows actually laid out.
        click(collect.findViewById(R.id.rb_collect));
        waitFor(count + " favourites", () -> collect.findViewById(R.id.rv_main) != null
                && ((RecyclerView) collect.findViewById(R.id.rv_main)).getChildCount() == count);
        return (RecyclerView) collect.findViewById(R.id.rv_main);
    }

    /** Scrolls to the last picture and lets the grid come to rest there. */
    private static void scrollToEnd(GridView grid) {
        int last = grid.getAdapter().getCount() - 1;
        grid.setSelection(last);
        waitFor("the end of the grid", () -> grid.getLastVisiblePosition() == last);
        // The grid's scroll listener is told that scrolling stopped, as when a finger lets go; the
        // next page is expected only after this.
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * A finger pulling the grid down from its top and letting go; the spinner's animation, whose end
     * tells the listener, is not drawn here, so the listener is told as it would be.
     */
    private static void pullDown(GridView grid) throws Exception {
        grid.setSelection(0);
        // canScrollList(-1) is false only when nothing lies above the first row.
        waitFor("the top of the grid", () -> !grid.canScrollList(-1));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) grid.getParent();
        // Dragging from y 50 down to y 1500 pulls past the trigger and starts the spinner.
        drag(pull, 50, 1500);
        assertTrue(pull.isRefreshing());
        // mListener is the private field in which SwipeRefreshLayout keeps its refresh listener;
        // it is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /**
     * Taps a picture; the viewer gets its extras parcelled, as the system hands them over (unparcelled,
     * the viewer would share the list the screen behind it keeps changing).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(View item, int id) {
        click(item.findViewById(id));
        // The Intent is the one the tap started through the application, not one built by the
        // test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // Writing the Intent into one Parcel and reading it back gives the viewer new copies of
        // the extras; setDataPosition(0) rewinds before the read, and the parcel is recycled
        // afterwards.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent passed = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            // The class built is the one named by the Intent's component, so open serves either
            // viewer.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), passed)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // If the started component's class cannot be found, the test ends with that cause
            // attached.
            throw new RuntimeException(e);
        }
    }

    /** Swipes to a picture; the counter names the one shown. */
    private static void swipe(ViewPager pager, int to, TextView counter) {
        pager.setCurrentItem(to);
        waitFor("picture " + to, () -> pager.getCurrentItem() == to);
        // The counter is 1-based, so item 2 of 13 reads 3/13.
        assertEquals((to + 1) + "/" + pager.getAdapter().getCount(), counter.getText().toString());
    }

    private static int saved() {
        // Counts the entries of the relative folder sdcard; a missing folder counts as zero.
        String[] files = new File("sdcard").list();
        return files == null ? 0 : files.length;
    }

    /**
     * Storage is asked for first and nothing is saved; once it is granted, the picture shown is saved
     * under sdcard/ (deleted again here) and storage is not asked for again.
     */
    private static void download(Activity viewer) {
        int before = saved();
        tap(viewer.findViewById(R.id.imv_down));
        // The first tap must ask for storage; that request is kept to show that the second tap
        // asks for nothing new.
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // After the grant, the same button saves the picture, and the toast names the saved path
        // after its fixed prefix.
        String done = toastOf(viewer.findViewById(R.id.imv_down));
        assertSame(asked, shadowOf(viewer).getLastRequestedPermission());
        assertTrue(done, done.startsWith("下载完成,文件保存在sdcard/"));
        File file = new File(done.substring("下载完成,文件保存在".length()));
        assertTrue(file.length() > 0);
        // The file is deleted so the folder is back to its earlier count.
        file.delete();
        assertEquals(before, saved());
    }

    /** The user's favourites as the server keeps them. */
    private static int kept() {
        try {
            // Queries with type=2 and the user's id; the count is the size of data.records.
            String body = new OkHttpClient().newCall(new Request.Builder().url(Constant.getCollectPic
                    + "?type=2&uid=" + MyApplication.user.data.id).build()).execute().body().string();
            return JSON.parseObject(body).getJSONObject("data").getJSONArray("records").size();
        } catch (Exception e) {
            // Network and parse failures are rethrown unchecked so kept can be called inside
            // waitFor's lambda.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void galleryPagesAndAPictureIsSwipedCollectedAndDownloaded() {
        server().setActive("prod");
        main = launchAs(newUser());
        MyCollectActivity collect = openCollect();
        GridView grid = gallery(collect, 10);
        // scrolled to the end, the grid adds page 2 of gallery 9002
        scrollToEnd(grid);
        // 13 is the 10 pictures of page 1 plus 3 from page 2.
        gallery(collect, 13);

        grid.setSelection(0);
        // With the first row at the top, child 1 is the second picture, so the viewer opens on
        // index 1.
        waitFor("the top of the grid", () -> grid.getFirstVisiblePosition() == 0 && grid.getChildCount() > 1);
        LookPicActivity look = open(grid.getChildAt(1), R.id.imv_like);
        // The viewer receives all 13 loaded pictures and starts on the one tapped, index 1, shown
        // as 2/13.
        assertEquals(13, look.vp_main.getAdapter().getCount());
        assertEquals(1, look.vp_main.getCurrentItem());
        assertEquals("2/13", look.tv_index.getText().toString());
        swipe(look.vp_main, 2, look.tv_index);
        // Collects the picture at index 2 and then downloads it.
        assertEquals("收藏成功", toastOf(look.findViewById(R.id.imv_sc)));
        download(look);
        swipe(look.vp_main, 1, look.tv_index);
        click(look.findViewById(R.id.imv_close));
        assertTrue(look.isFinishing());

        click(collect.findViewById(R.id.rl_back));
        // Reopening the screen reloads the favourites, which now hold the one picture collected.
        favourites(openCollect(), 1);
    }

    @Test
    public void collectNeedsALogin() {
        server().setActive("prod");
        main = launchAs(null);
        GridView grid = gallery(openCollect(), 10);
        waitFor("the grid laid out", () -> grid.getChildCount() > 0);
        LookPicActivity look = open(grid.getChildAt(0), R.id.imv_like);
        // The viewer opens without a user, but collecting is refused.
        assertEquals("请先登录!", toastOf(look.findViewById(R.id.imv_sc)));
    }

    @Test
    public void favouritesAreOpenedSwipedDownloadedAndDeleted() {
        server().setActive("prod");
        main = launchAs(newUser());
        MyCollectActivity collect = openCollect();
        GridView grid = gallery(collect, 10);
        waitFor("the grid laid out", () -> grid.getChildCount() > 1);
        LookPicActivity look = open(grid.getChildAt(0), R.id.imv_like);
        assertEquals("收藏成功", toastOf(look.findViewById(R.id.imv_sc)));
        swipe(look.vp_main, 1, look.tv_index);
        assertEquals("收藏成功", toastOf(look.findViewById(R.id.imv_sc)));
        click(look.findViewById(R.id.imv_close));
        click(collect.findViewById(R.id.rl_back));

        collect = openCollect();
        // Two pictures collected give two favourites; the viewer opened from the first shows both
        // and starts on it.
        RecyclerView list = favourites(collect, 2);
        LookScPicActivity sc = open(list.getChildAt(0), R.id.imv_bg);
        assertEquals(2, sc.vp_main.getAdapter().getCount());
        assertEquals(0, sc.vp_main.getCurrentItem());
        assertEquals("1/2", sc.tv_index.getText().toString());
        swipe(sc.vp_main, 1, sc.tv_index);
        download(sc);
        click(sc.findViewById(R.id.imv_close));

        // Deleting the first row removes it both from the adapter and from the laid-out rows, and
        // reopening then shows one favourite.
        click(list.getChildAt(0).findViewById(R.id.imv_del));
        waitFor("the deleted favourite gone", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        click(collect.findViewById(R.id.rl_back));
        favourites(openCollect(), 1);
    }

    @Test
    public void aFavouriteRemovedWhileShownIsCollectedAgainForItsUser() {
        server().setActive("prod");
        main = launchAs(newUser());
        MyCollectActivity collect = openCollect();
        GridView grid = gallery(collect, 10);
        waitFor("the grid laid out", () -> grid.getChildCount() > 0);
        LookPicActivity look = open(grid.getChildAt(0), R.id.imv_like);
        assertEquals("收藏成功", toastOf(look.findViewById(R.id.imv_sc)));
        waitFor("the picture kept", () -> kept() == 1);
        click(look.findViewById(R.id.imv_close));
        click(collect.findViewById(R.id.rl_back));

        collect = openCollect();
        RecyclerView list = favourites(collect, 1);
        // The viewer is opened before the delete, so it still shows the picture after the
        // favourite is gone.
        LookScPicActivity sc = open(list.getChildAt(0), R.id.imv_bg);
        click(list.getChildAt(0).findViewById(R.id.imv_del));
        waitFor("the favourite deleted", () -> kept() == 0);
        // Collecting from that viewer again stores the favourite anew for the logged-in user, and
        // the server count goes back to 1.
        assertEquals("收藏成功", toastOf(sc.findViewById(R.id.imv_sc)));
        waitFor("the favourite kept again", () -> kept() == 1);
    }

    @Test
    public void aFailedGalleryLoadIsToldAndAskedAgainOnce() throws Exception {
        server().setActive("prod");
        main = launchAs(null);
        MyCollectActivity collect = openCollect();
        GridView grid = gallery(collect, 10);
        String all = Constant.getAllSupperPic;
        try {
            // Port 1 on localhost refuses connections, so the next page request fails and the
            // failure toast shows.
            Constant.getAllSupperPic = "http://127.0.0.1:1/app_supprt_pic/getAllSupperPic";
            scrollToEnd(grid);
            waitFor("the failure told", () -> "网络异常,请稍后重试!".equals(toast()));
            Constant.getAllSupperPic = all;
            // stopped twice at the end, the grid asks for page 2 once
            scrollToEnd(grid);
            shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            gallery(collect, 13);

            Constant.getAllSupperPic = "http://127.0.0.1:1/app_supprt_pic/getAllSupperPic";
            // A pull-down refresh that fails must still end the spinner and keep the 13 pictures
            // already shown.
            pullDown(grid);
            waitFor("the refresh ended", () -> !((SwipeRefreshLayout) grid.getParent()).isRefreshing());
        } finally {
            Constant.getAllSupperPic = all;
        }
        assertEquals(13, grid.getAdapter().getCount());
    }
}
