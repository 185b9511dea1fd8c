/*
 * No screen hosts the find page, so the test adds it by hand on top of the shop's home. Tapping
 * the group number must show 已复制! and put that number on the system clipboard.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The 发现 page, which no screen opens: hosted on the shop's home. */
public class FindFragmentTest extends AppTest {

    @Test
    public void theGroupNumberIsCopied() {
        AppCompatActivity home = launchAs(null);
        FindFragment find = new FindFragment();
        // commitNow runs the transaction at once instead of queueing it, so the fragment is
        // attached before the wait below polls its view.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        waitFor("the page", () -> find.getView().findViewById(R.id.tv_qun).isShown());
        assertEquals("已复制!", toastOf(find.getView().findViewById(R.id.tv_qun)));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
