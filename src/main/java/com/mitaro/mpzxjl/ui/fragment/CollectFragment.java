/*
 * Shows the user's collected pictures in a two-column staggered grid, reloaded from the server on
 * every start and on every swipe-down. onStart and the swipe listener run getData on a plain
 * background thread. getData stores the raw body in the shared data field and posts to updateHan.
 * That handler runs on the UI thread, stops the spinner and passes data to parseJson, which puts
 * the records into orderList for MyAdapter. The page is built once and kept in rootView, so the
 * grid, adapter and list survive the fragment's view being recreated. Tapping an item either
 * deletes it or opens a viewer on the whole last response.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.entity.CollectEntity;
import com.mitaro.mpzxjl.ui.activity.LookScPicActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.ui.view.LoadRecyclerView;
import com.mitaro.mpzxjl.ui.view.RecyclerViewScrollListener;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class CollectFragment extends BaseFragment {
    /**
     * Built on the first onCreateView and reused afterwards, together with everything initView set
     * up inside it.
     */
    private ContentPage rootView;
    private String url;
    private ListView listview;
    private MyAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Raw response text shared between threads: getData writes it on a worker thread, and
     * updateHan reads it later on the UI thread.
     */
    private String data;
    SwipeRefreshLayout sw_main;
    LoadRecyclerView rv_main;
    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";
    String msg = "";
    /**
     * Chooses in parseJson between appending the new records (true) and replacing the list
     * (false); parseJson clears it after an append.
     */
    boolean isLoading = false;
    /**
     * Backing list for MyAdapter. parseJson may replace the whole object, which works because the
     * adapter reads this field on every call rather than keeping its own reference.
     */
    List<CollectEntity.Data.Records> orderList;
    MyAdapter myAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached rootView is detached from its old container
        // before being returned again; adding it while still attached would throw
        // IllegalStateException.
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_collect, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    return "";
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Blocking request: OkHttp's execute() is synchronous, so this must run off the UI thread.
     * Every call sends offset 1, limit 10 and type 2, so each call asks for the same first page.
     */
    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);

        // Cleared first so that, if the request throws, the handler finds null, parseJson does
        // nothing and an older body is not parsed a second time.
        data = null;

        try {
            Response response = OkHttpUtils.get().url(Constant.getCollectPic).addParams("offset", "1")
                    .addParams("limit", "10")
                    .addParams("uid", CommonUtil.getUserId())
                    .addParams("type", "2")
                    .build().execute();
            // string() reads the whole body into memory and closes it, so it can be called only
            // once per response.
            data = response.body().string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                // A response body wakes the handler; so does an exception, to stop the spinner
                // started in onStart.
                updateHan.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
            LogUtils.toast("网络异常,请稍后重试!");
            updateHan.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStart() {
        // sw_main is null until initView has run inside createSuccessView, so on a start before
        // that happens no spinner is shown.
        if (sw_main != null) {
            sw_main.setRefreshing(true);
        }

        super.onStart();

        // A new thread is started on every start, so coming back to this fragment always fetches
        // again.
        new Thread() {
            public void run() {
                super.run();
                getData();
            }
        }.start();
    }

    /**
     * Created on the UI thread, so its messages are handled there. This lets it touch sw_main and
     * the adapter, which the worker thread in getData must not do.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (sw_main != null) {
                sw_main.setRefreshing(false);
            }
            try {
                parseJson(data);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }
    };
    /**
     * Shows whatever the msg field holds at the moment a message arrives.
     */
    Handler noticeHan = new Handler() {
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };
    /**
     * The last successfully parsed response. The viewer receives this whole object together with a
     * tapped index, so it can show every record starting from that one.
     */
    CollectEntity fbean;

    /**
     * Does nothing for null data. If the result code is not success, it shows the server's message
     * and leaves the list as it was. An empty records list also leaves it unchanged. Example: a
     * success response with 3 records while isLoading is false replaces orderList with those 3,
     * and notifying myAdapter makes the grid show 3 cells.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                CollectEntity bean = JSON.parseObject(data, CollectEntity.class);
                fbean = bean;
                if (bean == null || bean.data.records.size() > 0) {
                    if (isLoading) {
                        isLoading = false;

                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderList = bean.data.records;
                        myAdapter.notifyDataSetChanged();

                    }
                }
            }
        }
    }

    /**
     * Runs once, when ContentPage first creates the success view. It wires up the swipe refresh,
     * the two-column layout and the adapter.
     */
    private void initView(View view) {
        sw_main = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        sw_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The swipe only starts a fetch; the spinner the swipe shows is stopped later by
                // updateHan once getData posts.
                new Thread() {
                    public void run() {
                        super.run();
                        getData();
                    }
                }.start();

            }
        });
        rv_main = (LoadRecyclerView) view.findViewById(R.id.rv_main);

        // Two columns laid out vertically, so the cells flow top to bottom and each column's
        // height depends on the images in it.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        rv_main.setLayoutManager(staggeredGridLayoutManager);
        myAdapter = new MyAdapter();
        // Reaching the end of the grid only logs; no further page is requested.
        rv_main.setOnLoadListener(new RecyclerViewScrollListener.OnLoadListener() {
            @Override
            public void onLoad() {
                LogUtils.i("加载更多--------------------");
            }
        });
        rv_main.setAdapter(myAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout params declared on the item layout's
            // root.
            View view = View.inflate(getActivity(), R.layout.item_rv, null);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            ImageLoader.getInstance().displayImage(orderList.get(position).supperPic.iconUrl,
                    holder.imv_bg, ImageLoaderOptions.options_loop);
            // position is captured when the row is bound. The notifyDataSetChanged after a removal
            // rebinds every row, so the captured positions stay in step; for example, deleting
            // item 1 of 4 rebinds the 3 remaining rows as 0 to 2.
            holder.imv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pid = orderList.get(position).supperPic.id;
                    // The delete is sent with the picture id, the user id and type 2, the same
                    // type used when fetching; the row is then dropped from the local list
                    // straight away.
                    CommonUtil.deleteSupperPic(pid,CommonUtil.getUserId(),"2");
                    orderList.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.imv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The viewer gets the full response and the tapped position, packed into a
                    // Bundle under "bun".
                    Bundle bun = new Bundle();
                    bun.putSerializable("bean", fbean);
                    bun.putInt("index", position);
                    startActivity(new Intent(getActivity(), LookScPicActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        //定义内部类viewholder
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imv_bg, imv_del;

            /**
             * Looks up both image views once per holder, so binding does not search the view tree
             * again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                imv_bg = (ImageView) itemView.findViewById(R.id.imv_bg);
                imv_del = (ImageView) itemView.findViewById(R.id.imv_del);
            }
        }
    }
}
