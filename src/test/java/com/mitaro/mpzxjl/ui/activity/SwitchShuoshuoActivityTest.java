/*
 * Opens the post-picking screen directly, with a QQ number in its bundle, and checks its two
 * channels. Each page shows up to five posts; btn_xyy and btn_syy step through pages, and btn_byqd
 * switches channel. Tapping a row finishes the screen with result code 2 and the picked post. A
 * second test points the channel-two address elsewhere: an answer with no posts must empty the
 * list, and a non-JSON answer must give the network toast.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.ShuoShuoEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** A QQ number's posts in two channels, paged, one picked; a screen no line opens. */
public class SwitchShuoshuoActivityTest extends AppTest {

    private static void shows(SwitchShuoshuoActivity activity, String... posts) {
        List<String> expected = Arrays.asList(posts);
        // Waits until the list texts equal the expected posts in order; calling it with no posts
        // waits for an empty list.
        waitFor(expected.toString(), () -> texts(activity.lv_main).equals(expected));
    }

    private static SwitchShuoshuoActivity open(String qq) {
        Bundle bun = new Bundle();
        // The number travels under "bean" inside a "bun" bundle, and the title must then show it.
        bun.putSerializable("bean", qq);
        return Robolectric.buildActivity(SwitchShuoshuoActivity.class, new Intent().putExtra("bun", bun)).setup().get();
    }

    @Test
    public void postsOfTwoChannelsArePagedAndOneIsPicked() {
        // With no user logged in, the screen still loads the posts of the given number.
        launchAs(null);
        SwitchShuoshuoActivity activity = open("10001");
        assertEquals("10001", activity.title.getText().toString());
        shows(activity, "说说:今天的心情第1条", "说说:今天的心情第2条", "说说:今天的心情第3条", "说说:今天的心情第4条", "说说:今天的心情第5条");
        click(activity.findViewById(R.id.btn_xyy));
        shows(activity, "说说:今天的心情第6条", "说说:今天的心情第7条");
        click(activity.findViewById(R.id.btn_syy));
        // Two presses of btn_syy from page 2 still land on page 1, so paging back stops at the
        // first page.
        click(activity.findViewById(R.id.btn_syy));
        shows(activity, "说说:今天的心情第1条", "说说:今天的心情第2条", "说说:今天的心情第3条", "说说:今天的心情第4条", "说说:今天的心情第5条");

        click(activity.findViewById(R.id.btn_byqd));
        shows(activity, "看点:名片设计趋势第1条", "看点:名片设计趋势第2条", "看点:名片设计趋势第3条", "看点:名片设计趋势第4条", "看点:名片设计趋势第5条");
        click(activity.findViewById(R.id.btn_xyy));
        // Channel two has six posts: five on page 1 and one on page 2.
        shows(activity, "看点:名片设计趋势第6条");

        ListView list = activity.lv_main;
        // Row 0 of that page is post 6, which the result intent must carry as its "bean".
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        ShuoShuoEntity.Data picked = (ShuoShuoEntity.Data) shadowOf(activity).getResultIntent().getBundleExtra("bun").getSerializable("bean");
        assertEquals("看点:名片设计趋势第6条", picked.content);
    }

    @Test
    public void anAnswerWithoutPostsOrNotJsonLeavesTheScreenUp() {
        launchAs(newUser());
        SwitchShuoshuoActivity activity = open("10001");
        shows(activity, "说说:今天的心情第1条", "说说:今天的心情第2条", "说说:今天的心情第3条", "说说:今天的心情第4条", "说说:今天的心情第5条");
        String two = Constant.getShuoShuoByPageChanelTwo;
        try {
            // a success that carries no data
            Constant.getShuoShuoByPageChanelTwo = Constant.BASE_ADDRESS + "/app/updateUserInfo?qq=10001&userId=" + MyApplication.user.data.id;
            click(activity.findViewById(R.id.btn_byqd));
            shows(activity);
            // An HTML page is not JSON, so the network toast is expected.
            Constant.getShuoShuoByPageChanelTwo = Constant.BASE_ADDRESS + "/app/xieyi.html";
            click(activity.findViewById(R.id.btn_byqd));
            waitFor("the failure told", () -> "网络异常,请稍后重试!".equals(toast()));
        } finally {
            // Restored so the changed address does not leak into other tests.
            Constant.getShuoShuoByPageChanelTwo = two;
        }
        assertFalse(activity.isFinishing());
    }
}
