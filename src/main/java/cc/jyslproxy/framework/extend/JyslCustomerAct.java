package cc.jyslproxy.framework.extend;

import android.os.Bundle;

import cc.jyslproxy.framework.JyslSDKConfig;
import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.activity.JyslGoWebsiteActivity;

/**
 * 客服中心：在线客服页面
 */
public class JyslCustomerAct extends JyslGoWebsiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", jyslHttp.SdkOpenUrl(JyslSDKConfig.sUid, JyslSDKConfig.sToken, "kefuonline"));
        super.onCreate(savedInstanceState);
    }
}
