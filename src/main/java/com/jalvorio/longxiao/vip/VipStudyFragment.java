/*
 * Shows a web page inside a tab of VipFragment: onCreateView inflates the layout and binds wvOne,
 * and onActivityCreated sets up the WebView and loads CommConfig.USER_BEGINNER. JavaScript is
 * turned on, wide viewport and overview mode fit the page to the screen width, and a page with a
 * certificate error is not loaded.
 */
package com.jalvorio.longxiao.vip;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;
import com.jalvorio.longxiao.comm.CommConfig;

public class VipStudyFragment extends BaseFragment {
    private WebView wvOne;
    private WebView wvTwo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.study_fragment, container, false);
        wvOne = view.findViewById(R.id.wv_one);
        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set up here rather than in onCreateView, so wvOne is already bound when its settings are
        // changed.
        WebSettings webSettings = wvOne.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        wvOne.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops the load of any page whose certificate check fails.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                //设置让跳转的页面继续用WebView加载，否则的话会跳转到外部浏览器
                return false;
            }
        });
        // Loaded each time the activity is created, after the client is in place, so its rules
        // apply to this first page too.
        wvOne.loadUrl(CommConfig.USER_BEGINNER);
    }

    @Override
    public View initview() {
        return null;
    }



}
