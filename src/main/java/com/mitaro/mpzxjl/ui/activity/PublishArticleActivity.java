/*
 * Lets a signed-in user compose and submit a post of one of three kinds (picture, text article or
 * video), including picking and uploading the media file. Tapping a kind in onClick sets
 * articleType and which input sections are visible. Tapping a pick area stores the wanted kind in
 * CurrentType, asks for storage permissions, and on grant opens a file picker whose request code
 * is that kind. onActivityResult previews the chosen file and uploads it on a background thread,
 * storing the server's returned url in picUrl or videoUrl. publish checks those fields, posts
 * everything on another thread, and updateHan handles the reply on the main thread.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.FileUtils;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.RealPathFromUriUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PublishArticleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as the write grant and
     * grantResults[1] as the read grant, so reordering this array swaps them.
     */
    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * PIC and VIDEO double as the request codes passed to startActivityForResult, which is why
     * onActivityResult switches on the literals 8 and 9.
     */
    public static int PIC = 8;
    public static int VIDEO = 9;
    /**
     * Static, so it is shared by every instance of the activity; it carries the chosen picker kind
     * across the permission dialog until onRequestPermissionsResult passes it to getImage.
     */
    public static int CurrentType = 10000;

    ImageView imv_xz_wz;
    ImageView imv_xz_pic;
    ImageView imv_xz_sp;
    /**
     * Holds "PIC", "ARTICLE" or "VIDEO"; publish picks its required-field check by this value and
     * sends it as the articleType parameter.
     */
    String articleType = "PIC";
    TextView tv_path;
    ImageView imv_pic;
    RelativeLayout rl_add_pic;
    RelativeLayout rl_add_video;
    EditText et_title;
    EditText et_content;

    /**
     * The closing block sets the same selection and visibility as tapping xz_pic, so the screen
     * starts in picture mode with the content box hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publisharticle);
        ButterKnife.bind(this);



        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.ll_pic).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.xz_pic).setOnClickListener(this);
        findViewById(R.id.xz_sp).setOnClickListener(this);
        findViewById(R.id.xz_wz).setOnClickListener(this);

        imv_xz_wz = (ImageView) findViewById(R.id.imv_xz_wz);
        imv_xz_pic = (ImageView) findViewById(R.id.imv_xz_pic);
        imv_xz_sp = (ImageView) findViewById(R.id.imv_xz_sp);
        tv_path = (TextView) findViewById(R.id.tv_path);
        imv_pic = (ImageView) findViewById(R.id.imv_pic);
        rl_add_pic = (RelativeLayout) findViewById(R.id.rl_add_pic);
        rl_add_video = (RelativeLayout) findViewById(R.id.rl_add_video);

        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);

        imv_xz_sp.setSelected(false);
        imv_xz_wz.setSelected(false);
        imv_xz_pic.setSelected(true);
        findViewById(R.id.ll_content).setVisibility(View.GONE);
        findViewById(R.id.ll_video).setVisibility(View.GONE);
        findViewById(R.id.ll_pic).setVisibility(View.VISIBLE);
        articleType = "PIC";
    }

    /**
     * Each kind button selects its own icon, deselects the other two and sets the section
     * visibility before or after updating articleType; the two pick areas only record the kind and
     * ask for permissions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_submit:
                publish();
                break;
            case R.id.xz_pic:
                imv_xz_sp.setSelected(false);
                imv_xz_wz.setSelected(false);
                imv_xz_pic.setSelected(true);
                findViewById(R.id.ll_content).setVisibility(View.GONE);
                findViewById(R.id.ll_video).setVisibility(View.GONE);
                findViewById(R.id.ll_pic).setVisibility(View.VISIBLE);
                articleType = "PIC";
                break;
            case R.id.xz_wz:
                articleType = "ARTICLE";
                imv_xz_pic.setSelected(false);
                imv_xz_sp.setSelected(false);
                imv_xz_wz.setSelected(true);
                findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_video).setVisibility(View.GONE);
                findViewById(R.id.ll_pic).setVisibility(View.GONE);
                break;
            case R.id.xz_sp:
                imv_xz_pic.setSelected(false);
                imv_xz_wz.setSelected(false);
                imv_xz_sp.setSelected(true);
                findViewById(R.id.ll_content).setVisibility(View.GONE);
                // Video mode shows the picture picker alongside the video picker, but publish only
                // requires videoUrl in this mode, so a picture is optional here.
                findViewById(R.id.ll_video).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pic).setVisibility(View.VISIBLE);
                articleType = "VIDEO";
                break;
            case R.id.ll_pic:
                CurrentType = PIC;
                // Request code 100 is the only case onRequestPermissionsResult handles; the picker
                // opens only after both grants come back.
                ActivityCompat.requestPermissions(this, mPermissionList, 100);
                break;
            case R.id.ll_video:
                CurrentType = VIDEO;
                ActivityCompat.requestPermissions(this, mPermissionList, 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 100:
                // The length checks guard against an empty or short grantResults, for example when
                // the permission request is interrupted, so indexing cannot go out of bounds.
                boolean writePermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // Both grants are required; if only one is granted the user just sees the toast
                // and no picker opens.
                if (grantResults.length > 0 && writePermission && readPermission) {
                    getImage(CurrentType);
                } else {
                    Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getImage(int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), type);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, type);
        }
    }

    /**
     * Raw response body written by the publish thread just before it signals updateHan, which then
     * parses it.
     */
    String data;
    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper and can finish the activity and show results there.
     */
    Handler updateHan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.i("获取到的数据是"+data);
            JSONObject jsonObject = (JSONObject) JSONObject.parse(data);

            // A code equal to Constant.SUCCESS closes the screen; any other code shows the
            // server's "msg" and leaves the form open for another try.
            if(jsonObject.getIntValue("code") ==Constant.SUCCESS){
                LogUtils.toast("发布成功!");
                finish();
                CommonUtil.outActivity(PublishArticleActivity.this);
            }else {
                LogUtils.toast(jsonObject.getString("msg"));
            }


        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure: login, title, then the field the
     * current articleType needs. For example, ARTICLE with content "   " passes the title check
     * but is refused because the trimmed content is empty.
     */
    private void publish(){
        final String title = et_title.getText().toString();
        final String content = et_content.getText().toString();

        if(MyApplication.user ==null){
            LogUtils.toast("请先登录!");
            return;
        }
        // A title of only spaces counts as empty because it is trimmed first.
        if(title ==null || "".equals(title.trim())){
            LogUtils.toast("标题不能为空!");
            return;
        }
        // picUrl is reset to "" when a new picture is picked and filled only by a successful
        // upload, so this also refuses a publish while the upload is still running.
        if(articleType.equals("PIC") && picUrl.trim().equals("")){
            LogUtils.toast("必须上传图片!");
            return;
        }
        if(articleType.equals("VIDEO") && videoUrl.trim().equals("")){
            LogUtils.toast("必须上传视频文件!");
            return;
        }
        if(articleType.equals("ARTICLE") && content.trim().equals("")){
            LogUtils.toast("文章内容不能为空!");
            return;
        }
        // The network call blocks, so it runs off the main thread; the result travels back through
        // the data field and updateHan.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try{
                    // All fields are sent whatever the type, so a text article still carries any
                    // picUrl or videoUrl already uploaded, and unused ones go as "".
                    data = OkHttpUtils.post().
                            url(Constant.publishArticle)
                            .addParams("userId", MyApplication.user.data.id)
                            .addParams("title",title)
                            .addParams("content",content)
                            .addParams("articleType",articleType)
                            .addParams("picUrl",picUrl)
                            .addParams("videoUrl",videoUrl)
                            .build()
                            .execute()
                            .body()
                            .string();
                    LogUtils.i("获取到的数据是"+ data);
                    // The message content is ignored; the empty message only tells the main thread
                    // that data is ready. If the request throws, no message is sent and the form
                    // stays as it was.
                    updateHan.sendEmptyMessage(0);
                }catch (Exception e){
                    LogUtils.i("下单异常"+e.getMessage());
                    e.printStackTrace();
                }
            }
        }.start();
    }
    // Written by the upload threads and read by publish on the main thread.
    volatile String picUrl ="";
    volatile String videoUrl ="";
    /**
     * Codes 8 and 9 come from getImage. Codes 1 and 2 are handled separately below: they store a
     * local path directly rather than waiting for an upload url.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("返回了"+requestCode);
        // A cancelled picker returns a result other than RESULT_OK and leaves the previous preview
        // and url untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 8:
                    if (data != null) {
                        final String path = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                        // picUrl stays empty until the upload thread sets the server "url", so a
                        // publish before the upload ends is refused by the "must upload" check.
                        picUrl = "";
                        LogUtils.i("返回的路劲是"+path);
                        try {
                            // Decodes the whole file for the preview; if the path cannot be opened
                            // the exception is caught, the preview is skipped, and the upload
                            // below is still attempted.
                            InputStream  input = new FileInputStream(new File(path));
                            imv_pic.setImageBitmap(BitmapFactory.decodeStream(input));
                            rl_add_pic.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Uploads on its own thread; picUrl becomes non-empty only when the server
                        // reply contains a "url" field, otherwise the server's "msg" is shown.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    // The upload name is the current time in milliseconds plus
                                    // ".png", for example 1700000000000.png, whatever format the
                                    // picked file actually has.
                                    String data = OkHttpUtils.post().url(Constant.fileUpload).addFile("file",
                                            System.currentTimeMillis() + ".png", new File(path)).build().execute().body().string();
                                    if (data != null) {
                                        JSONObject jsonObject = JSON.parseObject(data);
                                        String picPath = jsonObject.getString("url");
                                        if (picPath != null) {
                                            picUrl = picPath;
                                            LogUtils.i("文件路径是" + picUrl);
                                        } else {
                                            LogUtils.toast(jsonObject.getString("msg"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.toast("图片上传失败,请重新选择!");
                                }
                            }
                        }.start();
                    } else {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Mirrors the picture case, but the path comes from FileUtils.getFilePathByUri,
                // and the screen shows the file path text instead of a decoded preview.
                case 9:
                    if (data != null) {
                        final String path = FileUtils.getFilePathByUri(this, data.getData());
                        // Like picUrl, this stays empty until the server's "url" is set.
                        videoUrl = "";
                        LogUtils.i("返回的路劲是"+path);
                        try {
                            // Opening the stream works as an existence check: if it throws, the
                            // path text and upload below are skipped and videoUrl stays "".
                            InputStream  input = new FileInputStream(new File(path));

                            File f = new File(path);
                            LogUtils.i("返回的大小是"+ f.length());

                            rl_add_video.setVisibility(View.GONE);
                            tv_path.setVisibility(View.VISIBLE);
                            tv_path.setText(path);
                            findViewById(R.id.rl_txt).setVisibility(View.VISIBLE);
                            // Like the picture upload, but named with ".mp4"; only a reply with a
                            // "url" fills videoUrl for publish.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        String data = OkHttpUtils.post().url(Constant.fileUpload).addFile("file",
                                                System.currentTimeMillis() + ".mp4", new File(path)).build().execute().body().string();
                                        if (data != null) {
                                            JSONObject jsonObject = JSON.parseObject(data);
                                            String videoPath = jsonObject.getString("url");
                                            if (videoPath != null) {
                                                videoUrl = videoPath;
                                                LogUtils.i("文件路径是" + videoUrl);

                                            } else {
                                                LogUtils.toast(jsonObject.getString("msg"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.toast("视频上传失败,请重新选择!");
                                    }
                                }
                            }.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // Sets picUrl to the resolved local path immediately rather than to an uploaded url;
        // getPath may return null here, and publish then calls trim on that value.
        if (requestCode==1 && resultCode==RESULT_OK) {
            Uri uri = data.getData();
            if(uri !=null){
                String path= getPath(getBaseContext(), uri);
                picUrl = path;
                LogUtils.i("返回的路劲是"+path);
                try {
                    InputStream  input = getContentResolver().openInputStream(uri);
                    imv_pic.setImageBitmap(BitmapFactory.decodeStream(input));
                    rl_add_pic.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Stores the local path in videoUrl and uploads the raw file with postFile; the reply is
        // only logged and does not replace videoUrl.
        if (requestCode==2 && resultCode==RESULT_OK) {
            Uri uri = data.getData();
            if(uri !=null){
                String path = getPath(getBaseContext(), uri);
                videoUrl = path;
                LogUtils.i("返回的路劲是"+path);
                try {
                    InputStream  input = getContentResolver().openInputStream(uri);

                    final File f = new File(path);
                    LogUtils.i("返回的大小是"+ f.length());

                    rl_add_video.setVisibility(View.GONE);
                    tv_path.setVisibility(View.VISIBLE);
                    tv_path.setText(path);
                    findViewById(R.id.rl_txt).setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                String data = OkHttpUtils.postFile().file(f).url(Constant.fileUpload).build().execute().body().string();
                                LogUtils.i("传递的文件数据是"+data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public  String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { MediaStore.Video.VideoColumns.DATA };
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // Any failure here or in the query (such as a missing column or a null cursor) is
                // caught by the empty catch and falls through to return null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) { }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Reached for other schemes, a content query with no rows, or a swallowed exception;
        // callers receive null in every one of these cases.
        return null;
    }
}
