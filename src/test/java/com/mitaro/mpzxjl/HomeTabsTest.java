/*
 * Checks the bottom tab bars of both home screens. With the server's active config "dev" the app
 * opens MainsActivity with four tabs; with "prod" it opens MainActivity with five. Each tap must
 * move the ViewPager to that tab's position and leave only that tab's icon selected.
 */
package com.mitaro.mpzxjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The bottom tabs of both homes switch pages and highlight one tab; Back twice exits. */
public class HomeTabsTest extends AppTest {

    @Test
    public void theShopsFourTabsSwitchPagesAndBackTwiceExits() {
        Activity home = launchAs(null);
        assertTrue(home instanceof MainsActivity);
        // rl_item4 is absent here, so rl_item5 is position 3 and must show pager page 3.
        int[] tabs = {R.id.rl_item1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item5};
        int[] icons = {R.id.imv_item1, R.id.imv_item2, R.id.imv_item3, R.id.imv_item5};
        // The pages are visited out of order, each different from the one before, so no tap after
        // the first can pass by leaving the pager where it was.
        for (int page : new int[]{3, 1, 2, 0}) {
            assertTabs(home, tabs, icons, page);
        }

        // the host's clock starts near 0, and the app counts from 0 to the first Back
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        home.onBackPressed();
        // The first Back only shows this toast and keeps the activity open; the Back right after
        // it finishes the activity.
        assertEquals("再次点击退出应用", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSecondHomesFiveTabsSwitchPages() {
        server().setActive("prod");
        Activity home = launchAs(null);
        assertTrue(home instanceof MainActivity);
        int[] tabs = {R.id.rl_item1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item4, R.id.rl_item5};
        int[] icons = {R.id.imv_item1, R.id.imv_item2, R.id.imv_item3, R.id.imv_item4, R.id.imv_item5};
        for (int page : new int[]{4, 1, 3, 2, 0}) {
            assertTabs(home, tabs, icons, page);
        }
    }

    private static void assertTabs(Activity home, int[] tabs, int[] icons, int page) {
        tap(home.findViewById(tabs[page]));
        assertEquals(page, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < icons.length; i++) {
            assertEquals("tab " + i, i == page, home.findViewById(icons[i]).isSelected());
        }
    }
}
