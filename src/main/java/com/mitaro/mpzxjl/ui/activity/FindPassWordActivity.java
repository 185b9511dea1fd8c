/*
 * Screen with a phone field, a password field, icons that follow their contents and a login
 * button. onCreate only sets the title-less layout. The helpers restore saved credentials, link
 * icon selection and button enablement to the fields, and post phone and password to the login
 * endpoint. A success stores login flags and trimmed credentials through SPUtils, sets
 * MyApplication.user, opens MainActivity and finishes this screen.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.UserInfoEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.view.ClearEditText;
import com.mitaro.mpzxjl.utils.CheckStr;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FindPassWordActivity extends BaseActivity{

    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_userpwd)
    public ClearEditText et_userpwd;
    @Bind(R.id.btn_login)
    public Button btn_login;
    @Bind(R.id.imv_phone)
    public ImageView imv_phone;
    @Bind(R.id.imv_userpwd)
    public ImageView imv_userpwd;
    @Bind(R.id.imv_hidepwd)
    public ImageView imv_hidepwd;
    private boolean hidepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findpassword);
    }
    private void initData() {
        // Both fields are restored only when the saved login flag is true, otherwise they stay as
        // they are; the values come from the keys that login writes on success.
        if (SPUtils.getBoolean(MyApplication.mContext,Constant.IS_LOGIN,false)) {
            et_username.setText(SPUtils.getValue(MyApplication.mContext,Constant.USER_NAME,""));
            et_userpwd.setText(SPUtils.getValue(MyApplication.mContext,Constant.PASS_WORD,""));
            return ;
        }
    }

    private void initEt() {
        // Combining the text class with the password variation makes the field mask its input.
        et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled only while the phone field has at least one
                // character; the password field never affects it.
                if (s.length()>0) {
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
                // The password icon is selected only while that field is non-empty, for example
                // cleared back to zero characters it deselects.
                if (s.length()>0) {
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

    private void login() {
        // Both values are trimmed, so surrounding spaces are neither sent to the server nor saved.
        final String username = et_username.getText().toString().trim();
        final String userpwd = et_userpwd.getText().toString().trim();
        if (!CheckStr.checkStr(username, "^1[3-9][0-9]\\d{8}$")) {
        }
        // Only an empty phone stops the request here; an empty password is still sent.
        if (CheckStr.isEmply(username)) {
            LogUtils.toast("用户名不能为空!");
        } else {
            // The progress dialog is shown before the request, and both callbacks hide it first so
            // it closes on either outcome.
            CommonUtil.showDialog(FindPassWordActivity.this);
            String url = Constant.USER_LOGIN;
            OkHttpUtils.post()
                    .url(url)
                    .addParams("phone", username)
                    .addParams("password", userpwd)
                    .build()
                    .execute(new StringCallback() {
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

                            JSONObject json = JSON.parseObject(response);
                            // The server code is checked on the raw JSON; on any other value its
                            // msg is toasted and nothing is stored or opened.
                            if (Constant.SUCCESS != json.getInteger("code")) {
                                LogUtils.toast(json.getString("msg"));
                            } else {
                                UserInfoEntity bean = JSON.parseObject(response, UserInfoEntity.class);
                                //根据状态码进行判断
                                if (Constant.SUCCESS == bean.code) {
                                    // These preference writes are what initData later reads to
                                    // prefill the fields.
                                    SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, true);
                                    SPUtils.saveBoolean(MyApplication.mContext, Constant.AUTO_LOGIN, true);
                                    SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, username);
                                    SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, userpwd);
                                    MyApplication.user = bean;
                                    // Overwrites the phone in the parsed user data with the phone
                                    // number that was entered.
                                    MyApplication.user.data.phone=username;
                                    // MainActivity is started before finish() so the user lands
                                    // there and this screen leaves the back stack.
                                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                                    finish();
                                    CommonUtil.inActivity(FindPassWordActivity.this);
                                }
                            }
                        }
                    });
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
}
