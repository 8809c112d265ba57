/*
 * Fills the screen with one WebView and loads the Intent's "url" extra, so callers and subclasses
 * such as JyslCustomerAct must set it beforehand.
 */
package com.telnero.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 打开网页（用户协议、在线客服）
 */
public class JyslGoWebsiteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
