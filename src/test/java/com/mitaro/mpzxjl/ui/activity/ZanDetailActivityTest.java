/*
 * Opens post detail screens in two ways. openPicturePost taps the row with the given title in the
 * home picture feed, after switching the test server to its "prod" data. openPost fetches the
 * article list itself and builds the screen from the matching post. The tests check which of
 * picture or video is shown, the comment list, the copy button's clipboard text and toast, and
 * that a sent comment appears when the post is opened again. They also check the refusals for no
 * user or blank text.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.ui.fragment.HomesFragment;
import com.mitaro.mpzxjl.ui.fragment.HomesFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ZanDetailActivityTest extends AppTest {

    /** The picture post with the given title, opened by a tap on its row in the picture feed. */
    static ZanDetailActivity openPicturePost(String openId, String title) {
        // The server is set to its "prod" data before the app launches and loads the feed.
        server().setActive("prod");
        FragmentActivity home = launchAs(openId);
        ListView list = HomesFragmentTest.rows(HomesFragmentTest.page(home, HomesFragment.class), 1);
        // The search starts past the header rows, and each row is built from the adapter, so
        // off-screen rows are searched too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(title)) {
                list.performItemClick(row, i, 0);
                return next();
            }
        }
        // Reached when no row carries the title.
        throw new AssertionError("no post " + title);
    }

    /** The post of the given type and title, opened with the intent its feed builds. */
    static ZanDetailActivity openPost(String type, String title) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(Constant.getArticleList + "?articleType=" + type + "&userId=").build()).execute().body().string();
        for (ArticleEntity.Data post : JSON.parseObject(body, ArticleEntity.class).data) {
            if (title.equals(post.title)) {
                Bundle bun = new Bundle();
                bun.putSerializable("bean", post);
                return Robolectric.buildActivity(ZanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        ZanDetailActivity.class).putExtra("bun", bun)).setup().get();
            }
        }
        throw new AssertionError("no post " + title);
    }

    static List<String> comments(ZanDetailActivity detail, int n) {
        LinearLayout list = (LinearLayout) detail.findViewById(R.id.ll_main);
        // Comments load after the screen opens, so at least n child rows are awaited.
        waitFor("the comments", () -> list.getChildCount() >= n);
        return texts(list);
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the primary clip, where the copy button puts its
        // text.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void picturePostCommentsCopyAndComment() {
        ZanDetailActivity detail = openPicturePost(newUser(), "商务名片配色灵感");
        HomesFragmentTest.waitForImage((ImageView) detail.findViewById(R.id.imv_pic), server().baseAddress() + "/img/a1.png");
        assertEquals(View.GONE, detail.findViewById(R.id.rl_video).getVisibility());
        List<String> shown = comments(detail, 2);
        // Each comment shows its author and its text, so two comments give these four texts.
        assertTrue(shown.toString(), shown.containsAll(List.of("设计小王", "配色很舒服", "QQ小李", "求源文件")));

        click(detail.findViewById(R.id.imageView));
        assertEquals(server().baseAddress() + "/img/a1.png", clipboard());
        waitFor("the copy notice", () -> "已复制!".equals(toast()));

        String me = MyApplication.user.data.nickName, mine = "配色参考了 " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.et_comment)).setText(mine);
        click(detail.findViewById(R.id.btn_comment));
        // A sent comment finishes the screen.
        waitFor("the comment sent", () -> "评论成功".equals(toast()) && detail.isFinishing());

        // Reopened with no user, the post must show the new comment under the nick name captured
        // before sending.
        ZanDetailActivity again = openPicturePost(null, "商务名片配色灵感");
        shown = comments(again, 3);
        assertTrue(shown.toString(), shown.containsAll(List.of(me, mine)));
    }

    @Test
    public void videoPostPlaysAndCopiesItsLink() throws Exception {
        ZanDetailActivity detail = openPost("VIDEO", "三分钟看懂名片印刷");
        assertEquals(View.GONE, detail.findViewById(R.id.imv_pic).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_video).getVisibility());
        assertTrue(comments(detail, 1).containsAll(List.of("设计小王", "讲得很清楚")));
        // Tapping the play area sets the video URI and hides that area.
        click(detail.findViewById(R.id.rl_play));
        VideoView video = (VideoView) detail.findViewById(R.id.imv_video);
        assertEquals(server().baseAddress() + "/media/v4.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_play).getVisibility());
        click(detail.findViewById(R.id.imageView));
        assertEquals(server().baseAddress() + "/media/v4.mp4", clipboard());

        // a text post copies its text
        click(openPost("ARTICLE", "名片尺寸怎么选").findViewById(R.id.imageView));
        assertEquals("标准名片尺寸为90×54毫米,欧式名片为85×54毫米。", clipboard());
    }

    @Test
    public void aCommentNeedsAUserAndText() {
        ZanDetailActivity detail = openPicturePost(null, "烫金工艺实拍");
        ((EditText) detail.findViewById(R.id.et_comment)).setText("好看");
        click(detail.findViewById(R.id.btn_comment));
        waitFor("the login notice", () -> "请先登录!".equals(toast()));

        detail = openPicturePost(newUser(), "烫金工艺实拍");
        ((EditText) detail.findViewById(R.id.et_comment)).setText("  ");
        click(detail.findViewById(R.id.btn_comment));
        waitFor("the empty notice", () -> "内容不能为空!".equals(toast()));
        assertTrue(!detail.isFinishing());
    }
}
