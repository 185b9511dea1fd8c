/*
 * Hosts three order-list pages in a ViewPager under a RadioGroup of tabs, with an indicator bar
 * below the tabs that follows the swipe. The content view is built once inside a ContentPage and
 * reused; when it is created, initView makes one MpOrderListFragment per tab with a "status"
 * argument of "0", "1" or "2". Checking a radio button moves the pager, and selecting a page
 * checks the matching button and records currentIndex, which onPageScrolled uses to place the bar.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MpOrderFragment extends BaseFragment implements View.OnClickListener {
	private ContentPage rootView;
	private String data;
	private String url;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {

		// The view is created once; on later calls it is detached from its old parent first, since
		// an Android view can have only one parent.
		if (rootView == null) {
			rootView = new ContentPage(getActivity()) {
				@Override
				public View createSuccessView() {
					View view = View
							.inflate(getActivity(), R.layout.fragment_mporder, null);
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
	 * Only sets data to an empty string and url to the order-list constant; the data returned here
	 * is what loadData hands back.
	 */
	private String getData() {
		data = "";
		url = Constant.ORDER_LIST;
		return data;
	}

	private List<MpOrderListFragment> fList;
	public RadioGroup rg_type;
	/**
	 * 初始化标签
	 */
	private void initView(View view) {
		rg_type = (RadioGroup) view.findViewById(R.id.rg_type);

		fList = new ArrayList<MpOrderListFragment>();
		// Page i gets status i as a string, so the page order matches the button mapping below: 0
		// is rb_all, 1 is rb_finish, 2 is rb_nofinish.
		for (int i = 0; i < 3; i++) {
			MpOrderListFragment fragment = new MpOrderListFragment();
			Bundle bun = new Bundle();
			bun.putString("status", i+"");
			fragment.setArguments(bun);
			fList.add(fragment);

		}
		vp_main = (ViewPager) view.findViewById(R.id.vp_main);
		// The pages are this fragment's children, so they live and go with it.
		vp_main.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_all:
					vp_main.setCurrentItem(0);
					break;
				case R.id.rb_finish:
					vp_main.setCurrentItem(1);
					break;
				case R.id.rb_nofinish:
					vp_main.setCurrentItem(2);
					break;
				}
			}
		});

		DisplayMetrics dpMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		LinearLayout.LayoutParams lp;
		ImageView mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_iv);
		int screenWidth = dpMetrics.widthPixels;// 获取分辨率宽度
		// Starts on the first page, matching the check of rb_all at the end of this method.
		currentIndex = 0;
		lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// The indicator is one third of the screen wide, the width of one tab.
		lp.width = screenWidth / 3;
		mTabLineIv.setLayoutParams(lp);
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比
			 * offsetPixels:当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				// Each branch pairs the last selected page with the page the swipe starts from: if
				// they are equal the bar moves right by offset of a tab width, otherwise it is
				// moving left and sits (1 - offset) of a tab width left of the current tab. On a
				// 1080 px screen (tabs of 360), going 0->1 at offset 0.5 gives 0.5*360 + 0 = 180;
				// going 1->0 at offset 0.25 gives -0.75*360 + 360 = 90.
				if (currentIndex == 0 && position == 0)// 0->1
				{
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 1 && position == 0) // 1->0
				{
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				}

				else if (currentIndex == 1 && position == 1) // 1->2
				{
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 2 && position == 1)// ->1
				{
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				}

				else if (currentIndex == 2 && position == 2) // 2->3
				{
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 3 && position == 2)// ->2
				{
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 3 && position == 3) // 3->4
				{
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 4 && position == 3)// ->3
				{
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 4 && position == 4) // 4->5
				{
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// Updated here so onPageScrolled measures later swipes from the newly selected
				// tab.
				currentIndex = position;
				switch (position) {
				case 0:
					rg_type.check(R.id.rb_all);
					break;
				case 1:
					rg_type.check(R.id.rb_finish);
					break;
				case 2:
					rg_type.check(R.id.rb_nofinish);
					break;
				}
			}
		});
		// Checking the first button fires the listener above and shows page 0.
		rg_type.check(R.id.rb_all);
	}


	@Override
	public void onClick(View v) {
		
	}
	public ViewPager vp_main;
	/**
	 * Serves the pages from fList, so fList must be filled before this adapter is set on the
	 * pager.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fList.get(position);
		}

		@Override
		public int getCount() {
			return fList.size();
		}
	}
	private int currentIndex;

	Handler updateHan = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
}
