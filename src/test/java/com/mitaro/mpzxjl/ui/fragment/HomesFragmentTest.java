/*
 * Checks the post feed (HomesFragment) of the second home, MainActivity, and provides helpers the
 * other page tests reuse. page finds a fragment once its view exists. rows waits for a list to
 * fill beyond its header and footer rows, and row builds one data row by skipping the headers.
 * noticeForAnErrorPage forces an HTML answer where JSON is expected, and waitForImage waits for a
 * fetched picture. The tests show, like, copy and open posts and follow the three banner labels of
 * the list header. Edited configs are saved through SPUtils before a fresh MainActivity is built,
 * so the new activity reads them at start.
 */
package com.mitaro.mpzxjl.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.ui.LaunchTest;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.activity.ZanDetailActivity;
import com.mitaro.mpzxjl.utils.SPUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class HomesFragmentTest extends AppTest {

    /** MainActivity's page of the given type, once the pager has made it and its ContentPage shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(FragmentActivity home, Class<T> type) {
        // A one-slot array lets the lambda record its find, since a captured local must be
        // effectively final. If several fragments match, the last one in the manager's list wins.
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // A matching fragment with no view yet has not been created by the pager, so it is
                // skipped until it has.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The list of a page, filled with at least n rows. */
    public static ListView rows(Fragment page, int n) {
        // lv_main is the pull-to-refresh wrapper, and the ListView inside it holds the adapter and
        // the header views.
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_main)).getRefreshableView();
        // The adapter count includes header and footer views, so both are subtracted. For example,
        // 2 headers, 0 footers and 3 posts give a count of 5, and 5 - 2 - 0 = 3 rows.
        waitFor("rows", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
        return list;
    }

    public static View row(ListView list, int i) {
        // Positions in the wrapped adapter count the headers first, so data row i sits at headers
        // + i. A null convertView makes the adapter build a new view from its current data.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /**
     * The second home with Constant's URL field of that name pointing at an HTML page, once the
     * given tab has shown the notice for that answer.
     */
    public static FragmentActivity noticeForAnErrorPage(String field, int tab) {
        // guide.html is a plain HTML page, so the named call gets a page in place of the answer it
        // expects.
        return LaunchTest.withUrl(field, Constant.BASE_ADDRESS + "/app/page/guide.html", () -> {
            server().setActive("prod");
            FragmentActivity home = launchAs(null);
            click(home.findViewById(tab));
            // The wait ends only when the toast text equals the network notice; any other toast
            // keeps it polling.
            waitFor("the notice", () -> "网络异常,请稍后重试!".equals(toast()));
            return home;
        });
    }

    /** Waits until the view shows a picture the image loader fetched from url, in place of the placeholder. */
    public static void waitForImage(ImageView view, String url) {
        // The placeholder bitmap is taken from the defaultpicture resource and later compared by
        // reference, not by content.
        Bitmap placeholder = ((BitmapDrawable) view.getResources().getDrawable(R.mipmap.defaultpicture)).getBitmap();
        // All three conditions must hold: a bitmap drawable, a bitmap other than the
        // placeholder's, and an entry for exactly this url in the loader's memory cache. The cache
        // entry ties the picture to the url that was asked for.
        waitFor("the picture " + url, () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != placeholder
                && !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    @Test
    public void picturePostsLikeCopyAndOpen() {
        server().setActive("prod");
        FragmentActivity home = launchAs(null);
        HomesFragment homes = page(home, HomesFragment.class);
        ListView list = rows(homes, 2);
        // orderList is the fragment's own data behind the rows, so the expected texts come from
        // the same entries the adapter shows.
        List<ArticleEntity.Data> posts = homes.orderList;
        assertEquals("PIC", posts.get(1).articleType);
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            waitForImage((ImageView) row.findViewById(R.id.imv_pic), posts.get(i).picUrl);
            List<String> shown = texts(row);
            assertEquals(posts.get(i).user.nickName, shown.get(0));
            assertEquals(posts.get(i).title, shown.get(1));
            // The like and comment counts are strings in the data, so they are only checked to be
            // among the row's texts.
            assertTrue(shown.contains(posts.get(i).zanNum) && shown.contains(posts.get(i).commentNum));
        }
        assertEquals("[新手指南, 友情链接, 联系我们]", texts((View) list.findViewById(R.id.tv_master).getParent()).toString());

        // like the second post: the server counts it, and the app started again shows the new count
        int likes = Integer.parseInt(posts.get(1).zanNum);
        click(row(list, 1).findViewById(R.id.imv_zan));
        waitFor("the like", () -> "点赞成功".equals(toast()));
        // A fresh launch fetches the feed again, so the +1 shows the server stored the like, not
        // just the row. For example, 5 likes before must read "6" after.
        HomesFragment again = page(launchAs(null), HomesFragment.class);
        rows(again, 2);
        // The same id at index 1 confirms the feed order held, so the index still names the liked
        // post.
        assertEquals(posts.get(1).id, again.orderList.get(1).id);
        assertEquals(String.valueOf(likes + 1), again.orderList.get(1).zanNum);

        // copy the first picture's link
        click(row(list, 0).findViewById(R.id.imv_copy));
        ClipboardManager cm = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(homes.orderList.get(0).picUrl, cm.getPrimaryClip().getItemAt(0).getText().toString());
        waitFor("the copy notice", () -> "图片地址已复制!".equals(toast()));

        // a row opens that post
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
        ZanDetailActivity detail = next();
        assertEquals(homes.orderList.get(1).title, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // the banner links of the config
        click(home.findViewById(R.id.tv_master));
        // getNextStartedActivity removes the intent it returns from the queue, so each click's
        // intent is read once. The label opens the web page with a title and a full URL built from
        // the config's relative link.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新手指南", page.getCharSequenceExtra("title").toString());
        assertEquals(Constant.BASE_ADDRESS + "/app/page/guide.html", page.getStringExtra("url"));
        // tv_slave2 is the third label, 联系我们, whose link here leads to contact.html.
        click(home.findViewById(R.id.tv_slave2));
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Constant.BASE_ADDRESS + "/app/page/contact.html", page.getStringExtra("url"));
    }

    @Test
    public void contactUsWithNoLinkShowsTheAnswersTab() {
        server().setActive("prod");
        FragmentActivity first = launchAs(null);
        // The stored config is JSON, and its bannerData array holds one single-key object per
        // label, mapping the label to its link.
        JSONObject config = JSON.parseObject(SPUtils.getValue(first, MyApplication.CONFIG_NAME, ""));
        // Giving the third label an empty link makes 联系我们 switch the pager to the answers tab
        // instead of opening a page.
        config.getJSONArray("bannerData").set(2, JSON.parseObject("{\"联系我们\": \"\"}"));
        SPUtils.saveString(first, MyApplication.CONFIG_NAME, config.toJSONString());

        // The activity is built after the save so it reads the edited config; the first activity
        // has already read the old one.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        page(home, HomesFragment.class);
        click(home.findViewById(R.id.tv_slave2));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(page(home, AnswerFragment.class).isVisible());
        // The tab bar's third label is selected along with the page.
        assertTrue(home.tv_item3.isSelected());
    }

    /** The second home started again with the stored config's banner data replaced (null: none). */
    private static MainActivity withBanners(String bannerData) {
        server().setActive("prod");
        FragmentActivity first = launchAs(null);
        JSONObject config = JSON.parseObject(SPUtils.getValue(first, MyApplication.CONFIG_NAME, ""));
        // A null argument clears the banner data; otherwise the given JSON array takes its place.
        config.put("bannerData", bannerData == null ? null : JSON.parseArray(bannerData));
        SPUtils.saveString(first, MyApplication.CONFIG_NAME, config.toJSONString());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        page(home, HomesFragment.class);
        return home;
    }

    @Test
    public void headerRowsWithoutBannersAndAHomeLink() {
        // With no banners, the master label opens nothing, the first slave label still opens
        // links.html, and the third label falls back to the answers tab.
        MainActivity home = withBanners(null);
        click(home.findViewById(R.id.tv_master));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(home.findViewById(R.id.tv_slave1));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Constant.BASE_ADDRESS + "/app/page/links.html", page.getStringExtra("url"));
        click(home.findViewById(R.id.tv_slave2));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());

        // A first link of 8888 restarts MainActivity and finishes the current one, starting
        // nothing else. The third label, absent from this array, still turns to the answers tab.
        home = withBanners("[{\"首页\": \"8888\"}, {\"友情链接\": \"app/page/links.html\"}]");
        click(home.findViewById(R.id.tv_master));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(home.isFinishing());
        click(home.findViewById(R.id.tv_slave2));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
