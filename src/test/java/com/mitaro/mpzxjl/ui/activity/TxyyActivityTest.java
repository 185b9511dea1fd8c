/*
 * Checks the withdraw screen reached from the me tab of user mp_1001. An amount of 3 is accepted,
 * finishes the screen and appears in the feedback log as 提现余额3. Empty, zero, non-integer,
 * too-large and over-balance amounts are each refused with their own toast, and the screen stays
 * open.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;

import org.junit.Test;

/** Withdraw (WdFragment 提现), filed as feedback. */
public class TxyyActivityTest extends AppTest {

    private static TxyyActivity withdraw(Activity home) {
        tap(home.findViewById(R.id.ll_txyy));
        return next();
    }

    @Test
    public void aValidAmountIsFiledAndShowsInTheLog() {
        Activity home = WdFragmentTest.meTab("mp_1001");
        TxyyActivity tx = withdraw(home);
        ((EditText) tx.findViewById(R.id.et_content)).setText("3");
        assertEquals("提现申请提交成功!", toastOf(tx.findViewById(R.id.btn_sure)));
        assertTrue(tx.isFinishing());
        // In the newest log entry, the second text holds the filed amount.
        assertEquals("提现余额3", FeedLogActivityTest.feedLog(home, 3).get(0).get(1));
    }

    @Test
    public void emptyZeroAndOverBalanceAmountsAreRefused() {
        TxyyActivity tx = withdraw(WdFragmentTest.meTab("mp_1001"));
        EditText amount = (EditText) tx.findViewById(R.id.et_content);
        // 99999999999 does not fit in an int, so it is refused as not an integer, the same way as
        // 2.5.
        String[][] cases = {{"", "提现金额不能为空!"}, {"0", "提现金额必须大于0!"},
                {"2.5", "请输入整数!"}, {"99999999999", "请输入整数!"},
                {MyApplication.user.data.score, "余额不足!"},
                // over the balance the me tab shows (score / 1000), under the raw score
                {String.valueOf(Integer.parseInt(MyApplication.user.data.score) / 1000 + 1), "余额不足!"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            // The amount is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], toastOf(tx.findViewById(R.id.btn_sure)));
        }
        assertFalse(tx.isFinishing());
    }
}
