/*
 * Shows the splash layout full screen, then at once starts SplashActivity and finishes itself, so
 * it is left off the back stack and SplashActivity does the startup work.
 */
package com.mitaro.mpzxjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.utils.CommonUtil;

/**
 * @Description: 启动页
 */
public class Splash2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        CommonUtil.setFullScreen(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        Intent intent=new Intent(getBaseContext(),SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
