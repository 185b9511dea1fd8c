/*
 * Shows the pictures of a LikePicEntity, taken from the intent's "bun" bundle, as full-screen
 * pages that open at the bundle's "index" and carry an "n/total" counter. The adapter, the counter
 * and the button handlers share the bean field set in onCreate, and the handlers act on the record
 * at the pager's current item. Favouriting needs a logged-in user. Downloading first passes the
 * storage permission check and then saves the image from a background thread.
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
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.LikePicEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;


public class LookPicActivity extends BaseActivity {

    @Bind(R.id.vp_main)
    public ViewPager vp_main;


    @Bind(R.id.rl_sc)
    public RelativeLayout rl_sc;

    @Bind(R.id.rl_dz)
    public RelativeLayout rl_dz;
    @Bind(R.id.tv_index)
    public TextView tv_index;
    /**
     * Assigned in onCreate before the adapter is attached, since getCount, the counter and the
     * handlers all read its records list.
     */
    LikePicEntity bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setFullScreen(this);//全屏
        // Window features have to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lookpic);
        ButterKnife.bind(this);
        // Without a "bun" extra, bun is null and the next line throws; a missing "index" key reads
        // as 0, the first picture.
        Bundle bun= getIntent().getBundleExtra("bun");
        int index=bun.getInt("index");
         bean=(LikePicEntity)bun.getSerializable("bean");
        MyAdapter adapter = new MyAdapter();
        vp_main.setAdapter(adapter);
        // ViewPager clamps an index beyond the adapter's range, so index 9 with 5 records opens
        // the last page and the counter shows "5/5".
        vp_main.setCurrentItem(index);
        // The counter follows the page shown, not the neighbouring pages the pager also builds.
        setTitle(vp_main.getCurrentItem(),bean.data.records.size());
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

                // With no logged-in user only a toast appears and no request is made.
                if(MyApplication.user==null){
                    LogUtils.toast("请先登录!");
                }else {
                    // Uses the record on screen at tap time, not the one the activity opened on.
                    String pid=bean.data.records.get(current).id;
                    // shoucang shows the server's answer, so a failed favourite is not told as done.
                    CommonUtil.shoucang(CommonUtil.getUserId(),pid);
                }

            }
        });

        //下载图片
        findViewById(R.id.imv_down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int current=vp_main.getCurrentItem();
                LogUtils.i("选择了"+current);
                // The stored iconUrl is downloaded as is, without the getFinalUrl step the adapter
                // applies before display.
                String downloadurl= bean.data.records.get(current).iconUrl;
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
	   * Each page is a new ImageView that also serves as its own key, so isViewFromObject compares
	   * identity and destroyItem only detaches it.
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
            ImageView layout;
            try {
                // Inflating with a null parent returns the layout's root, which this cast requires
                // to be an ImageView; any other root ends in the catch.
                layout = (ImageView) View.inflate(getBaseContext(), R.layout.vp_imageview, null);
                if(bean.data.records.size()>0){
                    layout.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String url = CommonUtil.getFinalUrl(bean.data.records.get(position).iconUrl);
                    // The bitmap arrives asynchronously with the options_loop settings, so the
                    // page can appear before its image.
                    ImageLoader.getInstance().displayImage(url,layout, ImageLoaderOptions.options_loop);

                    layout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                }
                // The pager only displays views that its adapter has added to the container.
                container.addView(layout);
            } catch (Exception e) {
                e.printStackTrace();
                // on failure the page key is the image view's resource id
                return R.id.imageView;
            }
			return layout;
		}
	}

    void setTitle(int current,int size){
        // Shows the zero-based position plus one over the total, e.g. position 0 of 5 reads "1/5".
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
        // isGrantExternalRW returns false when access is missing and has asked for it; the
        // download then waits for a tap once permission is granted.
        if (!isGrantExternalRW(this)) {
            LogUtils.i("没有下载权限"+downloadurl);
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            return;
        }
        // The HttpUtils call is started from a new thread instead of the UI thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                HttpUtils utils = new HttpUtils();
                // The name embeds the current millisecond count, so a tap at 123456 ms saves
                // "sdcard/dzzw123456.png", and taps in different milliseconds get different files.
                String temp_addr = "sdcard/dzzw" + System.currentTimeMillis() + ".png";
                utils.download(downloadurl, temp_addr, new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed download is only logged; the user sees no message.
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

        // Before Android 6.0 storage access comes with installation, so true is returned
        // unchecked; from 6.0 a missing write grant starts an asynchronous request for read and
        // write with code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);

            // The answer comes later through the activity's permission callback; nothing here
            // waits for it or restarts the download.
            return false;
        }

        return true;
    }
    //*****************************运行时获取权限END*****************************
    @Override
    public void onBackPressed() {
        // CommonUtil.hideDialog runs first, and finish takes the place of the default back
        // handling.
        CommonUtil.hideDialog();
        this.finish();
    }
}
