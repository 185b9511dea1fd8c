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

public class BdzfbActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_content)
    public EditText et_zfb;
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bdzfb);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        //回填
        if (MyApplication.user != null && MyApplication.user.data.qq != null) {
            et_zfb.setText(MyApplication.user.data.qq);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure:
                bd();
                break;
        }
    }


    /**
     * This saves the Alipay account in the user's qq field. It runs on a worker thread, and the
     * result is handled in updateHan on the main thread.
     */
    private void bd() {
        if (MyApplication.user == null) {
            CommonUtil.gotoLogin(this);
            return;
        }
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The EditText is read from the worker thread. The null check on user here
                    // repeats the guard above, but user can still change in between.
                    data = OkHttpUtils.post().url(Constant.updateUserInfo).addParams("userId", MyApplication.user == null ? "" : MyApplication.user.data.id).addParams("qq", et_zfb.getText().toString())
                            .build().execute().body().string();
                    LogUtils.i("获取到的数据是" + data);
                    // On an exception no message is posted; the catch below tells the user
                    // instead.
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
            if (data != null) {

                try {
                    // The reply must be a JSON object holding the KEY_RESNAME code. If the code is
                    // missing, getInteger returns null and the == comparison with SUCCESS unboxes it
                    // and throws, which the catch below turns into a message.
                    JSONObject jobj = JSON.parseObject(data);
                    if (!(Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME))) {
                        LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    } else if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                        // The cached user is updated locally only after the server confirms, so the
                        // next screen shows the new value without reloading.
                        MyApplication.user.data.qq = et_zfb.getText().toString();
                        LogUtils.publicNotice("绑定成功!");
                        finish();
                        CommonUtil.outActivity(BdzfbActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
            }
        }
    };
}
