/*
 * Shows the common-questions list. ContentPage builds the view in createSuccessView and calls
 * loadData, and getData makes a blocking GET and posts the body to updateHan. parseJson, on the
 * handler's thread, swaps questionList and redraws MyAdapter. Pulling down or up reruns the fetch
 * through GetDataTask. Each row shows a title above a hidden text that a tap on the row toggles.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.entity.QuestionEntity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class AnswerFragment extends BaseFragment implements View.OnClickListener {
    private MyAdapter adapter;
    /**
     * 获取到的整体数据
     */
    private String data;

    private int currentIndex = Constant.currentIndex;
    private int totalSize = Constant.totalSize;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private String url;
    List<QuestionEntity.Data> questionList;
    private ContentPage rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused; later calls only detach the cached page through
        // CommonUtil.removeSelfFromParent before returning it.
        if (rootView == null) {
            questionList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_ansewer, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    getData();
                    // Null when the request threw, since getData clears data before the request.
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
        // Cleared so that a failed request leaves no older body behind.
        data = null;
        try {
            data = OkHttpUtils.get()
                    .url(Constant.getQuestionAndAnswer)
                    .build()
                    .execute()
                    .body()
                    .string();
            if (data != null) {
                // Parsing is passed to the main thread through updateHan, with this response.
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
            // A body that is no JSON, or lacks the result key, shows a notice.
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
     * keeps the old rows.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // A missing result key throws a NullPointerException while unboxing; updateHan
            // catches it.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                QuestionEntity bean = JSON.parseObject(data, QuestionEntity.class);
                questionList = bean.data;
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
                // Both directions reload the whole list; nothing is appended.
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
     * The result string is unused. onPostExecute, on the main thread, ends the refresh indicator
     * even when the request failed.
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


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // questionList starts empty, so the list shows no rows until a success response
            // arrives.
            return questionList.size();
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
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_question_answer_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TextView tv_content=holder.tv_content;
            // Hidden on every bind, so a recycled view never carries an expanded text into another
            // row. Because the open state is not stored per position, a row scrolled out and back
            // shows collapsed.
            tv_content.setVisibility(View.GONE);

            holder.tv_title.setText(questionList.get(position).title);
            // The expandable text shows the entry's question field, below its title.
            holder.tv_content.setText(questionList.get(position).question);

            // The listener holds this bind's final tv_content and flips it between GONE and
            // VISIBLE on each tap.
            holder.ll_question.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        if (tv_content.getVisibility() == View.GONE){
                            tv_content.setVisibility(View.VISIBLE);
                        }else {
                            tv_content.setVisibility(View.GONE);
                        }
                  }
              });


            return convertView;
        }


        /**
         * Looks up the three views once per inflated row, so later binds skip findViewById.
         */
        class ViewHolder {
            public TextView tv_title;
            public TextView tv_content;
            public LinearLayout ll_question;

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                ll_question = (LinearLayout) view.findViewById(R.id.ll_question);
            }
        }
    }

}
