/*
 * Checks the screen that lists a user's own posts. rows waits until the pull-to-refresh list holds
 * enough data rows, and row reads one row's texts, skipping any header rows. The test opens the
 * screen from the profile of user mp_1001, compares rows 0, 1 and 4, and taps row 1 to see the
 * editor open. PublishArticleActivityTest reuses rows and row on this same screen.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.fragment.MinesFragmentTest;

import org.junit.Test;

import java.util.List;

public class MyCommentActivityTest extends AppTest {

    /** The list of my posts, once it holds n rows. */
    static ListView rows(MyCommentActivity screen, int n) {
        waitFor("my posts page", () -> screen.findViewById(R.id.lv_main) != null);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_main)).getRefreshableView();
        // The adapter counts header and footer views as well, so both are subtracted: with one
        // header and no footer, an adapter count of 6 means 5 posts.
        waitFor("my posts", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
        return list;
    }

    /** Type, title, review state and time of row i. */
    static List<String> row(ListView list, int i) {
        // Row i is built fresh by the adapter at position header count plus i, so it is read even
        // when it is not on screen.
        return texts(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list));
    }

    @Test
    public void myPostsWithTypeAndReviewState() {
        click(MinesFragmentTest.profile("mp_1001").findViewById(R.id.ll_score_log));
        MyCommentActivity mine = next();
        ListView list = rows(mine, 5);
        assertEquals("[图片, 我的新名片设计, 审核中]", row(list, 0).subList(0, 3).toString());
        assertEquals("[文章, 设计稿需要什么格式, 通过]", row(list, 1).subList(0, 3).toString());
        assertEquals("[图片, 烫金工艺实拍, 通过, 2024-04-04 15:00:00]", row(list, 4).toString());

        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // The position passed to performItemClick includes the header views, to match the position
        // used to build the view.
        list.performItemClick(second, list.getHeaderViewsCount() + 1, 0);
        assertEquals(PublishArticleActivity.class, next().getClass());
    }
}
