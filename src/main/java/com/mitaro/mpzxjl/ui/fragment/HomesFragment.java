/*
 * Shows a pull-to-refresh list of picture articles from the article-list endpoint, with a header
 * of three banner text views filled from the stored app config. onCreateView builds one
 * ContentPage and reuses it. Its loadData calls getData, which fetches the body, keeps it in data
 * and posts it to updateHan. There parseJson either replaces or extends orderList and refreshes
 * MyAdapter, depending on isLoading. Pulling down resets the page state and reruns getData through
 * GetDataTask. Row buttons send a like request on a new thread, open the detail screen, or copy
 * the picture address.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.activity.ZanDetailActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HomesFragment extends BaseFragment {


    /**
     * Cached across view recreation, so onCreateView hands back the same page and the list it
     * already holds. When it already exists, it is first detached from its old parent so it can be
     * attached to the new container.
     */
    private ContentPage rootView;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * 页码
     */
    int currentIndex = 1;
    /**
     * 默认分页的条数
     */
    int totalSize = 10;
    String order_status = "";

    private String url;

    /**
     * Last response body read by getData. loadData returns it to ContentPage, and it is null when
     * the request threw.
     */
    private String data;

    /**
     * Chooses how parseJson applies a result. When true, the rows are appended and the flag is
     * cleared. When false, orderList is replaced. The scroll listener's thread sets it to true and
     * a pull-down sets it to false.
     */
    boolean isLoading = false;

    /**
     * Rows shown by MyAdapter, indexed the same as adapter positions. The item click subtracts 2
     * from the list position to reach an index here.
     */
    List<ArticleEntity.Data> orderList;
    /**
     * This handler is created with the fragment on the main thread, so parseJson and the adapter
     * update run there. The network call in getData runs off the UI thread and only posts a
     * message that carries the response. A body that is no JSON, or lacks the result key, shows a
     * notice.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新ui
            try {
                // msg.obj is the response string that getData posted with what 0. The body is
                // parsed here on the handler's thread.
                parseJson((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }
    };

    /**
     * This handler shows, on the main thread, the reply that the like request's message carries.
     */
    Handler noticeHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新ui
            LogUtils.toast((String) msg.obj);
        }
    };
    /**
     * Links of the banner entries in header order: index 0 belongs to tv_master, 1 to tv_slave1
     * and 2 to tv_slave2. A click on a row with no entry at its index reads an empty string.
     */
    List<String> bannerLinks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call creates orderList and the page. Later calls keep both, so rows loaded
        // earlier survive the fragment's view being rebuilt.
        if (rootView == null) {
            orderList = new ArrayList<ArticleEntity.Data>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_homes, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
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
     * 获取网络数据
     */
    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        if (status != null && !"".equals(status)) {

            if ("0".equals(status)) {
                status = "";
            }
            if ("1".equals(status)) {
                status = "yizhifu";
            }
            if ("2".equals(status)) {
            }
        }
        // Cleared before the request so that a throwing call leaves null, not the previous body,
        // for loadData to return.
        data = null;
        try {
            // execute() blocks the calling thread until the whole body has been read as a string.
            // The request sends only the fixed article type and an empty user id.
            data = OkHttpUtils
                    .get()
                    .url(Constant.getArticleList)
                    .addParams("articleType", "PIC")
                    .addParams("userId", "")
                    .build()
                    .execute().body()
                    .string();


            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                // Parsing and adapter updates are handed to updateHan so they run on the handler's
                // thread rather than on the thread that made the request.
                updateHan.obtainMessage(0, data).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
    }

    /**
     * The result code under Constant.KEY_RESNAME decides the path. Any value other than
     * Constant.SUCCESS shows the message under KEY_MSG and leaves the rows as they are. On success
     * the whole body is mapped to ArticleEntity.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));

            } else {
                ArticleEntity bean = JSON.parseObject(data, ArticleEntity.class);
                // A successful reply with an empty data list changes nothing. For example, a
                // refresh that returns zero articles keeps the old rows on screen.
                if (bean == null || bean.data.size() > 0) {
                    if (isLoading) {
                        isLoading = false;
                        // Appending keeps earlier pages. Clearing isLoading first lets the next
                        // scroll to the end set it again.
                        orderList.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Replacing points orderList at the parsed list itself, which getView and
                        // the click handlers then read.
                        orderList = bean.data;
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // A pull-down resets the page index to 1 and clears isLoading before fetching, so the
        // result replaces the list instead of being appended.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                currentIndex = 1;
                isLoading = false;
                // GetDataTask runs getData off the main thread. The rows change through updateHan,
                // while the task's onPostExecute only stops the pull indicator.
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
        // Rows open the article's detail screen. The list positions include the header rows, hence
        // the offset below.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("位置" + position);
                // Positions 0 and 1 are ignored. Position 2 maps to orderList index 0, and
                // position 5 to index 3.
                if (position > 1) {
                    int m = position - 2;

                    ArticleEntity.Data data = orderList.get(m);
                    Bundle bun = new Bundle();
                    // The article is stored as a Serializable under "bean" inside a Bundle, and
                    // that Bundle travels as the intent extra "bun".
                    bun.putSerializable("bean", data);
                    startActivity(new Intent(getActivity(), ZanDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }

            }
        });
        //上拉加载更多
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops or a fling starts, the last visible row is the
                // adapter's final position, and no load is marked. ListView.getAdapter returns the
                // header-wrapping adapter, so this count includes the header rows.
                if ((scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState)
                        && listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 && !isLoading) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Once isLoading is true, this branch is skipped on later scrolls
                            // until parseJson clears the flag.
                            isLoading = true;
                            currentIndex += 1;

                        }
                    }.start();
                    LogUtils.i("载入更多");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        //设置head头
        String content = SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
        // The config is a JSON string kept in shared preferences under MyApplication.CONFIG_NAME,
        // with an empty default. Its "bannerData" text is read as an array here, and its "url"
        // value is read later by tv_slave1's click handler.
        JSONObject json = (JSONObject) JSONObject.parse(content);
        View headLoop = View.inflate(getActivity(), R.layout.imv_head, null);
        String bannerData = json.getString("bannerData");
        JSONArray array = JSONObject.parseArray(bannerData);
        // The order in which the views are added fixes the index mapping that bannerLinks and the
        // three click handlers share. Banner entry i is written into the view at index i.
        List<TextView> bannerViews = new ArrayList<>();
        bannerViews.add((TextView) headLoop.findViewById(R.id.tv_master));
        bannerViews.add((TextView) headLoop.findViewById(R.id.tv_slave1));
        bannerViews.add((TextView) headLoop.findViewById(R.id.tv_slave2));
        // bannerLinks is rebuilt every time the header is built, so the click handlers always read
        // the current banner links.
        bannerLinks = new ArrayList<>();
        if (array != null && array.size() > 0) {
            // Banner entry i fills TextView i, and its link is stored in bannerLinks at the same
            // index, so the click handlers can look it up by position. Each entry is read as a
            // key/value object: the last key seen becomes the label and its value becomes the link.
            // For example, {"Help":"/help"} shows "Help" and stores "/help".
            for (int i = 0; i < array.size(); i++) {

                JSONObject banner = (JSONObject) array.get(i);
                Set<String> keys = banner.keySet();
                String label = "";
                String link = "";
                for (String key : keys) {
                    LogUtils.i("KEY" + label);
                    label = key;
                    link = banner.getString(label);
                    LogUtils.i("VALUE" + link);
                }
                bannerViews.get(i).setText(label);
                bannerLinks.add(link);

            }
        }

        headLoop.findViewById(R.id.tv_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = bannerLinks.size() > 0 ? bannerLinks.get(0) : "";
                // A link containing "8888" opens MainActivity and finishes this activity instead
                // of opening a web page. With no banner entry the row opens nothing.
                if (tag.contains("8888")) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                } else if (tag != null && !"".equals(tag)) {
                    // Opens the link in the web view screen. The title is the tapped row's text
                    // and the address is resolved by CommonUtil.getFinalUrl. Each screen start in
                    // this fragment is followed by CommonUtil.inActivity.
                    startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).
                            putExtra("title", ((TextView) view).getText()).
                            putExtra("url", CommonUtil.getFinalUrl(tag)));
                    CommonUtil.inActivity(getActivity());
                }
            }
        });

        headLoop.findViewById(R.id.tv_slave1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = bannerLinks.size() > 1 ? bannerLinks.get(1) : "";
                if (tag != null && !"".equals(tag)) {
                    startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).
                            putExtra("title", ((TextView) view).getText()).
                            putExtra("url", CommonUtil.getFinalUrl(tag)));
                    CommonUtil.inActivity(getActivity());
                } else {
                    // When the second banner has no link, or there is none, this uses the config's
                    // "url" value if it is non-empty, and otherwise this default address.
                    String url = "http://www.baidu.com";
                    String appData = json.getString("url");
                    if (!"".equals(appData)) {
                        url = appData;
                    }
                    if (tag.contains("8888")) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }
                    // The fallback page always gets the fixed title "友情链接", whatever the banner
                    // text shows.
                    startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).
                            putExtra("title", "友情链接").
                            putExtra("url", CommonUtil.getFinalUrl(url)));
                    CommonUtil.inActivity(getActivity());
                }
            }
        });

        headLoop.findViewById(R.id.tv_slave2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = bannerLinks.size() > 2 ? bannerLinks.get(2) : "";
                if (tag != null && !"".equals(tag)) {
                    startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).
                            putExtra("title", ((TextView) view).getText()).
                            putExtra("url", CommonUtil.getFinalUrl(tag)));
                    CommonUtil.inActivity(getActivity());
                } else {
                    if (tag.contains("8888")) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }
                    // When the third banner has no link, or there is none, this switches the host
                    // activity to tab 2.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.check(2);
                }
            }
        });

        // Adding the header shifts every article's list position, which the item click and the
        // end-of-list check both account for.
        listview.addHeaderView(headLoop);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * doInBackground runs getData off the main thread and returns an empty string. onPostExecute
     * then stops the pull indicator on the main thread, independently of when updateHan applies
     * the posted body.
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
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * listview适配器
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts articles only. ListView adds the header rows through its own wrapping
            // adapter.
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handlers read orderList directly by position, so they never use getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each inflated row keeps its ViewHolder in its tag, so findViewById runs only once
            // per row, however often the row is recycled.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_homes_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both images are resolved through CommonUtil.getFinalUrl and loaded by the shared
            // ImageLoader with the same options.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).picUrl), holder.imv_pic, ImageLoaderOptions.options_loop);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).user.logo), holder.imv_head_logo, ImageLoaderOptions.options_loop);
            holder.tv_nickname.setText(orderList.get(position).user.nickName);
            holder.tv_title.setText(orderList.get(position).title);
            holder.tv_comment.setText(orderList.get(position).commentNum);
            holder.tv_zan.setText(orderList.get(position).zanNum);

            // The listeners are set again on every getView. A recycled row's buttons therefore act
            // on its current position, not the position it was first built for.
            holder.imv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始点赞");
                    // The like request runs on a new thread because execute() blocks. It posts the
                    // id of the article at this position and hands the reply's "msg" to noticeHan.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String datas = null;
                            try {
                                datas = OkHttpUtils
                                        .post()
                                        .url(Constant.zanArticle)
                                        .addParams("id", orderList.get(position).id)
                                        .build()
                                        .execute().body()
                                        .string();
                                // A body that cannot be parsed, or a failed request, lands in the
                                // catch below and is only logged, so no notice is shown.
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

            holder.imv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始评论" + position);
                    // Opens the same detail screen as a row tap, with the article packed the same
                    // way under "bean" inside "bun".
                    ArticleEntity.Data data = orderList.get(position);
                    Bundle bun = new Bundle();
                    bun.putSerializable("bean", data);
                    startActivity(new Intent(getActivity(), ZanDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });

            holder.imv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始复制");
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", CommonUtil.getFinalUrl(orderList.get(position).picUrl));
                    cm.setPrimaryClip(mClipData);
                    LogUtils.toast("图片地址已复制!");
                }
            });

            return convertView;
        }

        /**
         * Looks up the nine child views of item_homes_lv once per inflated row, for getView to
         * fill and wire.
         */
        class ViewHolder {


            public ImageView imv_head_logo;
            public ImageView imv_zan;
            public ImageView imv_copy;
            public ImageView imv_comment;
            public ImageView imv_pic;

            public TextView tv_nickname;
            public TextView tv_title;
            public TextView tv_comment;
            public TextView tv_zan;

            public ViewHolder(View view) {
                imv_head_logo = (ImageView) view.findViewById(R.id.imv_head_logo);
                imv_zan = (ImageView) view.findViewById(R.id.imv_zan);
                imv_copy = (ImageView) view.findViewById(R.id.imv_copy);
                imv_comment = (ImageView) view.findViewById(R.id.imv_comment);
                imv_pic = (ImageView) view.findViewById(R.id.imv_pic);

                tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            }

        }

    }
}
