/*
 * Runs the startup sequence. On a launch with no stored "showXy" value, it shows a non-cancelable
 * agreement dialog and goes on only once the user agrees. Startup then refreshes the stored user
 * by openId on a worker thread and fetches the app config. It caches the config's data object
 * under CONFIG_NAME, then opens MainActivity when "active" is "prod" and MainsActivity otherwise.
 * The steps are chained through handlers: initData posts to han, han starts the config fetch, and
 * that fetch posts to han2. configJson is the state they share: the worker thread writes it and
 * han2 reads it on the main thread.
 */
package com.mitaro.mpzxjl.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.MainActivity;
import com.mitaro.mpzxjl.MainsActivity;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.UserInfoEntity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Stays null until a config reply parses, and han2 reads null as a network failure.
     */
    JSONObject configJson = null;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so this code can start activities and finish.
     */
    Handler han2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (configJson != null) {
                JSONObject data = configJson.getJSONObject("data");
                if (data != null) {
                    // The whole data object is cached as a JSON string before the branch on
                    // active.
                    SPUtils.saveString(getBaseContext(), MyApplication.CONFIG_NAME, data.toJSONString());//缓存APP设置信息
                    String active = data.getString("active");
                    // Example: {"data":{"active":"prod"}} opens MainActivity. Any other value,
                    // including a missing "active" (null), opens MainsActivity. loginGetCache runs
                    // in both branches before the screen starts.
                    if ("prod".equals(active)) {
                        CommonUtil.loginGetCache();
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        CommonUtil.loginGetCache();
                        Intent intent = new Intent(getBaseContext(), MainsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // The splash is not finished on either failure path, so it stays on screen
                    // with no further request.
                    LogUtils.toast("网络连接不可用!");
                }
            } else {
                LogUtils.toast("请检查网络!");
            }
        }
    };

    /**
     * This is the second stage of startup. It fetches the app config on a worker thread, since
     * network calls are not allowed on the main thread, and then hands over to han2. If the
     * request or parse throws, han2 is still posted and, with no configJson, asks to check the network.
     */
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message to han starts its own thread and its own config request.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // A blocking GET that sends the config name as the "name" parameter;
                        // execute() runs synchronously on this worker thread.
                        String data = OkHttpUtils.get().url(Constant.getAppInfo)
                                .addParams("name", MyApplication.CONFIG_NAME).build().execute()
                                .body().string();
                        // The cast assumes the response body is a JSON object; an array or plain
                        // value throws ClassCastException, which the catch below hands to han2.
                        configJson = (JSONObject) JSONObject.parse(data);
                        han2.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        han2.sendEmptyMessage(0);
                    }
                }
            }.start();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        CommonUtil.setFullScreen(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        //读缓存判断
        String showXy = SPUtils.getValue(this, "showXy", "");
        // An empty or missing value means the user has not yet agreed. The agree button stores
        // "YES", so later launches go straight to initData.
        if (showXy == null || "".equals(showXy)) {
            //显示隐私协议弹窗
            showAgreementDialog();
        } else {
            initData();
        }
    }

    /**
     * Refreshes the user only when an openId was saved earlier; otherwise it goes straight to the
     * config step. Each path, including the exception path, posts to han once.
     */
    void initData() {
        String openId = SPUtils.getValue(MyApplication.mContext, Constant.OPEN_ID, "");
        if (openId != null && !"".equals(openId)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // openId is effectively final, so the anonymous thread can capture it and
                        // send it as the POST parameter.
                        String data = OkHttpUtils.post().url(Constant.getUserByOpenId)
                                .addParams("openId", openId).build().execute().body().string();
                        UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                        // On a non-success code, or one without the user's data, the stored user
                        // is left unchanged, but startup still continues to the config step.
                        if (Constant.SUCCESS == bean.code && bean.data != null) {
                            // Saves the same openId again and makes the parsed response the
                            // app-wide user.
                            SPUtils.saveString(MyApplication.mContext, Constant.OPEN_ID, openId);
                            MyApplication.user = bean;
                            // This assigns bean.data.phone to itself.
                            MyApplication.user.data.phone = bean.data.phone;
                            // The 1 ms delay only re-posts to the main-thread queue.
                            han.sendEmptyMessageDelayed(0, 1);

                        } else {
                            han.sendEmptyMessageDelayed(0, 1);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When loading the user fails, startup still continues to the config step.
                        LogUtils.toast("获取用户信息出错了");
                        han.sendEmptyMessageDelayed(0, 1);
                    }

                }
            }.start();
        } else {
            han.sendEmptyMessageDelayed(0, 1);
        }
    }


    /**
     * 显示用户协议与隐私政策对话框
     */
    void showAgreementDialog() {
        // Not cancelable, so back press or a tap outside cannot dismiss it, and the user has to
        // pick one of the two buttons.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.setCancelable(false);
        View view = View.inflate(this, R.layout.page_dialog_xieyi2, null);
        // Each agreement link opens PubLicWebViewActivity with a title and a URL from
        // CommonUtil.getFinalUrl, while the dialog stays open underneath.
        view.findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
                        .putExtra("title", "用户协议").putExtra("url", CommonUtil.getFinalUrl(MyApplication.USER_XIEYI)));
                CommonUtil.inActivity(SplashActivity.this);
            }
        });
        view.findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class).
                        putExtra("title", "隐私政策").putExtra("url", CommonUtil.getFinalUrl(MyApplication.YINSI_ZC)));
                CommonUtil.inActivity(SplashActivity.this);
            }
        });
        // Declining dismisses the dialog and finishes without saving, so the dialog appears again
        // on the next launch.
        view.findViewById(R.id.btn_bty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        view.findViewById(R.id.btn_ty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before initData so that later launches skip the dialog.
                SPUtils.saveString(getBaseContext(), "showXy", "YES");
                dialog.dismiss();
                initData();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

}
