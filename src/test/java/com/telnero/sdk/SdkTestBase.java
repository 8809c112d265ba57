/*
 * Before each test, sets up a fresh local AccountServer on a free port and a Robolectric Activity
 * whose JYSL_SERVER meta-data points at it. It also resets the SDK's static state and installs a
 * login callback that records every result in logins, with initSDK last. view, text, set and click
 * find widgets by resource name through ResourcesUtil; shown and toast read what Robolectric
 * recorded last. waitFor keeps the main looper running until an asynchronous answer arrives.
 * stopServer drains queued main-thread work before tearing down.
 */
package com.telnero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import accountserver.AccountServer;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslLoginActivity;
import com.telnero.sdk.activity.JyslSaftbind;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.model.JyslCommonModel;
import com.telnero.sdk.model.JyslUserModel;
import com.telnero.sdk.result.JyslLoginResult;
import com.telnero.sdk.thirdpartylogin.qqlogin;
import com.telnero.sdk.thirdpartylogin.wxapi.WXLoginManager;
import com.telnero.sdk.thirdpartylogin.wxlogin;
import com.telnero.sdk.view.floatview.FloatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A game's Activity with the SDK initialised against the account-server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Recreated for each test, so accounts and SMS codes never carry over between tests.
     */
    protected AccountServer server;
    protected Activity activity;
    /**
     * Holds every login result in delivery order; tests count entries to tell how many logins have
     * finished.
     */
    protected final List<JyslLoginResult> logins = new ArrayList<JyslLoginResult>();

    /**
     * Subclasses override this to have the server ask for an identity check; startGame passes it
     * to the server constructor.
     */
    protected boolean askIdCheck() {
        return false;
    }

    @Before
    public void startGame() throws Exception {
        // Port 0 lets the server pick a free port, and getPort reports the one chosen.
        server = new AccountServer(0, askIdCheck());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        meta("JYSL_SERVER", "http://127.0.0.1:" + server.getPort());
        // The SDK keeps its dialogs and sign-in clients in statics; each test starts them anew.
        JyslDialogManager.onDestory();
        JyslSaftbind.DestoryInstance();
        JyslCommonModel.stopTimer();
        WXLoginManager.setWXAppId("");
        clearStatic(qqlogin.class, "sPlatform");
        clearStatic(qqlogin.class, "mTencent");
        clearStatic(wxlogin.class, "sPlatform");
        clearStatic(FloatManager.class, "ourInstance");
        FloatManager.getInstance().setFloatViewListener(null);
        // The identity-check flag and the logged-in user are statics too, reset so one test's
        // state does not leak into the next.
        JYSLConfigManager.idno_check = false;
        JyslUserModel.setLoginUserInfo(null);
        JYSLPlatform.getInstance().setLoginCallback(new JyslCallBack<JyslLoginResult>() {
            @Override
            public void onCallback(JyslLoginResult result) {
                logins.add(result);
            }
        });
        // initSDK comes last, so it starts with the server address and the login callback already
        // in place.
        JYSLPlatform.getInstance().initSDK(activity, "1001", "key", "1", "", "", activity.getPackageName(), false);
    }

    @After
    public void stopServer() {
        // Runs whatever is still queued on the main looper before the dialogs are destroyed and
        // the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        JyslDialogManager.onDestory();
        JyslSaftbind.DismissInstance();
        JyslCommonModel.stopTimer();
        server.stop();
    }

    /**
     * Sets a private static field to null by reflection, dropping the instance a previous test
     * left behind.
     */
    private static void clearStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Edits the meta-data in Robolectric's package info for this app, so later reads of the
     * application meta-data see the value.
     */
    protected void meta(String key, String value) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds, or fails after about ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs queued main-thread tasks, then sleeps so background HTTP threads can
        // answer; 500 rounds of 20 ms cap the wait. The condition is read once more after the
        // loop, so a timeout fails the assert.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected Dialog shown() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String id) {
        // Resolves the id by resource name at run time, gives null if the dialog lacks that view,
        // and the unchecked cast lets callers assign to any View type.
        return (T) dialog.findViewById(ResourcesUtil.getViewID(activity, id));
    }

    protected String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void set(Dialog dialog, String id, String value) {
        ((TextView) view(dialog, id)).setText(value);
    }

    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
    }

    /** Sends one request to the account server through jyslHttp: "ok", or the server's message. */
    protected String call(Consumer<jyslHttp.HttpCallback> request) throws InterruptedException {
        // A one-element array lets the anonymous callback store the reply. onFail leaves it null,
        // so a request answered only through onFail ends in a waitFor timeout.
        final String[] reply = {null};
        request.accept(new jyslHttp.HttpCallback() {
            public void onSuccess(JSONObject data) { reply[0] = "ok"; }
            public void onFail(JSONObject json) { }
            public void onMessage(String msg) { reply[0] = msg; }
            public void onComplete() { }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    protected void signUp(String name, String password) throws InterruptedException {
        // Registers straight through jyslHttp, so the account exists on the server without any
        // dialog or local cache involved.
        assertEquals("ok", call(cb -> jyslHttp.SdkUserReg(name, password, cb)));
    }

    /** Types the account into the login dialog and taps login, as the player does. */
    protected Dialog submitLogin(String name, String password) {
        // After show with 1, JyslLoginActivity.getInstance returns the login dialog used below.
        JyslDialogManager.show(activity, 1);
        Dialog dialog = JyslLoginActivity.getInstance(null);
        set(dialog, "et_username", name);
        set(dialog, "et_pwd", password);
        click(dialog, "btn_login");
        return dialog;
    }

    protected boolean isLayout(Dialog dialog, String id) {
        // True only for a showing dialog whose layout holds the view, which is how tests tell
        // which dialog is the latest.
        return dialog.isShowing() && dialog.findViewById(ResourcesUtil.getViewID(activity, id)) != null;
    }
}
