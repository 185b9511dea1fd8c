/*
 * Hosts a single MpOrder2Fragment in the fl_main container under a title bar whose back button
 * finishes the activity.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.fragment.MpOrder2Fragment;
import com.mitaro.mpzxjl.utils.CommonUtil;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myorder);
        findViewById(R.id.rl_back).setOnClickListener(this);
        // Replaces whatever is in fl_main, so the container never holds more than this one
        // fragment after a re-run of onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new MpOrder2Fragment()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(MyOrderActivity.this);
                break;
        }
    }
}
