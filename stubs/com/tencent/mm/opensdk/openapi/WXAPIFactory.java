/*
 * Stand-in for WeChat's open SDK, which needs the WeChat app: sendReq stands for the WeChat app
 * approving a SendAuth request at once. It answers with a new auth code, given in OpenPlatform to
 * the one stand-in user for the registered app, and hands it back to the app's
 * <package>.wxapi.WXEntryActivity the way WeChat does; handleIntent reads it there.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import accountserver.OpenPlatform;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String mRegistered = null;

            @Override
            public boolean registerApp(String id) {
                mRegistered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (mRegistered == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Req auth = (SendAuth.Req) req;
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("wx_errcode", 0);
                String code = mRegistered + "-" + UUID.randomUUID().toString().replace("-", "");
                OpenPlatform.give("wx", code, UUID.nameUUIDFromBytes(("wx:" + mRegistered).getBytes()).toString());
                intent.putExtra("wx_code", code);
                intent.putExtra("wx_state", auth.state);
                intent.putExtra("wx_transaction", auth.transaction);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_errcode", -1);
                resp.code = intent.getStringExtra("wx_code");
                resp.state = intent.getStringExtra("wx_state");
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
