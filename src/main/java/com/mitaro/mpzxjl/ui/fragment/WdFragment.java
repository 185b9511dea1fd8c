/*
 * Shows the account page: sign-in state, balance and links to account screens. The ContentPage
 * loads nothing and builds its view with initView. initView registers every clickable row with
 * this fragment, and onClick dispatches on the view id. onStart fills the name and balance from
 * MyApplication.user each time the page appears. onStart, logout and switching account all send
 * the "refresh" broadcast.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.activity.BdzfbActivity;
import com.mitaro.mpzxjl.ui.activity.MyOrderActivity;
import com.mitaro.mpzxjl.ui.activity.FeedLogActivity;
import com.mitaro.mpzxjl.ui.activity.PubLicWebViewActivity;
import com.mitaro.mpzxjl.ui.activity.TxyyActivity;
import com.mitaro.mpzxjl.ui.activity.ZxczActivity;
import com.mitaro.mpzxjl.ui.activity.ZxzhActivity;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;
import com.mitaro.mpzxjl.utils.SPUtils;

import java.math.BigDecimal;

/**
 * Acts as the single click listener for all rows, so one onClick dispatches by view id. An id with
 * no case does nothing.
 */
public class WdFragment extends BaseFragment implements View.OnClickListener{
    private ContentPage rootView;
    private String data, url;
    TextView tv_name,tv_score;
    Button btn_logout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_wd, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Nothing is fetched here, because the page content comes from
                    // MyApplication.user in onStart.
                    return "";
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void initView(View view) {

        view.findViewById(R.id.ll_login).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.ll_protocols).setOnClickListener(this);
        view.findViewById(R.id.ll_yszc).setOnClickListener(this);
        view.findViewById(R.id.ll_zxzh).setOnClickListener(this);
        view.findViewById(R.id.ll_wddd).setOnClickListener(this);
        view.findViewById(R.id.ll_wdjy).setOnClickListener(this);
        view.findViewById(R.id.ll_txyy).setOnClickListener(this);
        view.findViewById(R.id.ll_zxcz).setOnClickListener(this);
        view.findViewById(R.id.ll_bdzfb).setOnClickListener(this);
        view.findViewById(R.id.ll_kfqq).setOnClickListener(this);
        view.findViewById(R.id.ll_kfdh).setOnClickListener(this);

        // These views are kept because onStart and logout rewrite them after the page is built.
        tv_name=(TextView)view.findViewById(R.id.tv_name);
        tv_score=(TextView)view.findViewById(R.id.tv_score);

        btn_logout=(Button)view.findViewById(R.id.btn_logout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both policy rows open the shared web view screen with a title and a URL built by
            // CommonUtil.getFinalUrl.
            case R.id.ll_protocols://用户协议
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "用户协议").
                        putExtra("url", CommonUtil.getFinalUrl(MyApplication.USER_XIEYI)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_yszc://隐私政策
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "隐私政策").
                        putExtra("url", CommonUtil.getFinalUrl(MyApplication.YINSI_ZC)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_zxzh://注销账号
                startActivity(new Intent(getActivity(), ZxzhActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            // A signed-in user gets the switch-account dialog; anyone else goes straight to the
            // login flow.
            case R.id.ll_login://登录
                if (MyApplication.user!=null){
                    yjdl();
                }else {
                    CommonUtil.login(getActivity());
                }

                break;
            case R.id.ll_wddd:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_wdjy:
                startActivity(new Intent(getActivity(), FeedLogActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_txyy:
                startActivity(new Intent(getActivity(), TxyyActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_zxcz:
                startActivity(new Intent(getActivity(), ZxczActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_bdzfb:
                startActivity(new Intent(getActivity(), BdzfbActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            // Both support rows only copy a fixed text to the clipboard and confirm with a toast.
            case R.id.ll_kfqq:
                LogUtils.i("开始复制");
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label", "123456789");
                cm.setPrimaryClip(mClipData);
                LogUtils.toast("已复制!");
                break;
            case R.id.ll_kfdh:
                LogUtils.i("开始复制");
                ClipboardManager cm1 = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData1 = ClipData.newPlainText("Label", "02800000000");
                cm1.setPrimaryClip(mClipData1);
                LogUtils.toast("已复制!");
                break;
            // Logout resets the visible name and hides the balance. It then stores null for
            // Constant.OPEN_ID, calls CommonUtil.logout and opens login. Last, it broadcasts
            // "refresh" so that receivers can update.
            case R.id.btn_logout:
                tv_name.setText("请登录");
                tv_score.setVisibility(View.GONE);
                SPUtils.saveString(MyApplication.mContext, Constant.OPEN_ID, null);
                CommonUtil.logout();
                CommonUtil.login(getActivity());
                getActivity().sendBroadcast(new Intent("refresh"));
                break;

        }
    }

    /**
     * Builds a dialog that cannot be cancelled with the back key, so only its cancel, close or
     * confirm buttons dismiss it. Confirm also broadcasts "refresh" and starts the login flow. The
     * dialog is final so the listeners can dismiss it.
     */
    private void yjdl() {
        final Dialog dialog = new Dialog(getActivity(),
                R.style.ActionSheetDialogStyle);
        dialog.setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.page_dialog_qhzh, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getActivity().sendBroadcast(new Intent("refresh"));
                CommonUtil.login(getActivity());
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Centres the dialog window on screen.
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Runs on every return to the page, so the name and balance follow the current
     * MyApplication.user. With no user, the texts are left unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        //用户信息
        if (MyApplication.user != null) {
            tv_name.setText(MyApplication.user.data.nickName);
            // A missing score is stored back as "0" on the shared user object, because BigDecimal
            // cannot be built from null.
            if (MyApplication.user.data.score == null) {
                MyApplication.user.data.score = "0";
            }
            tv_score.setVisibility(View.VISIBLE);
            btn_logout.setVisibility(View.VISIBLE);
            // The balance is the score divided by 1000 and truncated: "12500" gives 12.5, then 12.
            // The divide always succeeds because dividing by 1000 always yields an exact decimal.
            int money=new BigDecimal(MyApplication.user.data.score).divide(new BigDecimal(1000)).intValue();
            tv_score.setText("余额:"+money);
        }
        // Broadcast on every start, whether or not a user is signed in.
        getActivity().sendBroadcast(new Intent("refresh"));
    }
}
