/*
 * Drives the app's start-up from the launcher activity against the test backend. It covers the
 * agreement dialog on a first run, what accepting or refusing stores, which home screen the
 * server's active config selects, and how a saved openId or an earlier login becomes
 * MyApplication.user. whenFailing and withUrl repoint a public static URL in Constant by
 * reflection for a single attempt, so other tests can check how their screens handle unreachable
 * or non-JSON answers.
 */
package com.mitaro.mpzxjl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivityTest;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;
import com.mitaro.mpzxjl.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The launch, from the launcher activity. */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsTheAgreement() {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog agreement = dialog();
        assertTrue(agreement.isShowing());
        assertTrue(agreement.findViewById(R.id.btn_ty).isShown());
    }

    @Test
    public void agreeingSavesItReadsTheConfigAndOpensTheShop() {
        Activity splash = launch();
        Dialog agreement = dialog();
        // Each agreement link starts a web page. assertPage takes that start off the queue, so the
        // later waitForNext sees the home screen and not a page.
        tap(agreement.findViewById(R.id.tv_yhxy));
        assertPage("用户协议", "app/xieyi.html");
        tap(agreement.findViewById(R.id.tv_yszc));
        assertPage("隐私政策", "app/yinsi.html");

        tap(agreement.findViewById(R.id.btn_ty));
        assertFalse(agreement.isShowing());
        Activity home = waitForNext("the home screen");
        assertTrue(home instanceof MainsActivity);
        assertTrue(splash.isFinishing());
        // Accepting is remembered as showXy "YES", the same value launchAs writes to skip the
        // dialog.
        assertEquals("YES", SPUtils.getValue(home, "showXy", ""));
        String config = SPUtils.getValue(home, MyApplication.CONFIG_NAME, "");
        // The config saved at start-up carries the server's active setting, which forgetUser sets
        // back to dev after every test.
        assertEquals("dev", JSON.parseObject(config).getString("active"));
        assertNull(MyApplication.user);
    }

    @Test
    public void disagreeingClosesTheAppAndAsksAgainNextTime() {
        Activity splash = launch();
        tap(dialog().findViewById(R.id.btn_bty));
        assertTrue(splash.isFinishing());
        assertFalse(dialog().isShowing());
        // Refusing stores nothing, so the next launch shows the dialog again.
        assertEquals("", SPUtils.getValue(splash, "showXy", ""));

        launch();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void aReturningUserIsRefreshedByOpenIdAndProdOpensTheSecondHome() {
        String openId = newUser();
        server().setActive("prod");
        Activity home = launchAs(openId);
        assertTrue(home instanceof MainActivity);
        // The user is loaded from the server by the stored openId, and the stored openId is kept.
        assertEquals(openId, MyApplication.user.data.openId);
        assertEquals(openId, SPUtils.getValue(home, Constant.OPEN_ID, ""));
    }

    @Test
    public void anUnknownOpenIdStillOpensTheHomeWithoutUser() {
        Activity home = launchAs("no-such-open-id");
        assertTrue(home instanceof MainsActivity);
        assertNull(MyApplication.user);
    }

    @Test
    public void aCachedLoginIsRestored() {
        // After a login through the Me tab, clearing the in-memory user and relaunching without
        // writing an openId must still bring back a user with the same phone.
        tap(WdFragmentTest.meTab(null).findViewById(R.id.ll_login));
        String phone = LoginMpActivityTest.smsLogin(next());
        MyApplication.user = null;
        launchAs(null);
        assertEquals(phone, MyApplication.user.data.phone);
    }

    @Test
    public void aFailedUserRequestStillOpensTheHomeAndAFailedConfigSaysSo() {
        String openId = newUser();
        // Under both failing forms of the user request, the home screen must still open as
        // MainsActivity.
        assertEquals(List.of(true, true), whenFailing("getUserByOpenId", () -> launchAs(openId) instanceof MainsActivity));
        launchAs(openId);
        String id = MyApplication.user.data.id;
        MyApplication.user = null;
        // a success answer that holds no user
        assertTrue(withUrl("getUserByOpenId", Constant.updateUserInfo + "?qq=10001&userId=" + id, () -> launchAs(openId)) instanceof MainsActivity);
        assertNull(MyApplication.user);
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "showXy", "YES");
        // With the agreement already accepted, launch goes straight to the config request.
        // Resetting the toasts before each attempt makes waitFor wait for that attempt's own
        // toast.
        assertEquals(List.of("请检查网络!", "请检查网络!"), whenFailing("getAppInfo", () -> {
            ShadowToast.reset();
            launch();
            waitFor("a toast", () -> ShadowToast.shownToastCount() > 0);
            return ShadowToast.getTextOfLatestToast();
        }));
    }

    /** What comes of an attempt while a Constant URL fails: no server there, then a page that is no JSON. */
    public static <T> List<T> whenFailing(String url, Supplier<T> attempt) {
        List<T> results = new ArrayList<>();
        // The first address uses port 1 on loopback, where the connection is expected to be
        // refused. The second returns an HTML page, so parsing it as JSON fails.
        for (String failing : new String[]{"http://127.0.0.1:1/app/x", Constant.BASE_ADDRESS + "/app/about.html"}) {
            results.add(withUrl(url, failing, attempt));
        }
        return results;
    }

    /** What comes of an attempt while the Constant URL of that name points elsewhere. */
    public static <T> T withUrl(String url, String elsewhere, Supplier<T> attempt) {
        try {
            // getField finds only public fields, and set works only on a field that is not final;
            // either failure comes out as a RuntimeException.
            Field field = Constant.class.getField(url);
            String was = (String) field.get(null);
            try {
                field.set(null, elsewhere);
                return attempt.get();
            } finally {
                field.set(null, was);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void assertPage(String title, String page) {
        // getNextStartedActivity removes the intent it returns from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PubLicWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(Constant.BASE_ADDRESS + "/" + page, intent.getStringExtra("url"));
    }
}
