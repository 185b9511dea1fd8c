/*
 * Checks the promotions tab (rl_item2) of the second home. Rows load with their picture, title and
 * date range. Tapping a picture opens the web page with the user's ids appended to its URL. An
 * HTML page returned in place of the promotions answer leaves the list empty and shows a notice.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest.page;
import static com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest.row;
import static com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest.rows;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;

import org.junit.Test;

public class ActivityFragmentTest extends AppTest {

    @Test
    public void promotionsOpenTheirPageWithTheUser() {
        server().setActive("prod");
        // mp_1002 is the open id, and it comes back in the opened page's URL as openId, next to
        // the matching userId 1002.
        FragmentActivity home = launchAs("mp_1002");
        click(home.findViewById(R.id.rl_item2));
        ActivityFragment promotions = page(home, ActivityFragment.class);
        ListView list = rows(promotions, 3);
        View second = row(list, 1);
        // The picture URL is built on the test server's own address, while the opened page's URL
        // below uses Constant.BASE_ADDRESS.
        HomesFragmentTest.waitForImage((ImageView) second.findViewById(R.id.imv_activity), server().baseAddress() + "/img/act2.png");
        assertEquals("[邀请好友送积分, 活动时间:  2024-05-10至2024-06-10]", texts(second).toString());
        assertEquals("活动时间:  2024-05-01至2024-05-05", ((TextView) row(list, 0).findViewById(R.id.tv_time)).getText().toString());

        click(second.findViewById(R.id.imv_activity));
        PubLicWebViewActivity page = next();
        assertEquals("邀请好友送积分", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The query order is fixed: userId first, then openId.
        assertEquals(Constant.BASE_ADDRESS + "/app/activity/2.html?userId=1002&openId=mp_1002",
                page.getIntent().getStringExtra("url"));
    }

    @Test
    public void anErrorPageInPlaceOfThePromotionsIsANotice() throws Exception {
        FragmentActivity home = HomesFragmentTest.noticeForAnErrorPage("getActivityInfo", R.id.rl_item2);
        // After the notice no promotion was kept, so the fragment's list stays at size 0.
        assertEquals(0, page(home, ActivityFragment.class).activityList.size());
    }
}
