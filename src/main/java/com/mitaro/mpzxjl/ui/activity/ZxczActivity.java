/*
 * Recharge screen: the confirm button checks the amount, posts a recharge order from a background
 * thread and, on a success response, passes the parsed order to AliUtils.surePay with mHandler.
 * The shared field data carries the response from the request thread to orderHan, which runs on
 * the main thread and hides the progress dialog. mHandler reads the status of what-1 messages, and
 * on "9000" it goes through exitHan to close the screen. The calls therefore run in the order
 * recharge, orderHan, surePay, mHandler, exitHan.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.AliPayRechargeEntity;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.aliutils.AliUtils;
import com.mitaro.mpzxjl.utils.aliutils.AuthResult;
import com.mitaro.mpzxjl.utils.aliutils.PayResult;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

/**
 * 充值界面
 */
public class ZxczActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Sent as the payType parameter and checked again in orderHan. Only "aliPay" has a payment
     * branch, so with any other value a success response only closes the dialog.
     */
    public String payType = "aliPay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zxcz);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure:
                cz();
                break;
        }
    }

    /** 充值的逻辑 在这里******** */
	private void cz() {
        recharge();
	}

    /**
     * Raw response body, written by the request thread in recharge and read by orderHan after the
     * message arrives; it keeps the last response between taps.
     */
    String data;

    /* 充值 */
    private void recharge() {
        // The amount is read from this field twice: once for the checks below and again inside the
        // thread when building the request, so the text sent is whatever the field holds at that
        // moment.
        final EditText et_recharge_num = (EditText) findViewById(R.id.et_content);
        if (MyApplication.user == null) {
            CommonUtil.gotoLogin(this);
        } else if ("".equals(et_recharge_num.getText().toString())) {
            LogUtils.toast("充值金额不能为空!");
        } else {
            try {
                // Only the check matters here: the parsed value is dropped and the raw text is
                // sent. For example "12" passes, while "12.5", "abc" or "3000000000" (beyond int
                // range) throw and show the integer message.
                Integer.parseInt(et_recharge_num.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("请输入整数!");
                return;
            }
            // The dialog is hidden in orderHan, or in the catch below if the request throws.
            CommonUtil.showDialog(this);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Blocks this worker thread until the body is read; the user id becomes a
                        // string by appending an empty string.
                        data = OkHttpUtils.post()
                                .url(Constant.rechargeUserMoney)
                                .addParams("userId", MyApplication.user.data.id + "")
                                .addParams("amount", et_recharge_num.getText().toString())
                                .addParams("payType", payType)
                                .build()
                                .execute()
                                .body()
                                .string();
                        if (data != null) {
                            LogUtils.i("获取的数据信息 是 " + data);
                            // The message carries nothing; orderHan reads the field data instead.
                            orderHan.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                        CommonUtil.hideDialog();
                        LogUtils.toast("网络异常,请稍后重试!");
                    }
                }
            }.start();
        }
    }

    /* 处理充值下单的返回结果，成功则发起支付宝支付 */
    Handler orderHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.i("" + data);
            CommonUtil.hideDialog();
            if (data != null) {
                try {
                    JSONObject jobj = JSON.parseObject(data);
                    // The comparison unboxes the Integer, so a response without the result key throws
                    // a NullPointerException here, which the catch below turns into a message.
                    if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                        LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    } else {
                        if ("aliPay".equals(payType)) {
                            // The same body is parsed a second time, now into the recharge entity,
                            // and passed to AliUtils.surePay together with mHandler, whose cases
                            // read the result maps.
                            AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(data, AliPayRechargeEntity.class);
                            AliUtils.surePay(ZxczActivity.this, aliPayRechargeEntity, mHandler);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
            }
        }
    };

    /**
     * Treats msg.obj as a map of strings: what 1 is read as a payment result, what 2 as an
     * authorization result that is only logged, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The getResult value is not kept; only the status decides the outcome, so any
                    // status other than "9000" shows the failure toast.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.toast("恭喜!支付成功");
                        // The worker thread only sends an empty message to exitHan, so the screen
                        // closes on exitHan's thread after this message has been handled.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                exitHan.sendEmptyMessage(0);
                            }
                        }.start();
                    } else {
                        LogUtils.toast("支付失败");
                    }
                    break;
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String authStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(authStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        LogUtils.i("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        LogUtils.i("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Ignores the message contents, so any message sent here finishes the activity.
     */
    private Handler exitHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            CommonUtil.outActivity(ZxczActivity.this);
        }
    };
}
