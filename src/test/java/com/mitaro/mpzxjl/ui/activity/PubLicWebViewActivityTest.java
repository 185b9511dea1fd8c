/*
 * Checks both web-page entries of the me tab with no user logged in. Each entry opens the web
 * screen with the expected title and loads BASE_ADDRESS plus the page path. The page served at
 * that address must answer 200 with a matching title tag. The back button must finish the screen
 * before the next entry is tried.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.ui.fragment.WdFragmentTest;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The web page screen, opened from the "me" tab's agreement and privacy entries. */
public class PubLicWebViewActivityTest extends AppTest {

    @Test
    public void showsItsTitleAndLoadsItsPage() throws Exception {
        Activity home = WdFragmentTest.meTab(null);
        int[] entries = {R.id.ll_protocols, R.id.ll_yszc};
        String[][] pages = {{"用户协议", "app/xieyi.html"}, {"隐私政策", "app/yinsi.html"}};
        // entries[i] pairs with pages[i], whose first string is the title and whose second is the
        // path under BASE_ADDRESS.
        for (int i = 0; i < entries.length; i++) {
            String[] page = pages[i];
            tap(home.findViewById(entries[i]));
            PubLicWebViewActivity web = next();
            assertEquals(page[0], ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(Constant.BASE_ADDRESS + "/" + page[1], url);
            // The URL is fetched directly with OkHttp, because the shadow WebView only records
            // what was loaded. try-with-resources closes the response.
            try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, served.code());
                assertTrue(served.body().string().contains("<title>" + page[0] + "</title>"));
            }
            tap(web.findViewById(R.id.rl_back));
            assertTrue(web.isFinishing());
        }
    }
}
