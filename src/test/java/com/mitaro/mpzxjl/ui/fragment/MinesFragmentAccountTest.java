/*
 * Checks the profile tab (rl_item5) of the second home. Logout and a tap on the head both ask for
 * confirmation: cancel keeps the user, while confirm clears MyApplication.user and the stored open
 * id and opens the login screen. A phone user who logs out stays logged out at the next start. The
 * close-account entry opens a dialog that closes again, and recharge opens its screen. mineTab
 * starts the app with the given open id and waits until the logout entry shows.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivity;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivityTest;
import com.mitaro.mpzxjl.ui.activity.ZxczActivity;
import com.mitaro.mpzxjl.utils.SPUtils;

import org.junit.Test;

/** The second home's profile (MinesFragment): logout, 注销 dialog, recharge. */
public class MinesFragmentAccountTest extends AppTest {

    private static Activity mineTab(String openId) {
        server().setActive("prod");
        Activity home = launchAs(openId);
        tap(home.findViewById(R.id.rl_item5));
        // The logout view is checked for null first, because the profile layout may not be in
        // place yet when the wait starts.
        waitFor("the profile", () -> home.findViewById(R.id.logout) != null && home.findViewById(R.id.logout).isShown());
        return home;
    }

    @Test
    public void theHeadAndLogoutAskThenLogTheUserOut() {
        Activity home = mineTab(newUser());
        tap(home.findViewById(R.id.logout));
        Dialog confirm = dialog();
        tap(confirm.findViewById(R.id.btn_cancel));
        assertFalse(confirm.isShowing());
        assertNotNull(MyApplication.user);

        tap(home.findViewById(R.id.imv_head_logo));
        confirm = dialog();
        tap(confirm.findViewById(R.id.btn_sure));
        assertFalse(confirm.isShowing());
        assertNull(MyApplication.user);
        // Logout empties the stored open id as well as the in-memory user.
        assertEquals("", SPUtils.getValue(home, Constant.OPEN_ID, ""));
        assertEquals(LoginMpActivity.class.getName(), WdFragmentTest.startedActivity());

        // Once logged out, a tap on the head opens the login screen directly, with no dialog.
        tap(home.findViewById(R.id.imv_head_logo));
        assertEquals(LoginMpActivity.class.getName(), WdFragmentTest.startedActivity());
    }

    @Test
    public void aLoggedOutPhoneUserStaysLoggedOutAtTheNextStart() {
        Activity home = mineTab(null);
        tap(home.findViewById(R.id.imv_head_logo));
        // smsLogin signs in on the login screen reached from the head, so this user comes from a
        // phone login rather than an open id.
        LoginMpActivityTest.smsLogin(next());
        tap(home.findViewById(R.id.logout));
        tap(dialog().findViewById(R.id.btn_sure));
        assertNull(MyApplication.user);
        assertEquals(LoginMpActivity.class.getName(), WdFragmentTest.startedActivity());

        // A restart with no open id must leave the user null, so nothing else that is stored logs
        // the phone user back in.
        launchAs(null);
        assertNull(MyApplication.user);
    }

    @Test
    public void theCloseAccountDialogShowsAndCloses() {
        Activity home = mineTab(null);
        tap(home.findViewById(R.id.ll_zxzh));
        Dialog zxzh = dialog();
        assertTrue(zxzh.isShowing());
        tap(zxzh.findViewById(R.id.btn_zdl));
        assertFalse(zxzh.isShowing());
    }

    @Test
    public void rechargeOpensTheRechargeScreen() {
        Activity home = mineTab(newUser());
        tap(home.findViewById(R.id.rl_recharge));
        assertEquals(ZxczActivity.class.getName(), WdFragmentTest.startedActivity());
    }
}
