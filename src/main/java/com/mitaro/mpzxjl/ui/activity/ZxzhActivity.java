/*
 * Account cancellation screen: the confirm button sends the content field's text, prefixed with a
 * fixed cancellation label, to the feedback endpoint from a background thread. The reply is then
 * handled on the main thread through runOnUiThread. A success code shows a thank-you notice and
 * closes the screen; any other code shows the server's message.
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

/*
 * 注销账户界面
 */
public class ZxzhActivity extends BaseActivity implements View.OnClickListener {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zxzh);
		ButterKnife.bind(this);

        /**  初始化 点击监听事件 **/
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
            zxUser();
			break;
		}
	}

    /** 走一下注销用户的逻辑  **/
    private void zxUser() {
		// Without a logged-in user no request is made and the login screen opens instead.
		if(MyApplication.user==null){
            CommonUtil.gotoLogin(this);
		}else{
            CommonUtil.showDialog(this);
			// Empty text is accepted here; the request then carries only the label.
			final EditText et_feed=(EditText)findViewById(R.id.et_content);
            new Thread(){
                public void run() {
                    super.run();
                    try{
                        // data is final so the Runnable below can read it. The user id falls back
                        // to "" if the user was cleared after the check above.
                        final String data = OkHttpUtils.post()
                                .url(Constant.addFeedBack)
                                .addParams("user_id", MyApplication.user == null ? "" : MyApplication.user.data.id)
                                .addParams("feed","注销账号"+et_feed.getText().toString())
                                .build()
                                .execute()
                                .body()
                                .string();
                        LogUtils.i("获取到的数据是"+data);
                        // Hiding the dialog and reading the JSON are done on the main thread; the
                        // worker thread only waits for the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.hideDialog();
                                try {
                                    JSONObject jobj = JSON.parseObject(data);
                                    // A response without the result key throws a NullPointerException
                                    // while unboxing, which the catch below turns into a message.
                                    if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                                        LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                                    } else {
                                        // This repeats the check above, so every success code
                                        // reaches the notice and closes the screen.
                                        if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                                            LogUtils.publicNotice("提交成功!感谢您的使用!");
                                            finish();
                                            CommonUtil.outActivity(ZxzhActivity.this);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.toast("网络异常,请稍后重试!");
                                }
                            }
                        });

                    }catch (Exception e){
                        LogUtils.i("异常"+e.getMessage());
                        e.printStackTrace();
                        CommonUtil.hideDialog();
                        LogUtils.toast("网络异常,请稍后重试!");
                    }

                };
            }.start();
		}
	}


}
