/*
 * Checks the recharge screen reached from the me tab. For a new user, an amount of 50 gives the
 * 支付失败 toast and the screen stays open. A guest gets a dialog with btn_pay, and a failing
 * rechargeUserMoney call gives the network toast twice. In both cases CommonUtil.gloableDialog is
 * null afterwards. Empty and too-large amounts are refused on the device, while 0 gets the
 * server's refusal.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.LaunchTest;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;
import com.mitaro.mpzxjl.utils.CommonUtil;

import org.junit.Test;

import java.util.List;

/** Recharge (WdFragment 在线充值): the order is created and the Alipay stand-in answers unpaid. */
public class ZxczActivityTest extends AppTest {

    private static ZxczActivity recharge() {
        // Each call creates a new user and opens the screen from that user's me tab.
        tap(WdFragmentTest.meTab(newUser()).findViewById(R.id.ll_zxcz));
        return next();
    }

    @Test
    public void anAmountIsOrderedAndAlipayAnswersUnpaid() {
        ZxczActivity cz = recharge();
        ((EditText) cz.findViewById(R.id.et_content)).setText("50");
        assertEquals("支付失败", toastOf(cz.findViewById(R.id.btn_sure)));
        assertFalse(cz.isFinishing());
    }

    @Test
    public void noUserIsAskedToLogInAndAFailedOrderIsToldAndTheWaitEnds() {
        tap(WdFragmentTest.meTab(null).findViewById(R.id.ll_zxcz));
        ZxczActivity guest = next();
        ((EditText) guest.findViewById(R.id.et_content)).setText("50");
        tap(guest.findViewById(R.id.btn_sure));
        // With no user, a dialog with btn_pay shows and no global dialog is left open.
        assertTrue(dialog().findViewById(R.id.btn_pay).isShown());
        assertNull(CommonUtil.gloableDialog);

        ZxczActivity cz = recharge();
        ((EditText) cz.findViewById(R.id.et_content)).setText("50");
        assertEquals(List.of("网络异常,请稍后重试!", "网络异常,请稍后重试!"),
                LaunchTest.whenFailing("rechargeUserMoney", () -> toastOf(cz.findViewById(R.id.btn_sure))));
        assertNull(CommonUtil.gloableDialog);
    }

    @Test
    public void theAmountIsCheckedHereAndByTheServer() {
        ZxczActivity cz = recharge();
        EditText amount = (EditText) cz.findViewById(R.id.et_content);
        // 99999999999 does not fit in an int and is refused here; 0 passes the local checks, so
        // its refusal text comes back from the server.
        String[][] cases = {{"", "充值金额不能为空!"}, {"99999999999", "请输入整数!"}, {"0", "请输入正确的充值金额"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            assertEquals(c[0], c[1], toastOf(cz.findViewById(R.id.btn_sure)));
        }
        assertFalse(cz.isFinishing());
    }
}
