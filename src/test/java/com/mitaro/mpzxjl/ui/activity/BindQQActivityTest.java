package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.LaunchTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Binding a QQ number, a screen no line opens: started directly over the home. */
public class BindQQActivityTest extends AppTest {

    /**
     * Kept in a field so a test can still check the screen after bind returns, for example whether
     * it closed.
     */
    private BindQQActivity bind;

    /** Binds the number on a new 绑定QQ screen; returns what the screen says. */
    private String bind(String number) {
        // Each call builds a new screen, so bind always refers to the last one used.
        bind = Robolectric.buildActivity(BindQQActivity.class).setup().get();
        bind.et_qq.setText(number);
        return toastOf(bind.findViewById(R.id.btn_sure_submit));
    }

    @Test
    public void aNumberIsBoundAndKept() {
        String openId = newUser();
        launchAs(openId);
        assertEquals("绑定成功!", bind("10001"));
        assertTrue(bind.isFinishing());
        assertEquals("10001", MyApplication.user.data.qq);

        // the user, read again from the server, shows the number bound
        launchAs(openId);
        // A screen built after the second launch fills its field from the user read back, not from
        // the earlier screen.
        assertEquals("10001", Robolectric.buildActivity(BindQQActivity.class).setup().get().et_qq.getText().toString());
    }

    @Test
    public void anEmptyNumberOrNoUserIsRefused() {
        // Nobody is logged in here, so the tap is refused before any number check.
        launchAs(null);
        assertEquals("请先登录!", bind("10002"));

        launchAs(newUser());
        assertEquals("账号不能为空", bind(""));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void noAnswerOrOneThatIsNoJsonIsTold() {
        launchAs(newUser());
        // One toast per failing case, and both cases show the same network message.
        assertEquals(List.of("网络异常,请稍后重试!", "网络异常,请稍后重试!"), LaunchTest.whenFailing("updateUserInfo", () -> bind("10003")));
        assertFalse(bind.isFinishing());
    }
}
