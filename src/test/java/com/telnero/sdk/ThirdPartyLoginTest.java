package com.telnero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cc.jyslproxy.framework.util.UserDateCacheUtil;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslLoginActivity;
import com.telnero.sdk.bean.JyslUserInfo;
import com.telnero.sdk.thirdpartylogin.qqlogin;
import com.telnero.sdk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThirdPartyLoginTest extends SdkTestBase {

    private JyslUserInfo user(int i) {
        assertEquals(0, logins.get(i).getCode());
        return logins.get(i).getUser();
    }

    private void clickInLoginDialog(String id) {
        JyslDialogManager.show(activity, 1);
        view(JyslLoginActivity.getInstance(null), id).performClick();
    }

    @Test
    public void qqIconLogsInAsQqUserAndNextLoginReusesCachedToken() throws Exception {
        meta("JYSL_QQID", "101000001");
        clickInLoginDialog("iv_qqlogin");
        waitFor(() -> logins.size() == 1);
        String id = user(0).getUserId();
        assertEquals(3, user(0).getUserType());
        assertTrue(UserDateCacheUtil.isThirdLogin());
        assertEquals(id, UserDateCacheUtil.getThirdLoginUser().getString("user_id", ""));

        // A new QQ sign-in would make a new account; the cached token logs the same user in.
        JYSLPlatform.getInstance().login(activity);
        waitFor(() -> logins.size() == 2);
        assertEquals(id, user(1).getUserId());
        assertEquals(3, user(1).getUserType());
    }

    @Test
    public void weChatIconLogsInThroughEntryActivityAsWeChatUser() throws Exception {
        meta("JYSL_WXID", "wx0000000001");
        clickInLoginDialog("iv_wxlogin");
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> logins.size() == 1);
        assertEquals(4, user(0).getUserType());
    }

    private void qqResult(int requestCode, String token) {
        JYSLPlatform.getInstance().onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"access_token\":\"" + token + "\",\"expires_in\":\"7776000\",\"openid\":\"o" + token + "\"}"));
    }

    @Test
    public void activityResultReachesQqSignInOnlyForItsRequestCode() throws Exception {
        meta("JYSL_QQID", "101000001");
        qqlogin.getInstance().Init();
        qqResult(1, "tok1");
        qqResult(11101, "tok1");
        waitFor(() -> logins.size() >= 1);
        String first = user(0).getUserId();
        assertEquals(3, user(0).getUserType());
        // Another QQ account's answer fences any reply the request code 1 might have started.
        qqResult(11101, "tok2");
        waitFor(() -> !first.equals(logins.get(logins.size() - 1).getUser().getUserId()));
        assertEquals(2, logins.size());
    }
}
