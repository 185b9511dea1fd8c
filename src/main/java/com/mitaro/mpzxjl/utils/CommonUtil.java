/*
 * Collects static helpers shared across the app's screens: dp-to-pixel conversion, network and
 * device checks, dialogs, transition and pop animations, text labels for codes, time and
 * percentage values, list height sizing, stream and asset copying, and background POSTs that add
 * or delete favourites. Login state moves through two places. loginSuccess caches the raw response
 * in SPUtils, loginGetCache parses that cache into MyApplication.user, getUserId reads it, and
 * logout clears both. The wait dialog is kept in one static field, so showDialog and hideDialog
 * act on the same shared instance.
 */
package com.mitaro.mpzxjl.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.entity.UserInfoEntity;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描 述：一些通用的工具类
 */
public class CommonUtil {
    /**
     * Holds the wait dialog opened by showDialog; it is null whenever none is showing, because
     * hideDialog resets it.
     */
    public static Dialog gloableDialog;
    /**
     * Fallback id that getUserId returns while MyApplication.user is null.
     */
    private static String userId = "dzzw";

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(int dpValue) {
        float density = MyApplication.mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    public static void zxzh(Activity activity) {
        // Builds a centred dialog from page_dialog_zxzh whose btn_zdl button only dismisses it.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = View.inflate(activity, R.layout.page_dialog_zxzh, null);
        view.findViewById(R.id.btn_zdl).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * 获取用于标识设备的id
     *
     * @param context {@link Context}
     * @return 设备id
     */
    public static String getDeviceInfo(Context context) {
        // The id is board, model and telephony device id joined together; a null device id, or any
        // exception from the lookup such as a refused permission, yields "-1".
        try {
            String info = "-1";
            String i_board = Build.BOARD;
            String i_model = Build.MODEL;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                info = i_board + i_model + deviceId;
            }

            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }


    public static void shoucang(final String uid, final String pid) {
        // execute() is synchronous, so the request runs on its own thread to keep network work off
        // the UI thread. The server's answer is shown, so a failed favourite is not told as done.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String res = OkHttpUtils
                            .post()
                            .url(Constant.collectSupperPic)
                            .addParams("uid", uid)
                            .addParams("pid", "" + pid).build().execute().body().string();
                    LogUtils.i(res);
                    // The reply must be JSON. The KEY_MSG field is toasted, and a body that does
                    // not parse falls into the catch and shows the network error toast.
                    LogUtils.toast(JSON.parseObject(res).getString(Constant.KEY_MSG));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.toast("网络异常,请稍后重试!");
                }
            }
        }.start();
    }


    /**
     * 删除收藏
     *
     * @param pid
     * @param uid
     * @param type
     */
    public static void deleteSupperPic(final String pid, final String uid, final String type) {
        /**
         * 开启一个线程开始加载数据
         */
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Runs on its own thread. The reply is only logged, so the caller learns
                    // nothing of success or failure.
                    String res = OkHttpUtils
                            .post()
                            .url(Constant.deleteSupperPic)
                            .addParams("pid", pid)
                            .addParams("uid", uid)
                            .addParams("type", type).build().execute().body().string();
                    LogUtils.i("结果是" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();
    }


    public static String getUserId() {
        // Gives the loaded user's id, so it depends on loginGetCache or a login having filled
        // MyApplication.user first.
        return MyApplication.user != null ? MyApplication.user.data.id : userId;
    }

    /**
     * 获取百分比
     *
     * @param fenzi
     * @param fenmu
     * @return
     */
    public static int getBaiFenBi(long fenzi, long fenmu) {
        // Both values go through strings into floats, and the percentage is floored, not rounded:
        // 1 of 3 gives 33.33, then 33. A zero fenmu gives NaN for 0/0, which ends as 0, or
        // infinity, which becomes -1 after the int cast.
        Float ratio = Float.parseFloat(fenzi + "") / Float.parseFloat(fenmu + "");
        return (int) Math.round(Math.floor(ratio * 100));
    }

    /**
     * 描述：返回上一个界面时的切换动画
     */
    public static void outActivity(Activity activity) {
        // overridePendingTransition only takes effect when called right after finish or
        // startActivity; here the new screen enters from the left.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 描述：跳转到下一个界面
     */
    public static void inActivity(Activity activity) {
        // Call right after startActivity; the new screen slides in from the right while the old
        // one leaves to the left.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * 描述：设置全屏幕
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 在主线程里面执行一个runnable。
     *
     * @param runnable 你想做的事情。
     */
    public static void runOnUIThread(Runnable runnable) {
        // Handler.post always queues the runnable, so even on the handler's own thread it runs
        // later, not inline.
        MyApplication.mHandler.post(runnable);
    }

    /**
     * 把自身从父控件中移除
     */
    public static void removeSelfFromParent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            // Does nothing for a null child or a detached one, or when the parent is not a
            // ViewGroup.
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(child);
            }
        }
    }

    /**
     * 去掉最后一个字符
     *
     * @param memberNames
     * @return
     */
    public static String removeLastChar(String memberNames) {
        // An empty or null string throws here, because length - 1 gives -1 as the end index.
        return memberNames.substring(0, memberNames.length() - 1);
    }

    /**
     * 掩盖用户电话
     *
     * @param phone
     * @return
     */
    public static String replacePhoneNum(String phone) {
        // Keeps the first three characters and everything from index 7 of the trimmed number:
        // "13812345678" becomes "138****5678". An input shorter than 7 characters throws.
        return phone == null ? null : phone.trim().substring(0, 3) + "****" + phone.trim().substring(7);
    }

    /**
     * 按指定格式格式化时间戳，时间为空时返回未知时间
     */
    public static String getDateFormatToStringFinal(Long time, String style) {
        String dateString = "未知时间";
        if (time == null) {
            dateString = "未知时间";
        } else {
            // A new formatter is built for each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat(style);
            dateString = dateFormat.format(new Date(time));
        }
        return dateString;
    }

    // 回显的时候用的性别
    public static String getSex(String sex) {
        String data = "女";
        // "1" maps to the male label and any other integer keeps the female default; a non-numeric
        // or null string throws NumberFormatException.
        switch (Integer.parseInt(sex)) {
            case 1:
                data = "男";
                break;
            case 2:
                data = "女";
                break;

            default:
                break;
        }
        return data;
    }

    /**
     * 把毫秒时长转换成可读的文字
     */
    public static String getDataFromLong(Long time) {
        String data = "未知时间";
        LogUtils.i(time + "时间输出");
        // Picks the largest unit whose threshold the value is below, with integer division, a
        // month as 30 days and a year as 360 days: 90000 ms gives 1分. A null time throws when
        // unboxed here. Exactly 31104000000 matches neither of the last two branches and keeps the
        // default text.
        if (time < 1000L) {
            data = time + "毫秒";
        } else if (time < 60000L) {
            data = (time / 1000L) + "秒";
        } else if (time < 3600000L) {
            data = (time / 60000L) + "分";
        } else if (time < 86400000L) {
            data = (time / 3600000L) + "小时";
        } else if (time < 2592000000L) {
            data = (time / 86400000L) + "天";
        } else if (time < 31104000000L) {
            data = (time / 2592000000L) + "月";
        } else if (time > 31104000000L) {
            data = (time / 31104000000L) + "年";
        }
        return data;

    }


    /**
     * 根据状态返回检验结果，1 为合格，其余为不合格
     *
     * @param state
     * @return
     */
    public static String getResult(String state) {
        String data = "不合格";
        // Only 1 gives the pass label; any other integer keeps the fail default, and a non-numeric
        // string throws.
        switch (Integer.parseInt(state)) {
            case 1:
                data = "合格";
                break;

            default:
                break;
        }
        return data;
    }


    public static void showDialog(Activity mActivity) {
        // The static field holds only the latest dialog, so an earlier one is dismissed first.
        hideDialog();
        // The dialog uses the wait_gloable layout and has no buttons, so only hideDialog or a
        // later showDialog closes it.
        gloableDialog = new Dialog(mActivity, R.style.dialog);
        View view = View.inflate(mActivity, R.layout.wait_gloable, null);
        gloableDialog.setContentView(view);
        gloableDialog.show();
    }

    public static void hideDialog() {
        // Does nothing when no dialog is held, so it can be called after every request whether or
        // not a dialog was shown.
        if (gloableDialog != null) {
            gloableDialog.dismiss();
            gloableDialog = null;
        }
    }

    /**
     * 描述：缩放动画
     */
    public static void startPopAnimation(View viewPop) {
        // Grows the view from half to full size in 200 ms. The pivot is its left edge horizontally
        // and its centre vertically, so it expands rightwards from the middle-left.
        ScaleAnimation anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        AlphaAnimation anim2 = new AlphaAnimation(0.5f, 1f);
        anim2.setDuration(200);
        AnimationSet animset = new AnimationSet(false);
        animset.addAnimation(anim);
        viewPop.startAnimation(animset);
    }

    /**
     * 描述：透明度动画
     */
    public static void startAlphaAnimation(View viewPop) {
        ScaleAnimation anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        AlphaAnimation anim2 = new AlphaAnimation(0.5f, 1f);
        anim2.setDuration(200);
        AnimationSet animset = new AnimationSet(false);
        // Only the alpha animation goes into the set, fading the view from half to full opacity in
        // 200 ms.
        animset.addAnimation(anim2);
        viewPop.startAnimation(animset);
    }

    public static String getVersonName(Activity activity) {
        String versionName = "";
        try {
            // Gives an empty string if the package lookup throws.
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height; a fresh
        // view is inflated for every row instead of reusing one.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: three rows of 100 px with a 2 px
        // divider give 304 px, which lets the list show every row at full height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // param会作为listView的参数
        listView.setLayoutParams(params);
    }

    /**
     * 状态 0 未完成 1 完成
     */
    public static String getStateByString(String stateCode) {
        String state = "未完成";
        // Any code other than "0" or "1" keeps the 未完成 default; a null code throws, because a
        // switch on a String dereferences it.
        switch (stateCode) {
            case "0":
                state = "未完成";
                break;
            case "1":
                state = "完成";
                break;

            default:
                break;
        }
        return state;
    }


    /**
     * 1.最小转换单元是数据流，函数声明InputStream类型
     * 2.因为输入是字节流，所以输出用低级流，字节流FileOutputStream
     *
     * @param input
     * @param file
     */
    public static void inputstreamtofile(InputStream input, File file) {
        // The caller's stream is taken over and is closed here as well, so it cannot be read again
        // afterwards.
        try (InputStream in = input; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8 * 1024];
            // read() returns -1 at the end of the stream. Both streams are closed however the copy
            // ends, and a copy cut short by an error is deleted, so no truncated file is left.
            int readedbytes = 0;
            while ((readedbytes = in.read(buffer, 0, 8 * 1024)) != -1) {
                output.write(buffer, 0, readedbytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Copies the asset with the same name into fileDir only when the file is not there yet; an
     * existing file is kept as is, even if the asset has changed.
     */
    public static void copyFile(Context context, String fileDir, String filename) {
        File dir = new File(fileDir);
        // 文件路径不存在
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(fileDir, filename);
        // 文件不存在
        if (!file.exists()) {
            LogUtils.i("不存在");
            // 创建此文件
            try {
                file.createNewFile();
                // 借助流读取 assets中的文件; both streams are closed when this try ends, also on an error
                try (FileOutputStream fos = new FileOutputStream(file);
                     InputStream in = context.getAssets().open(filename)) {
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a copy cut short is deleted, so the next call copies it again
                file.delete();
            }

        } else {
            LogUtils.i("存在" + fileDir + "/" + filename);
        }

    }

    /**
     * 获取真实的地址
     *
     * @param str
     * @return
     */
    public static String getFinalUrl(String str) {
        // Null, or any value containing "http" anywhere, is returned unchanged; otherwise it is
        // joined to BASE_ADDRESS, so "img/a.png" becomes BASE_ADDRESS + "/img/a.png".
        return str == null || str.contains("http") ? str : (Constant.BASE_ADDRESS + "/" + str);
    }


    /**
     * 登陆
     *
     * @param activity
     */
    public static void login(Activity activity) {
        activity.startActivity(new Intent(activity, LoginMpActivity.class));
        // Applies the slide-in transition right after startActivity, as overridePendingTransition
        // needs.
        CommonUtil.inActivity(activity);
    }

    /**
     * 登陆成功
     *
     * @param response
     */
    public static void loginSuccess(String response) {
        // Only caches the raw response. MyApplication.user is not set here; it is filled when
        // loginGetCache parses this string.
        SPUtils.saveString(MyApplication.mContext, "loginStr", response);

    }

    /**
     * 登陆成功的缓存
     */
    public static void loginGetCache() {
        String loginStr = SPUtils.getValue(MyApplication.mContext, "loginStr", "");
        // An empty cache, as written by logout, leaves MyApplication.user as it is, so getUserId
        // falls back to the default id.
        if (loginStr != null && !"".equals(loginStr)) {
            UserInfoEntity bean = JSON.parseObject(loginStr, UserInfoEntity.class);
            // The parsed entity replaces any user already held in memory.
            MyApplication.user = bean;

        }
    }

    /**
     * 登出成功
     */
    public static void logout() {
        // Clears the user in memory and in the cache, so a later loginGetCache does not bring the
        // session back.
        MyApplication.user = null;
        SPUtils.saveString(MyApplication.mContext, "loginStr", "");
    }

    public static void gotoLogin(final Activity activity) {
        // The close and cancel buttons only dismiss; btn_pay dismisses and then opens the login
        // screen through login.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View v = View.inflate(activity, R.layout.page_gotologin, null);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {


                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                login(activity);
            }
        });

        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setAttributes(lp);

        dialog.show();
    }


}
