/*
 * Shows categories in one list and the designs of the chosen category in a second list, and opens
 * a detail screen for a tapped design. getData fetches the categories and signals updateHan, whose
 * parseJson fills toplist and asks getItemData for the first category's designs. getItemData
 * fetches on its own thread and posts the list to refreshHan, tagged with the category position.
 * refreshHan keeps the list only if that position is still choice, then redraws both lists so the
 * category at index shows red. getData writes the shared data field, and updateHan reads it.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.entity.CategortyProduct;
import com.mitaro.mpzxjl.entity.MpCategoryData;
import com.mitaro.mpzxjl.entity.MpItemData;
import com.mitaro.mpzxjl.ui.activity.MpDetailActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MpCategoryFragment extends BaseFragment {


    /**
     * Last response body from getData; loadData returns it, and updateHan parses this field, not
     * anything in the message.
     */
    private String data;
    private String url;
    /**
     * Built once; later onCreateView calls detach it from its old parent and reuse it with its
     * loaded lists.
     */
    private ContentPage rootView;
    private ListView listview;
    private ListView lv_item;
    private MyAdapter adapter;
    private int currentIndex;
    RecyclerView rv_top;
    List<CategortyProduct.Data.Products> productsAll;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Categories the left list shows. parseJson replaces a missing array with an empty list, so
     * the field is not set to null there.
     */
    ArrayList<MpCategoryData.Data> toplist;


    private LinearLayout ll__points;
    private ImageView iv_redPoint;

    /**
     * Sent only as an empty signal, so it parses whatever getData last stored in data. A parse
     * failure shows a network-error toast and leaves the lists as they were.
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

        ;
    };
    Handler refreshHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // itemList and index change here, on the main thread, and only for the category
            // asked for last, so a slower older answer cannot replace a newer choice.
            if (msg.what == choice) {
                // obj is a list here, because getItemData substitutes an empty list for a missing
                // data array.
                itemList = (ArrayList<MpItemData.Data>) msg.obj;
                index = msg.what;
            }
            // Both lists redraw even for a dropped answer; the category list recolours its rows
            // from index.
            itemadapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }

        ;
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Created before ContentPage, so MyAdapter has a list to count before any response.
            toplist = new ArrayList<MpCategoryData.Data>();
            productsAll = new ArrayList<CategortyProduct.Data.Products>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_mp_category, null);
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
     * Blocking network call, run from ContentPage.loadData off the main thread. The parsed
     * category list is only looked at on this thread; the handler re-parses the same response
     * and assigns it.
     */
    private void getData() {
        // Cleared first, so a failure leaves null for loadData to return.
        data = null;
        url = Constant.getCategory;
        try {
            // The body is stored before parsing, so a response with an error code is still posted,
            // and parseJson shows its message.
            data = OkHttpUtils.get().url(url).build().execute().body().string();
            if (data != null) {
                MpCategoryData categoryDatas = JSON.parseObject(data, MpCategoryData.class);
                if (categoryDatas.code == Constant.SUCCESS) {
                    // A local: the list the adapter reads is replaced by parseJson, on the main
                    // thread.
                    ArrayList<MpCategoryData.Data> toplist = categoryDatas.data;
                    if (toplist != null && toplist.size() > 0) {
                        String id = toplist.get(0).id;
                    }
                }
            }
            // Only posts when a body was read. Exceptions from the request or parsing are logged,
            // no message is sent and data is reset, so the page shows its error view.
            if (data != null) {
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
            data = null;
        }
    }

    /**
     * The data parameter hides the field of the same name; updateHan passes the field in.
     */
    private void parseJson(String data) {
        LogUtils.i("分类数据信息" + data);
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                LogUtils.i("分类数据信息" + data);
                MpCategoryData categoryDatas = JSON.parseObject(data, MpCategoryData.class);
                if (categoryDatas.code == Constant.SUCCESS) {
                    // A response without a data array holds no categories.
                    toplist = categoryDatas.data != null ? categoryDatas.data : new ArrayList<MpCategoryData.Data>();
                    if (toplist.size() > 0) {
                        // The first category's designs load right away, matching index 0, which
                        // the list highlights from the start.
                        getItemData(toplist.get(0).id, 0);
                    }

                }

                LogUtils.i("分类数据信息" + toplist.size());

                // Redraws the category list even when the response held no categories, so an empty
                // array clears it.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * itemadapter exists from field initialisation, so lv_item can take it here before any designs
     * arrive.
     */
    private void initView(View view) {


        listview = (ListView) view
                .findViewById(R.id.lv_main);
        lv_item = (ListView) view
                .findViewById(R.id.lv_item);

        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        lv_item.setAdapter(itemadapter);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i("" + i + "坐标" + l);
                // Tapping a category moves choice to its position at once, but the highlight moves
                // only when its designs arrive through refreshHan. Example: tap position 3, then
                // 1. choice ends at 1, so the answer for 3 is dropped, and position 1 turns red
                // when its list comes.
                getItemData(toplist.get(i).id, i);
            }
        });
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i("" + i + "坐标" + l);
                // The tapped design is handed to the detail screen through the static
                // MpFragment.mp before the activity starts.
                MpFragment.mp = itemList.get(i);
                startActivity(new Intent(getActivity(), MpDetailActivity.class));
                CommonUtil.inActivity(getActivity());
            }
        });
    }


    /**
     * The category id is appended to the URL unencoded as cid. The designs go to refreshHan,
     * which replaces itemList and index and redraws both lists.
     */
    private void getItemData(final String id, final int i) {
        // choice is set before the thread starts, so refreshHan compares each answer against the
        // newest request.
        choice = i;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String products = OkHttpUtils.get().url(Constant.getMpItemByCategory + "?cid=" + id).build().execute().body().string();

                    LogUtils.i("商品数据" + products);
                    MpItemData itemData = JSON.parseObject(products, MpItemData.class);
                    // The message's what carries the category position and obj carries the design
                    // list, an empty one when data is missing.
                    refreshHan.obtainMessage(i, itemData.data != null ? itemData.data : new ArrayList<MpItemData.Data>()).sendToTarget();
                } catch (Exception e) {
                    // A failed request posts nothing, so itemList and index stay on the previous
                    // category.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Category rows; getItem and getItemId return nothing useful, so the click listener uses the
     * position and toplist directly.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return toplist.size();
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
                convertView = View.inflate(getActivity(), R.layout.item_mpcategory_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row whose position equals index is drawn in myred and every other row in
            // myblack. The colour is set on every bind because a recycled row keeps its last
            // colour.
            if (position == index) {
                holder.tv_name.setTextColor(getResources().getColor(R.color.myred));
            } else {
                holder.tv_name.setTextColor(getResources().getColor(R.color.myblack));
            }

            holder.tv_name.setText(toplist.get(position).accountName);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }


    /**
     * Position of the category whose designs itemList holds; written only by refreshHan.
     */
    int index = 0;
    // the category whose designs were asked for last
    int choice = 0;
    /**
     * Starts empty, so the design list shows nothing until refreshHan replaces it.
     */
    ArrayList<MpItemData.Data> itemList = new ArrayList<MpItemData.Data>();

    ItemAdapter itemadapter = new ItemAdapter();


    /**
     * Design rows bound from itemList, each showing a name, an image and a price.
     */
    class ItemAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return itemList.size();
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
                convertView = View.inflate(getActivity(), R.layout.item_mp_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.tv_name.setText(itemList.get(position).accountName);
            // The pic value goes through CommonUtil.getFinalUrl before ImageLoader loads it into
            // the row's image view.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(itemList.get(position).pic), holder.imv_mp, ImageLoaderOptions.options_loop);

            // The price is followed by the 元 suffix, so a null price reads "null元".
            holder.tv_price.setText(itemList.get(position).price + "元");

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


}
