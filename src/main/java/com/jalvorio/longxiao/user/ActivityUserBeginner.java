/*
 * Shows the page at CommConfig.USER_BEGINNER in a WebView with JavaScript and a wide viewport
 * enabled, keeps link navigation inside the view, cancels loading on SSL errors, and closes when
 * the parent layout is tapped.
 */
package com.jalvorio.longxiao.user;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.comm.CommConfig;

public class ActivityUserBeginner extends BaseActivity {

    private ImageView ivBack;
    private WebView webView;
    private RelativeLayout rl_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_user_beginner);

                ivBack = (ImageView) findViewById(R.id.iv_back);
                webView = (WebView) findViewById(R.id.wv_beginner);
                rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);

        WebSettings webSettings = webView.getSettings(); //获取websetting对象
        // Together with the wide viewport below, this lets the page open zoomed out to fit the
        // screen width.
        webSettings.setLoadWithOverviewMode(true);

        //支持执行Javascript方法
        webSettings.setJavaScriptEnabled(true);

        //支持宽视口
        webSettings.setUseWideViewPort(true);

        // The client is set before loadUrl, so the first load already uses its SSL and link
        // handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回false，链接由当前webview加载
                return false;
            }
        });

        webView.loadUrl(CommConfig.USER_BEGINNER);

        // Tapping anywhere on the parent layout finishes the activity.
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUserBeginner.this.finish();
            }
        });

    }
}
