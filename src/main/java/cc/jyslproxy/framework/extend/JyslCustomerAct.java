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
        // The same user as the forgot-password dialog's online-service button: empty after logout.
        JyslUserInfo user = JyslUserModel.getLoginUserInfo();
        String userId = "", token = "";
        if (user != null) {
            userId = user.getUserId();
            token = user.getSdkToken();
        }
        getIntent().putExtra("url", jyslHttp.SdkOpenUrl(userId, token, "kefuonline"));
        super.onCreate(savedInstanceState);
    }
}
