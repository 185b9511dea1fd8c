package com.mitaro.mpzxjl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.utils.RC4Util;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.mitaro.mpzxjl.ui.Splash2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The app as its users run it: started from its launcher, against the backend stand-in. */
@RunWith(AppRunner.class)
public abstract class AppTest {

    /**
     * Null when mpzxjl.base.address was given from outside, because only AppRunner stores an
     * instance.
     */
    protected static BackendServer server() {
        return (BackendServer) System.getProperties().get("backend.instance");
    }

    private static int phones = 0;

    @After
    public void forgetUser() {
        // statics of the app outlive a test in Robolectric's sandbox; the server is shared by all tests
        MyApplication.user = null;
        if (server() != null) { // none of its own with the start command
            server().setActive("dev");
        }
    }

    /** A new user of the backend, signed up by phone as the app does it; returns its openId. */
    protected static String newUser() {
        // Mixes a counter with the clock so reruns against a long-lived server get new numbers:
        // count 1 and nanoTime ending in 1234 give 13700123401.
        String phone = String.format("1370%07d", ++phones + (int) (System.nanoTime() % 10000) * 100);
        try {
            OkHttpClient client = new OkHttpClient();
            // sendSms takes the phone RC4-encrypted; loginByCode below takes it as plain text.
            client.newCall(new Request.Builder().url(Constant.sendSms)
                    .post(new FormBody.Builder().add("phone", RC4Util.RC4_JIAMI(phone)).build()).build())
                    .execute().close();
            // The code is read from the server, not from an SMS.
            String code = server().smsCode(phone);
            String user = client.newCall(new Request.Builder().url(Constant.loginByCode)
                    .post(new FormBody.Builder().add("phone", phone).add("code", code).build()).build())
                    .execute().body().string();
            return JSON.parseObject(user).getJSONObject("data").getString("openId");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The app started again by someone who accepted the agreement before and, with an openId,
     * signed in before; returns the home screen it opens.
     */
    protected static <T extends Activity> T launchAs(String openId) {
        // Marks the agreement as accepted, so the splash skips its dialog.
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "showXy", "YES");
        // A null openId leaves any stored one untouched.
        if (openId != null) {
            SPUtils.saveString(RuntimeEnvironment.getApplication(), Constant.OPEN_ID, openId);
        }
        launch();
        return waitForNext("the home screen");
    }

    @Before
    public void pauseFrames() {
        // MpFragment's notice animation restarts itself for ever: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    /** Waits, moving the main looper's clock on, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 20 s of wall time, while the looper clock moves 10 ms per round.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Real time lets background threads, such as network calls, progress between
                // rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next() {
        // Consumes the intent, so each started activity is returned once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the app starts an activity, and starts it. */
    protected static <T extends Activity> T waitForNext(String what) {
        // Only peeks, leaving the intent for next() to consume.
        waitFor(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** The launcher, then the splash screen it hands over to. */
    protected static Activity launch() {
        // The launcher activity only hands over; the screen returned is the one it starts.
        Robolectric.buildActivity(Splash2Activity.class).setup();
        return next();
    }

    protected static String toast() {
        // Runs pending main-thread work so that a toast posted there is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under a view. */
    protected static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        // Visibility is checked on each TextView alone; hidden parents do not exclude their
        // children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    @Before
    public void resetStatics() throws Exception {
        // ButterKnife's click debounce is a static flag that a view's next frame sets again: a test
        // that ends before that frame would leave every later test's first tap ignored
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // and the app's wait dialog, kept in a static, would belong to the last test's screen
        com.mitaro.mpzxjl.utils.CommonUtil.gloableDialog = null;
    }

    /** A finger dragging over a view from one height to another and letting go, as the view's parent sees it. */
    protected static void drag(ViewGroup view, int from, int to) {
        // A down, then a 30 px move offered to onInterceptTouchEvent so the parent can take the
        // gesture. Later moves and the lift go straight to onTouchEvent, 20 ms apart.
        int way = to > from ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, from + 30 * way, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, from + 50 * way, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Taps a view as a user does: once its window is drawn (frames run only as the clock moves). */
    protected static void tap(View view) {
        // A root with no layout pending means the view has been measured and placed.
        waitFor("the view drawn", () -> view.isAttachedToWindow() && !view.getRootView().isLayoutRequested());
        click(view);
    }

    /** Taps a view and waits for the toast it brings; returns its text. */
    protected static String toastOf(View view) {
        // Clears earlier toasts so the count below sees only the one this tap brings.
        ShadowToast.reset();
        tap(view);
        waitFor("a toast", () -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }
}
