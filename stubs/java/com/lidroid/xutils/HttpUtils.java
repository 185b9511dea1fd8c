/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves. Only
 * download(url, target, callback) is here, the one call the app makes: the file is fetched
 * with okhttp3 on okhttp3's own threads and written to target (its parent folders are made);
 * onStart, onLoading (as bytes arrive), then onSuccess or onFailure are called on the main
 * thread. A non-2xx status is a failure; a partly written file is removed on failure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static OkHttpClient client;

    public HttpUtils() {
    }

    /**
     * Returns nothing, whereas xUtils 2's download returns an HttpHandler<File> that can cancel
     * it.
     */
    public void download(String url, String target, final RequestCallBack<File> callback) {
        final File file = new File(target);
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(callback, new HttpException("bad url: " + url, e));
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, new HttpException(e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean written = false;
                try {
                    if (!response.isSuccessful()) {
                        fail(callback, new HttpException(
                                "HTTP " + response.code() + " " + response.message(), null));
                        return;
                    }
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    final long total = response.body().contentLength();
                    long current = 0;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    written = true;
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            // This runs for every chunk read, whereas xUtils 2 spaces onLoading
                            // calls by the callback's rate.
                            loading(callback, total, current);
                        }
                    } finally {
                        out.close();
                    }
                    if (total != current) {
                        // length not announced (or different): the last report says all arrived
                        loading(callback, current, current);
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (IOException e) {
                    if (written) {
                        file.delete();
                    }
                    fail(callback, new HttpException(e.toString(), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void loading(final RequestCallBack<File> callback, final long total, final long current) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private static void fail(final RequestCallBack<File> callback, final HttpException error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, error.getMessage());
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
