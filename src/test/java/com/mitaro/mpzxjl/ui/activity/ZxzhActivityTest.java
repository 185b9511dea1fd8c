/*
 * Checks the close-account request screen reached from the me tab. A filed request shows a
 * thank-you toast, closes the screen and appears as one row in the feedback log. A failing call
 * shows the network notice, clears the global wait dialog and leaves the screen open.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.LaunchTest;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;
import com.mitaro.mpzxjl.utils.CommonUtil;

import org.junit.Test;

import java.util.List;

/** The close-account request (WdFragment 注销账号), filed as feedback. */
public class ZxzhActivityTest extends AppTest {

    @Test
    public void theRequestIsFiledAndShowsInTheLog() {
        Activity home = WdFragmentTest.meTab(newUser());
        tap(home.findViewById(R.id.ll_zxzh));
        ZxzhActivity zx = next();
        ((EditText) zx.findViewById(R.id.et_content)).setText("不再使用");
        assertEquals("提交成功!感谢您的使用!", toastOf(zx.findViewById(R.id.btn_sure)));
        assertTrue(zx.isFinishing());
        // The user is brand new, so the log holds exactly one row, the request just filed.
        List<List<String>> log = FeedLogActivityTest.feedLog(home, 1);
        assertEquals(1, log.size());
        // The stored text is the fixed prefix 注销账号 joined directly to the typed reason, with no
        // separator: 注销账号 + 不再使用.
        assertEquals("注销账号不再使用", log.get(0).get(1));
        assertEquals("待回复", log.get(0).get(2));
    }

    @Test
    public void noAnswerOrOneThatIsNoJsonIsToldAndTheWaitEnds() {
        tap(WdFragmentTest.meTab(newUser()).findViewById(R.id.ll_zxzh));
        ZxzhActivity zx = next();
        // The two-element list holds the toast for each failing answer that whenFailing gives
        // addFeedBack, and both must show the same network notice.
        assertEquals(List.of("网络异常,请稍后重试!", "网络异常,请稍后重试!"),
                LaunchTest.whenFailing("addFeedBack", () -> toastOf(zx.findViewById(R.id.btn_sure))));
        // On failure the global wait dialog must be cleared as well, and the screen must not
        // finish.
        assertNull(CommonUtil.gloableDialog);
        assertFalse(zx.isFinishing());
    }
}
