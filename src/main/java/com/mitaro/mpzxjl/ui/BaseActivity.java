/*
 * Shared base for the app's screens. It applies the no-action-bar theme before the superclass sets
 * up the window, and logs when state is restored or saved. On back press it hides any dialog
 * through CommonUtil, finishes, and calls CommonUtil.outActivity.
 */
package com.mitaro.mpzxjl.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;

/**
 * @Description: Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate so that the theme is in place when the window
        // is set up.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        //数据恢复
        if (savedInstanceState != null) {
            LogUtils.i("数据回显重新赋值");
        }
    }

    /**
     * 数据暂存时调用该方法
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.i("保存回收前状态");
        //数据暂存
        super.onSaveInstanceState(outState);
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //隐藏对话框
        CommonUtil.hideDialog();
        //退出当前Activity
        finish();
        //退出动画
        CommonUtil.outActivity(this);
    }
}
