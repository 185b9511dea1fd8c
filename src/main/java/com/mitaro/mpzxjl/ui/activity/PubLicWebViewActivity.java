/*
 * Shows a web page inside the app. The title bar text comes from the "title" extra and the WebView
 * loads the "url" extra, with JavaScript and DOM storage turned on. The back button finishes the
 * activity.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.BaseActivity;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;

/**
 * 公共网页：标题取 "title"，加载 "url"
 */
public class PubLicWebViewActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publicwebview);
        findViewById(R.id.rl_back).setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // A missing extra gives null, which TextView shows as empty text.
        tv_title.setText(getIntent().getCharSequenceExtra("title"));

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Pages that use scripts or localStorage would fail to run or store data without these two
        // settings.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //页面里的链接也在本页打开
        webView.setWebViewClient(new WebViewClient());

        // Logged before loading, so the address that was requested shows in the log even if the
        // page fails.
        String url = getIntent().getStringExtra("url");
        LogUtils.i("打开的网页是" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(PubLicWebViewActivity.this);
                break;
        }
    }
}
