/*
 * Stand-in for Tencent's QQ sign-in SDK, which is not served here and needs the QQ app: login
 * stands for the QQ app approving at once and answers the listener with a new access token and
 * the openid of the one stand-in user for the app; the token is recorded in OpenPlatform, where
 * the account-server stand-in finds its user. Only the members qqlogin uses.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import accountserver.OpenPlatform;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private final String mAppId;
    private String mAccessToken = null;
    private String mOpenId = null;
    private long mExpiresAt = 0;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = new JSONObject();
        String token = UUID.randomUUID().toString().replace("-", "");
        String openId = UUID.nameUUIDFromBytes(("qq:" + mAppId).getBytes()).toString().replace("-", "");
        OpenPlatform.give("qq", token, openId);
        try {
            answer.put("access_token", token);
            answer.put("expires_in", "7776000");
            answer.put("openid", openId);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        listener.onComplete(answer);
        return 0;
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        return login(activity, scope, listener);
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /**
     * An activity result that carries a QQ answer (the extra "response", a JSON object) goes to
     * the listener; any other is not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data == null || data.getStringExtra("response") == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("response")));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
        return true;
    }
}
