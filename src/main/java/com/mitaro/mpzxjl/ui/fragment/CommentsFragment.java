/*
 * Lists the user's articles in a pull-to-refresh list, showing each one's title, time, review
 * status and type. The first load goes through ContentPage.loadData, which calls getData and
 * returns the raw body. Later loads come from pulling down, which runs getData on GetDataTask's
 * background thread and ends the refresh animation in onPostExecute. getData stores the body in
 * the shared data field and posts updateHan, which parses it on the UI thread and refreshes
 * MyAdapter. Tapping any row opens the publishing screen.
 */
package com.mitaro.mpzxjl.ui.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.ui.activity.PublishArticleActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class CommentsFragment extends BaseFragment {
    private ContentPage rootView;
    private String url;
    private ListView listview;
    private MyAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;
    private String data;
    /**
     * Page counter: reset to 1 on pull-down and incremented when the end of the list is reached.
     */
    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";
    String msg = "";
    /**
     * Set when the end of the list is reached. It makes parseJson append the next records instead
     * of replacing the list, and parseJson clears it after appending.
     */
    boolean isLoading = false;
    List<ArticleEntity.Data> orderList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the page once and reuses it afterwards. A reused view is detached first, because
        // a view cannot be added to a second parent.
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_comments, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Synchronous fetch. The value returned is "" when no user is logged in or
                    // status is "1", the body text on success, and null if the request failed. A
                    // successful body is also posted to updateHan, which is where the list
                    // actually gets filled.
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
     * The "status" argument controls only whether a request is sent. "0" is cleared to "", "1"
     * stops with empty data, and any other value falls through to the same request. The status
     * itself is never added to the request.
     */
    private void getData() {
        // With no logged-in user, data is set to "" and neither a request nor a handler message is
        // sent.
        if (MyApplication.user == null) {
            data = "";
        } else {
            String status = getArguments().getString("status");
            LogUtils.i("状态是" + status);
            if (status != null && !"".equals(status)) {
                if ("0".equals(status)) {
                    status = "";
                }
                if ("1".equals(status)) {
                    data = "";
                    return;
                }
                if ("2".equals(status)) {

                }
            }

            // Cleared before the request. On an exception it stays null and nothing is posted, so
            // the rows already shown stay as they were.
            data = null;

            try {
                // Only the user id is sent, with no paging parameters, so every fetch asks for the
                // same list.
                Response response = OkHttpUtils.get().url(Constant.getArticleList).addParams("userId",
                        MyApplication.user.data.id).build().execute();
                data = response.body().string();
                LogUtils.i("响应的数据是getOrderLog" + data);
                if (data != null) {
                    updateHan.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("载入数据异常了" + e.getMessage());
            }
        }
    }

    /**
     * Created on the UI thread, so parsing and adapter updates happen there, after the worker
     * thread in getData has posted.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                parseJson(data);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }
    };
    Handler noticeHan = new Handler() {
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };

    /**
     * Non-success codes show the server's message, and an empty list leaves the rows as they are.
     * Otherwise the new records replace the list, or are appended to it when isLoading is set.
     * Example: 5 rows shown, isLoading true and 3 records received gives 8 rows and clears
     * isLoading.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                ArticleEntity bean = JSON.parseObject(data, ArticleEntity.class);
                if (bean == null || bean.data.size() > 0) {
                    if (isLoading) {
                        isLoading = false;

                        orderList.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Replacing the field is enough, because getCount and getView read
                        // orderList on every call.
                        orderList = bean.data;
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        }
    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resets paging and clears the append flag, so the result of this refresh replaces
                // the list instead of extending it.
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        //去除分割线
        listview.setDividerHeight(0);

        // Every row opens the same screen; neither the tapped article nor its position is passed
        // along.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), PublishArticleActivity.class));
                CommonUtil.inActivity(getActivity());

            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops or flings while the last adapter row is visible and
                // no load is marked. For example, with 10 rows, a last visible position of 9
                // triggers it.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || AbsListView
                        .OnScrollListener.SCROLL_STATE_FLING == scrollState) && listview.getLastVisiblePosition()
                        == listview
                        .getAdapter
                                ().getCount() - 1 && !isLoading) {

                    // This thread only marks loading and advances the page; no fetch is started
                    // here, so the append takes effect on whichever fetch parses next.
                    new Thread() {
                        public void run() {
                            super.run();
                            isLoading = true;
                            currentIndex++;
                        }
                    }.start();
                    LogUtils.i("载入更多");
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
     * Reads the fragment's orderList on every call, so a replaced list shows up after
     * notifyDataSetChanged.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows: a new row is inflated only when there is none to reuse, and its
            // holder is stored in the tag so later binds skip the view lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_comments_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_title.setText(orderList.get(position).title);
            holder.tv_time.setText(orderList.get(position).creatorTime);
            // Only this exact validity code gets the "通过" label; any other value, including null,
            // gets "审核中".
            if ("10000001".equals(orderList.get(position).validity)) {
                holder.tv_status.setText("通过");
            } else {
                holder.tv_status.setText("审核中");
            }
            // Each known articleType maps to its own label; a type that matches none of the three
            // sets no text here.
            if ("VIDEO".equals(orderList.get(position).articleType)) {
                holder.tv_type.setText("视频");
            }
            if ("ARTICLE".equals(orderList.get(position).articleType)) {
                holder.tv_type.setText("文章");
            }
            if ("PIC".equals(orderList.get(position).articleType)) {
                holder.tv_type.setText("图片");
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_time;
            public TextView tv_status;
            public TextView tv_title;
            public TextView tv_type;

            public ViewHolder(View view) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
            }
        }
    }

    /**
     * getData runs on the background thread, and onPostExecute runs afterwards on the UI thread.
     * Parsing is posted separately through updateHan, so the refresh animation can end before the
     * list has changed.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        // 后台处理部分
        @Override
        protected String doInBackground(Void... params) {
            // 此处不能直接刷新UI
            getData();
            // The result is ignored; the data reaches the list through the data field and
            // updateHan.
            return "";
        }

        // 这里是对刚才的长时间操作進行結果的更新
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 刷新完毕
            mPullToRefreshListView.onRefreshComplete();

        }

    }
}
