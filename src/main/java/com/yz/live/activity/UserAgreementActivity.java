/*
 * Shows the user agreement page in a WebView, with a white title bar titled 用户协议 and a back button
 * that closes the screen. The base web activity gets the view from initWebView and the address
 * from setLoadUrl.
 */
package com.yz.live.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.yz.live.R;
import com.yz.live.base.BaseWebViewActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends BaseWebViewActivity {

    /**
     * Found in findViewById and handed out by initWebView.
     */
    private WebView webView;

    @Override
    protected boolean isTitleView() {
        return true;
    }

    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void viewHandler(Message msg, int status, String json) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public WebView initWebView() {
        // Null until findViewById has run.
        return webView;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public String setLoadUrl() {
        // The agreement URL template is filled with the domain resource, then the i resource, in
        // that order.
        return String.format(getResources().getString(R.string.userAgreementUrl), getResources().getString(R.string.domain), getResources().getString(R.string.i));
    }

    @Override
    public void onWebViewProgressChanged() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.agreement_activity);
    }

    @Override
    public void findViewById() {
        // Title color and text are set before the WebView is looked up in the inflated layout.
        setSysTitleColor(R.color.white, true);
        setTitleView("用户协议");
        webView = this.findViewById(R.id.webView);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

}
