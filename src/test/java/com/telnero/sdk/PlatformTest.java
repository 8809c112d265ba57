/*
 * Tests the public JYSLPlatform calls apart from the login dialogs: what initSDK sets up, how
 * logout differs from exitGame, the launcher-shortcut broadcast, the customer-service page URL,
 * and callback registration. logIn() signs a player up on the local server and logs in through
 * JyslUserModel, which puts the floating user icon and the login state in place for the logout
 * tests. Log lines under the JYSLSDK tag, read through Robolectric's ShadowLog, show when a
 * statistics session starts and ends.
 */
package com.telnero.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cc.jyslproxy.framework.extend.JyslCustomerAct;
import cc.jyslproxy.framework.util.UserDateCacheUtil;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.activity.JyslLoginActivity;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.model.JyslUserModel;
import com.telnero.sdk.result.JyslBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PlatformTest extends SdkTestBase {

    /**
     * Waits on getLoginUserInfo rather than on logins, because the checks that follow read
     * JyslUserModel's state.
     */
    private void logIn() throws Exception {
        signUp("player1", "secret1");
        JyslUserModel.login(activity, "player1", "secret1");
        waitFor(() -> JyslUserModel.getLoginUserInfo() != null);
    }

    /**
     * Matches by prefix, so any text after the given phrase is ignored.
     */
    private boolean logged(String start) {
        return ShadowLog.getLogsForTag("JYSLSDK").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void initStartsSessionAndHandsGameActivityToFramework() {
        // startGame already ran initSDK, so these checks see its effects without calling it again.
        assertTrue(JYSLConfigManager.isSDKInit());
        assertSame(activity, JyslSDK.getInstance().getActivity());
        assertTrue(logged("statistics session start"));
        JyslUserModel.setFirstRegister(false);
        JYSLPlatform.getInstance().login(activity);
        // mContext being the same object shows the login dialog is built on the game's Activity.
        assertSame(activity, JyslLoginActivity.getInstance(null).mContext);
    }

    @Test
    public void logoutFailsBeforeInitThenClearsUserIconAndAutoLogin() throws Exception {
        // The child count is taken before logging in, so the float icon added afterwards sits at
        // that index, and its removal on logout shows as the count returning to this value.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        logIn();
        assertTrue(decor.getChildAt(children) instanceof ImageView);
        List<JyslBaseResult> out = new ArrayList<>();
        JyslCallBack<JyslBaseResult> cb = out::add;

        // With init marked as failed, logout only reports failure through the callback and leaves
        // the player logged in.
        JYSLConfigManager.setSDKInitSuccess(false);
        JYSLPlatform.getInstance().logout(activity, cb);
        assertEquals(JYSLResultCode.FAILURE, out.get(0).getCode());
        assertEquals("未初始化", out.get(0).getMsg());
        assertNotNull(JyslUserModel.getLoginUserInfo());

        JYSLConfigManager.setSDKInitSuccess(true);
        JYSLPlatform.getInstance().logout(activity, cb);
        assertEquals(JYSLResultCode.SUCCESS, out.get(1).getCode());
        assertEquals("注销成功", out.get(1).getMsg());
        assertNull(JyslUserModel.getLoginUserInfo());
        assertNull(JYSLPlatform.getInstance().getUserData());
        assertEquals(children, decor.getChildCount());
        // Logout also turns automatic login off, so the next login shows the dialog instead of
        // logging the cached player back in; exitGame, tested next, leaves it on.
        assertFalse(UserDateCacheUtil.getCanAutoLogin());
        JYSLPlatform.getInstance().login(activity);
        assertTrue(shown() instanceof JyslLoginActivity && shown().isShowing());
    }

    @Test
    public void exitGameClearsUserEndsSessionKeepsAutoLogin() throws Exception {
        logIn();
        JYSLPlatform.getInstance().exitGame(activity);
        assertNull(JyslUserModel.getLoginUserInfo());
        assertTrue(logged("statistics session end"));
        assertTrue(UserDateCacheUtil.getCanAutoLogin());
    }

    @Test
    public void createShortcutBroadcastsNameIconAndLaunchIntent() {
        // Robolectric's package manager has no launcher activity until one is added, so a
        // MAIN/LAUNCHER activity is registered for the shortcut's launch intent to point at.
        ComponentName game = new ComponentName(activity, "com.telnero.sdk.Game");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, main);

        JYSLPlatform.getInstance().createShortcut(activity);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, since others may have been sent earlier in the
        // test.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("JYSL SDK", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.telnero.sdk:drawable/jysl_icon9130", icon.resourceName);
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(game, launch.getComponent());
    }

    @Test
    public void customerServiceCentreNamesTheLoggedInPlayerAndNoneAfterLogout() throws Exception {
        signUp("player1", "secret1");
        JyslUserModel.login(activity, "player1", "secret1");
        waitFor(() -> !logins.isEmpty());
        String id = JyslUserModel.getLoginUserInfo().getUserId();
        String token = JyslUserModel.getLoginUserInfo().getSdkToken();
        assertEquals("user_id=" + id + "&token=" + token, customerPageQuery());

        JYSLPlatform.getInstance().logout(activity, null);
        assertEquals("user_id=&token=", customerPageQuery());
    }

    /**
     * Opens the customer-service centre, builds the started JyslCustomerAct from its intent,
     * checks that its WebView loaded the kefuonline page of the local server, and returns only the
     * query. After logout both values are empty, which gives "user_id=&token=".
     */
    private String customerPageQuery() {
        JYSLPlatform.getInstance().openCustomerserviceCenter(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JyslCustomerAct.class.getName(), started.getComponent().getClassName());
        // Under Robolectric a started Activity is only a recorded intent, so it must be built and
        // set up before its WebView loads anything.
        JyslCustomerAct act = Robolectric.buildActivity(JyslCustomerAct.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/page/kefuonline?"));
        return url.substring(url.indexOf('?') + 1);
    }

    @Test
    public void loginWithoutLoginListenerShowsToastAndLogsNoOneIn() throws Exception {
        // The pay and change-account callbacks are only stored in JYSLConfigManager, which the
        // assertSame checks confirm; the rest of the test covers a null login callback.
        JyslCallBack<JyslBaseResult> pay = r -> {}, change = r -> {};
        JYSLPlatform.getInstance().setPayCallback(pay);
        JYSLPlatform.getInstance().setChangeAccountCallback(change);
        assertSame(pay, JYSLConfigManager.getPayCallback());
        assertSame(change, JYSLConfigManager.getChangeAccountCallback());

        signUp("player1", "secret1");
        // With no login callback the SDK toasts instead of finishing the login, so no user is set
        // even though the server accepted the password.
        JYSLPlatform.getInstance().setLoginCallback(null);
        JyslUserModel.login(activity, "player1", "secret1");
        waitFor(() -> "请设置登陆监听！".equals(toast()));
        assertNull(JyslUserModel.getLoginUserInfo());
    }
}
