/*
 * Checks the shop's category tab: a category list, and a design list for the chosen category,
 * whose name is drawn in myred. A tapped design opens its detail. colour builds a fresh row to
 * read the text colour at a position. A second test points the category call at a success answer
 * without data and expects an empty list.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.activity.MpDetailActivity;

import org.junit.Test;

import java.util.Arrays;

public class MpCategoryFragmentTest extends AppTest {

    /** The colour the category row at this position is drawn in. */
    static int colour(ListView categories, int position) {
        // A fresh view from the adapter reflects the current selection, not a row drawn earlier.
        View row = categories.getAdapter().getView(position, null, categories);
        return ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor();
    }

    @Test
    public void aTappedCategoryShowsItsDesignsInRed() {
        MainsActivity home = launchAs(null);
        click(home.findViewById(R.id.rl_item2));
        MpCategoryFragment page = MpFragmentTest.page(home, MpCategoryFragment.class);
        ListView categories = (ListView) page.getView().findViewById(R.id.lv_main);
        ListView designs = (ListView) page.getView().findViewById(R.id.lv_item);
        waitFor("the first category's designs", () -> designs.getAdapter().getCount() > 0);
        // There are four categories, and the first is selected at start, so its designs show
        // first.
        assertEquals(4, categories.getAdapter().getCount());
        assertEquals(Arrays.asList("简约商务名片 20元", "经典蓝调名片 25元", "烫金商务名片 38元"), MpFragmentTest.rows(designs));
        int red = home.getResources().getColor(R.color.myred);
        assertEquals(red, colour(categories, 0));

        // There are no header rows here, so position 2 is the third category, and a null view is
        // enough for this list's click handling.
        categories.performItemClick(null, 2, 0);
        waitFor("高端定制's designs", () -> MpFragmentTest.rows(designs).contains("黑金高端名片 88元"));
        assertEquals(Arrays.asList("黑金高端名片 88元", "珠光质感名片 66元", "压纹定制名片 99元"), MpFragmentTest.rows(designs));
        assertEquals(red, colour(categories, 2));
        assertTrue(colour(categories, 0) != red);

        // Position 1 is the second design, 珠光质感名片, which the detail screen must show.
        designs.performItemClick(null, 1, 0);
        MpDetailActivity detail = next();
        assertEquals("珠光质感名片", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anAnswerWithoutCategoriesShowsNone() {
        // The original URL is kept so the finally block can restore it for the other tests.
        String categories = Constant.getCategory;
        try {
            // a success answer with no data array
            MainsActivity home = MpFragmentTest.launchAs(newUser(), () -> Constant.getCategory =
                    Constant.updateUserInfo + "?qq=10001&userId=" + MyApplication.user.data.id);
            click(home.findViewById(R.id.rl_item2));
            ListView list = (ListView) MpFragmentTest.page(home, MpCategoryFragment.class).getView().findViewById(R.id.lv_main);
            waitFor("the page", () -> list.isShown());
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            Constant.getCategory = categories;
        }
    }
}
