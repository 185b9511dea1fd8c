/*
 * Shows a two-column grid of pictures fetched page by page from Constant.getAllSupperPic,
 * refreshed by a swipe and extended by scrolling to the bottom. getData makes a blocking request
 * and hands the raw response to updateHan, which parses it into orderList and notifies the
 * adapter. getData is called from the listeners' worker threads and from ContentPage's loadData.
 * currentIndex, currpid and isLoading are shared by these paths: a refresh resets the page to 1
 * and moves to the next pid, while a load-more advances the page. Tapping a picture opens
 * LookPicActivity with the parsed bean and the tapped index.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.entity.LikePicEntity;
import com.mitaro.mpzxjl.ui.activity.LookPicActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class YouCanLikeFragment extends BaseFragment {

    private ContentPage rootView;
    private String url;
    private ListView listview;
    private MyAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Page counter, starting at 1; getData sends it as the "offset" parameter, so the first
     * load-more sends offset 2, not an item count.
     */
    int currentIndex = 1;
    /**
     * Page size, sent as "limit".
     */
    int totalSize = 10;
    String order_status = "";
    String msg = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content page is built once and kept across view recreation; later calls only detach
        // it from its old parent so it can be returned again, and orderList keeps its rows.
        if (rootView == null) {
            // Created before the adapter exists, so getCount does not see null.
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_youcanlike, null);
                    initView(view);
                    return view;
                }
                // Runs getData synchronously and returns the raw response, which stays null when
                // the request threw.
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
     * True while a load-more is in flight; it blocks a second bottom-of-grid load and tells
     * parseJson to append rather than replace.
     */
    boolean isLoading = false;
    /**
     * Index into ids; each refresh advances it and getPid wraps it.
     */
    int currpid = 0;
    /**
     * Cycles through the twelve entries of ids: with currpid at 11 it returns ids[11]; the next
     * refresh makes it 12, which this check turns back to 0, returning ids[0].
     */
    public int getPid() {
        if (currpid >= ids.length) {
            currpid = 0;
        }
        return ids[currpid];
    }

    int[] ids = {9002, 9003, 9004, 2005, 2007, 2008, 9002, 9003, 9004, 2005, 2007, 2008};

    /**
     * Blocking HTTP GET, so it must run off the main thread. currentIndex is copied into offset
     * before the request so the message names the page that was asked for even if a refresh
     * changes currentIndex meanwhile.
     */
    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        // Cleared first so loadData returns null, not an older body, if the request throws.
        data = null;
        int offset = currentIndex;
        try {
            data = OkHttpUtils.get().url(Constant.getAllSupperPic)
                    .addParams("offset", "" + offset)
                    .addParams("limit", "" + totalSize)
                    .addParams("pid", "" + getPid())
                    .build()
                    .execute()
                    .body()
                    .string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            // each answer travels in its own message, with the page it is for
            if (data != null) {
                updateHan.obtainMessage(0, offset, 0, data).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
            // A failed request still posts a message, with no obj, so parseJson takes its null
            // branch and can undo a load-more's page step.
            updateHan.obtainMessage(0, offset, 0).sendToTarget();
        }
    }

    private String data;
     /**
      * Latest successful response; its record list is replaced by orderList so the bean handed to
      * LookPicActivity holds every row shown, matching the grid position passed with it.
      */
     LikePicEntity fbean;

    /**
     * A Handler built with no looper binds to the thread that constructs the fragment, so parsing
     * and adapter updates happen there rather than on the posting worker threads. Example: a
     * load-more posts arg1 2 while currentIndex is 2 and is parsed; if a swipe has since reset
     * currentIndex to 1, it is ignored.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // an answer for another page than the one now wanted (a refresh came between) is dropped
            if (msg.arg1 == currentIndex) {
                try {
                    parseJson((String) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
            }
        }
    };

    Handler noticeHan = new Handler() {
        @Override
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };

    /**
     * Receives the raw body or null; the refresh spinner is stopped first so it ends whatever the
     * outcome.
     */
    private void parseJson(String data) {
        if (sw_main != null) {
            sw_main.setRefreshing(false);
        }
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // Only a response whose result field equals Constant.SUCCESS becomes rows; any other
            // shows the server's message.
            if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                fbean = null;
                LikePicEntity bean = JSON.parseObject(data, LikePicEntity.class);
                fbean = bean;
                if (bean == null || bean.data.records.size() > 0) {
                    if (isLoading) {
                        isLoading = false;
                        // A load-more appends the new page after the rows already shown.
                        orderList.addAll(bean.data.records);
                        fbean.data.records=orderList;
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // A refresh or first load swaps in the new list object; the adapter reads
                        // the field on every call, so notifyDataSetChanged shows it.
                        orderList = bean.data.records;
                        fbean.data.records=orderList;
                        myAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }
        } else {
            // the request failed: a load-more is given back so that the next one asks again
            LogUtils.toast("网络异常,请稍后重试!");
            if (isLoading) {
                isLoading = false;
                // Example: at page 2 a failed load-more sets currentIndex back to 1, so the next
                // bottom stop asks for page 2 again.
                currentIndex--;
            }
        }
    }

    List<LikePicEntity.Data.Records> orderList;

    MyAdapter myAdapter;
    SwipeRefreshLayout sw_main;
    GridView gv_main;
    /**
     * Wires swipe-to-refresh and the bottom-of-grid load-more; both fetch on new threads because
     * getData blocks on the network.
     */
    private void initView(View view) {
        sw_main= (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        sw_main. setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // set here, on the main thread, before the load starts
                isLoading=false;
                currentIndex=1;
                // Each refresh moves on to the next pid from ids.
                currpid++;
                new Thread(){
                    public void run() {
                        super.run();
                        getData();
                    };
                }.start();
            }
        });
        gv_main = (GridView) view.findViewById(R.id.gv_main);
        gv_main.setNumColumns(2);
        myAdapter = new MyAdapter();
        gv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //当GridView滚动停止或惯性滑动的时候
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    //当GridView滚动到底部的时候
                    if (gv_main.getLastVisiblePosition() == (gv_main.getAdapter().getCount() - 1) && !isLoading) {
                        // set before the thread starts, so a second stop sees the load in progress
                        isLoading = true;
                        // The page advances before the request, so getData sends it and the
                        // handler's page check accepts the answer.
                        currentIndex = currentIndex + 1;
                        new Thread() {
                            public void run() {
                                super.run();
                                getData();
                            }

                            ;
                        }.start();
                        LogUtils.i("载入更多");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        gv_main.setAdapter(myAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Feeds orderList to the grid; each item shows only the picture from a record's iconUrl.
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

            View itemView = View.inflate(getActivity(), R.layout.item_youcanlike_gv, null);
            ViewHolder holder = new ViewHolder(itemView);
            itemView.setTag(holder);

            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).iconUrl), holder.imv_like, ImageLoaderOptions.options_loop);

            holder.imv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bun = new Bundle();
                    // Passes the bean, whose records are the full orderList, with the tapped
                    // position, so the viewer gets every record and the index of the tapped one.
                    bun.putSerializable("bean", fbean);
                    bun.putInt("index", position);
                    startActivity(new Intent(getActivity(), LookPicActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
            return itemView;
        }


        class ViewHolder {
            public ImageView imv_like;

            public ViewHolder(View view) {
                imv_like = (ImageView) view.findViewById(R.id.imv_like);
            }
        }
    }
}
