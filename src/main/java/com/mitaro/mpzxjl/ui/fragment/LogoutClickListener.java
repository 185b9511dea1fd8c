/*
 * Logout button listener. It closes its dialog, clears the saved login flags and stored
 * credentials, and blanks the cached user's phone. It then opens the login screen and finishes the
 * host activity. Unlike the fragment's own logout dialog, it leaves OPEN_ID in place and does not
 * call CommonUtil.logout.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mitaro.mpzxjl.application.Constant;
import com.mitaro.mpzxjl.application.MyApplication;
import com.mitaro.mpzxjl.ui.activity.LoginMpActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.SPUtils;

 class LogoutClickListener
  implements OnClickListener
{

  final  MinesFragment fragment;

  final Dialog dialog;

   LogoutClickListener(MinesFragment fragment, Dialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    this.dialog.dismiss();
    SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, false);
    SPUtils.saveBoolean(MyApplication.mContext, Constant.AUTO_LOGIN, false);
    SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, null);
    SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, null);
    // MyApplication.user must be non-null here, because this line writes into its data.
    MyApplication.user.data.phone = null;
    this.fragment.startActivity(new Intent(this.fragment.getActivity(), LoginMpActivity.class));
    // The host activity is finished after the login screen is started, so the login screen ends up
    // on top.
    this.fragment.getActivity().finish();
    CommonUtil.outActivity(this.fragment.getActivity());
  }
}
