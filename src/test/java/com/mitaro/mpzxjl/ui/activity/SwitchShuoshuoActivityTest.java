package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.entity.ShuoShuoEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Job 29: a QQ number's posts in two channels, paged, one picked; a screen no line opens. */
public class SwitchShuoshuoActivityTest extends AppTest {

    private static void shows(SwitchShuoshuoActivity activity, String... posts) {
        List<String> expected = Arrays.asList(posts);
        waitFor(expected.toString(), () -> texts(activity.lv_main).equals(expected));
    }

    @Test
    public void postsOfTwoChannelsArePagedAndOneIsPicked() {
        launchAs(null);
        Bundle bun = new Bundle();
        bun.putSerializable("bean", "10001");
        SwitchShuoshuoActivity activity = Robolectric.buildActivity(SwitchShuoshuoActivity.class,
                new Intent().putExtra("bun", bun)).setup().get();
        assertEquals("10001", activity.title.getText().toString());
        shows(activity, "说说:今天的心情第1条", "说说:今天的心情第2条", "说说:今天的心情第3条", "说说:今天的心情第4条", "说说:今天的心情第5条");
        click(activity.findViewById(R.id.btn_xyy));
        shows(activity, "说说:今天的心情第6条", "说说:今天的心情第7条");
        click(activity.findViewById(R.id.btn_syy));
        click(activity.findViewById(R.id.btn_syy));
        shows(activity, "说说:今天的心情第1条", "说说:今天的心情第2条", "说说:今天的心情第3条", "说说:今天的心情第4条", "说说:今天的心情第5条");

        click(activity.findViewById(R.id.btn_byqd));
        shows(activity, "看点:名片设计趋势第1条", "看点:名片设计趋势第2条", "看点:名片设计趋势第3条", "看点:名片设计趋势第4条", "看点:名片设计趋势第5条");
        click(activity.findViewById(R.id.btn_xyy));
        shows(activity, "看点:名片设计趋势第6条");

        ListView list = activity.lv_main;
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        ShuoShuoEntity.Data picked = (ShuoShuoEntity.Data) shadowOf(activity).getResultIntent().getBundleExtra("bun").getSerializable("bean");
        assertEquals("看点:名片设计趋势第6条", picked.content);
    }
}
