/*
 * Writes info logs under one fixed tag and shows toasts through MyApplication's main-thread
 * Handler and context. The toast methods therefore work only after MyApplication.onCreate has run.
 */
package com.mitaro.mpzxjl.utils;

import android.util.Log;
import android.widget.Toast;

import com.mitaro.mpzxjl.application.MyApplication;

/**
 * 日志和提示
 */
public class LogUtils {
    private static final String TAG = "mpzxjl";

    /**
     * 打印日志
     */
    public static void i(String msg) {
        // Concatenating with "" turns a null msg into the text "null", since Log rejects a null
        // message.
        Log.i(TAG, "" + msg);
    }

    /**
     * 弹出提示，子线程里也可以调用
     */
    public static void toast(final String msg) {
        // Posting to the main-looper Handler lets worker threads call this, because a Toast must
        // be shown from the main thread.
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示服务器返回的通知信息，子线程里也可以调用
     */
    public static void publicNotice(final String msg) {
        // Same as toast but shown for the long duration, for longer server messages.
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
