/*
 * Shows the web page at CommConfig.USER_BUSINESS in a WebView. onCreate configures the settings
 * before loading, so JavaScript and viewport scaling apply to the first page. The custom client
 * keeps link navigation inside the WebView and cancels loads that hit certificate errors. Tapping
 * the parent layout closes the screen.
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

public class ActivityBusiness extends BaseActivity {
    private WebView webView;
    private ImageView ivBack;
    private RelativeLayout rl_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);

        ivBack = findViewById(R.id.iv_back);
        webView = findViewById(R.id.wv_beginner);
        rl_parent = findViewById(R.id.rl_parent);

        WebSettings webSettings = webView.getSettings();
        // Overview mode together with a wide viewport scales the page out to fit the WebView
        // width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setUseWideViewPort(true); //调整到适合webview的大小
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load when the certificate check fails, so the page is not
                // shown.
                handler.cancel();
            }

            @Override//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });



        webView.loadUrl(CommConfig.USER_BUSINESS);

        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityBusiness.this.finish();
            }
        });

    }


}
