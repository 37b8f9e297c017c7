/*
 * Hosts one WebView and loads a page into it after the base class has built the subclass's views.
 */
package com.yz.live.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A page around one WebView: loads setLoadUrl() once the subclass's views exist.
 */
public abstract class BaseWebViewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs setContentView and findViewById first, so initWebView can return a
        // view from the inflated layout.
        super.onCreate(savedInstanceState);
        WebView webView = initWebView();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onWebViewProgressChanged();
            }
        });
        webView.loadUrl(setLoadUrl());
    }

    public abstract WebView initWebView();

    public abstract String setLoadUrl();

    public abstract void onWebViewProgressChanged();
}
