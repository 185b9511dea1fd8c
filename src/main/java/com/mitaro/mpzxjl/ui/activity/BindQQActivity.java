/*
 * Lets a logged-in user set the QQ value on their profile. onCreate binds the field with
 * ButterKnife and fills it from MyApplication.user. The submit button posts userId and qq to
 * updateUserInfo on a worker thread and keeps the raw reply in data. It then signals updateHan,
 * which on success copies the text into the cached user and closes the screen, and otherwise shows
 * the server's message.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class BindQQActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_qq)
    public EditText et_qq;
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bindqq);
        ButterKnife.bind(this);
        // When nobody is logged in, the field starts empty.
        et_qq.setText(MyApplication.user == null ? "" : MyApplication.user.data.qq);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_sure_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure_submit:
                bindQq();
                break;
        }
    }


    private void bindQq() {
        // Stops here with a toast before any request when nobody is logged in.
        if (MyApplication.user == null) {
            LogUtils.toast("请先登录!");
            return;
        }
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The field's text is read on the worker thread at the moment the request is
                    // built.
                    data = OkHttpUtils.post().url(Constant.updateUserInfo).addParams("userId", MyApplication.user == null ? "" : MyApplication.user.data.id).addParams("qq", et_qq.getText().toString())
                            .build().execute().body().string();
                    LogUtils.i("获取到的数据是" + data);
                    // When the request throws, updateHan is not signalled, and data keeps whatever
                    // it held before.
                    updateHan.sendEmptyMessage(0);
                } catch (Exception e) {
                    LogUtils.i("下单异常" + e.getMessage());
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
            }
        }.start();

    }

    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // data stays null until a request returns, so the handler does nothing before that.
            if (data != null) {

                try {
                    // If the KEY_RESNAME code is missing, getInteger returns null and the comparison
                    // with SUCCESS throws on unboxing, which the catch below turns into a message.
                    JSONObject jobj = JSON.parseObject(data);
                    if (!(Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME))) {
                        LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    } else if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                        // The cached user takes the field's text as it is when the reply is
                        // handled.
                        MyApplication.user.data.qq = et_qq.getText().toString();
                        LogUtils.publicNotice("绑定成功!");
                        finish();
                        CommonUtil.outActivity(BindQQActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
            }
        }
    };

}
