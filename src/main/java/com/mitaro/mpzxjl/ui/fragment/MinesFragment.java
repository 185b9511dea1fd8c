/*
 * Profile tab: shows the cached user's name, score and avatar, and handles today's sign-in,
 * logout, links to other screens and an in-app update. Each network call runs on a plain
 * background thread that stores the response in a field (data or signData) and then posts an empty
 * message. The matching Handler, created with the fragment, reads that field and updates the
 * views. The update path runs checkVersion, updateHan, parseJson, showDownLoadDialog, then
 * downLoad with showProDialog, progress reported through mHandler, and finally instalApk. The view
 * tree is built once inside a ContentPage and reused on later onCreateView calls.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.ImageLoaderOptions;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.AppVersionEntity;
import com.mitaro.mpzxjl.entity.UserInfoEntity;
import com.mitaro.mpzxjl.ui.activity.FeedLogActivity;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivity;
import com.mitaro.mpzxjl.ui.activity.MessageActivity;
import com.mitaro.mpzxjl.ui.activity.MyCollectActivity;
import com.mitaro.mpzxjl.ui.activity.MyCommentActivity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.activity.PublishArticleActivity;
import com.mitaro.mpzxjl.ui.activity.ZxczActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.ui.view.RoundImageView;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.SPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

/**
 * 个人中心Fragment
 */
