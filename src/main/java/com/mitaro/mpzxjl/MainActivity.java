/*
 * Hosts the five-tab main screen: a ViewPager of five fragments and a bottom bar of five
 * icon/label pairs. onCreate binds the bar views, tints the status bar on API 21+, builds the
 * fragment list and then calls initView. initView attaches the pager adapter, collects the icon
 * and label views into index-aligned lists and wires each bar cell to a click listener. A click
 * maps the cell id to an index, and check moves the pager and marks just that cell as selected.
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
import com.mitaro.mpzxjl.ui.fragment.ActivityFragment;
import com.mitaro.mpzxjl.ui.fragment.AnswerFragment;
import com.mitaro.mpzxjl.ui.fragment.HomesFragment;
import com.mitaro.mpzxjl.ui.fragment.MinesFragment;
import com.mitaro.mpzxjl.ui.fragment.MpOrderFragment;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity{

    private ViewPager vpMain;

    /**
     * imvList, tvList and fList share indices: entry i of each belongs to bottom cell i+1.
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

    @Bind(R.id.imv_item4) public ImageView imv_item4;
    @Bind(R.id.tv_item4) public TextView tv_item4;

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
        setContentView(R.layout.activity_main);
        // Must come before initView, which dereferences the bound fields.
        ButterKnife.bind(this);
        // Status bar flags and colour are applied only from API 21, so older devices keep the
        // default status bar.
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
        // The order here fixes the page order: index 0 is shown first and matches cell 1.
        fList.add(new HomesFragment());
        fList.add(new ActivityFragment());
        fList.add(new AnswerFragment());
        fList.add(new MpOrderFragment());
        fList.add(new MinesFragment());

        // Runs last because it fills imvList and tvList and hands the adapter fList, all created
        // above.
        initView();
    }

    private void initView() {
        vpMain = (ViewPager) findViewById(R.id.viewPager);
        // The adapter returns the instances already held in fList rather than creating new ones.
        vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        imvList.add(imv_item1);tvList.add(tv_item1);
        imvList.add(imv_item2);tvList.add(tv_item2);
        imvList.add(imv_item3);tvList.add(tv_item3);
        imvList.add(imv_item4);tvList.add(tv_item4);
        imvList.add(imv_item5);tvList.add(tv_item5);


        // Cell 1 starts highlighted to match the pager's initial page 0, without calling check.
        imv_item1.setSelected(true);
        tv_item1.setSelected(true);
        // Each container gets its own listener instance; all behave alike, dispatching on the
        // clicked view's id.
        findViewById(R.id.rl_item1).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item2).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item3).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item4).setOnClickListener(new MyBottomOnClickListener());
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
     * Returns the system status bar height in pixels, or 0 when no status_bar_height dimension is
     * found, since getIdentifier then returns 0.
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
            // Any id other than rl_item1 to rl_item5 has no effect.
            switch (v.getId()){
                case R.id.rl_item1:check(0);break;
                case R.id.rl_item2:check(1);break;
                case R.id.rl_item3:check(2);break;
                case R.id.rl_item4:check(3);break;
                case R.id.rl_item5:check(4);break;
            }
        }
    }
    /**
     * Example: check(2) shows page 2 without animation and selects only imv_item3 and tv_item3,
     * deselecting the other four pairs.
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
        // Example: a press at 10000 ms with mExitTime 9000 gives 1000, not above 2000, so the app
        // exits; at 12000 ms the gap is 3000, so the hint shows again and the window restarts.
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
