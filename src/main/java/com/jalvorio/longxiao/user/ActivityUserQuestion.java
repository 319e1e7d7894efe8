/*
 * Full-screen help page: a WebView loads CommConfig.USER_QUESTION with JavaScript on and pages
 * scaled to fit the width, and a tap on the parent layout closes the screen.
 */
package com.jalvorio.longxiao.user;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.comm.CommConfig;

public class ActivityUserQuestion extends BaseActivity {
    private RelativeLayout rl_parent;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_question);

        rl_parent = (RelativeLayout)findViewById(R.id.rl_parent);
        // The parent layout acts as a close area: tapping it finishes the activity with no result.
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUserQuestion.this.finish();
            }
        });

        webView = (WebView) findViewById(R.id.wv_beginner);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置是否支持js
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);      //将图片调整到适合webview的大小
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法能够让部分网页点击链接之后还是在本WebView中打开
                return false;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load, so a page served with a bad certificate
                // is never shown instead of being loaded anyway.
                handler.cancel();
            }
        });
        webView.loadUrl(CommConfig.USER_QUESTION);
    }
}
