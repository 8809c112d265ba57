package cc.jyslproxy.framework.extend;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cc.jyslproxy.framework.JyslSDKConfig;
import cc.jyslproxy.framework.util.jyslHttp;

/**
 * 客服中心：在线客服页面
 */
public class JyslCustomerAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(jyslHttp.SdkOpenUrl(JyslSDKConfig.sUid, JyslSDKConfig.sToken, "kefuonline"));
    }
}
