/*
 * Shows two swipeable pages, a YouCanLikeFragment at index 0 and a CollectFragment at index 1. The
 * rb_like and rb_collect radio buttons stay in sync with the ViewPager through a checked-change
 * listener and a page-change listener. The back button finishes the activity.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.fragment.CollectFragment;
import com.mitaro.mpzxjl.ui.fragment.YouCanLikeFragment;
import com.mitaro.mpzxjl.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：图库（可以收藏的图片）和我的收藏两页
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Typed as Fragment because the two pages are different classes. Each index must match the
     * button case that points to it.
     */
    private List<Fragment> fList;
    public RadioGroup rg_type;
    public ViewPager vp_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mycollect);
        findViewById(R.id.rl_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        // 顺序和两个单选按钮一致
        fList = new ArrayList<Fragment>();
        // Index 0, selected by rb_like.
        fList.add(new YouCanLikeFragment());
        // Index 1, selected by rb_collect.
        fList.add(new CollectFragment());
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        // Selecting the current item again does nothing in ViewPager, so this and the page
        // listener settle after one round.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_like:
                        vp_main.setCurrentItem(0);
                        break;
                    case R.id.rb_collect:
                        vp_main.setCurrentItem(1);
                        break;
                }
            }
        });
        // Swiping checks the matching button. Re-checking the button that is already checked is
        // ignored by RadioGroup.
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rg_type.check(R.id.rb_like);
                        break;
                    case 1:
                        rg_type.check(R.id.rb_collect);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listeners are already attached, so this initial check also moves the pager to page 0
        // and the UI starts in a consistent state.
        rg_type.check(R.id.rb_like);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(MyCollectActivity.this);
                break;
        }
    }

    /**
     * getItem runs only for positions the FragmentManager does not already hold, so after
     * recreation the restored fragments take precedence over the new list.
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
