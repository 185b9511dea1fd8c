/*
 * Opens 我的消息 from the profile item of the main screen with the test server on its prod profile,
 * then reads the list of whichever pager page is current. Pages are told apart by the status
 * argument each fragment holds, matched against the pager's current index. A page first shows 10
 * messages; stopping at the end of the list, or pulling up there, loads the next page, which
 * brings mp_1001 to 13 system and 12 personal messages, and without a user both pages stay empty.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.R;

import org.junit.Test;

/** 我的消息, system and personal messages, reached from the profile menu. */
public class MessageActivityTest extends AppTest {

    private static MessageActivity openMessages(String openId) {
        // The profile is set before launchAs, so the launched app's first requests already go to
        // it.
        server().setActive("prod");
        MainActivity main = launchAs(openId);
        click(main.findViewById(R.id.rl_item5));
        // The menu's items exist only once the profile tab is shown, so the wait comes before the
        // second click.
        waitFor("the profile menu", () -> main.findViewById(R.id.ll_mymessage) != null);
        click(main.findViewById(R.id.ll_mymessage));
        return next();
    }

    /** The list of the page shown, once it holds that many messages (and its pull header and footer). */
    private static ListView messages(MessageActivity activity, int rows) {
        // The adapter count includes the pull list's header and footer, hence rows + 2; more than
        // one child means the list was laid out, and the page is looked up afresh on each poll
        // because its view appears later.
        waitFor(rows + " messages", () -> list(activity) != null && list(activity).isShown()
                && list(activity).getChildCount() > 1 && list(activity).getAdapter().getCount() == rows + 2);
        return list(activity);
    }

    /** The list of the page picked: status "0" system, "1" personal, in the pager's order. */
    private static ListView list(MessageActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Status is compared as text with the current index, so page 0 must carry status "0"
            // and page 1 status "1"; pages without a view yet are skipped.
            if (page.getView() != null && page.getArguments().getString("status").equals("" + activity.vp_main.getCurrentItem())) {
                return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_main)).getRefreshableView();
            }
        }
        return null;
    }

    /** Scrolls to the last message and lets the list come to rest there. */
    private static void scrollToEnd(ListView list, int lastMessage) {
        list.setSelection(lastMessage);
        waitFor("the end of the list", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        // The list's scroll listener is told that scrolling stopped, as when a finger lets go; the
        // next page is expected only after this.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void systemAndPersonalMessagesArePaged() {
        MessageActivity activity = openMessages("mp_1001");
        ListView system = messages(activity, 10);
        assertTrue(texts(system).contains("暑期优惠"));
        scrollToEnd(system, 10);
        // 13 is the 10 messages of page 1 plus 3 from page 2.
        messages(activity, 13);

        click(activity.findViewById(R.id.rb_geren));
        ListView personal = messages(activity, 10);
        assertTrue(texts(personal).contains("账号绑定成功"));
        scrollToEnd(personal, 10);
        // Page 2 of the personal messages adds 2, giving 12.
        messages(activity, 12);
    }

    @Test
    public void withoutAUserNoMessagesAreAsked() {
        MessageActivity activity = openMessages(null);
        messages(activity, 0);
        click(activity.findViewById(R.id.rb_geren));
        messages(activity, 0);
    }

    /** A finger pulling the list up from its end and letting go. */
    private static void pullUp(ListView list) {
        // Selecting count - 2 brings the last rows into view, so the footer at count - 1 becomes
        // visible.
        list.setSelection(list.getAdapter().getCount() - 2);
        waitFor("the end of the list", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        // Drags from y 1500 up to y 50 on the pull container two levels above the inner ListView,
        // which starts the pull-up load.
        drag((ViewGroup) list.getParent().getParent(), 1500, 50);
    }

    @Test
    public void pullingUpAtTheEndAddsTheNextPage() {
        MessageActivity activity = openMessages("mp_1001");
        pullUp(messages(activity, 10));
        messages(activity, 13);
    }
}
