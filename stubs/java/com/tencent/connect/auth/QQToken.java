/*
 * Stand-in for the Tencent QQ Connect SDK's QQToken (com.tencent.connect.auth), which no
 * registry serves. The app only passes it from Tencent.getQQToken() to new UserInfo(...),
 * and this build signs no one in, so it carries nothing.
 */
package com.tencent.connect.auth;

public class QQToken {
}
