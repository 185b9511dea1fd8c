/*
 * Receives WeChat SDK callbacks. Each intent is passed to handleIntent, which routes it to onReq
 * or onResp. The activity finishes after either callback, and also when the SDK does not handle
 * the intent. Only a successful SendAuth response reaches the static listener; success() takes no
 * arguments, and the auth code is only logged.
 */
package com.mitaro.mpzxjl.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权登录成功后通知登录页，然后关闭
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Because the field is static, every instance shares it and it stays set until it is replaced.
     * It must be set before the response arrives, or the success goes unreported.
     */
    private static LoginListener loginListener;
    private IWXAPI api;

    /**
     * 设置微信登录成功的监听
     */
    public static void setLoginNewListener(LoginListener listener) {
        loginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i("微信返回" + resp.errCode + resp.errStr);
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LogUtils.i("微信授权成功" + ((SendAuth.Resp) resp).code);
            if (loginListener != null) {
                loginListener.success();
            }
        }
        finish();
    }

    /**
     * 登录成功的回调
     */
    public interface LoginListener {
        void success();
    }
}
