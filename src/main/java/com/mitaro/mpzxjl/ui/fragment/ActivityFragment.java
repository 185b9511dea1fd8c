/*
 * Shows the activity list. A ContentPage wraps the fragment, building the list view in
 * createSuccessView and fetching in loadData. getData makes a blocking GET and posts the body to
 * updateHan, which parses it, swaps activityList and refreshes MyAdapter. Pulling down or up
 * reruns the same fetch through GetDataTask, which then ends the refresh indicator. Tapping a
 * row's image opens PubLicWebViewActivity with the row's url plus the user id and open id as query
 * parameters.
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
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.ActivityEntity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in initView; parseJson relies on it when a success response arrives.
     */
    private MyAdapter adapter;
    /**
     * Last response body. getData clears it to null first, so loadData returns null whenever the
     * request throws.
     */
    private String data;

    private int currentIndex = Constant.currentIndex;
    private int totalSize = Constant.totalSize;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private String url;
    /**
     * Starts empty so getCount works before any response. parseJson replaces it as a whole with
     * the parsed list rather than adding to it.
     */
    List<ActivityEntity.Data> activityList;
    private ContentPage rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built once and reused on later calls, so the list and its data outlive view
        // recreation. The cached page goes through CommonUtil.removeSelfFromParent before it is
        // returned again.
        if (rootView == null) {
            activityList=new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_activity, null);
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

    /* 获取网络数据 */
    private void getData() {
        // Cleared so that a failed request cannot leave an older body in place.
        data = null;
        try {
            data = OkHttpUtils.get()
                    .url(Constant.getActivityInfo)
                    .build()
                    .execute()
                    .body()
                    .string();
            if (data != null) {
                // Parsing and the adapter update are passed to updateHan, since getData is called
                // off the UI thread; the message carries this response.
                updateHan.obtainMessage(0, data).sendToTarget();
            }
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Parses the response the message carries, not the field data, which a later getData
            // call may already have replaced or set to null. A body that is no JSON, or lacks the
            // result key, shows a notice.
            try {
                parseJson((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }
    };

    /**
     * The parameter shadows the field. Only a success code replaces the list, so an error response
     * leaves the old rows on screen.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // A response without the result key throws a NullPointerException while unboxing;
            // updateHan catches it.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                ActivityEntity bean = JSON.parseObject(data, ActivityEntity.class);
                activityList = bean.data;
                adapter.notifyDataSetChanged();
            }
        }
    }


    /* 初始化View */
    private void initView(View view) {
        final View rl_message = view.findViewById(R.id.rl_message);
        rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Both directions fetch the same endpoint with no parameters, so pulling up
                // reloads the whole list rather than appending to it.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * doInBackground runs getData off the main thread, and its return value is unused.
     * onPostExecute runs on the main thread and stops the refresh indicator whether or not the
     * request succeeded.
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
     * getItem and getItemId return fixed placeholders; rows read activityList directly by
     * position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return activityList.size();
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
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // reads that holder back.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_activity_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind, so a recycled view always opens the row at
            // its current position.
            holder.imv_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows with a null or empty url do nothing when tapped.
                    if (activityList.get(position).url != null && !"".equals(activityList.get(position).url)){
                        // 获得userId
                        String userId = MyApplication.user==null?"":MyApplication.user.data.id;
                        // 获得openId
                        String openId = SPUtils.getValue(MyApplication.mContext, Constant.OPEN_ID, "");
                        // 组拼 获取公共的URL
                        String publicUrl = CommonUtil.getFinalUrl(activityList.get(position).url)
                                + "?userId=" + userId+"&openId="+openId;
                        // With user id "12" and no stored open id, the appended query is
                        // "?userId=12&openId="; a logged-out user gets an empty userId.
                        startActivity(new Intent(getActivity(),PubLicWebViewActivity.class)
                                .putExtra("title", activityList.get(position).title)
                                .putExtra("url",publicUrl));
                        CommonUtil.inActivity(getActivity());
                    }
                }
            });


            holder.tv_title.setText(activityList.get(position).title);
            // For start "A" and end "B" the text reads "活动时间:  A至B", with two spaces after the
            // colon.
            holder.tv_time.setText("活动时间:  "+activityList.get(position).startTime+"至"+activityList.get(position).endTime);
            ImageLoader.getInstance().displayImage(
                    CommonUtil.getFinalUrl(activityList.get(position).image),
                    holder.imv_activity,
                    ImageLoaderOptions.options_loop);
            return convertView;
        }


        class ViewHolder {
            public TextView tv_title;
            public TextView tv_time;
            public ImageView imv_activity;

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                imv_activity = (ImageView) view.findViewById(R.id.imv_activity);
            }
        }
    }

}
