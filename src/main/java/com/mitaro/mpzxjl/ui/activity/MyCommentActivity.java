/*
 * Shows a single CommentsFragment created with status "0" inside the fl_main container, plus a
 * back button that finishes the screen.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.ui.fragment.CommentsFragment;
import com.mitaro.mpzxjl.utils.CommonUtil;

/**
 * 我的发布
 */
public class MyCommentActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mycomment);
        findViewById(R.id.rl_back).setOnClickListener(this);

        CommentsFragment fragment = new CommentsFragment();
        Bundle bun = new Bundle();
        // The fragment reads this argument to choose which records to load.
        bun.putString("status", "0");
        fragment.setArguments(bun);
        // replace rather than add, so if onCreate runs again after recreation, the container still
        // holds just one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(MyCommentActivity.this);
                break;
        }
    }
}
