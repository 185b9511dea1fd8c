/*
 * Shows one page of shuoshuo entries for a QQ value passed in by the caller and lets the user pick
 * one to hand back. The channel buttons and the previous/next buttons change ssUrl and
 * ccurrentPage, and then getData fetches that page on a worker thread. Each answer comes back
 * through updateHan tagged with the channel and page it was asked for. Stale answers are dropped,
 * a good one replaces the list through parseJson, and any failure restores the channel and page
 * last shown. closeHan hides the loading dialog when a request returns or fails with a network
 * error.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.entity.ShuoShuoEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SwitchShuoshuoActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.lv_main)
    public ListView lv_main;
    @Bind(R.id.title)
    public TextView title;
    List<ShuoShuoEntity.Data> shuoshuoList;
    MyAdapter adapter;
    /**
     * Starts on the first channel at page 1; onClick changes both before each fetch, and updateHan
     * may put them back.
     */
    String ssUrl=Constant.getShuoShuoByPageChanelOne;
    String qq;
    /**
     * Pages count from 1; previous clamps at 1, and next has no upper limit here.
     */
    int ccurrentPage=1;
    // the channel and page the list shows: a failed switch goes back to them
    String shownUrl=ssUrl;
    int shownPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_switchshuoshuo);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_syy).setOnClickListener(this);
        findViewById(R.id.btn_xyy).setOnClickListener(this);
        findViewById(R.id.btn_hxss).setOnClickListener(this);
        findViewById(R.id.btn_byqd).setOnClickListener(this);
        // The caller must put a Bundle under "bun" holding a String under "bean"; without that
        // bundle getBundleExtra returns null and this line throws.
        qq=(String)getIntent().getBundleExtra("bun").getSerializable("bean");
        title.setText(qq);
        LogUtils.i("携带过来的qq是"+qq);
        shuoshuoList=new ArrayList<ShuoShuoEntity.Data>();
         adapter=new MyAdapter();
        lv_main.setAdapter(adapter);
        // Tapping a row returns that row's entry to the caller with result code 2, packed the same
        // way the QQ value arrived (Bundle "bun", key "bean"), and closes the screen. The entry is
        // read from shuoshuoList by position, which matches the rows because getView reads the
        // same list.
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("点击的是"+position);
                Intent intent=new Intent();
                Bundle bun=new Bundle();
                bun.putSerializable("bean",shuoshuoList.get(position) );
                intent.putExtra("bun",bun);
                setResult(2,intent);
                finish();
                CommonUtil.outActivity(SwitchShuoshuoActivity.this);

            }
        });
        /**
         * 获取数据
         */
      getData();
    }

    /**
     * 获取数据
     */
    void getData() {
        // Shown for every request; closeHan hides it when the worker reports back, whether or not
        // the answer is used later.
        CommonUtil.showDialog(SwitchShuoshuoActivity.this);
        // the channel and page asked for: an answer overtaken by a later tap is dropped in updateHan
        final String url = ssUrl;
        final int page = ccurrentPage;
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The request runs on a worker thread because a blocking network call is not
                    // allowed on the main thread. The response travels in updateHan's message, with the
                    // channel and page it is for, and is parsed on the UI thread.
                    String body = OkHttpUtils.get().url(url)
                            .addParams("qq", qq)
                            .addParams("page",""+page)
                            .build().execute().body().string();
                    LogUtils.i("获取到的数据是" + body);
                    closeHan.sendEmptyMessage(0);
                    if (body != null) {
                        // arg1 carries the page and obj the pair {channel URL, body}, so updateHan
                        // can match the answer to the current request.
                        updateHan.obtainMessage(0, page, 0, new String[]{url, body}).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a network failure the dialog is closed and the user told; the list keeps
                    // whatever page it showed before, and updateHan goes back to that page.
                    closeHan.sendEmptyMessage(0);
                    LogUtils.toast("网络异常,请稍后重试!");
                    updateHan.obtainMessage(0, page, 0, new String[]{url, null}).sendToTarget();

                }
            }
        }.start();
    }

    /**
     * 关闭加载框
     */
    Handler closeHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.hideDialog();
        }
    };
    /**
     * Also bound to the main thread. For example, page 3 is shown and next is tapped twice, so
     * ccurrentPage becomes 5; the answer for page 4 fails the check below and is ignored, and only
     * the answer for page 5 is parsed.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /**
             * 解析并更新界面
             */
            String[] answer = (String[]) msg.obj;
            // The channel is compared too, so after a channel switch an old answer with the same
            // page number is still rejected.
            if (!answer[0].equals(ssUrl) || msg.arg1 != ccurrentPage) {
                return;
            }
            try {
                parseJson(answer[1]);
            } catch (Exception e) {
                // not JSON, or no result code
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
            // After a successful parse, shownUrl and shownPage already equal ssUrl and
            // ccurrentPage, so these lines change nothing. After a null body, an error code or an
            // exception they undo the tap: a failed fetch of page 4 puts ccurrentPage back to 3,
            // so the next tap asks for page 4 again.
            ssUrl=shownUrl;
            ccurrentPage=shownPage;
        }
    };

    /**
     * 解析json并更新列表
     */
    private void parseJson(String data) {
        // A null body comes from a network failure; nothing changes here, and updateHan then
        // restores the shown page.
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // A non-success result code shows the server's message and returns before shownUrl and
            // shownPage move, so updateHan rolls the request back.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                return;
            } else {
                ShuoShuoEntity bean=JSON.parseObject(data, ShuoShuoEntity.class);
               // Replaces the list reference instead of adding to it, so each page shows only that
               // page's items (none when the answer has no data). The adapter reads shuoshuoList
               // directly, so the new data appears after the notify.
               shuoshuoList=bean.data!=null?bean.data:new ArrayList<ShuoShuoEntity.Data>();
                adapter.notifyDataSetChanged();
                shownUrl=ssUrl;
                shownPage=ccurrentPage;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(SwitchShuoshuoActivity.this);
                break;
            case R.id.btn_hxss:
                ssUrl=Constant.getShuoShuoByPageChanelOne;
                ccurrentPage=1;
                getData();
                break;
            case R.id.btn_byqd:
                ssUrl=Constant.getShuoShuoByPageChanelTwo;
                ccurrentPage=1;
                getData();
                break;
            case R.id.btn_syy:
                ccurrentPage--;
                // At page 1 this clamps back to 1, so the tap fetches the same page again.
                if(ccurrentPage<=0){
                    ccurrentPage=1;
                }
                getData();
                break;
            case R.id.btn_xyy:
                ccurrentPage++;
                getData();
                break;
        }
    }

    /**
     * Draws one text row per entry of shuoshuoList. It reads the field at call time, so the list
     * swap in parseJson is picked up on notify.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shuoshuoList.size();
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
            View view = null;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                view = View.inflate(getBaseContext(), R.layout.item_shuoshuo_lv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(shuoshuoList.get(position).content);
            return view;
        }

        class ViewHolder {
            public TextView tv_name;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }

}
