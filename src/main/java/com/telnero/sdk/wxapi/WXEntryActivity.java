/*
 * Receives WeChat's reply intent, hands it to WXLoginManager.handleIntent and finishes at once
 * without showing a screen.
 */
package com.telnero.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telnero.sdk.thirdpartylogin.wxapi.WXLoginManager;

/**
 * 微信回调入口：把微信的回复交给 WXLoginManager
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXLoginManager.handleIntent(getIntent());
        finish();
    }
}
