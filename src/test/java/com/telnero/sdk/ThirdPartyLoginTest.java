/*
 * Tests QQ and WeChat sign-in through the login dialog's icons; JYSL_QQID or JYSL_WXID meta-data
 * is set so the matching client is used. Each sign-in ends in a login on the account server, and
 * the tests check that the same third-party user keeps the same game account across logouts.
 * WeChat's answer arrives as a started WXEntryActivity that the test builds. QQ's answer is
 * delivered through JYSLPlatform.onActivityResult.
 */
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThirdPartyLoginTest extends SdkTestBase {

    /**
     * Asserts code 0 before returning the user, so a failed login fails here rather than as a null
     * user later.
     */
    private JyslUserInfo user(int i) {
        assertEquals(0, logins.get(i).getCode());
        return logins.get(i).getUser();
    }

    /**
     * Shows the login dialog first, so the icon exists even when no dialog was open.
     */
    private void clickInLoginDialog(String id) {
        JyslDialogManager.show(activity, 1);
        view(JyslLoginActivity.getInstance(null), id).performClick();
    }

    /** A sign-in after logout: the SDK takes a second tap within two seconds as a double tap. */
    private void logoutAndWait() throws InterruptedException {
        JYSLPlatform.getInstance().logout(activity, null);
        Thread.sleep(2100);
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

        JYSLPlatform.getInstance().login(activity);
        waitFor(() -> logins.size() == 2);
        assertEquals(id, user(1).getUserId());
        assertEquals(3, user(1).getUserType());

        // The QQ session is still open, so the first tap after logout ends it and the next signs in
        // again with a new token: the same QQ user gets the same game account.
        logoutAndWait();
        clickInLoginDialog("iv_qqlogin");
        // Waiting past two seconds keeps this tap from counting as a double tap of the previous
        // one.
        Thread.sleep(2100);
        clickInLoginDialog("iv_qqlogin");
        waitFor(() -> logins.size() == 3);
        assertEquals(id, user(2).getUserId());
    }

    private void weChatSignIn(int count) throws Exception {
        clickInLoginDialog("iv_wxlogin");
        // The WeChat client answers by starting WXEntryActivity; building that Activity from the
        // intent delivers the answer to the SDK.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(() -> logins.size() == count);
        // count is the number of results expected after this sign-in, so count - 1 indexes its own
        // result.
        assertEquals(4, user(count - 1).getUserType());
    }

    @Test
    public void weChatIconLogsInThroughEntryActivityAsWeChatUser() throws Exception {
        meta("JYSL_WXID", "wx0000000001");
        weChatSignIn(1);
        logoutAndWait();
        weChatSignIn(2);
        assertEquals(user(0).getUserId(), user(1).getUserId());
    }

    /** Hands the game's Activity QQ's answer: a sign-in of the QQ stand-in's user for appId. */
    private void qqResult(int requestCode, String appId) {
        // answer[0] is read right after login returns, so this only works because the callback has
        // already run by then; its string form travels in the "response" extra.
        final Object[] answer = {null};
        Tencent.createInstance(appId, activity).login(activity, "all", new IUiListener() {
            public void onComplete(Object response) { answer[0] = response; }
            public void onError(UiError error) { }
            public void onCancel() { }
        });
        JYSLPlatform.getInstance().onActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra("response", answer[0].toString()));
    }

    @Test
    public void activityResultReachesQqSignInOnlyForItsRequestCode() throws Exception {
        meta("JYSL_QQID", "101000001");
        // Init prepares the QQ client before any activity result is handed to the platform.
        qqlogin.getInstance().Init();
        // The same answer goes first with request code 1 and then with 11101; only one of them may
        // yield a login.
        qqResult(1, "101000001");
        qqResult(11101, "101000001");
        waitFor(() -> logins.size() >= 1);
        String first = user(0).getUserId();
        assertEquals(3, user(0).getUserType());
        // Another QQ account's answer fences any reply the request code 1 might have started.
        qqResult(11101, "101000002");
        // A result from the second QQ account proves the earlier replies have all arrived. Exactly
        // two results then means request code 1 started none.
        waitFor(() -> !first.equals(logins.get(logins.size() - 1).getUser().getUserId()));
        assertEquals(2, logins.size());
    }
}
