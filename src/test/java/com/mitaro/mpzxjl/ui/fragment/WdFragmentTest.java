/*
 * Checks the shop's "me" tab: the user's name and balance, copying the contact numbers, logging
 * out, the login prompt of actions that need a user, and the switch-account dialog. meTab launches
 * the shop and waits until the tab's name field shows. startedActivity takes the next activity
 * start recorded by Robolectric, so each call consumes one start, and null means none is left.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivity;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivityTest;
import com.mitaro.mpzxjl.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shop's "me" tab, its logout and switch-account dialog. */
public class WdFragmentTest extends AppTest {

    /** The shop started by a returning user (or none), on its "me" tab. */
    public static Activity meTab(String openId) {
        Activity home = launchAs(openId);
        tap(home.findViewById(R.id.rl_item5));
        // The name field is null-checked because it may not exist until the tab is built.
        waitFor("the me tab", () -> home.findViewById(R.id.tv_name) != null && home.findViewById(R.id.tv_name).isShown());
        return home;
    }

    public static String startedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // its agreement and privacy pages: PubLicWebViewActivityTest
    @Test
    public void showsNameAndBalanceAndCopiesTheNumbers() {
        Activity home = meTab("mp_1001");
        int score = Integer.parseInt(MyApplication.user.data.score);
        assertTrue(score >= 1000);
        assertEquals("设计小王", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // This uses integer division: a score of 2500 shows as a balance of 2, and the check above
        // keeps the expected value at 1 or more.
        assertEquals("余额:" + score / 1000, ((TextView) home.findViewById(R.id.tv_score)).getText().toString());
        assertTrue(home.findViewById(R.id.btn_logout).isShown());

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("已复制!", toastOf(home.findViewById(R.id.ll_kfqq)));
        // Each copy replaces the clipboard's primary clip, so item 0 holds the latest number.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(home.findViewById(R.id.ll_kfdh));
        assertEquals("02800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() {
        Activity home = meTab(newUser());
        tap(home.findViewById(R.id.btn_logout));
        assertNull(MyApplication.user);
        // Logout leaves the stored login string empty rather than missing.
        assertEquals("", SPUtils.getValue(home, "loginStr", null));
        assertEquals("请登录", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(home.findViewById(R.id.tv_score).isShown());
        assertEquals(LoginMpActivity.class.getName(), startedActivity());

        // With no user left, the login entry opens the login screen at once, unlike the dialog a
        // logged-in user gets.
        tap(home.findViewById(R.id.ll_login));
        assertEquals(LoginMpActivity.class.getName(), startedActivity());

        // the user came back through the stored openId: the next start has none
        launchAs(null);
        assertNull(MyApplication.user);
    }

    @Test
    public void aLoggedOutPhoneUserStaysLoggedOutAtTheNextStart() {
        Activity home = meTab(null);
        tap(home.findViewById(R.id.ll_login));
        // The login screen opened by the tap is logged in through SMS before the logout.
        LoginMpActivityTest.smsLogin(next());
        tap(home.findViewById(R.id.btn_logout));
        assertNull(MyApplication.user);
        assertEquals(LoginMpActivity.class.getName(), startedActivity());

        launchAs(null);
        // Logging out also ends a phone login, so the next start has no user.
        assertNull(MyApplication.user);
    }

    @Test
    public void actionsThatNeedAUserAskToLogIn() {
        Activity home = meTab(null);
        // Each entry opens a screen whose confirm button shows a dialog. The dialog is first
        // closed, by its close button for ll_txyy and by cancel for the others, then confirmed,
        // which opens login.
        for (int entry : new int[]{R.id.ll_txyy, R.id.ll_zxzh, R.id.ll_bdzfb}) {
            tap(home.findViewById(entry));
            Activity screen = next();
            tap(screen.findViewById(R.id.btn_sure));
            Dialog dialog = dialog();
            assertTrue(dialog.isShowing());
            tap(dialog.findViewById(entry == R.id.ll_txyy ? R.id.close : R.id.btn_cancel));
            assertFalse(dialog.isShowing());
            tap(screen.findViewById(R.id.btn_sure));
            // The dialog is fetched anew for the second confirm instead of reusing the closed one.
            tap(dialog().findViewById(R.id.btn_pay));
            assertFalse(dialog().isShowing());
            assertEquals(LoginMpActivity.class.getName(), startedActivity());
        }
    }

    @Test
    public void theSwitchAccountDialogClosesOrOpensLogin() {
        Activity home = meTab(newUser());
        tap(home.findViewById(R.id.ll_login));
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        // Cancel starts nothing, so no start is queued.
        assertNull(startedActivity());

        tap(home.findViewById(R.id.ll_login));
        dialog = dialog();
        tap(dialog.findViewById(R.id.btn_pay));
        assertFalse(dialog.isShowing());
        assertEquals(LoginMpActivity.class.getName(), startedActivity());
    }
}
