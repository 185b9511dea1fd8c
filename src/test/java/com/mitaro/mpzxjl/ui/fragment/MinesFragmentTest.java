/*
 * Checks the profile page (MinesFragment) of the second home. It covers the user's name, score and
 * head picture, the daily sign-in, the version check with download and install, the menu entries
 * and the pages they open, and how the sign check's answer is handled after the page or screen is
 * gone. profile, text, started and apk are shared helpers. After each test latestVersionBack puts
 * the server's version back and deletes the downloaded package, so no test sees another's state.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.activity.FeedLogActivity;
import com.mitaro.mpzxjl.ui.activity.MessageActivity;
import com.mitaro.mpzxjl.ui.activity.MyCollectActivity;
import com.mitaro.mpzxjl.ui.activity.MyCommentActivity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.activity.PublishArticleActivity;
import com.mitaro.mpzxjl.ui.activity.ZxczActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;

public class MinesFragmentTest extends AppTest {

    /** The app started by the given user, on its profile page. */
    public static View profile(String openId) {
        server().setActive("prod");
        FragmentActivity home = launchAs(openId);
        click(home.findViewById(R.id.rl_item5));
        // The page's root view is returned, so callers read the profile views straight from it.
        return page(home, MinesFragment.class).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent started() {
        // Returns the next started intent, or null if there is none, and each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Where the update is downloaded: the app's own storage, not the shared one. */
    static File apk() {
        // The cache directory is the app's private storage, unlike the shared sdcard path checked
        // further down.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.apk");
    }

    @After
    public void latestVersionBack() {
        // With the server at 1.1 the version check offers an update, as the first test expects. A
        // test that lowers the version gets it back here.
        server().setVersion("1.1");
        apk().delete();
    }

    @Test
    public void profileSignInUpdateAndMenu() throws Exception {
        View mine = profile(newUser());
        String name = MyApplication.user.data.nickName;
        // A new user's nickname is generated with the 用户 prefix.
        assertTrue(name.startsWith("用户"));
        assertEquals(name, text(mine, R.id.tv_username));
        assertEquals("0", text(mine, R.id.tv_myscore));
        HomesFragmentTest.waitForImage((ImageView) mine.findViewById(R.id.imv_head_logo), MyApplication.user.data.logo);

        click(mine.findViewById(R.id.rl_sign));
        waitFor("the sign-in", () -> "已签到".equals(text(mine, R.id.tv_sigin)));
        // A sign-in adds 100 to a new user's score of 0.
        assertEquals("100", text(mine, R.id.tv_myscore));

        // a newer version: the update dialog, the download, then the installer
        click(mine.findViewById(R.id.check_version));
        waitFor("the update dialog", () -> dialog() != null && dialog().isShowing());
        Dialog update = dialog();
        assertEquals("[是否更新版本至1.1, 1:  新增图库收藏, 2:  订单列表支持下拉刷新, 3:  修复已知问题, 取消, 执行更新]",
                texts(update.getWindow().getDecorView()).toString());
        new File("sdcard/temp.apk").delete(); // the shared storage, where it no longer goes
        // a package left by an earlier update, as Android makes an app's files: for the app alone
        apk().getParentFile().mkdirs();
        // The leftover file is empty and readable only by its owner. The checks below therefore
        // prove that the download rewrote it (length > 0) and opened it to others.
        Files.write(apk().toPath(), new byte[0]);
        Files.setPosixFilePermissions(apk().toPath(), PosixFilePermissions.fromString("rw-------"));
        click(update.findViewById(R.id.btn_sure));
        Intent[] install = new Intent[1];
        // Started intents are taken until one with ACTION_VIEW appears, so the permission screen
        // started first is taken and skipped.
        waitFor("the installer", () -> {
            // the storage permission is asked for on the way (the system's screen)
            Intent next = started();
            install[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent's data must point at the private package; both sides are compared as
        // absolute paths.
        assertEquals(apk().getAbsolutePath(), new File(install[0].getData().getPath()).getAbsolutePath());
        assertTrue(apk().length() > 0);
        // the installer, another app, can read it
        assertTrue(Files.getPosixFilePermissions(apk().toPath()).contains(PosixFilePermission.OTHERS_READ));
        assertFalse(new File("sdcard/temp.apk").exists());

        // With the server at 1.0 the check finds no newer version.
        server().setVersion("1.0");
        click(mine.findViewById(R.id.check_version));
        waitFor("the notice", () -> "当前版本已是最新版本!".equals(toast()));

        // the menu
        int[] entries = {R.id.ll_mymessage, R.id.ll_score_log, R.id.ll_mylike, R.id.ll_feedback, R.id.ll_bindqq,
                R.id.rl_recharge};
        Class<?>[] screens = {MessageActivity.class, MyCommentActivity.class, MyCollectActivity.class,
                FeedLogActivity.class, PublishArticleActivity.class, ZxczActivity.class};
        // entries and screens are parallel arrays: entry i must start screens[i].
        for (int i = 0; i < entries.length; i++) {
            click(mine.findViewById(entries[i]));
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        int[] pages = {R.id.ll_protocol, R.id.ll_yszc, R.id.about};
        // about carries an appkey query, while the other two are bare paths under BASE_ADDRESS.
        String[] urls = {"/app/xieyi.html", "/app/yinsi.html", "/app/about.html?appkey=szzj"};
        String[] titles = {"用户协议", "隐私政策", "关于我们"};
        for (int i = 0; i < pages.length; i++) {
            click(mine.findViewById(pages[i]));
            Intent page = started();
            assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            assertEquals(Constant.BASE_ADDRESS + urls[i], page.getStringExtra("url"));
        }
    }

    @Test
    public void signInOnlyOnceADayAndOnlyWithAUser() {
        // Without a user, sign-in only shows the login notice.
        View mine = profile(null);
        click(mine.findViewById(R.id.rl_sign));
        waitFor("the login notice", () -> "请先登录!".equals(toast()));

        String openId = newUser();
        // profile launches the app again, this time as the new user.
        mine = profile(openId);
        click(mine.findViewById(R.id.rl_sign));
        // signed is an effectively final copy for the lambda, because mine is reassigned above.
        View signed = mine;
        waitFor("the sign-in", () -> "已签到".equals(text(signed, R.id.tv_sigin)));
        // A second sign-in on the same day is refused, and the score stays at 100.
        click(mine.findViewById(R.id.rl_sign));
        waitFor("the refusal", () -> "今日已签到".equals(toast()));
        assertEquals("100", text(mine, R.id.tv_myscore));

        // A new launch asks about today's sign-in and shows it as done, with the score unchanged.
        View again = profile(openId);
        waitFor("the day's sign-in", () -> "已签到".equals(text(again, R.id.tv_sigin)));
        assertEquals("100", text(again, R.id.tv_myscore));
    }

    @Test
    public void aFailedUpdateDownloadClosesItsDialogAndSaysSo() {
        server().setActive("prod");
        FragmentActivity home = launchAs(null);
        click(home.findViewById(R.id.rl_item5));
        // Nothing listens on port 1 of the loopback address, so the download cannot connect.
        page(home, MinesFragment.class).downLoad("http://127.0.0.1:1/download/mpzxjl-1.1.apk");
        Dialog progress = dialog();
        assertTrue(progress.isShowing());
        waitFor("the failure notice", () -> "下载失败,请稍后重试!".equals(toast()));
        // The progress dialog must be dismissed once the failure is reported.
        assertFalse(progress.isShowing());
    }

    @Test
    public void leavingTheProfileBeforeTheSignCheckAnswers() throws Exception {
        String openId = newUser();
        View first = profile(openId);
        click(first.findViewById(R.id.rl_sign));
        waitFor("the sign-in", () -> "已签到".equals(text(first, R.id.tv_sigin)));

        // setup takes the activity through create, start and resume, and the controller lets the
        // test destroy it later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get().findViewById(R.id.rl_item5));
        MinesFragment mine = page(home.get(), MinesFragment.class);
        waitFor("the day's sign-in", () -> "已签到".equals(text(mine.getView(), R.id.tv_sigin)));
        // back on the profile, which asks again, and off to the first tab before the answer is handled
        home.get().findViewById(R.id.rl_item1).performClick();
        home.get().findViewById(R.id.rl_item5).performClick();
        home.get().findViewById(R.id.rl_item1).performClick();
        answered(mine);
        click(home.get().findViewById(R.id.rl_item5));
        waitFor("the day's sign-in again", () -> "已签到".equals(text(mine.getView(), R.id.tv_sigin)));
        // back on the profile, which asks again, and gone before the answer is handled
        home.pause().stop().restart().stop().destroy();
        // The test passes only if handling the answer after destroy throws nothing.
        answered(mine);
    }

    /** Waits, with the screen still, for the sign check's answer, then lets it be handled. */
    private static void answered(MinesFragment mine) throws InterruptedException {
        // The wait uses real time and leaves the main looper idle, so the answer stays queued
        // until it is let through; the limit is 20 s.
        long end = System.currentTimeMillis() + 20000;
        // Message 0 on signedHan is the sign check's answer arriving.
        while (!mine.signedHan.hasMessages(0)) {
            assertTrue("the day's sign-in answered", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // waitFor then lets the looper run until the handler has taken message 0 off its queue.
        waitFor("the answer handled", () -> !mine.signedHan.hasMessages(0));
    }
}
