/*
 * Shows a list of video articles with inline playback. The anonymous ContentPage builds its view
 * through initView and loads through getData, a blocking GET for articles of type VIDEO. getData
 * posts the response text to updateHan, whose parseJson replaces or extends orderList and
 * refreshes MyAdapter on the main thread. A pull-down resets paging and runs getData again through
 * GetDataTask. Each row offers like, detail, copy-link and play actions. The static fields track
 * the row last played, so onStart, onStop and onDestroy can restore, pause or release it.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.ui.activity.ZanDetailActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {
    /**
     * Page counter; a pull-down sets it back to 1, and reaching the last row while idle or
     * flinging raises it by one.
     */
    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";
    /**
     * When true, parseJson appends the next page to orderList instead of replacing it. A pull-down
     * clears it, and parseJson clears it again after an append.
     */
    boolean isLoading = false;
    private ContentPage rootView;
    /**
     * Holds the last response body from getData, which loadData returns; it is null after a failed
     * request.
     */
    private String data, url;
    /**
     * The rows MyAdapter shows. Only parseJson changes it, and parseJson may assign a new list, so
     * the adapter reads the field on every call instead of keeping a reference.
     */
    List<ArticleEntity.Data> orderList;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    private MediaPlayer player;
    MediaController mController;
    /**
     * Point at the views of the row whose play overlay was tapped last; each tap on a play overlay
     * repoints them to that row.
     */
    public static VideoView mVideoView;
    public static RelativeLayout rl_play = null;
    public static ImageView imv_bg = null;

    /**
     * Built without an explicit Looper, so it binds to the thread that creates the fragment. This
     * lets parseJson and adapter updates run on that thread even though getData runs in the
     * background.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Parses the response the message carries; a body that is no JSON, or lacks the
            // result key, shows a notice.
            try {
                parseJson((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }

        ;
    };
    Handler noticeHan = new Handler() {
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            // Shows the reply that the like request's message carries.
            LogUtils.toast((String) msgs.obj);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built only once and then reused. On later calls it is detached from its old
        // parent first, because a view attached to a parent cannot be added to another.
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_video, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData blocks until the response arrives. The rows themselves reach the
                    // list later, through updateHan.
                    getData();
                    return data;
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Performs a synchronous request with execute(), so it must run off the main thread. Its
     * callers are loadData and GetDataTask. Exceptions are only logged, and data is left null.
     */
    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        if (null != status && !"".equals(status)) {
            if ("0".equals(status)) {
                status = "";
            }
            if ("1".equals(status)) {
                status = "yizhifu";
            }
            if ("2".equals(status)) {

            }
        }
        // Clearing data first ensures that a failed request leaves null rather than the previous
        // response.
        data = null;
        try {
            data = OkHttpUtils
                    .get()
                    .url(Constant.getArticleList)
                    .addParams("articleType", "VIDEO")
                    .addParams("userId", "")
                    .build()
                    .execute()
                    .body().string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                updateHan.obtainMessage(0, data).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
    }


    /**
     * A result code other than Constant.SUCCESS shows the server message and keeps the current
     * rows. On success, the body is parsed again as ArticleEntity. For example, with 10 rows shown
     * and 10 new ones, an append (isLoading) gives 20 rows, while a replace gives the new 10.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                ArticleEntity bean = JSON.parseObject(data, ArticleEntity.class);
                // A reply with an empty data list keeps what is already shown.
                if (bean == null || bean.data.size() > 0) {

                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderList = bean.data;
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }

    }

    private void initView(View view) {
        // A pull-down reloads from the first page. A pull-up does nothing.
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Do work to refresh the list here.
                currentIndex = 1;
                isLoading = false;
                // The task only moves getData off the main thread; the list changes when updateHan
                // handles the posted body.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });

        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions from the refreshable view count the list's header row, so the first
                // article arrives as 1 and maps to index 0.
                ArticleEntity.Data data = orderList.get(position - 1);
                Bundle bun = new Bundle();
                bun.putSerializable("bean", data);
                // The article travels as a Serializable under "bean", inside a Bundle stored as
                // the extra "bun".
                startActivity(new Intent(getActivity(), ZanDetailActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The end of the list counts as reached when the last visible position is the last
                // adapter position. The check runs when scrolling stops or turns into a fling.
                if (scrollState == SCROLL_STATE_IDLE
                        || SCROLL_STATE_FLING == scrollState) {

                    if (listview.getLastVisiblePosition() == (listview
                            .getAdapter().getCount() - 1)) {
                        // 为防止多次执行，这时候需要先判断
                        if (!isLoading) {
                            new Thread() {
                                public void run() {
                                    super.run();
                                    isLoading = true;
                                    currentIndex = currentIndex + 1;
                                }

                                ;
                            }.start();
                            LogUtils.i("载入更多");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Runs getData in the background for a pull-down. onPostExecute then ends the refresh
     * indicator on the main thread, whether or not the request succeeded.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Call onRefreshComplete when the list has been refreshed.
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Rows come straight from orderList. getCount follows its current size, so a replaced or
     * extended list shows after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            public ImageView imv_head_logo, imv_copy, imv_zan, imv_comment;
            public VideoView imv_video;
            public TextView tv_title, tv_nickname, tv_comment, tv_zan;
            public RelativeLayout rl_bofang, rl_play;
            public ImageView imv_bg;

            public ViewHolder(View view) {
                imv_head_logo = (ImageView) view.findViewById(R.id.imv_head_logo);
                imv_zan = (ImageView) view.findViewById(R.id.imv_zan);
                imv_copy = (ImageView) view.findViewById(R.id.imv_copy);
                imv_comment = (ImageView) view.findViewById(R.id.imv_comment);
                imv_video = (VideoView) view.findViewById(R.id.imv_video);
                tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_zan = (TextView) view.findViewById(R.id.tv_zan);
                rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
                rl_bofang = (RelativeLayout) view.findViewById(R.id.rl_play);
                imv_bg = (ImageView) view.findViewById(R.id.imv_bg);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row and ViewHolder are inflated on every call. The listeners below therefore
            // capture this row's own views and its final position.
            View itemView = View.inflate(getActivity(), R.layout.item_video_lv, null);
            ViewHolder holder = new ViewHolder(itemView);
            itemView.setTag(holder);

            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).picUrl),
                    holder.imv_bg, ImageLoaderOptions.options_loop);

            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).user.logo),
                    holder.imv_head_logo, ImageLoaderOptions.options_loop);

            holder.tv_nickname.setText(orderList.get(position).user.nickName);
            holder.tv_title.setText(orderList.get(position).title);
            holder.tv_comment.setText(orderList.get(position).commentNum);
            holder.tv_zan.setText(orderList.get(position).zanNum);

            // The like request blocks, so it runs on its own thread. It sends the article id found
            // at this row's position in orderList when the tap happens.
            holder.imv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始点赞");
                    new Thread() {
                        public void run() {
                            super.run();

                            try {
                                // Runs on its own thread since the request blocks; the result
                                // reaches the UI only through noticeHan's message.
                                String datas = OkHttpUtils
                                        .post()
                                        .url(Constant.zanArticle)
                                        .addParams("id", orderList.get(position).id)
                                        .build()
                                        .execute()
                                        .body().string();
                                // The reply is parsed as JSON, and its msg field is what noticeHan
                                // shows.
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(datas);
                                if (datas != null) {
                                    noticeHan.obtainMessage(0, jsonObject.getString("msg")).sendToTarget();
                                }
                                LogUtils.i("响应的数据是" + datas);


                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("载入数据异常了" + e.getMessage());
                            }
                        }
                    }.start();
                }
            });
            // Unlike the item click, this uses the adapter position directly, because it has no
            // header offset.
            holder.imv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始评论" + position);
                    ArticleEntity.Data data = orderList.get(position);
                    Bundle bun = new Bundle();
                    bun.putSerializable("bean", data);
                    startActivity(new Intent(getActivity(), ZanDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
            // Copies the row's full video URL, built by CommonUtil.getFinalUrl, to the system
            // clipboard as plain text.
            holder.imv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始复制");
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", CommonUtil.getFinalUrl(orderList.get(position).videoUrl));
                    cm.setPrimaryClip(mClipData);
                    LogUtils.toast("视频地址已复制!");
                }
            });

            // If the overlay is visible, the first tap hides it and the cover image. It then loads
            // the video URL, attaches a new MediaController and starts playback. Otherwise the tap
            // toggles the controller. The static fields are repointed first, so the lifecycle
            // methods act on this row.
            holder.rl_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始播放");
                    mVideoView = holder.imv_video;
                    rl_play = holder.rl_play;
                    imv_bg = holder.imv_bg;
                    mController = new MediaController(getActivity());
                    if (rl_play.getVisibility() == View.VISIBLE) {
                        rl_play.setVisibility(View.GONE);
                        imv_bg.setVisibility(View.GONE);
                        mVideoView.setVideoURI(Uri.parse(CommonUtil.getFinalUrl(orderList.get(position).videoUrl)));
                        mVideoView.setMediaController(mController);
                        mController.setMediaPlayer(mVideoView);
                        mVideoView.requestFocus();
                        mVideoView.start();
                    } else {
                        if (mController.isShowing()) {
                            mController.hide();
                        } else {
                            mController.show();

                        }
                    }


                }
            });

            return itemView;
        }
    }


    /**
     * When the screen returns, the last played row shows its overlay and cover again. A new tap on
     * it then restarts playback from its URL.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("可见了");
        if (imv_bg != null) {
            imv_bg.setVisibility(View.VISIBLE);
        }
        if (rl_play != null) {
            rl_play.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("不可见了");
        // Pauses only the video view of the row last tapped to play.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static row views would otherwise keep this closed screen alive.
        mVideoView = null;
        rl_play = null;
        imv_bg = null;
    }

}
