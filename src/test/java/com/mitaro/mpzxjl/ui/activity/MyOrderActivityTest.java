package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.fragment.MpFragmentTest;
import com.mitaro.mpzxjl.ui.fragment.MpOrderFragmentTest;
import com.mitaro.mpzxjl.ui.fragment.WdFragment;

import org.junit.Test;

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
        assertTrue(MpOrderFragmentTest.rows(finished).toString(), MpOrderFragmentTest.rows(finished).get(0).endsWith("已完成"));
    }
}
