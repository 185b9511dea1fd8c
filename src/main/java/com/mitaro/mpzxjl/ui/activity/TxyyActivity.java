/*
 * Lets a logged-in user request a withdrawal of a whole-number amount. tx checks the input and the
 * balance held in MyApplication.user, then posts the request as a feedback entry on a worker
 * thread. The reply is handled on the UI thread, and the screen closes on success.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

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

import java.math.BigDecimal;

public class TxyyActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_txyy);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(TxyyActivity.this);
                break;
            case R.id.btn_sure:
                tx();
                break;
        }
    }

    private void tx() {
        // The checks run in order and stop at the first failure: no user leads to the login
        // screen, then empty input, then anything other than 1 to 9 digits, then a value of zero.
        final EditText et_amount = (EditText) findViewById(R.id.et_content);

        if (MyApplication.user == null) {
            CommonUtil.gotoLogin(TxyyActivity.this);
        } else if ("".equals(et_amount.getText().toString().trim())) {
            LogUtils.toast("提现金额不能为空!");
        } else if (!et_amount.getText().toString().trim().matches("\\d{1,9}")) {
            LogUtils.toast("请输入整数!");
        } else if (Integer.parseInt(et_amount.getText().toString().trim()) <= 0) {
            LogUtils.toast("提现金额必须大于0!");
        } else {
            // A missing or blank score is stored back as "0", which the next check reports as too
            // low.
            if (MyApplication.user.data.score == null || "".equals(MyApplication.user.data.score.trim())) {
                MyApplication.user.data.score = "0";
            }
            if (Integer.parseInt(MyApplication.user.data.score) <= 0) {
                LogUtils.toast("余额不足!");
            } else if (new BigDecimal(MyApplication.user.data.score).divide(new BigDecimal(1000)).intValue() < Integer.parseInt(et_amount.getText().toString().trim())) {
                LogUtils.toast("余额不足!");
            } else {
                CommonUtil.showDialog(TxyyActivity.this);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // The request goes to the feedback endpoint, with the amount carried
                            // inside the feed text after a fixed prefix.
                            final String data = OkHttpUtils.post().url(Constant.addFeedBack)
                                    .addParams("user_id", (MyApplication.user == null ? "" : MyApplication.user.data.id))
                                    .addParams("feed", "提现余额" + et_amount.getText().toString())
                                    .build().execute().body().string();
                            LogUtils.i("获取到的数据是" + data);
                            // The reply is handled on the UI thread because that code hides the
                            // dialog and may finish the activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.hideDialog();
                                    try {
                                        JSONObject jobj = JSON.parseObject(data);
                                        // Any other result code shows the server's message and
                                        // keeps the screen open so the user can try again.
                                        if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                                            LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                                        } else if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                                            LogUtils.publicNotice("提现申请提交成功!");
                                            finish();
                                            CommonUtil.outActivity(TxyyActivity.this);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.toast("网络异常,请稍后重试!");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.i("异常" + e.getMessage());
                            e.printStackTrace();
                            CommonUtil.hideDialog();
                            LogUtils.toast("网络异常,请稍后重试!");
                        }
                    }
                }.start();
            }
        }
    }
}
