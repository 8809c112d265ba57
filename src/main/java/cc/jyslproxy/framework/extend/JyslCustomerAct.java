/*
 * Opens the online service page in JyslGoWebsiteActivity's WebView, using a URL that carries the
 * logged-in user's id and SDK token.
 */
package cc.jyslproxy.framework.extend;

import android.os.Bundle;

import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.activity.JyslGoWebsiteActivity;
import com.telnero.sdk.bean.JyslUserInfo;
import com.telnero.sdk.model.JyslUserModel;

/**
 * 客服中心：在线客服页面
 */
public class JyslCustomerAct extends JyslGoWebsiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra must be set before super.onCreate, because the parent reads "url" inside its
        // own onCreate to load the page.
        getIntent().putExtra("url", onlineServiceUrl());
        super.onCreate(savedInstanceState);
    }

    /**
     * The online-service page for the logged-in user. With no logged-in user, the URL is built
     * with an empty id and token.
     */
    public static String onlineServiceUrl() {
        JyslUserInfo user = JyslUserModel.getLoginUserInfo();
        String userId = "", token = "";
        if (user != null) {
            userId = user.getUserId();
            token = user.getSdkToken();
        }
        // The host comes from the JYSL_SERVER meta-data through jyslHttp, and a null id or token
        // is sent as an empty value.
        return jyslHttp.SdkOpenUrl(userId, token, "kefuonline");
    }
}
