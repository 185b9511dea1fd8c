/*
 * Shows a paged list of messages, chosen by the fragment's "status" argument. Pull-down reloads
 * page one, and pull-up or scrolling to the end appends the next page. getData makes the blocking
 * request and posts the body, with the page it asked for, to updateHan. updateHan parses the body
 * and decides whether the answer still counts. The shared fields currentIndex and isLoading tie
 * the three triggers together: each trigger changes them before starting a background fetch, and
 * the handler undoes a load-more that brought no rows. The cached ContentPage root fetches through
 * loadData and builds the list in createSuccessView.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.mitaro.mpzxjl.entity.MessageEntity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {


    /**
     * Body of the last response: written by getData and returned from loadData. It is "" when no
     * user is signed in and null after a failed request.
     */
    private String data;
    private String url;
    /**
     * Built once and kept, so a later onCreateView returns the same page with its list and loaded
     * rows.
     */
    private ContentPage rootView;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * Rows the adapter shows: replaced by a non-load answer and appended to by a load-more.
     */
    List<MessageEntity.Data.Records> orderList;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so parsing and adapter
     * changes run there, not on the fetching thread. Example: a pull-up from page 1 sets
     * currentIndex to 2. If the request then fails, it posts arg1 2 with no body, and parseJson
     * does nothing. isLoading is still true, so currentIndex drops back to 1 and the next pull-up
     * asks for page 2 again.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // an answer for another page than the one now wanted (a pull-down came between) is dropped
            if (msg.arg1 == currentIndex) {
                try {
                    // msg.obj is null after an exception, and parseJson then leaves everything as
                    // it was.
                    parseJson((String) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
                // a load-more that added no rows (failed, refused or empty) gives its page back
                if (isLoading) {
                    isLoading = false;
                    currentIndex--;
                }
            }

        }

        ;
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Created before ContentPage, so MyAdapter.getCount has a list to count before any
            // response arrives.
            orderList = new ArrayList<MessageEntity.Data.Records>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_order_list, null);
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
            // On a later call the cached page is detached from its old parent before being
            // returned, since a view can have only one parent.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Page counter, starting at 1, that is sent as offset; totalSize is sent as limit, so each
     * request asks with limit 10.
     */
    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";
    /**
     * True while a load-more is outstanding. Set by pull-up and by the scroll listener; cleared by
     * a pull-down, by parseJson when rows are appended, or by updateHan when none were.
     */
    boolean isLoading = false;

    /**
     * Blocking call, made from GetDataTask's background step, from the load-more thread and from
     * loadData.
     */
    private void getData() {
        // With nobody signed in, no request is made and no message is posted, so nothing in
        // updateHan runs and the list keeps its rows.
        if (MyApplication.user == null) {
            data = "";//无数据
        } else {
            String status = getArguments().getString("status");
            LogUtils.i("状态是" + status);
            // "0" becomes "xitong" and "1" becomes "geren"; any other value is sent unchanged, and
            // a null or empty one as "".
            if (status != null && !"".equals(status)) {
                if ("0".equals(status)) {
                    status = "xitong";
                }
                if ("1".equals(status)) {
                    status = "geren";
                }
            } else {
                status = "";
            }
            // Cleared first so a failed request leaves data null; its empty message gives a
            // failed load-more back.
            data = null;
            // The page is captured once, so the message reports the page this request asked for
            // even if currentIndex moves meanwhile.
            int offset = currentIndex;
            try {
                // Only the "xitong" type is requested without a user_id.
                if ("xitong".equals(status)) {
                    data = OkHttpUtils.get().url(Constant.getMessageLog)
                            .addParams("offset", "" + offset)
                            .addParams("limit", "" + totalSize)
                            .addParams("type", status)
                            .build().execute().body().string();

                } else {
                    data = OkHttpUtils.get().url(Constant.getMessageLog)
                            .addParams("user_id", MyApplication.user == null ? "geren" : MyApplication.user.data.id)
                            .addParams("offset", "" + offset)
                            .addParams("limit", "" + totalSize)
                            .addParams("type", status)
                            .build().execute().body().string();
                }

                // Each response travels in its own message, so a second getData finishing before
                // the message is handled does not replace it.
                if (data != null) {
                    updateHan.obtainMessage(0, offset, 0, data).sendToTarget();
                }
                LogUtils.i("响应的数据是getOrderLog" + data);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("载入数据异常了" + e.getMessage());
                // A failure still posts its page, so updateHan can give back a load-more page; obj
                // is left null.
                updateHan.obtainMessage(0, offset, 0).sendToTarget();
            }
        }
    }

    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // getInteger returns an Integer, so the comparison unboxes it; a response without this
            // key throws here, and updateHan tells the user.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                MessageEntity bean = JSON.parseObject(data, MessageEntity.class);
                // An empty page changes nothing, so the list keeps the old rows; a load-more that
                // returned nothing gives its page back in updateHan.
                if (bean.data.records != null && bean.data.records.size() > 0) {
                    // isLoading is cleared here, so updateHan, which checks it after parseJson,
                    // knows the page brought rows and keeps currentIndex.
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-load answer replaces the list object itself; the adapter reads the
                        // field on each call, so it follows.
                        orderList = bean.data.records;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Wires both refresh directions, then the adapter, then the end-of-list scroll trigger; all
     * three share currentIndex and isLoading.
     */
    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_main);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restarting at page 1 and clearing isLoading makes any load-more answer still in
                // flight fail the page check in updateHan.
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page, which is appended as a scroll to the end does;
                // while a page is loading it only ends.
                if (isLoading) {
                    mPullToRefreshListView.onRefreshComplete();
                    return;
                }
                isLoading = true;
                currentIndex++;
                new GetDataTask().execute();
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        // Scrolling to the end does what pull-up does, but on a plain thread, so no refresh
        // indicator is completed afterwards.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState) {
                    // The last visible position equals count - 1 only when the final row is on
                    // screen.
                    if (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 && !isLoading) {
                        // isLoading is set here, before start(), so another scroll event sees it
                        // and starts no second thread.
                        isLoading = true;
                        currentIndex++;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                getData();
                            }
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
     * Runs getData in the background, then ends the pull indicator on the main thread whether or
     * not rows arrived; the returned string is not used.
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
     * Each row reads orderList directly by position; getItem and getItemId carry nothing.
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
            // Recycled rows reuse the holder stored in their tag, so findViewById runs once per
            // row view.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_messagelist_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns a null title into the text "null", while a null time or
            // content leaves its TextView empty.
            holder.tv_title.setText("" + orderList.get(position).title);
            holder.tv_time.setText(orderList.get(position).creatorTime);
            holder.tv_content.setText(orderList.get(position).content);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_title;    //消息标题
            public TextView tv_time; //消息时间
            public TextView tv_content; //消息内容

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }
}
