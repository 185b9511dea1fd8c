/*
 * Checks the Alipay account binding screen opened from the Me tab. A filled account is saved and
 * shown again after the user is reloaded. An empty one gets the server's refusal. An unreachable
 * or non-JSON answer leaves the screen open with a network toast.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.LaunchTest;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;

import org.junit.Test;

import java.util.List;

/** Bind an Alipay account (WdFragment 绑定支付宝). */
public class BdzfbActivityTest extends AppTest {

    private static BdzfbActivity bind(String openId) {
        tap(WdFragmentTest.meTab(openId).findViewById(R.id.ll_bdzfb));
        return next();
    }

    @Test
    public void theAccountIsSavedOnTheServerAndOnTheUser() {
        String openId = newUser();
        BdzfbActivity bd = bind(openId);
        bd.et_zfb.setText("pay@example.com");
        assertEquals("绑定成功!", toastOf(bd.findViewById(R.id.btn_sure)));
        assertTrue(bd.isFinishing());
        // The bound account is kept in the user's qq field.
        assertEquals("pay@example.com", MyApplication.user.data.qq);

        // the next start reads the user from the server again, and the screen shows the account
        MyApplication.user = null;
        // With the in-memory user cleared, opening the screen again through meTab(openId) shows
        // the account, so it came back from the server.
        assertEquals("pay@example.com", bind(openId).et_zfb.getText().toString());
    }

    @Test
    public void anEmptyAccountGetsTheServersMessage() {
        BdzfbActivity bd = bind(newUser());
        assertEquals("账号不能为空", toastOf(bd.findViewById(R.id.btn_sure)));
        assertFalse(bd.isFinishing());
    }

    @Test
    public void noAnswerOrOneThatIsNoJsonIsTold() {
        BdzfbActivity bd = bind(newUser());
        bd.et_zfb.setText("pay@example.com");
        // The same screen takes both attempts because neither attempt finishes it.
        assertEquals(List.of("网络异常,请稍后重试!", "网络异常,请稍后重试!"),
                LaunchTest.whenFailing("updateUserInfo", () -> toastOf(bd.findViewById(R.id.btn_sure))));
        assertFalse(bd.isFinishing());
    }
}
