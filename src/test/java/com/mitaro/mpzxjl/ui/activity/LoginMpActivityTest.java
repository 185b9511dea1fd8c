/*
 * Drives the SMS login screen as a user does: tick the agreement, type a phone, press 发送, read the
 * code the test server issued for that phone, and press login. codeSent records every label the
 * send button takes, which lets a test follow the countdown, and smsLogin is the shared helper
 * that gives other tests a logged-in user. Each test takes a new number from freshPhone, so codes
 * and users left by earlier tests do not collide with it.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.alibaba.fastjson.JSON;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;
import com.mitaro.mpzxjl.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** SMS login, and the QQ and WeChat buttons on their stand-ins. */
public class LoginMpActivityTest extends AppTest {

    /**
     * Shared by all calls in the JVM and bumped on each one, so two numbers made within the same
     * clock value still differ.
     */
    private static int phones = 0;

    private static String freshPhone() {
        // Gives 1371 followed by seven digits; for example, with phones becoming 3 and nanoTime
        // ending in 0042, the tail is 3 + 42 * 100 = 4203 and the number is 13710004203.
        return String.format("1371%07d", ++phones + (int) (System.nanoTime() % 10000) * 100);
    }

    private static LoginMpActivity login() {
        return Robolectric.buildActivity(LoginMpActivity.class).setup().get();
    }

    /** Agreement ticked, phone typed, 发送 pressed: waits for the countdown to start. */
    private static LoginMpActivity codeSent(LoginMpActivity login, String phone, List<String> button) {
        tap(login.findViewById(R.id.cb_yd));
        login.et_username.setText(phone);
        // The watcher is attached before the tap, so the first countdown label is not missed;
        // onTextChanged adds each new label of the button.
        login.btn_sms.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                button.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        tap(login.btn_sms);
        // Returns as soon as the button's label has changed once, which means the send press was
        // accepted and the countdown started.
        waitFor("the countdown", () -> !button.isEmpty());
        return login;
    }

    /** Logs a fresh phone in on the login screen, as a user does; returns the phone. */
    public static String smsLogin(LoginMpActivity login) {
        String phone = freshPhone();
        // The code is read from the test server for this phone, as the user would read it from the
        // SMS.
        codeSent(login, phone, new ArrayList<>()).et_userpwd.setText(server().smsCode(phone));
        tap(login.btn_login);
        // The screen closes only after the login finished; the test below shows that the user is
        // kept and cached by then.
        waitFor("the login", login::isFinishing);
        return phone;
    }

    @Test
    public void smsLoginKeepsAndCachesTheUserAndCloses() {
        tap(WdFragmentTest.meTab(null).findViewById(R.id.ll_login));
        LoginMpActivity login = next();
        String phone = freshPhone();
        List<String> button = new ArrayList<>();
        codeSent(login, phone, button);
        assertEquals("", login.et_userpwd.getText().toString()); // the code comes by SMS only
        // The countdown ends when the label returns to 发送; the first label is 59S and the one just
        // before 发送 is 1S.
        waitFor("the countdown", () -> button.contains("发送"));
        assertEquals("59S", button.get(0));
        assertEquals("1S", button.get(button.size() - 2));

        login.et_userpwd.setText(server().smsCode(phone));
        tap(login.btn_login);
        waitFor("the screen to close", login::isFinishing);
        assertEquals(phone, MyApplication.user.data.phone);
        // The login answer is stored as JSON under loginStr, with the phone at data.phone, and the
        // phone alone is stored under Constant.USER_NAME.
        assertEquals(phone, JSON.parseObject(SPUtils.getValue(login, "loginStr", "{}")).getJSONObject("data").getString("phone"));
        assertEquals(phone, SPUtils.getValue(login, Constant.USER_NAME, ""));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        String phone = freshPhone();
        LoginMpActivity login = codeSent(login(), phone, new ArrayList<>());
        // Picks a code certain to differ from the one issued: 111111 when the issued code is
        // 000000, otherwise 000000.
        login.et_userpwd.setText("000000".equals(server().smsCode(phone)) ? "111111" : "000000");
        // The toast carries the server's message as sent, and no user is set.
        assertEquals("验证码错误", toastOf(login.btn_login));
        assertFalse(login.isFinishing());
        assertNull(MyApplication.user);
    }

    @Test
    public void agreementPhoneAndEmptyNameAreChecked() {
        LoginMpActivity login = login();
        login.et_username.setText(freshPhone());
        // All three buttons check the agreement before anything else.
        for (int button : new int[]{R.id.btn_login, R.id.imv_qqlogin, R.id.imv_wxlogin}) {
            assertEquals("请先阅读用户使用协议和隐私政策!", toastOf(login.findViewById(button)));
        }
        tap(login.findViewById(R.id.cb_yd));
        // A ten-digit number, a number starting 12 and a number containing a non-digit are each
        // refused.
        for (String phone : new String[]{"1381234567", "12812345678", "1|812345678"}) {
            login.et_username.setText(phone);
            assertEquals("请输入正确的手机号码!", toastOf(login.btn_sms));
        }
        String phone = "199" + freshPhone().substring(3); // 16x and 19x numbers are sent on
        login.et_username.setText(phone);
        tap(login.btn_sms);
        // The number counts as accepted once the test server holds a code for it.
        waitFor("the SMS", () -> server().smsCode(phone) != null);
        // A name made only of spaces counts as empty.
        login.et_username.setText("  ");
        assertEquals("用户名不能为空!", toastOf(login.btn_login));
        assertNull(MyApplication.user);
    }

    @Test
    public void theEyeShowsOrHidesTheCode() {
        LoginMpActivity login = login();
        // The code field starts as a hidden password field; a tap on the eye selects it and clears
        // the password variation bit, and a second tap restores both.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(hidden, login.et_userpwd.getInputType());
        tap(login.imv_hidepwd);
        assertTrue(login.imv_hidepwd.isSelected());
        assertEquals(0, login.et_userpwd.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tap(login.imv_hidepwd);
        assertFalse(login.imv_hidepwd.isSelected());
        assertEquals(hidden, login.et_userpwd.getInputType());
    }

    @Test
    public void qqAndWechatRunAgainstTheirStandIns() {
        LoginMpActivity login = login();
        tap(login.findViewById(R.id.cb_yd));
        // No WeChat client is installed here, so that button stops at a toast; the QQ tap creates
        // the static mTencent client but logs no one in and leaves the screen open.
        assertEquals("请安装微信客户端!", toastOf(login.findViewById(R.id.imv_wxlogin)));
        tap(login.findViewById(R.id.imv_qqlogin));
        assertNotNull(LoginMpActivity.mTencent);
        assertFalse(login.isFinishing());
        assertNull(MyApplication.user);
    }
}
