/*
 * Shows one page of a user's orders in a pull-to-refresh list, filtered by the "status" argument,
 * and loads further pages on pull-up or on scrolling to the last row. getData fetches page
 * currentIndex of totalSize orders with a blocking OkHttp call and posts the body to updateHan,
 * which drops answers for a page no longer current and passes the rest to parseJson. parseJson
 * either replaces orderList (refresh) or appends to it (isLoading), then notifies MyAdapter. A
 * "refresh" broadcast restarts from page 1.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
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
import com.mitaro.mpzxjl.entity.MpOrderEntity;
import com.mitaro.mpzxjl.ui.activity.OrderDetailActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MpOrderListFragment extends BaseFragment {
	private ContentPage rootView;
	private String data;
	private String url;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		// orderList is created with the root view so the adapter has a list to count before the
		// first answer arrives.
		if (rootView == null) {
			orderList = new ArrayList<>();
			rootView = new ContentPage(getActivity()) {
				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(), R.layout.fragment_mporder_list, null);
					initView(view);
					// A new receiver is registered for the "refresh" action each time the success
					// view is created; each broadcast starts a pull-down refresh. It is released
					// in onDestroy.
					receiver = new MyReceiver();
					getActivity().registerReceiver(receiver, new IntentFilter("refresh"));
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

	private void getData() {
		// Maps the tab argument to the request's status value: "0", null and empty become an empty
		// string, "1" stays "1", "2" becomes "yizhifu"; any other value is sent as is.
		String status = getArguments().getString("status");
		LogUtils.i("状态是" + status);

		if (status != null && !"".equals(status)) {
			if ("0".equals(status)) {
				status = "";
			}
			if ("1".equals(status)) {
				status = "1";
			}
			if ("2".equals(status)) {
				status = "yizhifu";
			}
		} else {
			status = "";
		}
		data = null;
		// The page is captured now, so the message carries the page this request was for even if
		// currentIndex changes meanwhile. With currentIndex 2 the query asks offset=2, limit=10.
		int offset = currentIndex;
		try {
			// execute() blocks until the answer comes, which is why the list's own loads run
			// getData on a worker thread, through GetDataTask or a new Thread.
			data = OkHttpUtils.get()
					.url(Constant.getMpOrderByPage)
					.addParams("userId", MyApplication.user == null ? "xx" : MyApplication.user.data.id)
					.addParams("offset", "" + offset).addParams("limit", "" + totalSize)
					.addParams("status", status)
					.build()
					.execute()
					.body().string();
			// Parsing is posted to the handler, since it touches views and the adapter; the
			// body goes with the message, with the page it is for, so a later request cannot
			// replace it first.
			if (data != null) {
				updateHan.obtainMessage(0, offset, 0, data).sendToTarget();
			}
			LogUtils.i("响应的数据是getOrderLog" + data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了" + e.getMessage());
			// On failure the message has no body, so parseJson does nothing and the handler only
			// gives back a load-more page.
			updateHan.obtainMessage(0, offset, 0).sendToTarget();
		}
	}

	private void parseJson(String data) {
		if (data != null) {
			JSONObject jobj = JSON.parseObject(data);
			// A result code other than Constant.SUCCESS shows the server's message and leaves the
			// list as it was.
			if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
				LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
			} else {
				MpOrderEntity bean = JSON.parseObject(data, MpOrderEntity.class);
				// An answer without a data array holds no orders.
				if (bean.data == null) {
					bean.data = new ArrayList<>();
				}
				// The no-data view is shown only when no order is listed: an empty next page
				// keeps the orders already shown.
				if (bean.data != null && bean.data.size() <= 0 && (!isLoading || orderList.isEmpty())) {
					ll_nodata.setVisibility(View.VISIBLE);
				} else {
					ll_nodata.setVisibility(View.GONE);
				}
				// Clearing isLoading here marks the load as done, so updateHan keeps currentIndex
				// instead of stepping it back.
				if (isLoading) { // 表示为加载更多状态
					isLoading = false;
					orderList.addAll(bean.data);

					adapter.notifyDataSetChanged();
				} else { // 表示加载最新
					// The adapter reads the orderList field on each call, so swapping in the new
					// list is enough before notifying.
					orderList = bean.data;

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	View ll_nodata;
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * 初始化标签
	 */
	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		ll_nodata = view.findViewById(R.id.ll_nodata);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1 and clears isLoading, so parseJson replaces the
				// list instead of appending.
				currentIndex = 1;
				isLoading = false;
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up loads the next page, which parseJson appends; while a page is
				// loading it only ends.
				if (isLoading) {
					mPullToRefreshListView.onRefreshComplete();
					return;
				}
				isLoading = true;
				currentIndex = currentIndex + 1;
				new GetDataTask().execute();
			}
		});

		listview = mPullToRefreshListView.getRefreshableView();// 真正展示数据的控件-->ListView
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// More rows load when scrolling stops or flings at the last row, unless a load is
				// already running. isLoading is set here, before the new thread starts, so a
				// second quick event starts no second load.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState)
						&& listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1
						&& !isLoading) {// 最后一个条目的索引值，加载更多数据

					isLoading = true;
					currentIndex = currentIndex + 1;
					new Thread() {
						public void run() {
							super.run();
							getData();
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
	/**
	 * Page number sent as offset, starting at 1; totalSize is the page size sent as limit.
	 */
	int currentIndex = 1;
	int totalSize = 10;
	private ListView listview;
	private MyAdapter adapter;
	String order_status = "";
	List<MpOrderEntity.Data> orderList;
	/**
	 * True while a load-more is in flight; set by the pull-up and scroll handlers, cleared by
	 * parseJson on success, by updateHan otherwise, and by any refresh.
	 */
	boolean isLoading = false;

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Runs getData off the main thread and, back on it, closes the pull-to-refresh header whether
	 * or not the load worked.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			getData();
			return "";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mPullToRefreshListView.onRefreshComplete();
		}

	}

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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_mporderlist_lv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Each row reads straight from orderList at its position; the view holder only saves
			// the findViewById lookups when a row view is reused.
			holder.tv_name.setText(orderList.get(position).mpItem.accountName);

			ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).mpItem.pic),
					holder.imv_mp, ImageLoaderOptions.options_loop);

			holder.tv_price.setText(orderList.get(position).mpItem.price + "元");
			holder.tv_num.setText(orderList.get(position).buyNum + "张");

			// Any orderStatus other than "1" is shown with the pending text.
			String status = "待完成";
			if ("1".equals(orderList.get(position).orderStatus)) {
				status = "已完成";
			}
			holder.tv_status.setText(status);

			holder.btn_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped order is left in the static mpData before the detail screen
					// starts.
					mpData=orderList.get(position);
					startActivity(new Intent(getActivity(), OrderDetailActivity.class));
					CommonUtil.inActivity(getActivity());

				}
			});
			return convertView;
		}

		class ViewHolder {
			public Button btn_look;
			public ImageView imv_mp;
			public TextView tv_name;
			public TextView tv_price;
			public TextView tv_num;
			public TextView tv_status;

			public ViewHolder(View view) {
				btn_look = (Button) view.findViewById(R.id.btn_look);
				imv_mp = (ImageView) view.findViewById(R.id.imv_mp);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_price = (TextView) view.findViewById(R.id.tv_price);
				tv_num = (TextView) view.findViewById(R.id.tv_num);
				tv_status = (TextView) view.findViewById(R.id.tv_status);
			}
		}

	}
	/**
	 * Static, so it outlives this fragment and is shared by every instance; it holds the last
	 * order whose look button was tapped.
	 */
	public static MpOrderEntity.Data mpData;
    /**
     * Parses the body that came with the message, unless a later request asked for another
     * page. A load-more that failed or was refused gives its page back.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: a load-more for page 3 answers after a pull-down has reset currentIndex to
            // 1; arg1 is 3, so that page is dropped.
            if (msg.arg1 != currentIndex) {
                return;
            }
            try {
                parseJson((String) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
            // isLoading still true means parseJson appended nothing (no body, error code or
            // exception), so the next load-more asks for the same page again.
            if (isLoading) {
                isLoading = false;
                currentIndex--;
            }
        };
    };

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored until the list view exists; otherwise it shows the refresh header and
			// reloads from page 1.
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.setRefreshing();
				currentIndex = 1;
				isLoading = false;
				new GetDataTask().execute();
			}
		}
	}

	private MyReceiver receiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// receiver stays null if the success view was never created, and then nothing is
		// unregistered.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

}
