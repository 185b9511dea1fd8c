/*
 * Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback), which no registry
 * serves: hands the response body to onResponse(String) as text; the app overrides
 * onError(Call, Exception) and onResponse(String).
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
