/*
 * Sets up process-wide state when the app starts. It stores the application context and a
 * main-thread Handler in static fields, which LogUtils uses to show toasts from any thread. It
 * also configures the shared ImageLoader singleton once, so later displayImage calls in activities
 * and lists can use it. The static user field holds the logged-in user for the rest of the app.
 */
package com.mitaro.mpzxjl.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mitaro.mpzxjl.entity.UserInfoEntity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 全局Application
 */
public class MyApplication extends Application {
    //全局上下文
    public static Context mContext;
    //主线程的Handler
    public static Handler mHandler;
    //当前登录的用户，未登录为null
    public static UserInfoEntity user;
    //APP设置信息的名称，getAppInfo返回的data也按这个名称缓存
    public static String CONFIG_NAME = "mpzxjl";
    //用户协议
    public static String USER_XIEYI = "app/xieyi.html";
    //隐私政策
    public static String YINSI_ZC = "app/yinsi.html";
    public static boolean isClose = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it in a static field
        // holds on to no Activity.
        mContext = getApplicationContext();
        // Bound to the main looper, so a Runnable posted from a worker thread runs on the UI
        // thread. LogUtils.toast dereferences this field, so it must be set before the first
        // toast.
        mHandler = new Handler(Looper.getMainLooper());
        // Must run before any ImageLoader.displayImage call, such as the one in
        // OrderDetailActivity.
        initImageLoader();
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {
        // Decoding threads run below normal priority so the UI stays responsive. The memory cache
        // keeps one size per image URI, disk cache files are named by the MD5 of the URI, and the
        // newest request is processed first, which suits fast list scrolling.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
