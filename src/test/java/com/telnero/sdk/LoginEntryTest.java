/*
 * Checks what JYSLPlatform.login does for each cached state. A first run opens the register dialog
 * with a server-made account. A cached password or third-party token logs in automatically behind
 * a loading toast. After a logout it shows a prefilled login dialog, and the JYSL_SHENHE flag
 * delays the login dialog. Results are read from the logins list that the callback installed by
 * SdkTestBase fills.
 */
package com.telnero.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.UserDateCacheUtil;

import com.telnero.sdk.activity.JyslLoginActivity;
import com.telnero.sdk.activity.JyslRegistertActivity;
import com.telnero.sdk.bean.JyslUserInfo;
import com.telnero.sdk.model.JyslUserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginEntryTest extends SdkTestBase {

    /**
     * The platform is a process-wide singleton, so this is the same object whose login callback
     * startGame set.
     */
    private final JYSLPlatform sdk = JYSLPlatform.getInstance();

    @Test
    public void firstRunOpensRegisterDialogWithServerMadeAccount() throws Exception {
        sdk.login(activity);
        Dialog dialog = JyslRegistertActivity.getInstance(null);
        assertTrue(dialog.isShowing());
        // The account name arrives from the server later, so the field starts empty; 6 to 12
        // characters is the same range the register dialog enforces in RegisterTest.
        waitFor(() -> text(dialog, "et_account").length() > 0);
        String name = text(dialog, "et_account");
        assertTrue(name, name.length() >= 6 && name.length() <= 12);
        assertTrue(text(dialog, "et_pwd").length() >= 6);
    }

    @Test
    public void afterLoginAutoLogsInWithCachedPasswordAndAfterLogoutShowsFilledDialog() throws Exception {
        signUp("player01", "secret1");
        // Clearing the first-register flag makes login open the login dialog instead of the
        // register dialog that a first run gets.
        JyslUserModel.setFirstRegister(false);
        sdk.login(activity);
        submitLogin("player01", "secret1");
        waitFor(() -> logins.size() == 1);

        // This time the cached name and password are found, so no dialog opens. The loading toast
        // appears at once, and the request completes only on a later looper pass, which is why
        // logins still holds one entry.
        sdk.login(activity);
        assertEquals("player01 正在登录…", loadingTip());
        assertEquals(1, logins.size()); // the login itself follows the toast
        assertNull(JyslLoginActivity.getInstance(null));
        waitFor(() -> logins.size() == 2);
        assertEquals(0, logins.get(1).getCode());
        assertEquals("player01", logins.get(1).getUser().getUserName());

        // Logout keeps the cached credentials but turns automatic login off, so login shows the
        // login dialog with both fields filled.
        sdk.logout(activity, null);
        sdk.login(activity);
        Dialog d = shown();
        assertTrue(isLayout(d, "btn_login"));
        assertEquals("player01", text(d, "et_username"));
        assertEquals("secret1", text(d, "et_pwd"));
    }

    @Test
    public void shenheShowsLoginDialogAfterAboutOneSecond() throws Exception {
        meta("JYSL_SHENHE", "true");
        long start = System.currentTimeMillis();
        sdk.login(activity);
        assertNull(JyslLoginActivity.getInstance(null));
        waitFor(() -> JyslLoginActivity.getInstance(null) != null);
        long took = System.currentTimeMillis() - start;
        // The 900 ms floor shows the dialog is posted with roughly a one-second delay; the 5000 ms
        // ceiling leaves room for waitFor's 20 ms polling.
        assertTrue("" + took, took >= 900 && took < 5000);
        assertTrue(JyslLoginActivity.getInstance(null).isShowing());
    }

    @Test
    public void afterQqLoginUsesTokenLoginAndBrokenCacheOnlyToasts() throws Exception {
        meta("JYSL_QQID", "101");
        JyslUserModel.setFirstRegister(false);
        sdk.login(activity);
        view(shown(), "iv_qqlogin").performClick();
        waitFor(() -> logins.size() == 1);
        String id = logins.get(0).getUser().getUserId();

        sdk.login(activity);
        assertEquals("QQ用户 正在登录…", loadingTip());
        waitFor(() -> logins.size() == 2);
        assertEquals(0, logins.get(1).getCode());
        assertEquals(id, logins.get(1).getUser().getUserId());
        assertEquals(3, logins.get(1).getUser().getUserType());

        // Overwriting the cached QQ user with an empty fifth argument breaks the cache. Login then
        // only toasts, opens neither dialog and delivers no result, so logins stays at two.
        UserDateCacheUtil.saveThirdLoginUser(3, id, "qq", "t", "", "QQ用户");
        sdk.login(activity);
        assertEquals("第三方登陆异常!", toast());
        assertNull(JyslLoginActivity.getInstance(null));
        assertNull(JyslRegistertActivity.getInstance(null));
        assertEquals(2, logins.size());
    }

    @Test
    public void tokenLoginOfAnOrdinaryAccountKeepsItsSavedNameAndPassword() throws Exception {
        signUp("player01", "secret1");
        // Logging in by name caches the name and password. The token login that follows must keep
        // them and must not add a second cached account.
        JyslUserModel.login(activity, "player01", "secret1");
        waitFor(() -> logins.size() == 1);
        JyslUserInfo user = logins.get(0).getUser();
        JyslUserModel.SdkTokenlogin(activity, user.getUserId(), user.getSdkToken());
        waitFor(() -> logins.size() == 2);
        assertEquals("player01", logins.get(1).getUser().getUserName());
        assertEquals("player01", UserDateCacheUtil.getLastLoginUser(activity));
        assertEquals("secret1", UserDateCacheUtil.getPasswordByUsername(activity, "player01"));
        assertEquals(1, AppUtil.getAllUserData(activity).size());
    }

    /**
     * The loading tip is a toast with a custom view, so its text is read from the txt_tip TextView
     * inside that view rather than from the toast's own text.
     */
    private String loadingTip() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(ResourcesUtil.getViewID(activity, "txt_tip"))).getText().toString();
    }

}
