/*
 * Drives the publish screen. publisher opens it from a profile; pick answers its permission
 * request and file picker with a file in the app cache; type fills a field; submit taps the button
 * and waits for the given toast. The tests publish a picture, a text and a video post and then
 * find them under my posts. They also check the refusals for a missing user, title, file or text,
 * and that a failed or empty upload leaves nothing to publish. picUrl and videoUrl are read
 * straight from the screen to tell when an upload has finished.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.ui.fragment.MinesFragmentTest;
import com.mitaro.mpzxjl.ui.fragment.MpOrderFragmentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class PublishArticleActivityTest extends AppTest {

    /**
     * Base64 PNG bytes, written as the content of a picked picture file.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** The publish screen, opened from the profile's menu of the given user. */
    static PublishArticleActivity publisher(String openId) {
        click(MinesFragmentTest.profile(openId).findViewById(R.id.ll_bindqq));
        return next();
    }

    /**
     * Taps a pick area, grants storage as the system does, and answers the picker with a new file;
     * with null content the picked file is gone by the time it is read.
     */
    static void pick(PublishArticleActivity publish, int area, String name, byte[] content) throws Exception {
        click(publish.findViewById(area));
        // The request the pick area made is answered through the screen's own callback, with a
        // grant array of two entries.
        ShadowActivity.PermissionsRequest asked = shadowOf(publish).getLastRequestedPermission();
        publish.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = null;
        // Every started intent is drained so none is left for a later next(). The last
        // ACTION_OPEN_DOCUMENT intent is kept as the picker whose result is answered.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // the system's permission screen was started too
            picker = Intent.ACTION_OPEN_DOCUMENT.equals(next.getAction()) ? next : picker;
        }
        // The file sits in the cache directory under the given name, so a later pick with the same
        // name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (content != null) {
            Files.write(file.toPath(), content);
        }
        // The result goes back through the intent the screen started, carrying the file's URI as
        // data.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void submit(PublishArticleActivity publish, String notice) {
        click(publish.findViewById(R.id.btn_submit));
        // The notice can come after a network round trip, so it is awaited instead of read at
        // once.
        waitFor(notice, () -> notice.equals(toast()));
    }

    @Test
    public void pictureTextAndVideoPostsShowUnderMyPosts() throws Exception {
        // A fresh user and a nanoTime suffix make the titles unique, so the three rows checked
        // later are this run's posts.
        String me = newUser(), stamp = " " + System.nanoTime();
        PublishArticleActivity publish = publisher(me);
        type(publish, R.id.et_title, "新名片" + stamp);
        pick(publish, R.id.ll_pic, "card.png", PNG);
        // Submitting waits until picUrl holds the server path of the upload.
        waitFor("the picture uploaded", () -> publish.picUrl.startsWith("upload/"));
        submit(publish, "发布成功!");
        assertTrue(publish.isFinishing());

        PublishArticleActivity text = publisher(me);
        // xz_wz switches the form to a text post, which is filled through et_content instead of a
        // file.
        click(text.findViewById(R.id.xz_wz));
        type(text, R.id.et_title, "名片心得" + stamp);
        type(text, R.id.et_content, "字号不要太小。");
        submit(text, "发布成功!");

        PublishArticleActivity video = publisher(me);
        click(video.findViewById(R.id.xz_sp));
        type(video, R.id.et_title, "名片视频" + stamp);
        // A few bytes of content, enough for a non-empty file upload; the path label must then end
        // with the picked name.
        pick(video, R.id.ll_video, "card.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        assertTrue(((TextView) video.findViewById(R.id.tv_path)).getText().toString().endsWith("card.mp4"));
        waitFor("the video uploaded", () -> video.videoUrl.startsWith("upload/"));
        submit(video, "发布成功!");

        click(MinesFragmentTest.profile(me).findViewById(R.id.ll_score_log));
        MyCommentActivity mine = next();
        // The posts are newest first: the video, then the text, then the picture, all still under
        // review.
        ListView list = MyCommentActivityTest.rows(mine, 3);
        assertEquals("[视频, 名片视频" + stamp + ", 审核中]", MyCommentActivityTest.row(list, 0).subList(0, 3).toString());
        assertEquals("[文章, 名片心得" + stamp + ", 审核中]", MyCommentActivityTest.row(list, 1).subList(0, 3).toString());
        assertEquals("[图片, 新名片" + stamp + ", 审核中]", MyCommentActivityTest.row(list, 2).subList(0, 3).toString());
    }

    @Test
    public void aPostNeedsAUserATitleAndItsFileOrText() {
        // With no user, the refusal is for login even though a title is given.
        PublishArticleActivity publish = publisher(null);
        type(publish, R.id.et_title, "无名");
        submit(publish, "请先登录!");

        publish = publisher(newUser());
        // A title of one space counts as empty.
        type(publish, R.id.et_title, " ");
        submit(publish, "标题不能为空!");
        type(publish, R.id.et_title, "有标题");
        // The default post type needs a picture; each switch below changes what the same titled
        // post is refused for.
        submit(publish, "必须上传图片!");
        click(publish.findViewById(R.id.xz_wz));
        submit(publish, "文章内容不能为空!");
        click(publish.findViewById(R.id.xz_sp));
        submit(publish, "必须上传视频文件!");
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aFailedUploadIsToldAndItsLocalFileIsNotPublished() throws Exception {
        PublishArticleActivity publish = publisher(newUser());
        type(publish, R.id.et_title, "上传失败");
        String upload = Constant.fileUpload;
        try {
            // Nothing listens on port 1 of localhost, so the upload fails. The finally block
            // restores the shared constant for later tests.
            Constant.fileUpload = "http://127.0.0.1:1/fileUpload";
            pick(publish, R.id.ll_pic, "lost.png", PNG);
            waitFor("the failure told", () -> "图片上传失败,请重新选择!".equals(toast()));
        } finally {
            Constant.fileUpload = upload;
        }
        // The failed upload left no picture, so the post is still refused.
        submit(publish, "必须上传图片!");

        click(publish.findViewById(R.id.xz_sp));
        // An empty file still reaches the server, and the server's own refusal text becomes the
        // toast.
        pick(publish, R.id.ll_video, "empty.mp4", new byte[0]);
        waitFor("the server's answer told", () -> "文件是空的".equals(toast()));
        submit(publish, "必须上传视频文件!");
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aGoodPictureAfterAMissingOneUploadsAndIsPublished() throws Exception {
        View profile = MinesFragmentTest.profile(newUser());
        click(profile.findViewById(R.id.ll_bindqq));
        PublishArticleActivity publish = next();
        // the design orders beside the profile have loaded, so no other request comes between the uploads
        MpOrderFragmentTest.list((FragmentActivity) profile.getContext(), "0");
        MpOrderFragmentTest.list((FragmentActivity) profile.getContext(), "1");
        type(publish, R.id.et_title, "重选图片");
        // With null content, the URI names a file that was never written.
        pick(publish, R.id.ll_pic, "gone.png", null);
        waitFor("the failure told", () -> "图片上传失败,请重新选择!".equals(toast()));
        submit(publish, "必须上传图片!");

        // A second pick on the same area replaces the failed one and uploads normally.
        pick(publish, R.id.ll_pic, "card.png", PNG);
        waitFor("the picture uploaded", () -> publish.picUrl.startsWith("upload/"));
        submit(publish, "发布成功!");
        assertTrue(publish.isFinishing());
    }
}
