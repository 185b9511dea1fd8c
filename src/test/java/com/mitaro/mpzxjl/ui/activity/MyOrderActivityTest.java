/*
 * Checks the order screen reached from the me tab for user mp_1001. It shows 10 orders in the list
 * under key "0" and 7 in the list under key "1" after tapping rb_finish. This holds both when the
 * screen is opened normally and after it is rebuilt from saved state. Each list is fetched with
 * MpOrderFragmentTest.list and read with MpOrderFragmentTest.rows, and every count is awaited
 * because the rows arrive asynchronously.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.fragment.MpFragmentTest;
import com.mitaro.mpzxjl.ui.fragment.MpOrderFragmentTest;
import com.mitaro.mpzxjl.ui.fragment.WdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyOrderActivityTest extends AppTest {

    @Test
    public void myOrdersFromTheMeTabShowTheSameLists() {
        MainsActivity home = launchAs("mp_1001");
        click(home.findViewById(R.id.rl_item5));
        WdFragment me = MpFragmentTest.page(home, WdFragment.class);
        click(me.getView().findViewById(R.id.ll_wddd));
        MyOrderActivity orders = next();

        ListView all = MpOrderFragmentTest.list(orders, "0");
        waitFor("all orders", () -> MpOrderFragmentTest.rows(all).size() == 10);
        assertTrue(MpOrderFragmentTest.rows(all).contains("经典蓝调名片 25元 1张 待完成"));
        click(orders.findViewById(R.id.rb_finish));
        ListView finished = MpOrderFragmentTest.list(orders, "1");
        waitFor("the finished orders", () -> MpOrderFragmentTest.rows(finished).size() == 7);
        // The row list itself is the failure message, so a wrong first row prints every row.
        assertTrue(MpOrderFragmentTest.rows(finished).toString(), MpOrderFragmentTest.rows(finished).get(0).endsWith("已完成"));
    }

    @Test
    public void myOrdersShowTheirListsAgainWhenTheScreenIsRecreated() {
        MainsActivity home = launchAs("mp_1001");
        click(home.findViewById(R.id.rl_item5));
        click(MpFragmentTest.page(home, WdFragment.class).getView().findViewById(R.id.ll_wddd));
        // The intent fired by the me tab is taken instead of the started activity, so the test can
        // build the screen with a controller whose lifecycle it drives.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MyOrderActivity> first = Robolectric.buildActivity(MyOrderActivity.class, intent).setup();
        ListView before = MpOrderFragmentTest.list(first.get(), "0");
        waitFor("all orders", () -> MpOrderFragmentTest.rows(before).size() == 10);
        // turning the phone: the screen is made again from its saved state
        Bundle state = new Bundle();
        // State is saved before pause, stop and destroy, as on a rotation. setup(state) on the
        // second controller then restores it, and both lists must load again instead of staying
        // empty.
        first.saveInstanceState(state).pause().stop().destroy();
        // The same intent is reused so the rebuilt screen gets the same extras as the first.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup(state).get();
        ListView all = MpOrderFragmentTest.list(orders, "0");
        waitFor("all orders again", () -> MpOrderFragmentTest.rows(all).size() == 10);
        click(orders.findViewById(R.id.rb_finish));
        ListView finished = MpOrderFragmentTest.list(orders, "1");
        waitFor("the finished orders", () -> MpOrderFragmentTest.rows(finished).size() == 7);
    }
}
