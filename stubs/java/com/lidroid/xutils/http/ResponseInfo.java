/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), which no registry serves:
 * carries the result of a finished request (for a download, the written File).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
