/*
 * Lets the user page through the pictures in a CollectEntity received in the intent's "bun"
 * bundle, beginning at its "index" entry, with a label showing position over total. Each record
 * wraps a supperPic that supplies both the image address and the picture id. The adapter and the
 * favourite and download handlers reach into it through the bean field set in onCreate.
 * Downloading goes through the storage permission check first and then saves the file from a
 * worker thread; closing or pressing back finishes the activity.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.entity.CollectEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;


/**
 * 显示收藏界面的图片
 * */
public class LookScPicActivity extends BaseActivity {

    @Bind(R.id.vp_main)
    public ViewPager vp_main;


    @Bind(R.id.rl_sc)
    public RelativeLayout rl_sc;

    @Bind(R.id.rl_dz)
    public RelativeLayout rl_dz;
    @Bind(R.id.tv_index)
    public TextView tv_index;
    /**
     * Holds the collection loaded in onCreate; every later read of records assumes it was set
     * there.
     */
    CollectEntity bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setFullScreen(this);//全屏
        // Must precede setContentView, since Android rejects window feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lookscpic);
        ButterKnife.bind(this);
        Bundle bun= getIntent().getBundleExtra("bun");
        // If the caller omits "index", Bundle returns 0 and the pager opens on the first record.
        int index=bun.getInt("index");
         bean=(CollectEntity)bun.getSerializable("bean");
        MyAdapter adapter = new MyAdapter();
        vp_main.setAdapter(adapter);
        // Setting the item before the adapter would have no effect. After it, an index past the
        // last record is clamped: 7 with 3 records opens page 2, shown as "3/3".
        vp_main.setCurrentItem(index);
        // The counter follows the page shown, not the neighbouring pages the pager also builds.
        setTitle(vp_main.getCurrentItem(),bean.data.records.size());
        // The simple listener's other callbacks stay empty, so only a completed page change
        // updates the label; this call replaces any listener set before.
        vp_main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(position,bean.data.records.size());
            }
        });
        LogUtils.i("进入Activity");
        rl_dz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int current=vp_main.getCurrentItem();
                LogUtils.i("选择了"+current);
                String pid=bean.data.records.get(current).id;
            }
        });
        //收藏图片
        findViewById(R.id.imv_sc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int current=vp_main.getCurrentItem();
                LogUtils.i("选择了"+current);
                    // Favourites are the logged-in user's, so no login check is needed here; the
                    // server takes the picture's id, not the favourite's.
                    String pid=bean.data.records.get(current).supperPic.id;
                    CommonUtil.shoucang(CommonUtil.getUserId(),pid);

            }
        });

        //下载图片
        findViewById(R.id.imv_down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int current=vp_main.getCurrentItem();
                LogUtils.i("选择了"+current);
                // The address comes from the nested supperPic, as the pager's does, but without
                // the getFinalUrl conversion applied there.
                String downloadurl= bean.data.records.get(current).supperPic.iconUrl;
                downLoad(downloadurl);

            }
        });
        //关闭Activity
        findViewById(R.id.imv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}
	
	  /**
	   * Pages map one-to-one onto records. Each ImageView is also the key returned from
	   * instantiateItem, so an identity comparison recognises it and removing it is all that
	   * destroying a page takes.
	   */
	  class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bean.data.records.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
            ImageView layout=null;
            try {
                // A layout whose root is not an ImageView fails this cast and falls into the
                // catch.
                layout = (ImageView) View.inflate(getBaseContext(), R.layout.vp_imageview, null);
                if(bean.data.records.size()>0){
                    layout.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String url = CommonUtil.getFinalUrl(bean.data.records.get(position).supperPic.iconUrl);
                    // ImageLoader fills the view in the background, so the page appears before its
                    // bitmap.
                    ImageLoader.getInstance().displayImage(url,layout, ImageLoaderOptions.options_loop);

                    layout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                }
                // A page only shows once its view has been added to the pager's container here.
                container.addView(layout);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure null is returned as the page key.
                layout=null;
            }
			return layout;
		}
	}

    void setTitle(int current,int size){
        // Position is zero-based, so one is added: the first of 3 images reads "1/3".
        tv_index.setText(current+1+"/"+size);
    }

    //下载图片

    public void downLoad(final String downloadurl){

        LogUtils.i("下载地址是"+downloadurl);
        //检测权限
        int REQUEST_EXTERNAL_STORAGE = 1;
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // False means permission is missing and has been asked for; the download waits for a
        // tap once it is granted.
        if (!isGrantExternalRW(this)) {
            LogUtils.i("没有下载权限"+downloadurl);
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            return;
        }
        // The HttpUtils download is started off the UI thread; its callbacks report the outcome.
        new Thread(){
            @Override
            public void run() {
                super.run();
                HttpUtils utils = new HttpUtils();
                // Each file is named with the current millisecond count, e.g. 98765 gives
                // "sdcard/dzzw98765.png".
                String temp_addr = "sdcard/dzzw" + System.currentTimeMillis() + ".png";
                utils.download(downloadurl, temp_addr, new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failures are only written to the log; no message reaches the user.
                        LogUtils.i("下载失败!"+msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        LogUtils.toast("下载完成,文件保存在"+temp_addr);

                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
            }
        }.start();
    }
    //*****************************运行时获取权限START*****************************

    /**
     * 判断是否有外部存储设备sdcard的权限
     *
     * @param activity
     * @return true 有权限   false 没有权限
     */
    public static boolean isGrantExternalRW(Activity activity) {

        // On versions before 6.0 storage permission is part of installation, so true comes back
        // without a check. From 6.0, lacking write access starts an asynchronous request for read
        // and write and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);

            return false;
        }

        return true;
    }
    //*****************************运行时获取权限END*****************************
    @Override
    public void onBackPressed() {
        // Back hides CommonUtil's dialog and then finishes, instead of passing to the default
        // handler.
        CommonUtil.hideDialog();
        this.finish();
    }
}
