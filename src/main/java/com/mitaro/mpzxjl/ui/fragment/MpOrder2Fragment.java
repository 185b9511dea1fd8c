/*
 * Holds three order-list pages in a ViewPager, tied to a three-button RadioGroup and to a sliding
 * underline one third of the screen wide. Each MpOrderListFragment gets a "status" argument of
 * "0", "1" or "2", matching its page position. Checking a button moves the pager, and selecting a
 * page checks the matching button and records currentIndex, which onPageScrolled combines with the
 * scroll offset to place the underline. loadData does no network work: getData sets data to the
 * empty string and url to the order-list constant.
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

/**
 * 我的订单
 */
public class MpOrder2Fragment extends BaseFragment implements View.OnClickListener {


    /**
     * Cached page, built once and detached from its old parent when onCreateView is called again.
     */
    private ContentPage rootView;
    private String data;
    private String url;
    public ViewPager vp_main;
    private List<MpOrderListFragment> fList;
    private int currentIndex;
    public RadioGroup rg_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_mporder2, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData only sets fields, so the value returned here is always the empty
                    // string.
                    getData();
                    return data;
                }

            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }

        return rootView;
    }


    private String getData() {

        data = "";
        url = Constant.ORDER_LIST;

        return data;

    }

    Handler updateHan = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);



        }


    };
    private void initView(View view) {

        rg_type= (RadioGroup) view.findViewById(R.id.rg_type);
        fList = new ArrayList<MpOrderListFragment>();
        for (int i=0; i<3;i++){
            MpOrderListFragment fragment = new MpOrderListFragment();
            Bundle bun = new Bundle();
            // Status "0", "1" and "2" line up with the pager positions 0, 1 and 2 that the radio
            // buttons select.
            bun.putString("status", i+"");
            fragment.setArguments(bun);
            fList.add(fragment);
        }

        vp_main = (ViewPager) view.findViewById(R.id.vp_main);
        // A child fragment manager is used because these pages live inside this fragment's own
        // view.
        vp_main.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_all:// 全部
                        vp_main.setCurrentItem(0);
                        break;
                    case R.id.rb_finish:// 已完成
                        vp_main.setCurrentItem(1);
                        break;

                    case R.id.rb_nofinish:// 未完成
                        vp_main.setCurrentItem(2);
                        break;
                }
            }
        });


        // Screen width in pixels, used both for the underline's width and for its offsets.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        final ImageView mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_iv);
        final int screenWidth = dpMetrics.widthPixels;
        currentIndex = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // One underline for each of the three tabs; for example, a width of 1080 px gives 360 px.
        lp.width = screenWidth / 3;
        mTabLineIv.setLayoutParams(lp);
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float v, int offsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                if (currentIndex == 0 && position == 0) {
                    // The base term uses integer division: at 1081 px a third is 360, while the
                    // moving term uses 360.33.
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));

                } else if (currentIndex == 1 && position == 0) {
                    lp.leftMargin = (int) (-(1 - v) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 1 && position == 1) {
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 2 && position == 1) {
                    lp.leftMargin = (int) (-(1 - v) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 2 && position == 2) {
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 3 && position == 2) {
                    lp.leftMargin = (int) (-(1 - v) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex==3 && position==3){
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }else if (currentIndex==4 && position==3){
                    lp.leftMargin = (int) (-(1 - v) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }else if (currentIndex==4 && position==4){
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page for onPageScrolled and checks the matching button; the check
                // fires onCheckedChanged, which selects the page that is already current.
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

        // Checking this button fires the listener, which selects page 0, where the pager already
        // is; currentIndex was set to 0 above.
        rg_type.check(R.id.rb_all);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Hands out the pages held in fList by position, so the order of fList is the tab order.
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

}
