/*
 * Shows a web page in a WebView under a title bar. The page address and title come from the
 * "LOADURL" and "TITLE" intent extras.
 */
package com.jalvorio.longxiao.user;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvorio.longxiao.R;

public class ActivityReadme extends AppCompatActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readme);
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String loadUrl = intent.getStringExtra("LOADURL");

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.wv_main);
        // Pages get JavaScript, zoom, overview-mode fitting and normal text size.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Refuse pages whose certificate fails validation
                handler.cancel();
            }
        });

        // Only addresses starting with "https" are loaded; any other address leaves the view
        // blank.
        if (loadUrl.startsWith("https")){
            webView.loadUrl(loadUrl);
        }

        // An empty title keeps whatever text the layout gives the title view.
        if (title.length() > 0){
            tvTitle.setText(title);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
