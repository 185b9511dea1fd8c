/*
 * Lists articles from Constant.getArticleList in a pull-to-refresh list; each row shows author,
 * title, counts and content and offers like, comment and copy actions. getData performs a blocking
 * GET and posts the raw body to updateHan, whose parseJson replaces or extends orderList and
 * notifies the adapter on the handler's thread. A pull-down runs getData inside GetDataTask and
 * ends the refresh animation when the task finishes. Row taps and the comment button open
 * ZanDetailActivity with the article. The like button posts to Constant.zanArticle on a worker
 * thread and shows the server's reply through noticeHan.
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

public class ZanFragment extends BaseFragment {

    private ContentPage rootView;
    private String url;
    private ListView listview;
    private MyAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Page counter; a pull-down resets it to 1.
     */
    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content page is built once and kept across view recreation; later calls only detach
        // it from its old parent, and orderList keeps its rows.
        if (rootView == null) {
            // Created before the adapter exists, so getCount does not see null.
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_zan, null);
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
     * Tells parseJson whether to append a page or replace the list; a pull-down clears it.
     */
    boolean isLoading = false;

    /**
     * Blocking GET for the article list, with articleType ARTICLE and an empty userId, so it must
     * run off the main thread. On failure it only logs and posts nothing, so the list keeps its
     * current rows.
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
        // Cleared first so loadData returns null rather than an older body if the request throws.
        data = null;
        try {
            data = OkHttpUtils.get().url(Constant.getArticleList)
                    .addParams("articleType", "ARTICLE")
                    .addParams("userId", "")
                    .build()
                    .execute()
                    .body()
                    .string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                // The body travels as the message obj and is parsed on the handler's thread.
                updateHan.obtainMessage(0, data).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
    }

    private String data;

    /**
     * A Handler built with no looper binds to the thread that constructs the fragment, so list
     * changes and toasts happen there, not on the worker threads that post to it.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                parseJson((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }
    };

    /**
     * Shows the string carried in msg.obj; the like request sends the server's "msg" text here
     * from its worker thread.
     */
    Handler noticeHan = new Handler() {
        @Override
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast((String) msgs.obj);
        }
    };

    /**
     * Only a result code equal to Constant.SUCCESS is turned into rows; otherwise the server's
     * message is shown. An empty data list leaves orderList as it is.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                ArticleEntity bean = JSON.parseObject(data, ArticleEntity.class);
                if (bean == null || bean.data.size() > 0) {
                    if (isLoading) {
                        isLoading = false;
                        // Appends a further page after the rows already shown.
                        orderList.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Swaps in the new list object; the adapter reads orderList on each call,
                        // so notifyDataSetChanged makes it show the new rows.
                        orderList = bean.data;
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }
        }
    }

    List<ArticleEntity.Data> orderList;

    /**
     * Sets up the pull-to-refresh list, its row clicks and the bottom-of-list scroll check.
     */
    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Paging is reset before the fetch so the answer replaces, rather than extends,
                // the list.
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        // The adapter goes on the inner ListView that the pull-to-refresh view wraps.
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This listener's positions run one ahead of the adapter's, hence position - 1 to
                // reach the tapped article; the row buttons in the adapter use position directly.
                ArticleEntity.Data data = orderList.get(position - 1);
                Bundle bun = new Bundle();
                bun.putSerializable("bean", data);
                startActivity(new Intent(getActivity(), ZanDetailActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });

        //当Listview滚动停止或惯性滑动的时候
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    //当Listview滚动到底部的时候
                    if (listview.getLastVisiblePosition() == (listview.getAdapter().getCount() - 1) && !isLoading) {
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs getData on a background thread for a pull-down, then on the main thread ends the
     * refresh animation. getData catches its own exceptions, so the animation ends whether the
     * request succeeded or not. The returned string carries nothing.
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
     * Adapts orderList to rows, reusing recycled row views through the ViewHolder stored as their
     * tag.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise its cached
            // holder is reused. Every field is rebound below, since a recycled view may have shown
            // another article.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_zan_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The author's logo URL passes through CommonUtil.getFinalUrl before loading, with the
            // loop display options.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).user.logo), holder.imv_head_logo, ImageLoaderOptions.options_loop);
            holder.tv_nickname.setText(orderList.get(position).user.nickName);
            holder.tv_title.setText(orderList.get(position).title);
            holder.tv_comment.setText(orderList.get(position).commentNum);
            holder.tv_zan.setText(orderList.get(position).zanNum);
            holder.tv_content.setText(orderList.get(position).content);
            // Each bind sets a new listener, so a recycled row's button acts on the position it
            // now shows.
            holder.imv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始点赞");
                    // The like request is a blocking POST, so it runs on its own thread; the
                    // article id comes from orderList at the bound position.
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                String datas = OkHttpUtils.post().url(Constant.zanArticle)
                                        .addParams("id", orderList.get(position).id)
                                        .build()
                                        .execute()
                                        .body()
                                        .string();
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(datas);
                                if (datas != null) {
                                    // The reply's "msg" is sent to noticeHan so the toast is shown
                                    // on the handler's thread, not this one.
                                    noticeHan.obtainMessage(0, jsonObject.getString("msg")).sendToTarget();
                                }
                                LogUtils.i("响应的数据是" + datas);
                            } catch (Exception e) {
                                // A failed like is only logged; the user sees nothing.
                                e.printStackTrace();
                                LogUtils.i("载入数据异常了" + e.getMessage());
                            }
                        }

                        ;
                    }.start();

                }
            });

            // Opens the same detail screen as a row tap, with the article at this adapter
            // position.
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


            holder.imv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始复制");
                    // Copies the article's content to the system clipboard as plain text under the
                    // label "Label", then confirms with a toast.
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", orderList.get(position).content);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    LogUtils.toast("内容已复制!");
                }
            });
            return convertView;

        }


        /**
         * Caches the row's child views so a recycled row is rebound without new findViewById
         * lookups.
         */
        class ViewHolder {
            public ImageView imv_head_logo;
            public ImageView imv_zan;
            public ImageView imv_copy;
            public ImageView imv_comment;
            public TextView tv_nickname;
            public TextView tv_title;
            public TextView tv_content;
            public TextView tv_comment;
            public TextView tv_zan;

            public ViewHolder(View view) {
                imv_head_logo = (ImageView) view.findViewById(R.id.imv_head_logo);
                imv_zan = (ImageView) view.findViewById(R.id.imv_zan);
                imv_copy = (ImageView) view.findViewById(R.id.imv_copy);
                imv_comment = (ImageView) view.findViewById(R.id.imv_comment);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            }
        }
    }
}
