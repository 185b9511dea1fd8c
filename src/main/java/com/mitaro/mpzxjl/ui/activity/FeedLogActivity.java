/*
 * Shows the logged-in user's feedback entries and their replies in a list. onCreate attaches an
 * inner adapter over the records field to the ListView. Only when MyApplication.user is set,
 * initData posts the user id to the feedback endpoint on a background thread. A successful typed
 * response goes through refreshHan, which swaps in the new records and refreshes the adapter on
 * the main thread. Server errors go to LogUtils.publicNotice, and exceptions are only logged. The
 * back row closes the screen.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.FeedLogEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedLogActivity extends BaseActivity implements View.OnClickListener {

    ListView lv_main;
    /**
     * Starts as an empty list so getCount returns 0 before data arrives; the handler replaces the
     * whole reference rather than copying into it.
     */
    List<FeedLogEntity.Data.Records> records;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedlog);

        lv_main = (ListView) findViewById(R.id.lv_main);
        // Created before the adapter is attached because getCount dereferences this field.
        records = new ArrayList<>();
        adapter = new MyAdapter();
        lv_main.setAdapter(adapter);

        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);

        // initData reads MyApplication.user.data.id, so without a user no request is made and the
        // list stays empty.
        if (MyApplication.user != null) {
            initData();
        }
    }


    private void initData() {
        // execute() here is the blocking form, so the request runs on a new thread, and results
        // reach the views only through refreshHan.
        new Thread() {
            @Override
            public void run() {
                super.run();

                String response = null;
                try {
                    response = OkHttpUtils
                            .post()
                            .url(Constant.getFeedBack)
                            .addParams("user_id", MyApplication.user.data.id + "")
                            .build()
                            .execute().body().string();

                    if (response != null) {
                        JSONObject jobj = JSON.parseObject(response);
                        // The result code is checked on the raw JSON first; a non-success code
                        // shows the server message and skips typed parsing.
                        if (Constant.SUCCESS != (jobj.getInteger(Constant.KEY_RESNAME))) {
                            LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                        } else {
                            FeedLogEntity item = JSON.parseObject(response, FeedLogEntity.class);

                            if (Constant.SUCCESS == item.code) {
                                // what is 0 and obj is the records list; handleMessage ignores
                                // what and casts obj back.
                                refreshHan.obtainMessage(0, item.data.records).sendToTarget();
                            }

                            LogUtils.i("获取的数据信息 是 " + response);
                        }
                    }
                } catch (Exception e) {
                    // Any request or parsing exception is only logged, leaving the list with its
                    // previous contents.
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Built as a field initialiser during construction on the main thread, so the no-argument
     * constructor ties it to the main looper and adapter notification runs there.
     */
    Handler refreshHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            records = (List<FeedLogEntity.Data.Records>) msg.obj;
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                //返回
                finish();
                CommonUtil.outActivity(this);
                break;
        }

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the current records reference, so reassigning the field in the handler is
            // enough for the new size to show.
            return records.size();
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

            View view;
            ViewHolder holder;

            // A row is inflated and its holder stored as the tag only when no recycled view is
            // offered, so the findViewById lookups run once per row view.
            if (convertView == null) {
                view = View.inflate(getBaseContext(), R.layout.item_feedlog_lv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_feed_time.setText(records.get(position).creatorTime);

            // A null answer means no reply yet and shows fixed placeholder text; both branches set
            // the text so a recycled row never keeps an earlier row's answer.
            if (records.get(position).answer != null)
                holder.tv_answer.setText(records.get(position).answer);
            else
                holder.tv_answer.setText("待回复");

            holder.tv_feed.setText(records.get(position).feed);

            return view;
        }

        /**
         * Caches the three text views of one row so getView can refill them without searching the
         * layout again.
         */
        class ViewHolder {
            public TextView tv_feed_time;
            public TextView tv_feed;
            public TextView tv_answer;

            public ViewHolder(View view) {
                tv_feed_time = (TextView) view.findViewById(R.id.tv_feed_time);
                tv_feed = (TextView) view.findViewById(R.id.tv_feed);
                tv_answer = (TextView) view.findViewById(R.id.tv_answer);
            }
        }

    }
}