public class MinesFragment extends BaseFragment implements OnClickListener {
    /**
     * Profile widgets are assigned only in initView, which runs inside createSuccessView, so
     * onStart and the handlers work on whatever that call bound.
     */
    RoundImageView imv_head_logo;
    TextView tv_username, tv_nickname, tv_myscore;
    LinearLayout ll_server;
    /**
     * Built on the first onCreateView and kept across view recreations, so the inflated layout and
     * its bound fields survive tab switches.
     */
    private ContentPage rootView;
    /**
     * Shared by two writers: getData sets it to an empty string for loadData, and checkVersion's
     * thread overwrites it with the version response that updateHan then parses.
     */
    private String data;
    /**
     * Package-private so DownloadConfirmListener can dismiss it before starting a download.
     */
    AlertDialog mainAlertDialog;
    private String url;
    /**
     * Both progress widgets come from showProDialog's layout and are written by mHandler on
     * message 1, so a download has to show that dialog before any progress arrives.
     */
    private ProgressBar pb_jindu;
    private TextView tv_jindu;
    /**
     * The download progress dialog; mHandler closes it on message 2, which is sent on failure or
     * when the bytes loaded reach the total.
     */
    private Dialog uAlertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On the first call the page is created; on later calls the cached page is detached from
        // its old parent before being returned, because a view can have only one parent.
        if (rootView == null) {
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(),
                            R.layout.fragment_mines, null);
                    initView(view);
                    return view;
                }

                // The ContentPage gets its load result from here: getData empties the field, and
                // that empty string is what is returned.
                @Override
                public Object loadData() {
                    getData();
                    return data;
                }
            };

        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }

        return rootView;
    }

    /**
     * Shows the confirm layout as a bottom sheet with no button listeners attached here. Reading
     * the window attributes and setting them back leaves the layout params as they are.
     */
    public void show() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View v = View.inflate(getActivity(), R.layout.page_dialog_confirm, null);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Bottom-sheet logout prompt. Confirm dismisses the sheet, clears the login flags, user name,
     * password and OPEN_ID from preferences, and calls CommonUtil.logout. When closeAct is true it
     * also opens the login screen. Cancel only dismisses. Both callers in onClick pass true.
     */
    private void showLogoutDialog(boolean closeAct) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = View.inflate(getActivity(), R.layout.page_dialog_confirm, null);

        view.findViewById(R.id.btn_sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, false);
                        SPUtils.saveBoolean(MyApplication.mContext, Constant.AUTO_LOGIN, false);
                        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, null);
                        SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, null);
                        SPUtils.saveString(MyApplication.mContext, Constant.OPEN_ID, null);
                        CommonUtil.logout();
                        // With closeAct false, the stored login would be cleared but the user
                        // would stay on this screen.
                        if (closeAct) {
                            startActivity(new Intent(getActivity(),
                                    LoginMpActivity.class));
                            CommonUtil.outActivity(getActivity());
                        }
                    }
                });
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * Supplies the ContentPage load result; it makes no request, so loadData always sees an empty
     * string right after this call.
     */
    private void getData() {

        data = "";

    }

    /**
     * Each time the fragment starts, it reads the stored config JSON, resets the activity's sign
     * label to not-signed, and, if a user is cached, refreshes the profile labels and re-checks
     * today's sign status.
     */
    @Override
    public void onStart() {
        String content =  SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
        JSONObject config = (JSONObject) JSONObject.parse(content);
        String appData = config.getString("appData");
        if(!"".equals(appData)){
        }

        ((TextView) getActivity().findViewById(R.id.tv_sigin)).setText("未签到");

        // Without a cached user the labels keep their layout text and no sign-status request is
        // made.
        if (MyApplication.user != null) {
            tv_username.setText(MyApplication.user.data.nickName);
            tv_nickname.setText(MyApplication.user.data.nickName);
            tv_myscore.setText(MyApplication.user.data.score);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(MyApplication.user.data.logo), imv_head_logo, ImageLoaderOptions.options2);
            // OkHttp's execute() blocks, so the request runs off the main thread; the UI change is
            // handed to signedHan because views may only be touched on the main thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String todaySign = OkHttpUtils.get().url(Constant.todaySignIn).addParams("user_id", MyApplication.user.data.id).build().execute().body().string();
                        // getBoolean returns a boxed value; if the response has no data field it
                        // is null, unboxing in the if throws, and the catch below logs it.
                        Boolean data = JSON.parseObject(todaySign).getBoolean("data");
                        // Only a true result posts to the handler; false leaves the not-signed
                        // text set above.
                        if(data){
                            signedHan.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("载入数据异常了" + e.getMessage());
                    }
                }
            }.start();
        }
        // The superclass onStart runs after the profile refresh is queued.
        super.onStart();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
     * which is where handleMessage runs.
     */
    Handler signedHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // the profile's own view: once another tab has detached it, there is none
            if (getView() != null) {
                ((TextView) getView().findViewById(R.id.tv_sigin)).setText("已签到");
            }
        }
    };

    /**
     * Binds the profile widgets and routes every clickable row to this fragment's onClick; any id
     * listed here needs a case in the switch, or the click falls into default and does nothing.
     */
    private void initView(View view) {
        imv_head_logo = (RoundImageView) view.findViewById(R.id.imv_head_logo);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_myscore = (TextView) view.findViewById(R.id.tv_myscore);
        ll_server = (LinearLayout) view.findViewById(R.id.ll_server);

        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.ll_feedback).setOnClickListener(this);
        view.findViewById(R.id.ll_mymessage).setOnClickListener(this);
        view.findViewById(R.id.ll_score_log).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.check_version).setOnClickListener(this);
        view.findViewById(R.id.imv_head_logo).setOnClickListener(this);
        view.findViewById(R.id.rl_recharge).setOnClickListener(this);
        view.findViewById(R.id.ll_bindqq).setOnClickListener(this);
        view.findViewById(R.id.rl_sign).setOnClickListener(this);
        view.findViewById(R.id.ll_protocol).setOnClickListener(this);
        view.findViewById(R.id.ll_protocols).setOnClickListener(this);
        view.findViewById(R.id.ll_yszc).setOnClickListener(this);
        view.findViewById(R.id.ll_mylike).setOnClickListener(this);
        view.findViewById(R.id.ll_zxzh).setOnClickListener(this);
    }

    /**
     * Most cases open another screen and then call CommonUtil.inActivity on the host. The avatar
     * acts as logout when a user is cached and as login otherwise. ll_protocol and ll_protocols
     * open the same user-agreement page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_recharge:
                startActivity(new Intent(getActivity(), ZxczActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_protocol:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "用户协议").putExtra("url", CommonUtil.getFinalUrl(MyApplication.USER_XIEYI)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.imv_head_logo:
                if (MyApplication.user != null) {
                    showLogoutDialog(true);
                } else {
                    startActivity(new Intent(getActivity(), LoginMpActivity.class));
                    CommonUtil.inActivity(getActivity());
                }
                break;
            case R.id.rl_sign:
                sign();
                break;
                case R.id.ll_mymessage:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_bindqq:
                startActivity(new Intent(getActivity(), PublishArticleActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_score_log:
                startActivity(new Intent(getActivity(), MyCommentActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(getActivity(), FeedLogActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.check_version:
                checkVersion();
                break;
            case R.id.ll_protocols:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "用户协议").putExtra("url", CommonUtil.getFinalUrl(MyApplication.USER_XIEYI)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_yszc:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "隐私政策").putExtra("url", CommonUtil.getFinalUrl(MyApplication.YINSI_ZC)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_zxzh:
                CommonUtil.zxzh(getActivity());
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "关于我们").putExtra("url", CommonUtil.getFinalUrl(Constant.about)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.logout:
                showLogoutDialog(true);
                break;
            case R.id.ll_mylike:
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                CommonUtil.inActivity(getActivity());
                break;

            default:
                break;
        }
    }

    /**
     * Response body of the sign request; it is written on sign's worker thread and read by signHan
     * once the message arrives.
     */
    private String signData;

    /**
     * Runs on the main thread after sign's worker finishes. A result code other than SUCCESS
     * toasts the server message. On success, and only while the view is attached, it marks the
     * label signed and shows the score from MyApplication.user, which the worker may already have
     * replaced with a refreshed profile. Any parse failure toasts a network error.
     */
    Handler signHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jobj = JSON.parseObject(signData);
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.toast(jobj.getString(Constant.KEY_MSG));
                } else if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.tv_sigin)).setText("已签到");
                    ((TextView) getView().findViewById(R.id.tv_myscore)).setText(MyApplication.user.data.score);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }
    };

    /**
     * Requires a cached user; otherwise it only toasts. The worker posts the sign request and then
     * re-fetches the profile by openId before notifying signHan, so the score shown afterwards
     * comes from the refreshed profile when that call returns SUCCESS.
     */
    private void sign() {
        if (MyApplication.user == null) {
            LogUtils.toast("请先登录!");
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // signData is set before the profile refresh; if the refresh throws, the
                        // catch skips the handler message and the sign result is never shown.
                        signData = OkHttpUtils.post().url(Constant.todaySign).addParams("user_id", MyApplication.user.data.id).build().execute().body().string();

                        String data = OkHttpUtils.post()
                                .url(Constant.getUserByOpenId)
                                .addParams("openId", MyApplication.user.data.openId)
                                .build()
                                .execute()
                                .body().string();

                        UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                        // The cached user is replaced only when the refresh reports SUCCESS;
                        // otherwise the old profile stays.
                        if (Constant.SUCCESS == bean.code)   {
                            MyApplication.user = bean;
                            MyApplication.user.data.phone = bean.data.phone;
                        }

                        if (signData != null) {
                            signHan.sendEmptyMessage(0);
                        }
                        LogUtils.i("响应的数据是getOrderLog" + signData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("载入数据异常了" + e.getMessage());
                    }
                }
            }.start();

        }
    }


    /**
     * Fetches the latest version info on a background thread, stores it in the shared data field,
     * and posts to updateHan, which parses it on the main thread.
     */
    public void checkVersion() {
        LogUtils.i("当前版本号" + CommonUtil.getVersonName(getActivity()));
        new Thread() {
            @Override
            public void run() {
                try {
                    data = OkHttpUtils.get().url(Constant.getAppVersion)
                            .build().execute().body().string();
                    // A null body skips the handler, so a null response produces no dialog and no
                    // toast.
                    if (data != null) {
                        updateHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是getOrderLog" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Skips parsing when the fragment has no activity, because parseJson needs one for the local
     * version name and for building dialogs.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (getActivity() != null) {
                    parseJson(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.toast("网络异常,请稍后重试!");
            }
        }
    };
    /**
     * Download dialog controller, keyed by msg.what: 0 only logs, 1 carries a long array {current,
     * total} to update the bar and label, and 2 dismisses the progress dialog if one exists. For
     * example, 512 of 2048 bytes arrives as {512, 2048} and is turned by CommonUtil.getBaiFenBi
     * into the int shown with a percent sign.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LogUtils.i("显示提示框");
            }
            if (msg.what == 1) {
                long[] pro = (long[]) msg.obj;
                int proc = CommonUtil.getBaiFenBi(pro[0], pro[1]);
                LogUtils.i("当前进度" + proc);
                pb_jindu.setProgress(proc);
                tv_jindu.setText(proc + "%");
            }
            if (msg.what == 2) {
                LogUtils.i("关闭提示框");
                if (uAlertDialog != null) {
                    uAlertDialog.dismiss();
                }
            }
        }
    };

    /**
     * A non-SUCCESS code shows the server message. Otherwise the local version name is compared
     * with the server's by plain string inequality, not by order: local "1.0.3" against server
     * "1.0.4" differs and opens the update dialog, and a server value older than the local one
     * opens it too. Only an exact match toasts that the app is current.
     */
    private void parseJson(String data) {
        if (data != null) {
            final JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {

                try {

                    AppVersionEntity bean = JSON.parseObject(data,
                            AppVersionEntity.class);
                    String mVersion = CommonUtil.getVersonName(getActivity());
                    final String version = bean.data.version;
                    final String name = bean.data.title;
                    final String url = bean.data.downloadUrl;

                    LogUtils.i("检测版本号是" + version + "Name是" + name);
                    if (!mVersion.equals(version)) {
                        LogUtils.i("检测版本不一致---------------------------");
                        // The dialog is built 100 ms later through mHandler's Looper rather than
                        // inside this handler call.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDownLoadDialog(version, name, url, bean);
                            }
                        }, 100);

                    } else {
                        // 本地版本是最新版本
                        updateHanInfo.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("检测版本出错---------------------------" + e.getMessage());
                }

            }
        }

    }


    /**
     * Shows only the up-to-date toast and carries no data.
     */
    Handler updateHanInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.toast("当前版本已是最新版本!");
        }
    };


    /**
     * Bottom-sheet update prompt that titles itself with the new version and adds one centered
     * line per entry in bean.data.desc. Numbering starts at one because i is pre-incremented:
     * entries ["a", "b"] become "1:  a" and "2:  b".
     */
    public void showDownLoadDialog(final String version, String name, final String url, AppVersionEntity bean) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = View.inflate(getActivity(), R.layout.page_dialog_confirm_update, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setText("执行更新");
        tv_title.setText("是否更新版本至" + version);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        int i=0;
        for(String str :bean.data.desc){

            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setText(++i+":  "+str);
            ll_main.addView(tv);
        }

        // Confirm closes the prompt before downLoad opens the progress dialog, so only one dialog
        // is on screen at a time.
        view.findViewById(R.id.btn_sure).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        downLoad(url);
                    }
                });
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Opens the progress dialog first, so that pb_jindu and tv_jindu exist before any progress
     * message. If storage access is missing, it requests it. It then downloads to temp.apk in the
     * app cache directory on a new thread, and each new download overwrites the previous file.
     */
    public void downLoad(final String downloadurl) {
        LogUtils.i("下载地址是" + downloadurl);
        showProDialog();
        int REQUEST_EXTERNAL_STORAGE = 1;
        String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!isGrantExternalRW(getActivity())) {
            LogUtils.i("没有下载权限" + downloadurl);
            // This request does not pause the method; the download thread below starts in the same
            // call whatever the user answers.
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }


        // 下载到应用自己的目录, 其他应用不能替换安装包
        final String apk = new File(getActivity().getCacheDir(), "temp.apk").getPath();
        new Thread() {
            @Override
            public void run() {
                super.run();

                // The outcome is reported back only through mHandler messages and the install
                // call; nothing is returned to the caller.
                HttpUtils utils = new HttpUtils();
                utils.download(downloadurl, apk,
                        new RequestCallBack<File>() {
                            @Override
                            public void onFailure(HttpException arg0, String msg) {
                                // On failure the progress dialog is closed with message 2 before
                                // the error toast.
                                LogUtils.i("下载失败!" + msg);
                                mHandler.sendEmptyMessage(2);
                                LogUtils.toast("下载失败,请稍后重试!");

                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> arg0) {
                                // Success goes straight to install; closing the progress dialog is
                                // left to the final onLoading call, where current equals total.
                                instalApk(apk);
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                // Equal counts mean the last chunk has arrived, so message 2
                                // closes the dialog; any other pair is forwarded as progress.
                                if (total == current) {
                                    mHandler.sendEmptyMessage(2);

                                } else {
                                    // A new Message is built for each update because a sent
                                    // Message belongs to the queue and cannot be reused.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    long[] progress = new long[2];
                                    progress[0] = current;
                                    progress[1] = total;
                                    msg.obj = progress;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });

            }
        }.start();

    }

    /**
     * Below API 23 it returns true without checking. From API 23 on, if write access is not
     * granted, it asks for both read and write storage permission with request code 1 and returns
     * false. The answer arrives later, so a false result only means it was missing at the time of
     * the call.
     */
    public static boolean isGrantExternalRW(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity
                .checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                    1);

            return false;
        }

        return true;
    }

    /**
     * Builds the non-cancelable download dialog and binds the progress widgets that mHandler
     * updates. It can only be closed by mHandler's message 2. Its size comes from the display: on
     * a 1080x1920 screen, x is 10, y is 768, the width is 972 and the height is 1152.
     */
    private void showProDialog() {
        // 创建进度对话框
        uAlertDialog = new Dialog(getActivity(), R.style.dialog2);
        // 自定义布局应该在这里添加，要在dialog.show()的前面
        View view = View.inflate(getActivity(), R.layout.page_dialog_updateprocess,
                null);
        tv_jindu = (TextView) view.findViewById(R.id.tv_jindu);
        pb_jindu = (ProgressBar) view.findViewById(R.id.pb_jindu);
        // Back cannot close the dialog, so it stays up until a download message dismisses it.
        uAlertDialog.setCancelable(false);
        uAlertDialog.setContentView(view);
        // 获取窗口管理器以得到屏幕尺寸
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                getActivity().WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = uAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 此处可以设置dialog显示的位置为居中
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9); // 宽度
        lp.height = (int) (height * 0.6); // 高度

        dialogWindow.setAttributes(lp);
        uAlertDialog.show();
        // The window animation is applied after show, on the dialog that is already displayed.
        uAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);

    }

    /**
     * Hands the downloaded package to the system installer through a VIEW intent that carries a
     * file Uri and the package-archive MIME type, using request code 1.
     */
    public void instalApk(String temp_addr) {

        // the installer runs as another app: it may read the package, but not replace it in the app's own folder
        new File(temp_addr).setReadable(true, false);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(new File(temp_addr)),
                "application/vnd.android.package-archive");
        startActivityForResult(intent, 1);
    }

}
