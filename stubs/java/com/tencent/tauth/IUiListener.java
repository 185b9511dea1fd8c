/*
 * Stand-in for the Tencent QQ Connect SDK's IUiListener (com.tencent.tauth), which no
 * registry serves: the older shape the app implements (no onWarning).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
