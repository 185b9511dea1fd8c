/*
 * Stand-in for the Tencent QQ Connect SDK's UserInfo (com.tencent.connect), which no registry
 * serves. QQ sign-in is not rebuilt, so getUserInfo reports onError to the listener (on the
 * main thread) with a UiError saying QQ sign-in is not available in this build.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    /**
     * Both arguments are ignored here; the SDK's UserInfo makes its request with this token.
     */
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ sign-in is not available in this build", null));
            }
        });
    }
}
