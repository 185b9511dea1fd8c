/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp, 2.2-2.5 call shape), which no
 * registry serves. Only what the app calls is here: get(), post() and postFile() hand out
 * builders whose build() gives a RequestCall; the requests themselves are made by okhttp3
 * through one shared OkHttpClient.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Runs r on the main thread, as the callbacks of the library are delivered there. */
    static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
