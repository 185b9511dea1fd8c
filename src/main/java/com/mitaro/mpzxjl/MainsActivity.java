/*
 * Hosts a four-page main screen whose bottom bar uses cells 1, 2, 3 and 5. onCreate binds those
 * views, tints the status bar on API 21+, builds four fragments and calls initView. initView sets
 * the pager adapter, fills index-aligned icon and label lists and attaches the click listener to
 * the four cells. A click selects a page through check. Tapping cell 2 or cell 5 also pauses the
 * video held in VideoFragment's static fields and shows its play overlay and background image.
 * Back must be pressed twice within two seconds to leave.
 */
package com.mitaro.mpzxjl;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.fragment.MpCategoryFragment;
import com.mitaro.mpzxjl.ui.fragment.MpFragment;
import com.mitaro.mpzxjl.ui.fragment.MpOrderFragment;
import com.mitaro.mpzxjl.ui.fragment.VideoFragment;
import com.mitaro.mpzxjl.ui.fragment.WdFragment;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainsActivity extends BaseActivity{

    private ViewPager vpMain;

    /**
     * The lists share indices 0 to 3, and index 3 holds cell 5's views, so the bar's fifth cell
     * drives the fourth page.
     */
    private List<ImageView> imvList;
    private List<TextView> tvList;
    private List<Fragment> fList;
    @Bind(R.id.imv_item1) public ImageView imv_item1;
    @Bind(R.id.tv_item1) public TextView tv_item1;

    @Bind(R.id.imv_item2) public ImageView imv_item2;
    @Bind(R.id.tv_item2) public TextView tv_item2;

    @Bind(R.id.imv_item3) public ImageView imv_item3;
    @Bind(R.id.tv_item3) public TextView tv_item3;

    @Bind(R.id.imv_item5) public ImageView imv_item5;
    @Bind(R.id.tv_item5) public TextView tv_item5;


    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * show the hint.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_mains must contain every bound id, or binding on the next line fails.
        setContentView(R.layout.activity_mains);
        ButterKnife.bind(this);
        // Status bar flags and colour are applied only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lay out content behind the status bar
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        //初始化列表
        imvList = new ArrayList<>();
        tvList = new ArrayList<>();
        fList = new ArrayList<>();
        // Four pages; MpFragment at index 0 is shown first and matches cell 1.
        fList.add(new MpFragment());
        fList.add(new MpCategoryFragment());
        fList.add(new MpOrderFragment());
        fList.add(new WdFragment());

        // Runs last because it fills the view lists and hands the adapter fList, all created
        // above.
        initView();
    }

    private void initView() {
        vpMain = (ViewPager) findViewById(R.id.viewPager);
        vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        // Cell 4 is skipped, so list position and cell number diverge at position 3, which holds
        // cell 5.
        imvList.add(imv_item1);tvList.add(tv_item1);
        imvList.add(imv_item2);tvList.add(tv_item2);
        imvList.add(imv_item3);tvList.add(tv_item3);
        imvList.add(imv_item5);tvList.add(tv_item5);


        // Cell 1 starts highlighted to match the pager's initial page 0.
        imv_item1.setSelected(true);
        tv_item1.setSelected(true);
        // No listener is attached to rl_item4.
        findViewById(R.id.rl_item1).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item2).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item3).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item5).setOnClickListener(new MyBottomOnClickListener());
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            return fList.get(position);
        }

        @Override
        public int getCount(){
            return fList.size();
        }
    }
    /**
     * Returns the status bar height in pixels, or 0 when getIdentifier finds no status_bar_height
     * dimension.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    class MyBottomOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_item1:check(0);break;
                // Moves to page 1, then pauses the static VideoFragment video and shows rl_play
                // and imv_bg, skipping any of the three that is null.
                case R.id.rl_item2:check(1);
                    if (VideoFragment.mVideoView!=null) {
                        VideoFragment.mVideoView.pause();
                    }
                    if (VideoFragment.rl_play!=null) {
                        VideoFragment.rl_play.setVisibility(View.VISIBLE);
                    }
                    if (VideoFragment.imv_bg!=null) {
                        VideoFragment.imv_bg.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_item3:check(2);break;
                case R.id.rl_item4:check(3);
                    if (VideoFragment.mVideoView!=null) {
                        VideoFragment.mVideoView.pause();
                    }
                    if (VideoFragment.rl_play!=null) {
                        VideoFragment.rl_play.setVisibility(View.VISIBLE);
                    }
                    if (VideoFragment.imv_bg!=null) {
                        VideoFragment.imv_bg.setVisibility(View.VISIBLE);
                    }
                    break;
                // Cell 5 maps to index 3, the last page and the last list entry, then resets the
                // video the same way as cell 2.
                case R.id.rl_item5:check(3);
                    if (VideoFragment.mVideoView!=null) {
                        VideoFragment.mVideoView.pause();
                    }
                    if (VideoFragment.rl_play!=null) {
                        VideoFragment.rl_play.setVisibility(View.VISIBLE);
                    }
                    if (VideoFragment.imv_bg!=null) {
                        VideoFragment.imv_bg.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
    /**
     * Example: check(3) shows WdFragment without animation and selects imv_item5 and tv_item5; an
     * index of 4 or more selects no cell in the loop.
     */
    public void check(int index){
        vpMain.setCurrentItem(index,false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        }
        for(int i=0;i<imvList.size();i++){
            if (index==i){
                imvList.get(i).setSelected(true);
                tvList.get(i).setSelected(true);
            }else{
                imvList.get(i).setSelected(false);
                tvList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with mExitTime 9000, a press at 10000 ms exits because 1000 is not above 2000;
        // a press at 12000 ms shows the hint and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            LogUtils.toast("再次点击退出应用");
            mExitTime = System.currentTimeMillis();
        } else {
            // Hides the shared dialog before finishing, then passes this activity to
            // CommonUtil.outActivity.
            CommonUtil.hideDialog();
            finish();
            CommonUtil.outActivity(this);
        }
    }
}
