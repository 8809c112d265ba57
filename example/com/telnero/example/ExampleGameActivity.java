/*
 * Game-side sample: onCreate initialises JYSLPlatform, registers a login listener and then calls
 * login, in that order, so the listener is in place before login can report a result.
 * onActivityResult hands every result back to the platform.
 */
package com.telnero.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnero.sdk.JYSLPlatform;
import com.telnero.sdk.exception.JyslException;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.result.JyslLoginResult;

/**
 * The game's part: init the SDK, set the login callback, log the player in.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If initSDK throws JyslException, the stack trace is printed and onCreate still goes
            // on to set the callback and call login.
            JYSLPlatform.getInstance().initSDK(this, "1001", "key", "1", "", "", getPackageName(), true);
        } catch (JyslException e) {
            e.printStackTrace();
        }
        JYSLPlatform.getInstance().setLoginCallback(new JyslCallBack<JyslLoginResult>() {
            @Override
            public void onCallback(JyslLoginResult result) {
                // getUser() may be null, so the name is printed as null instead of being
                // dereferenced.
                System.out.println("login callback: code " + result.getCode() + ", " + result.getMsg()
                        + ", user " + (result.getUser() == null ? null : result.getUser().getUserName()));
            }
        });
        JYSLPlatform.getInstance().login(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes on to the platform after the framework's
        // own handling.
        JYSLPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
