/*
 * Runs the login screen, where the user signs in either with a phone number plus an SMS code
 * posted to the server, or through QQ or WeChat, and the screen finishes once a login succeeds.
 * Text watchers keep the field icons and the login button's enabled state in step with the input,
 * and onClick dispatches every bound view by its id. Sending an SMS posts the RC4-encrypted phone
 * number on a worker thread; smsHan then parses the reply and starts a 60-step countdown thread
 * that drives uiHan to relabel btn_sms, and isAct stops those updates once the activity is
 * destroyed. QQ results come back through onActivityResult into loginListener, which stores the
 * token, fetches the QQ profile and registers it with the server before han finishes the activity.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.UserInfoEntity;
import com.mitaro.mpzxjl.entity.UserLoginEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.view.ClearEditText;
import com.mitaro.mpzxjl.utils.CheckStr;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.RC4Util;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.mitaro.mpzxjl.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginMpActivity extends BaseActivity {

    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_userpwd)
    public EditText et_userpwd;
    @Bind(R.id.btn_login)
    public Button btn_login;
    @Bind(R.id.imv_phone)
    public ImageView imv_phone;
    @Bind(R.id.imv_userpwd)
    public ImageView imv_userpwd;
    @Bind(R.id.imv_hidepwd)
    public ImageView imv_hidepwd;
    @Bind(R.id.btn_sms)
    public Button btn_sms;
    /**
     * Agreement checkbox, looked up by hand in onCreate instead of by binding; login, qqlogin and
     * wxlogin all stop with a toast while it is unchecked.
     */
    CheckBox cb_yd;
    /**
     * Toggled by imv_hidepwd; true means the password is shown as plain text. It starts false,
     * which matches the masked state.
     */
    private boolean hidepwd;
    /**
     * Raw reply body, written by the sendSms worker thread and read by smsHan on the main thread;
     * the message itself carries no data.
     */
    String smsData;
    /**
     * Handles the message sent after the SMS request. A code equal to Constant.SUCCESS starts the
     * countdown. Any other code shows the server's msg and reopens the button. A reply that can't
     * be parsed lands in the catch, which resets the button through uiHan with what 0.
     */
    Handler smsHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.i(smsData);
            try {
                JSONObject data = JSONObject.parseObject(smsData);
                int code = data.getIntValue("code");
                if (code == Constant.SUCCESS) {
                    //验证码发送成功
                    if (smsData != null) {
                        new Thread() {
                            public void run() {
                                super.run();
                                // Sends 59, 58 … 0 one second apart, so the button reads "59S"
                                // down to "1S", and message 0 restores "发送" about a minute after
                                // the send.
                                for (int i = 59; i >= 0; i--) {
                                    if (i >= 0) {
                                        uiHan.sendEmptyMessage(i);
                                        SystemClock.sleep(1000);
                                    }
                                }
                            }

                        }.start();
                    }
                } else {
                    LogUtils.toast(data.getString("msg"));
                    btn_sms.setText("发送");
                    btn_sms.setClickable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uiHan.sendEmptyMessage(0);
                LogUtils.toast("网络异常,请稍后重试!");
            }

        }
    };
    /**
     * A message with what above 0 shows the seconds left; for example 42 gives "42S". what 0
     * restores the label and clickability. When isAct is false, the countdown thread may still
     * send messages but the button is left alone.
     */
    Handler uiHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0 && isAct) {
                btn_sms.setText("发送");
                btn_sms.setClickable(true);
            }

            if (what > 0 && isAct) {
                btn_sms.setText(what + "S");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);    //隐藏标题栏
        setContentView(R.layout.activity_mp);
        // Must come before initEt, initData and the icon checks below, because they all
        // dereference the bound fields.
        ButterKnife.bind(this);
        cb_yd = (CheckBox) findViewById(R.id.cb_yd);

        //设置文本监听
        initEt();

        //查看本地是否有用户登录信息，如果有就显示
        initData();

        //判断是文本框有无字的变化，改变图标的显示隐藏
        if (!"".equals(et_username.getText().toString().trim())) {
            // The watchers are attached before initData fills the fields, so text from saved
            // preferences also marks the icons and enables btn_login.
            imv_phone.setSelected(true);
        }
        if (!"".equals(et_userpwd.getText().toString().trim())) {
            imv_userpwd.setSelected(true);
        }

        // WXEntryActivity calls success when a WeChat login completes there, and this screen then
        // closes.
        WXEntryActivity.setLoginNewListener(new WXEntryActivity.LoginListener() {
            @Override
            public void success() {
                //登录成功
                finish();
            }
        });


    }

    private void initData() {
        // Fills the saved user name and password only when IS_LOGIN was stored as true; a missing
        // value falls back to "".
        if (SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false)) {
            //有登录信息，显示登录信息
            et_username.setText(SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
            et_userpwd.setText(SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD, ""));
        }
    }

    private void initEt() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the user name controls btn_login. An empty name disables it and deselects
                // the phone icon, while the password field never affects the button.
                int len = s.length();
                if (len > 0) {
                    imv_phone.setSelected(true);
                    btn_login.setEnabled(true);
                } else {
                    imv_phone.setSelected(false);
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_userpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                if (len > 0) {
                    imv_userpwd.setSelected(true);
                } else {
                    imv_userpwd.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //点击事件
    @OnClick({R.id.btn_login, R.id.imv_hidepwd, R.id.tv_protocol, R.id.tv_protocol2, R.id.btn_sms, R.id.imv_qqlogin, R.id.imv_wxlogin})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                LogUtils.i("执行登录");
                login();
                break;
            case R.id.imv_hidepwd:
                //设置密码的显示隐藏
                LogUtils.i("et_userpwd" + et_userpwd.getInputType());
                // When hidepwd is true the field uses a plain text type with the multi-line flag
                // and no password variation, so the characters show. Otherwise it uses the
                // password variation and the characters are masked.
                if (hidepwd) {
                    hidepwd = false;
                    imv_hidepwd.setSelected(false);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    hidepwd = true;
                    imv_hidepwd.setSelected(true);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                }
                break;
            case R.id.tv_protocol:
                // Both agreement links open PubLicWebViewActivity with a title and a URL built by
                // CommonUtil.getFinalUrl.
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class).putExtra("title", "用户协议").putExtra("url",
                        CommonUtil.getFinalUrl(MyApplication.USER_XIEYI)));
                CommonUtil.inActivity(this);
                break;
            case R.id.tv_protocol2:
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class).putExtra("title", "隐私政策").putExtra("url",
                        CommonUtil.getFinalUrl(MyApplication.YINSI_ZC)));
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_sms:
                //执行短信发送，要先判断手机号是否合法
                sendSms();
                break;
            case R.id.imv_qqlogin:
                //执行QQ登录
                qqlogin();
                break;
            case R.id.imv_wxlogin:
                //执行微信登录
                wxlogin();
                break;

        }
    }

    private void wxlogin() {
        if (!cb_yd.isChecked()) {
            LogUtils.toast("请先阅读用户使用协议和隐私政策!");
            return;
        }
        // The app id is registered before the installation check and the request. The request asks
        // for the snsapi_userinfo scope, and its result reaches WXEntryActivity, which fires the
        // listener set in onCreate.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        iwxapi.registerApp(Constant.WX_APP_ID);
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            LogUtils.toast("请安装微信客户端!");
        } else {
            //可以登录
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "test_login";
            iwxapi.sendReq(req);
        }
    }

    private void qqlogin() {
        if (!cb_yd.isChecked()) {
            LogUtils.toast("请先阅读用户使用协议和隐私政策!");
            return;
        } else {
            // The dialog shown here is hidden in onStart when the activity is back in front after
            // the QQ screen.
            CommonUtil.showDialog(this);
            // The Tencent instance is created once and kept in the static mTencent, which
            // initOpenidAndToken and updateUserInfo also use. Both branches below start the login
            // the same way.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(mAppid, this);
            }

            if (!mTencent.isSessionValid()) {
                mTencent.login(this, "all", loginListener);
            } else {
                mTencent.login(this, "all", loginListener);
            }
        }
    }

    private void sendSms() {
        final String phone = et_username.getText().toString();
        //校验手机号格式
        if (!CheckStr.checkStr(phone, "^1[3-9][0-9]\\d{8}$")) {
            LogUtils.toast("请输入正确的手机号码!");
        } else {
            //手机号输入正确，发送短信

            btn_sms.setClickable(false);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The phone number goes out RC4-encrypted, and execute() blocks until the
                        // reply arrives, which is why this runs on its own thread.
                        String phoneEncode = RC4Util.RC4_JIAMI(phone);
                        smsData = OkHttpUtils.post().url(Constant.sendSms).addParams("phone", phoneEncode).build().execute().body()
                                .string();

                        if (smsData != null) {
                            smsHan.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHan.sendEmptyMessage(0);
                        LogUtils.toast("网络异常,请稍后重试!");
                    }
                }
            }.start();
        }
    }

    //登录
    private void login() {
        if (!cb_yd.isChecked()) {
            LogUtils.toast("请先阅读用户使用协议和隐私政策!");
            return;
        } else {

            // Both values are trimmed. The password field's text is sent as "code", so this is a
            // login by phone and SMS code.
            final String username = et_username.getText().toString().trim();
            final String userpwd = et_userpwd.getText().toString().trim();
            if (CheckStr.isEmply(username)) {
                LogUtils.toast("用户名不能为空!");
            } else {

                CommonUtil.showDialog(this);
                //用户名不为空，执行登录操作
                OkHttpUtils.post().url(Constant.loginByCode)
                        .addParams("phone", username)
                        .addParams("code", userpwd)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        CommonUtil.hideDialog();
                        LogUtils.i("登录失败");
                        e.printStackTrace();
                        LogUtils.toast("网络异常,请稍后重试!");
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("登录成功,响应信息" + response);
                        try {
                            // The reply is parsed twice. The first parse only reads code and msg,
                            // and only a successful code leads to a parse into UserInfoEntity. A
                            // missing code fails on unboxing and ends in the catch with the
                            // network message.
                            JSONObject codeJson = JSON.parseObject(response);
                            int code = codeJson.getInteger("code");
                            if (code != Constant.SUCCESS) {
                                //返回的code不为1，说明登录不成功
                                String msg = codeJson.getString("msg");
                                LogUtils.toast(msg);
                            } else {
                                UserInfoEntity bean = JSON.parseObject(response, UserInfoEntity.class);
                                if (Constant.SUCCESS == bean.code) {
                                    // On success the user is stored globally, the raw reply goes
                                    // to CommonUtil.loginSuccess, and the trimmed user name is
                                    // saved before the activity finishes.
                                    MyApplication.user = bean;
                                    CommonUtil.loginSuccess(response);
                                    SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, username);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.toast("网络异常,请稍后重试!");
                        }
                    }
                });
            }
        }
    }

    /**
     * 监听用户登录
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(org.json.JSONObject values) {
            LogUtils.i("登录完成");
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * 基础监听器
     */
    private class BaseUiListener implements IUiListener {


        @Override
        public void onComplete(Object response) {
            // Casts the SDK result to org.json.JSONObject and hands it to doComplete, which
            // subclasses override.
            doComplete((org.json.JSONObject) response);
        }

        protected void doComplete(org.json.JSONObject values) {

        }

        @Override
        public void onError(UiError uiError) {
        }


        @Override
        public void onCancel() {
        }
    }

    /**
     * Activity生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that uiHan stops touching btn_sms while the countdown thread may still be
        // running.
        isAct = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears any dialog left open by login or qqlogin.
        CommonUtil.hideDialog();
        MyApplication.isClose = false;
        // btn_sms is clickable only if its label is "发送", so a countdown still running when the
        // screen was left keeps the button locked.
        btn_sms.setClickable("发送".equals(btn_sms.getText().toString()));
        isAct = true;
        //登录后返回应用后，如果用户名存在，则让登录按钮可点击
        if (!et_username.getText().toString().trim().equals("")) {
            btn_login.setEnabled(true);
        }

    }

    boolean isAct = true;

    /**
     * Reads access_token, expires_in and openid, and sets them on mTencent only when all three are
     * non-empty. A JSON error is swallowed and leaves the session unchanged. It relies on mTencent
     * already having been created by qqlogin or onClickLogin.
     */
    public static void initOpenidAndToken(org.json.JSONObject jsonObject) {

        try {
            String token = jsonObject.getString("access_token");

            String expires = jsonObject.getString("expires_in");

            String openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)

                    && !TextUtils.isEmpty(openId)) {

                mTencent.setAccessToken(token, expires);

                mTencent.setOpenId(openId);

            }

        } catch (Exception e) {

        }

    }

    /**
     * Static, so every instance of this activity shares the same QQ session.
     */
    public static Tencent mTencent;

    /**
     * App id passed to Tencent.createInstance.
     */
    public static String mAppid = "YOUR_QQ_APP_ID";

    private void updateUserInfo() {

        // Runs only with a valid QQ session. The profile is fetched through UserInfo, and its
        // callback then posts the avatar URL, nickname and open id to getUserByOpenId on a worker
        // thread, because execute() blocks.
        if (mTencent != null && mTencent.isSessionValid()) {

            IUiListener listener = new IUiListener() {


                @Override
                public void onError(UiError e) {

                }


                @Override
                public void onComplete(final Object response) {
                    LogUtils.i("更新用户信息:" + response.toString());
                    new Thread() {
                        public void run() {
                            org.json.JSONObject json = (org.json.JSONObject) response;
                            UserLoginEntity parseObject = JSONObject.parseObject(response.toString(), UserLoginEntity.class);
                            //保存登录信息
                            try {
                                String info = OkHttpUtils.post().url(Constant.getUserByOpenId)
                                        .addParams("logo", json.getString("figureurl_qq_2"))
                                        .addParams("nickName", json.getString("nickname"))
                                        .addParams("openId", mTencent.getOpenId())
                                        .build().execute().body().string();
                                LogUtils.i("拉取到的用户信息:" + info);
                                UserInfoEntity bean = JSON.parseObject(info, UserInfoEntity.class);
                                // On success the user and the open id are stored, and han finishes
                                // the activity on the main thread, since this code runs on the
                                // worker thread.
                                if (Constant.SUCCESS == bean.code) {
                                    MyApplication.user = bean;
                                    SPUtils.saveString(MyApplication.mContext, Constant.OPEN_ID, mTencent.getOpenId());
                                    han.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();


                }


                @Override
                public void onCancel() {

                }

            };

            UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());

            mInfo.getUserInfo(listener);

        }

    }

    /**
     * Any message finishes the activity; it is sent only after QQ profile registration succeeds.
     */
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards these two request codes to the QQ SDK with loginListener; every result still
        // reaches super.
        if (requestCode == 11101 ||

                requestCode == 10102) {

            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Creates the shared Tencent instance if needed and starts login with the same listener,
     * without the agreement check and dialog that qqlogin adds.
     */
    private void onClickLogin() {

        if (mTencent == null) {

            mTencent = Tencent.createInstance(mAppid, this);

        }

        mTencent.login(this, "all", loginListener);

    }

}
