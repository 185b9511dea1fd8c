/*
 * Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), which no registry
 * serves: the body of a 2xx response is turned into T off the main thread
 * (parseNetworkResponse), then onResponse or onError is called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
