/*
 * Opens the request log from the "me" tab of a logged-in home screen and reads each list row as
 * the texts of its view. The first test checks that the two known requests of mp_1001 are present,
 * one answered and one still waiting. The second test hands the answered row's view to the adapter
 * as the recycled view for the waiting row, so answer text left over from reuse would show in the
 * result.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The user's filed requests with their answers (WdFragment 交易记录). */
public class FeedLogActivityTest extends AppTest {

    /** The log opened from the "me" tab: its rows, newest first, once at least min of them came. */
    public static List<List<String>> feedLog(Activity home, int min) {
        // Reads the rows only after list has seen at least min of them, so a list that is still
        // loading is not read half empty.
        return rows(list(home, min));
    }

    private static ListView list(Activity home, int min) {
        tap(home.findViewById(R.id.ll_wdjy));
        FeedLogActivity log = next();
        ListView list = (ListView) log.findViewById(R.id.lv_main);
        // The adapter count is polled because the requests arrive later; min is a lower bound, so
        // more rows still pass.
        waitFor("the requests", () -> list.getAdapter().getCount() >= min);
        return list;
    }

    private static List<List<String>> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so no row's text
            // can leak into another here.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /**
     * A row is compared as the whole list of its texts in view order: date, request, then the
     * answer or 待回复.
     */
    private static final List<String> ANSWERED = List.of("2024-04-10 10:00:00", "提现余额2", "已打款到绑定的支付宝账号");
    private static final List<String> WAITING = List.of("2024-04-15 16:20:00", "希望增加更多模板", "待回复");

    @Test
    public void showsTheUsersRequestsWithTheirAnswers() {
        List<List<String>> rows = feedLog(WdFragmentTest.meTab("mp_1001"), 2);
        assertTrue(rows.toString(), rows.contains(ANSWERED));
        assertTrue(rows.toString(), rows.contains(WAITING));
    }

    @Test
    public void aRowWithoutAnswerThatReusesOneWithAnAnswerShowsNone() {
        ListView list = list(WdFragmentTest.meTab("mp_1001"), 2);
        List<List<String>> rows = rows(list);
        ListAdapter adapter = list.getAdapter();
        View answered = adapter.getView(rows.indexOf(ANSWERED), null, list);
        // The answered row's view is passed as convertView; this equals WAITING only if the
        // adapter replaces or clears the answer text when it reuses a view.
        assertEquals(WAITING, texts(adapter.getView(rows.indexOf(WAITING), answered, list)));
    }
}
