/*
 * Shows one liked article passed in by the caller and lets the user comment on it. onCreate fills
 * the header from the passed entry and keeps only the picture, video or text block that matches
 * its type. It also picks the text that the copy button puts on the clipboard. A worker thread
 * then loads the article by id, and commentHan appends one row per returned comment. Posting a
 * comment also runs on a worker thread and leaves the reply in jsonObject and msg for noticeHan,
 * which closes the screen on success.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 点赞详情
 */
public class ZanDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 视频+封面
     */
    VideoView mVideoView;
    RelativeLayout rl_play;
    ImageView imv_bg;
    RelativeLayout rl_video;
    TextView tv_content;
    LinearLayout ll_main;
    ImageView imv_pic;
    TextView tv_title;
    TextView tv_nickname;
    ImageView imv_head_logo;
    TextView tv_zannum;
    TextView tv_plnum;
    /**
     * 点赞对象
     */
    ArticleEntity.Data bean;
    EditText et_comment;
    /**
     * 保存对象的评论
     */
    JSONObject commentObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zandetail);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        // Taps on this view copy copyInfo to the clipboard.
        findViewById(R.id.imageView).setOnClickListener(this);
        /**
         * 初始化视频控件
         */
        findViewById(R.id.rl_play).setOnClickListener(this);
        rl_play= (RelativeLayout) findViewById(R.id.rl_play);
        mVideoView= (VideoView) findViewById(R.id.imv_video);
        ll_main= (LinearLayout) findViewById(R.id.ll_main);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_nickname= (TextView) findViewById(R.id.tv_nickname);
        imv_head_logo= (ImageView) findViewById(R.id.imv_head_logo);
        tv_zannum= (TextView) findViewById(R.id.tv_zannum);
        tv_plnum= (TextView) findViewById(R.id.tv_plnum);
        et_comment= (EditText) findViewById(R.id.et_comment);

        // The caller must supply a Bundle under "bun" holding an ArticleEntity.Data under "bean";
        // every view below is filled from it, including its nested user.
        bean =(ArticleEntity.Data) getIntent().getBundleExtra("bun").getSerializable("bean");
        rl_video= (RelativeLayout) findViewById(R.id.rl_video);
        imv_pic= (ImageView) findViewById(R.id.imv_pic);
        /**
         * 视频封面
         */
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.picUrl), imv_pic, ImageLoaderOptions.options_loop);
        imv_bg= (ImageView) findViewById(R.id.imv_bg);
        /**
         * 视频封面背景
         */
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.picUrl),imv_bg,ImageLoaderOptions.options_loop);
        /**
         * 头像
         */
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.user.logo),imv_head_logo,ImageLoaderOptions.options_loop);
        tv_nickname.setText(bean.user.nickName);
        tv_title.setText(bean.title);
        tv_zannum.setText(bean.zanNum);
        tv_plnum.setText(bean.commentNum);
        tv_content= (TextView) findViewById(R.id.tv_content);
        tv_content.setText(bean.content);
        // The three type checks are independent; for any other type no block is hidden here and
        // copyInfo keeps its empty default.
        if("PIC".equals(bean.articleType)){
            rl_video.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            // For pictures and videos the copy button copies the full media URL; for articles it
            // copies the text.
            copyInfo=CommonUtil.getFinalUrl(bean.picUrl);
        }
        if("VIDEO".equals(bean.articleType)){
            imv_pic.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            copyInfo=CommonUtil.getFinalUrl(bean.videoUrl);
        }
        if("ARTICLE".equals(bean.articleType)){
            imv_pic.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            copyInfo= bean.content;
        }
        // The detail request runs off the main thread; commentObject is written here and read only
        // in commentHan, after the message is sent.
        new Thread(){
            public void run() {
                super.run();
                try {
                    String datas = OkHttpUtils.get().url(Constant.getArticleById)
                            .addParams("id", bean.id)
                            .build().execute().body().string();
                    // Parsing happens before the null check, so a failure lands in the catch,
                    // which only logs; the comment list then stays empty.
                    commentObject= (JSONObject)JSONObject.parse(datas);
                    if(datas!=null){
                        commentHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是"+datas);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了"+e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Holds the reply to the last comment post; the worker writes it before noticeHan is messaged.
     */
    JSONObject jsonObject=null;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(ZanDetailActivity.this);
                break;
            case R.id.btn_comment:
                /**
                 * 判断是否是登录的
                 */
                if(MyApplication.user==null){
                    LogUtils.toast("请先登录!");
                }else if("".equals(et_comment.getText().toString().trim())){
                    LogUtils.toast("内容不能为空!");
                }
                else{
                    new Thread(){
                        public void run() {
                            super.run();
                            try {
                                // Sends the article id, the user's id and the comment text as
                                // typed, without trimming.
                                String datas = OkHttpUtils.post().url(Constant.commentArticle)
                                        .addParams("id", bean.id)
                                        .addParams("userId", MyApplication.user.data.id)
                                        .addParams("content", et_comment.getText().toString())
                                        .build().execute().body().string();
                                jsonObject= (JSONObject)JSONObject.parse(datas);
                                // msg is filled before the message is posted, so noticeHan shows
                                // the server's text.
                                msg=jsonObject.getString("msg");
                                if(datas!=null){
                                    noticeHan.sendEmptyMessage(0);
                                }
                                LogUtils.i("响应的数据是"+datas);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("载入数据异常了"+e.getMessage());
                                LogUtils.toast("评论失败,请稍后重试!");
                            }
                        }
                    }.start();
                }
                break;
            case R.id.rl_play:
                /**
                 *  创建MediaController对象
                 */
                MediaController mController = new MediaController(this);
                     // A visible overlay means playback has not started; hiding it on the first
                     // tap sends later taps to the else branch.
                     if( rl_play.getVisibility()==View.VISIBLE){

                    /**
                     * 播放
                     */
                    rl_play.setVisibility(View.GONE);
                    imv_bg.setVisibility(View.GONE);
                    // The video URL goes through the same CommonUtil.getFinalUrl as the images
                    // before it is parsed into a Uri.
                    mVideoView.setVideoURI(Uri.parse(CommonUtil.getFinalUrl(bean.videoUrl)));
                    /**
                     * VideoView与MediaController建立关联
                     */
                    mVideoView.setMediaController(mController);
                    /**
                     * MediaController与VideoView建立关联
                     */
                    mController.setMediaPlayer(mVideoView);
                    mVideoView.requestFocus();
                    mVideoView.start();
                }else{
                         /**
                          * 显示还是隐藏控制条
                          */
                         if(mController.isShowing()){
                             mController.hide();
                         }else{
                             mController.show();
                         }
                     }
                break;
            case R.id.imageView:
                LogUtils.i("开始复制");
                ClipboardManager cm=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // The label only describes the clip; the copied text is copyInfo, which is empty
                // when the article type matched none of the three cases.
                ClipData mClipData= ClipData.newPlainText("Label",copyInfo);
                cm.setPrimaryClip(mClipData);//复制到剪切板
                LogUtils.toast("已复制!");
                break;
        }
    }
   /**
    * Field initializers run when the activity is constructed, before onCreate, so the assignments
    * made there are kept.
    */
   String copyInfo="";
    String msg="";
   /**
    * Created on the main thread, so it runs there. It shows msg and closes the screen only when
    * the reply's code is the success value, so a failed post leaves the typed comment in place.
    */
   Handler noticeHan=new Handler(){
       @Override
       public void handleMessage(Message msgs) {
           super.handleMessage(msgs);
           LogUtils.toast(msg);
           if(jsonObject.getIntValue("code")==Constant.SUCCESS){
               finish();
               CommonUtil.outActivity(ZanDetailActivity.this);

           }
       }
   };
   /**
    * Runs on the main thread. For example, a reply whose data.comments holds three entries
    * inflates three item_comment rows, each with content, time, nickname and avatar, and appends
    * them to ll_main in array order after the children it already holds.
    */
   Handler commentHan=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           LogUtils.i("评论数据"+commentObject.toJSONString());
           // A reply with any other code adds no rows.
           if(commentObject.getIntValue("code")==Constant.SUCCESS){
               JSONArray comments= commentObject.getJSONObject("data").getJSONArray("comments");
               for(int i=0;i<comments.size();i++){
                   JSONObject json=(JSONObject)comments.get(i);
                   String content=json.getString("content");
                   String creatorTime=json.getString("creatorTime");
                   String nickName=json.getJSONObject("user").getString("nickName");
                   String logo=json.getJSONObject("user").getString("logo");
                   /**
                    * 填充评论列表
                    */
                   View convertView=View.inflate(getBaseContext(), R.layout.item_comment,null);
                   TextView tv_content=(TextView)convertView.findViewById(R.id.tv_content);
                   tv_content.setText(content);
                   TextView tv_nickname=(TextView)convertView.findViewById(R.id.tv_nickname);
                   tv_nickname.setText(nickName);
                   TextView tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                   tv_time.setText(creatorTime);
                   ImageView imv_head_logo=(ImageView)convertView.findViewById(R.id.imv_head_logo);
                   ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(logo), imv_head_logo, ImageLoaderOptions.options_loop);
                   ll_main.addView(convertView);
               }

           }
       }
   };
}
