/*
 * Shows a pull-to-refresh list of designs from one randomly chosen category, under a header that
 * holds a two-image carousel, a sliding notice line, a refresh trigger and three banner labels
 * taken from the saved config. ContentPage's loadData calls getData, which fetches the categories,
 * picks one at random, fetches its designs into items and posts to updateHan. The handler's
 * parseJson then swaps list on the fragment's thread and refreshes the adapter. Pull-down and the
 * header trigger run getData again through GetDataTask. The play flag gates the self-repeating
 * notice and carousel handlers, and tapping a row puts its design in the static mp before opening
 * the detail screen.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.entity.ArticleEntity;
import com.mitaro.mpzxjl.entity.MpCategoryData;
import com.mitaro.mpzxjl.entity.MpItemData;
import com.mitaro.mpzxjl.ui.activity.MpDetailActivity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MpFragment extends BaseFragment {

    /**
     * Cached page, built on the first onCreateView and returned by every later call.
     */
    private ContentPage rootView;
    /**
     * Last response body kept by getData: the item JSON when both requests succeed, the category
     * body when that answer is not usable, or null after an exception.
     */
    private String data;
    private String url;
    /**
     * Page counter: set to 1 on each refresh and moved up by one when the list is scrolled to its
     * last row.
     */
    int currentIndex = 1;
    int totalSize = 10;
    private LinearLayout ll__points;
    private ViewPager vp_recharge;
    String order_status = "", msg = "";
    /**
     * Set true by the scroll-end thread, so later end-of-list scrolls do nothing until a refresh
     * sets it back to false.
     */
    boolean isLoading = false;
    private ImageView iv_redPoint;
    TextView tv_advance;
    List<ArticleEntity.Data> orderList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only on the first call: creates the holder list and the ContentPage whose two callbacks
        // build the view and load the data.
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
                    // getData makes blocking network calls and fills data. A null return here
                    // means the category request produced no body, or the item request or its
                    // parse failed.
                    getData();
                    return data;
                }

            };
        } else {
            // A view can have only one parent, so the cached page is detached from the container
            // of the earlier view before it is returned again.
            CommonUtil.removeSelfFromParent(rootView);
        }

        return rootView;
    }


    private void getData() {

        // Reset first so that an exception thrown before the first assignment leaves null and not
        // the body of an earlier load.
        data = null;

        try {
            data = OkHttpUtils.get().url(Constant.getCategory).build().execute().body().string();
            if (data != null) {

                MpCategoryData categoryDatas = JSON.parseObject(data,MpCategoryData.class);
                // When the code is not success, or the category list is empty, data still holds
                // the category body, so the update below is still posted and parseJson reassigns
                // list from the unchanged items.
                if(categoryDatas.code == Constant.SUCCESS){

                    ArrayList<MpCategoryData.Data> toplist = categoryDatas.data;
                    if(toplist != null && toplist.size()>0){
                            // Math.random() lies in [0,1), so the product stays below size and
                            // intValue drops the fraction; for example size 5 and 0.73 give 3.65,
                            // which is index 3.
                            int i = new BigDecimal(Math.random() * toplist.size()).intValue();
                        if(i>= toplist.size()){
                            i = 0;
                        }
                        String id = toplist.get(i).id;
                        try {
                            // data is overwritten with the item response, so parseJson later
                            // receives this body and not the category one. items is replaced only
                            // when this parse succeeds (an answer without designs gives an empty
                            // list); list takes it on the main thread, in parseJson.
                            data = OkHttpUtils.get().url(Constant.getMpItemByCategory + "?cid=" + id).build().execute().body().string();
                            MpItemData itemData = JSON.parseObject(data,MpItemData.class);
                            items = itemData.data != null ? itemData.data : new ArrayList<MpItemData.Data>();
                        }catch (Exception e){
                            e.printStackTrace();
                            // no designs: no update is posted and the first load shows its error view
                            data = null;
                        }
                    }
                }

            }
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                // The message goes to a Handler created on the fragment's thread, so list, the
                // adapter and the pager are updated there and not on the request thread.
                updateHan.sendEmptyMessage(0);
            }

        } catch (Exception e) {
            // Any exception here, a null body included, skips the update message; data keeps
            // whatever value it had when the exception was thrown.
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
    }


    /**
     * Stays null until parseJson first sees two or more designs; once it is set, the carousel is
     * not built again.
     */
    MyLoopAdapter loopAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * parseJson receives the field data as it stands when the message is delivered, not as it
     * stood when the message was posted.
     */
    Handler updateHan = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };
    /**
     * Shows the msg field as a toast.
     */
    Handler noticeHan = new Handler() {

        @Override
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };


    /**
     * This refreshes the list every time. The carousel is created on the first call whose list
     * holds at least two items, and it takes its two images from the first two entries of list.
     */
    private void parseJson(String data) {
        if (data != null) {
            list = items;
            adapter.notifyDataSetChanged();

            // Sending to vp_han here starts its self-repeating 2500 ms page advance, which goes on
            // only while play is true.
            if (loopAdapter == null && list.size() > 1) {
                pics[0] = list.get(0).pic;
                pics[1] = list.get(1).pic;
                loopAdapter = new MyLoopAdapter();
                vp_recharge.setAdapter(loopAdapter);
                vp_recharge.setOnPageChangeListener(new MyOnPageChangeListener());
                vp_han.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Backing list for the row adapter and for the item click handler; it is replaced by a new
     * reference rather than edited in place, so the adapter count follows each swap.
     */
    ArrayList<MpItemData.Data> list = new ArrayList<MpItemData.Data>();
    // the designs last loaded, set by getData's thread; only the main thread replaces list
    ArrayList<MpItemData.Data> items = list;
    /**
     * Holds the last tapped design; being static, it outlives this fragment instance.
     */
    public static MpItemData.Data mp;
    private MyAdapter adapter;
    private ListView listview;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing play ends the notice and carousel loops at their next message, because each one
        // re-posts only while play is true.
        play = false;
    }

    /**
     * Runs from createSuccessView: sets up the list and its listeners, then builds the header,
     * which is added to the list last.
     */
    private void initView(View view) {

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Pull-down resets the paging state and runs getData in an AsyncTask; onPostExecute then
        // closes the refresh header.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });

        // The inner ListView; the adapter, the listeners and the header all attach to it rather
        // than to the pull wrapper.
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("位置" + position);
                // Rows before the first item are counted in position, so the item index is
                // position minus two. For example, position 2 maps to list.get(0); the two
                // header rows open nothing. mp is static and is read by the opened activity.
                if (position > 1) {
                    mp = list.get(position - 2);
                    startActivity(new Intent(getActivity(), MpDetailActivity.class));
                    CommonUtil.inActivity(getActivity());
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The check fires only when the last adapter row is visible.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) && listview.getLastVisiblePosition() == (listview.getAdapter().getCount() - 1)) {
                    if (!isLoading) {

                        // The thread only sets isLoading and advances currentIndex; nothing on
                        // this path fetches or appends rows.
                        new Thread() {

                            @Override
                            public void run() {
                                super.run();
                                isLoading = true;
                                currentIndex++;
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

        // Header layout holding the carousel pager, the notice line, the refresh trigger and the
        // banner labels.
        View headLoop = View.inflate(getActivity(), R.layout.imv_headmp, null);
        initLoopView(headLoop);
        headLoop.findViewById(R.id.tv_hyp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list != null && list.size()>0){
                    // setRefreshing only shows the pull-down header; the page is reset and
                    // GetDataTask started here, as the pull-down does. Ignored while list is empty.
                    mPullToRefreshListView.setRefreshing();
                    currentIndex = 1;
                    isLoading = false;
                    new GetDataTask().execute();
                }
            }
        });

        tv_advance = (TextView) headLoop.findViewById(R.id.tv_advance);
        // The first notice appears at once; the handler's first run, 4000 ms later, starts at
        // notice_index 0, so notices[0] is shown again before notices[1].
        tv_advance.setText(notices[0]);
        // Moves the text from one own height below (y 1f) to one height above (y -1f) while fading
        // it from opaque to clear, both over 4000 ms, the same delay the handler uses, so each
        // notice leaves as the next one arrives.
        AnimationSet _as = new AnimationSet(true);
        int time = 4000;

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(time);

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, -1f);
        translateAnimation.setDuration(time);

        _as.addAnimation(translateAnimation);
        _as.addAnimation(alphaAnimation);

        tv_advance.startAnimation(_as);
        notice_han.sendEmptyMessageDelayed(0, time);

        List<TextView> bannerViews = new ArrayList<TextView>();
        bannerViews.add((TextView) headLoop.findViewById(R.id.tv_master));
        bannerViews.add((TextView) headLoop.findViewById(R.id.tv_slave1));
        bannerViews.add((TextView) headLoop.findViewById(R.id.tv_slave2));
        // As in HomesFragment: banner entry i of the saved config labels TextView i, and its link
        // goes into bannerLinks at the same index.
        JSONObject json = (JSONObject) JSONObject.parse(SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, ""));
        JSONArray array = JSONObject.parseArray(json.getString("bannerData"));
        bannerLinks = new ArrayList<String>();
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject banner = (JSONObject) array.get(i);
            // With one key per banner object, that key is the label and its value is the link;
            // with several keys, the last one iterated is used.
            String label = "";
            for (String key : banner.keySet()) {
                label = key;
            }
            bannerViews.get(i).setText(label);
            bannerLinks.add(banner.getString(label));
        }

        headLoop.findViewById(R.id.tv_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag comes from the first entry of bannerLinks, none while the config has no banner.
                // A tag containing "8888" only reopens MainActivity and finishes the host. Any
                // other non-empty tag opens the web view with this text as its title.
                String tag = bannerLinks.size() > 0 ? bannerLinks.get(0) : null;
                if (tag != null && tag.contains("8888")) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                    return;
                }
                if (tag != null && !"".equals(tag)) {
                    startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", ((TextView)v).getText()).putExtra("url", CommonUtil.getFinalUrl(tag)));
                    CommonUtil.inActivity(getActivity());
                }
            }
        });

        // Once this header is in place, the adapter's rows come after it, which the click
        // handler's position offset allows for.
        listview.addHeaderView(headLoop);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("可见了");
        // Only onDestroy clears play; onStop leaves it set, so both loops keep running while the
        // fragment is stopped.
        play = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("不可见了");
    }

    private void initLoopView(View view) {
        vp_recharge = (ViewPager) view.findViewById(R.id.vp_recharge);
    }


    private void addPoint(View view) {
        iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
        ll__points = (LinearLayout) view.findViewById(R.id.ll_guide_points);
    }

    /**
     * Rows are read straight from list by position; getItem and getItemId return placeholders, so
     * callers index list themselves, as the click handler does.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return list.size();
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

            ViewHolder viewHolder = null;
            // Only a new row is inflated and has its views looked up; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_mp_lv, null);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(list.get(position).accountName);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(list.get(position).pic), viewHolder.imv_mp, ImageLoaderOptions.options_loop);
            // The price is shown followed by the 元 suffix.
            viewHolder.tv_price.setText(list.get(position).price + "元");

            return convertView;
        }


        class ViewHolder {
            public TextView tv_price;
            public TextView tv_name;
            public ImageView imv_mp;

            public ViewHolder(View view) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                imv_mp = (ImageView) view.findViewById(R.id.imv_mp);
            }
        }
    }

    /**
     * listview刷新线程
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        /**
         * getData blocks on this background thread and posts its own update; the returned string
         * is not used.
         */
        @Override
        protected String doInBackground(Void... params) {
            getData();
            return "";
        }

        /**
         * Runs on the main thread after getData returns, whether or not the requests succeeded, so
         * the pull header is closed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();

        }

    }

    /***************************************
     * 公告
     */
    List<String> bannerLinks = new ArrayList<String>();


    /**
     * Texts cycled through the notice line by notice_han, in array order.
     */
    String[] notices = new String[]{
            "名片、手绘、资料卡应用尽有！", "用心为您服务!"
    };




    /**
     * The two carousel image paths, filled by parseJson from the first two designs; this array's
     * length fixes the carousel at two distinct images.
     */
    String[] pics = new String[]{"", ""};
    /**
     * Index of the next notice to show; it wraps back to 0 after the last one.
     */
    int notice_index = 0;
    /**
     * Each run shows notices[notice_index], replays the 4000 ms slide and fade, moves the index on
     * with wraparound (0, 1, 0, ...) and posts itself again; once play is false it stops posting.
     */
    Handler notice_han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (play && notices != null && notices.length > 0) {

                AnimationSet _as = new AnimationSet(true);
                int time = 4000;

                tv_advance.setText(notices[notice_index]);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(time);
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, -1f);
                translateAnimation.setDuration(time);

                _as.addAnimation(translateAnimation);
                _as.addAnimation(alphaAnimation);

                tv_advance.startAnimation(_as);

                notice_index += 1;
                if (notice_index >= notices.length) {
                    notice_index = 0;
                }
                notice_han.sendEmptyMessageDelayed(0, time);
            }
        }
    };
    /******************************************
     * 轮播图
     */
    private boolean play = false;
    /**
     * Moves the pager forward one page and posts itself again 2500 ms later, but only while play
     * is true and the pager exists.
     */
    Handler vp_han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (play && vp_recharge != null) {
                try {

                    vp_recharge.setCurrentItem(vp_recharge.getCurrentItem() + 1);
                    vp_han.sendEmptyMessageDelayed(0, 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };


    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (list.size() > 0) {
            }
        }

    }

    /**
     * The page count is pics.length times LOPPIC_DEFAULT_SIZE, and position modulo 2 picks the
     * image, so positions 0, 2, 4 show the first image and 1, 3, 5 the second.
     */
    class MyLoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.length * Constant.LOPPIC_DEFAULT_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returns the added ImageView as the page key, which isViewFromObject compares by identity
         * and destroyItem removes; if an exception is thrown, the key is null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView ivLoopNews = null;
            try {
                ivLoopNews = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_looppic, null);
                if (pics.length > 0) {
                    ivLoopNews.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String url = CommonUtil.getFinalUrl(pics[position % pics.length]);
                    ImageLoader.getInstance().displayImage(url, ivLoopNews, ImageLoaderOptions.options_loop);
                }
                container.addView(ivLoopNews);
            } catch (Exception e) {
                e.printStackTrace();
                ivLoopNews = null;
            }
            return ivLoopNews;
        }
    }



}
