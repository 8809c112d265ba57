/*
 * Drives a WeChat sign-in through static state. registerApp builds the shared IWXAPI from the
 * JYSL_WXID platform setting. sendAuth stores the caller's callback and sends an authorisation
 * request. handleIntent later feeds the reply intent back through that same API object.
 * registerApp must run before the other two, since both dereference sApi. Only one callback is
 * held at a time, so a second sendAuth before the reply replaces the first.
 */
package com.telnero.sdk.thirdpartylogin.wxapi;

import android.app.Activity;
import android.content.Intent;

import cc.jyslproxy.framework.util.PlatformConfig;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录：发送SendAuth请求，微信的回复经 wxapi.WXEntryActivity 交回
 */
public class WXLoginManager {

    public interface WxLoginCallBack {
        void onFinished(int result, JSONObject json);
    }

    private static String sWXAppId = "";
    private static IWXAPI sApi = null;
    private static WxLoginCallBack sCallBack = null;

    public static String getWXAppId() {
        return sWXAppId;
    }

    public static void setWXAppId(String appId) {
        sWXAppId = appId;
    }

    public static void registerApp(Activity activity) {
        // The id comes from platform config with an empty-string default, not from sWXAppId, which
        // this class only stores and returns.
        String appId = PlatformConfig.getInstance().getData("JYSL_WXID", "");
        sApi = WXAPIFactory.createWXAPI(activity, appId, true);
        sApi.registerApp(appId);
    }

    public static void sendAuth(Activity activity, WxLoginCallBack callBack) {
        sCallBack = callBack;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "jysl_login";
        // Current time in milliseconds tags the request, and the reply's transaction is copied
        // into the JSON handed to the callback.
        req.transaction = String.valueOf(System.currentTimeMillis());
        sApi.sendReq(req);
    }

    /**
     * 微信回调：result 0 为成功，json 带 code、state、transaction
     */
    public static void handleIntent(Intent intent) {
        sApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // Other response types, and replies that arrive with no stored callback, are
                // dropped without notice.
                if (resp instanceof SendAuth.Resp && sCallBack != null) {
                    SendAuth.Resp auth = (SendAuth.Resp) resp;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", auth.code).put("state", auth.state).put("transaction", auth.transaction);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The WeChat error code itself is passed as the result. If a put throws, the
                    // callback still runs with the fields added before it.
                    sCallBack.onFinished(auth.errCode, json);
                }
            }
        });
    }
}
