/*
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback), which no
 * registry serves. All methods are called on the main thread: onStart before the request,
 * onLoading(total, current, isUploading) as bytes arrive (total is -1 while the length is not
 * known), then onSuccess or onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
