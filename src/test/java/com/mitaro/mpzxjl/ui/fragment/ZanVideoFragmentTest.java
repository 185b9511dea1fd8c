/*
 * Tests the text and video post lists by adding each fragment to the content view of a launched
 * home screen. host waits until the list has the expected number of posts. row scrolls a position
 * to the top and returns that child. opened takes the next started activity, checks that it is
 * ZanDetailActivity and returns the title of the post it carries, consuming that start.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.ui.activity.ZanDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The text and the video posts, which no screen opens: hosted on the shop's home. */
public class ZanVideoFragmentTest extends AppTest {

    private static ListView host(Fragment posts, int rows) {
        AppCompatActivity home = launchAs(null);
        // commitNow, unlike commit, builds the fragment's view before returning, and the next line
        // reads that view.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commitNow();
        ListView list = ((PullToRefreshListView) posts.getView().findViewById(R.id.lv_main)).getRefreshableView();
        waitFor(rows + " posts", () -> list.getChildCount() > 1
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** The row of a list position, brought to the top. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        waitFor("row " + position + " on top", () -> list.getFirstVisiblePosition() == position);
        // With the position on top, child 0 is its row.
        return list.getChildAt(0);
    }

    private static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZanDetailActivity.class.getName(), intent.getComponent().getClassName());
        return ((ArticleEntity.Data) intent.getBundleExtra("bun").getSerializable("bean")).title;
    }

    @Test
    public void textPostsAreLikedCopiedAndOpened() {
        ListView list = host(new ZanFragment(), 4);
        View row = row(list, 2);
        assertEquals("纸张克重的区别", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("点赞成功", toastOf(row.findViewById(R.id.imv_zan)));
        assertEquals("内容已复制!", toastOf(row.findViewById(R.id.imv_copy)));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("300克铜版纸最常用,400克以上更挺括。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(row.findViewById(R.id.imv_comment));
        assertEquals("纸张克重的区别", opened());
        // A tap on the row itself opens the same post as the comment button.
        list.performItemClick(row, 2, 0);
        assertEquals("纸张克重的区别", opened());
    }

    @Test
    public void theTappedVideoPlaysAndIsLikedAndOpened() {
        ListView list = host(new VideoFragment(), 3);
        View row = row(list, 2);
        // The row just below is kept to check that its player is left alone.
        View below = list.getChildAt(1);
        click(row.findViewById(R.id.rl_play));
        assertEquals(View.GONE, row.findViewById(R.id.rl_play).getVisibility());
        assertEquals(View.VISIBLE, below.findViewById(R.id.rl_play).getVisibility());
        // The video is played from the test server's address.
        assertEquals(server().baseAddress() + "/media/v8.mp4",
                shadowOf((VideoView) row.findViewById(R.id.imv_video)).getVideoURIString());
        assertEquals("点赞成功", toastOf(row.findViewById(R.id.imv_zan)));
        list.performItemClick(row, 2, 0);
        assertEquals("折叠名片制作过程", opened());
    }
}
