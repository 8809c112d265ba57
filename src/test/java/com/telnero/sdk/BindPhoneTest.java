/*
 * Tests phone binding: a logged-in account binds a phone with an SMS code, and a second account is
 * refused the same phone. It also checks that empty fields are refused locally and how the bind
 * prompt is counted. The counts are kept as JSON per user id in the datauser preferences, with
 * showtime, showcound and logincound. JyslCommonModel.getBindtip updates them and opens the bind
 * dialog, and it resets them once showtime is over a day old.
 */
package com.telnero.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;

import cc.jyslproxy.framework.util.SharePreferencesHelper;
import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslLoginActivity;
import com.telnero.sdk.activity.JyslSaftbind;
import com.telnero.sdk.model.JyslCommonModel;

import org.json.JSONObject;
import org.junit.Test;

public class BindPhoneTest extends SdkTestBase {

    private String record(String uid) {
        // Reads the stored JSON for a user id, or an empty string when nothing is stored.
        return SharePreferencesHelper.getInstance().getCommonPreferences(activity, 0, "datauser", uid, "");
    }

    @Test
    public void loggedInUserBindsPhoneWithSmsCode() throws Exception {
        String phone = "13600136000";
        // The account is created directly through the HTTP call, without going through the
        // register dialog.
        assertEquals("ok", call(cb -> jyslHttp.SdkUserReg("binder1", "secret1", cb)));
        JyslDialogManager.show(activity, 1);
        Dialog login = JyslLoginActivity.getInstance(null);
        set(login, "et_username", "binder1");
        set(login, "et_pwd", "secret1");
        click(login, "btn_login");
        waitFor(() -> logins.size() == 1);
        // An account without a phone: the login was counted for the bind prompt.
        String uid = logins.get(0).getUser().getUserId();
        assertEquals(1, new JSONObject(record(uid)).getInt("logincound"));

        Dialog bind = bind(phone);
        waitFor(() -> !bind.isShowing());
        // On success the bind dialog closes and a tip dialog reports the result.
        assertEquals("绑定成功", text(shown(), "jysl_tip_message"));
        // A registration code request for the bound phone now fails, which shows the server holds
        // the binding.
        assertEquals("该手机号已注册", call(cb -> jyslHttp.SdkSmsCode(phone, "reg", cb)));

        // Another account can't take the bound phone.
        signUp("binder2", "secret2");
        submitLogin("binder2", "secret2");
        waitFor(() -> logins.size() == 2);
        Dialog taken = bind(phone);
        waitFor(() -> "该手机号已绑定其他账号".equals(toast()));
        // A refused bind leaves the dialog open for another try.
        assertTrue(taken.isShowing());
    }

    /** Opens the bind dialog, asks for a code for the phone and binds with it. */
    private Dialog bind(String phone) throws InterruptedException {
        JyslDialogManager.show(activity, 6);
        Dialog bind = JyslSaftbind.getInstance(null);
        set(bind, "et_phonenum", phone);
        click(bind, "jysl_get_veticode");
        // Sending the code is asynchronous, so the test reads it from the test server only once it
        // has been issued.
        waitFor(() -> server.smsCode(phone) != null);
        set(bind, "jysl_edt_veficode", server.smsCode(phone));
        click(bind, "btn_bind");
        return bind;
    }

    @Test
    public void emptyFieldsAreRefusedAndCancelCloses() {
        JyslDialogManager.show(activity, 6);
        Dialog bind = JyslSaftbind.getInstance(null);
        // An empty phone is checked before an empty code.
        click(bind, "btn_bind");
        assertEquals("请输入手机号码", toast());
        set(bind, "et_phonenum", "13600136001");
        click(bind, "btn_bind");
        assertEquals("请输入验证码", toast());
        click(bind, "btn_cancel");
        assertFalse(bind.isShowing());
    }

    @Test
    public void promptComesOnTheFourthCountedLogin() {
        for (int i = 1; i <= 3; i++) {
            JyslCommonModel.getBindtip(activity, "player1", "20001");
            // Calls 1 to 3 are only counted, so no bind dialog instance exists yet.
            assertNull("call " + i, JyslSaftbind.getInstance(null));
        }
        JyslCommonModel.getBindtip(activity, "player1", "20001");
        assertTrue(JyslSaftbind.getInstance(null).isShowing());
    }

    @Test
    public void countsOlderThanADayAreReset() throws Exception {
        long hour = 3600 * 1000L;
        for (String uid : new String[] {"20002", "20003"}) {
            // 23 hours is within a day and 25 hours is past it. Both records start with logincound
            // 3 and showcound 5.
            long age = uid.equals("20002") ? 23 * hour : 25 * hour;
            JSONObject js = new JSONObject().put("userName", "p").put("userId", uid)
                    .put("showtime", System.currentTimeMillis() - age).put("showcound", 5).put("logincound", 3);
            SharePreferencesHelper.getInstance().setCommonPreferences(activity, 0, "datauser", uid, js.toString());
        }
        // Same day: the counts are kept, so no prompt.
        JyslCommonModel.getBindtip(activity, "p", "20002");
        assertNull(JyslSaftbind.getInstance(null));
        // Over a day old: the counts start again, and the prompt comes back.
        JyslCommonModel.getBindtip(activity, "p", "20003");
        assertTrue(JyslSaftbind.getInstance(null).isShowing());
        // After the reset, this call is stored as logincound 1 even though the prompt was shown.
        assertEquals(1, new JSONObject(record("20003")).getInt("logincound"));
    }
}
