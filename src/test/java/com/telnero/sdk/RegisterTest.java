/*
 * Covers the register dialogs. These are the random-account dialog of a first run and the
 * quick-info dialog that counts down before entering the game. They also include the input checks,
 * the agreement checkbox under JYSL_NOMARKED, the cached random name, and phone registration with
 * an SMS code. openRegister relies on login opening the register dialog on a first run and waits
 * for the server's random account. waitForQuickInfo recognises the next dialog by its
 * btn_entergame button.
 */
package com.telnero.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import cc.jyslproxy.framework.util.SharePreferencesHelper;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslGoWebsiteActivity;
import com.telnero.sdk.activity.JyslMobileRegistertActivity;
import com.telnero.sdk.activity.JyslRegistertActivity;
import com.telnero.sdk.view.quickloginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class RegisterTest extends SdkTestBase {

    /**
     * Each test starts as a first run, so login opens the register dialog; the wait is for the
     * random name, since the field starts empty.
     */
    private Dialog openRegister() throws Exception {
        JYSLPlatform.getInstance().login(activity);
        Dialog reg = JyslRegistertActivity.getInstance(null);
        waitFor(() -> text(reg, "et_account").length() > 0);
        return reg;
    }

    /**
     * Dialogs are told apart by layout: the latest one is the quick-info dialog once it is showing
     * and contains btn_entergame.
     */
    private Dialog waitForQuickInfo() throws Exception {
        waitFor(() -> isLayout(shown(), "btn_entergame"));
        return shown();
    }

    @Test
    public void firstRunRegistersRandomAccountAndEntersGameFromQuickInfo() throws Exception {
        Dialog reg = openRegister();
        String name = text(reg, "et_account");
        String pwd = text(reg, "et_pwd");
        click(reg, "btn_register");
        Dialog info = waitForQuickInfo();
        assertEquals("账号:" + name, text(info, "tv_user"));
        assertEquals("密码:" + pwd, text(info, "tv_pwd"));
        // The countdown starts at four seconds and delivers no result while running. A tap enters
        // the game at once, closes the dialog and delivers exactly one result.
        assertEquals("4秒后进入游戏", text(info, "btn_entergame"));
        waitFor(() -> text(info, "btn_entergame").matches("[0-3]秒后进入游戏"));
        assertTrue(logins.isEmpty());
        click(info, "btn_entergame");
        assertFalse(info.isShowing());
        assertEquals(1, logins.size());
        assertEquals(0, logins.get(0).getCode());
        assertEquals(name, logins.get(0).getUser().getUserName());
    }

    @Test
    public void takenNameShowsServerMessageAndKeepsRegisterDialog() throws Exception {
        signUp("taken01", "secret1");
        Dialog reg = openRegister();
        set(reg, "et_account", "taken01");
        click(reg, "btn_register");
        waitFor(() -> "用户名已存在".equals(toast()));
        assertTrue(reg.isShowing());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void badInputIsRefusedPhoneNameGoesToPhoneRegistrationAndEyeTogglesPassword() throws Exception {
        Dialog reg = openRegister();
        // Name and password must each be 6 to 12 characters. Each row goes just past one bound, at
        // 5 or 13 characters, while the other field stays valid. An over-long name gets the same
        // message as a short one.
        String[][] cases = {
                {"abc12", "secret1", "用户名过短,用户名为6-12个字母或数字"},
                {"abcdefghijklm", "secret1", "用户名过短,用户名为6-12个字母或数字"},
                {"abc123", "12345", "密码过短,密码为6-12个字母或数字"},
                {"abc123", "1234567890123", "密码过短,密码为6-12个字母或数字"},
        };
        for (String[] c : cases) {
            set(reg, "et_account", c[0]);
            set(reg, "et_pwd", c[1]);
            click(reg, "btn_register");
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        EditText pwd = view(reg, "et_pwd");
        // The eye icon swaps between the two singleton transformation methods, which is why
        // assertSame against getInstance works.
        assertSame(PasswordTransformationMethod.getInstance(), pwd.getTransformationMethod());
        click(reg, "jysl_iv_pwd_see");
        assertSame(HideReturnsTransformationMethod.getInstance(), pwd.getTransformationMethod());
        click(reg, "jysl_iv_pwd_see");
        assertSame(PasswordTransformationMethod.getInstance(), pwd.getTransformationMethod());
        set(reg, "et_account", "13800138000");
        click(reg, "btn_register");
        assertEquals("请使用手机注册", toast());
        assertTrue(JyslMobileRegistertActivity.getInstance(null).isShowing());
        assertFalse(reg.isShowing());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void in9130AgreementTickBlocksRegistrationAndLicenceOpensPage() throws Exception {
        // With this JYSL_NOMARKED value the dialog has a licence link and an agreement checkbox;
        // unticking the box blocks registration with a toast before any request.
        meta("JYSL_NOMARKED", "9130");
        Dialog reg = openRegister();
        click(reg, "licese");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(JyslGoWebsiteActivity.class.getName(), page.getComponent().getClassName());
        assertNotNull(page.getStringExtra("url"));

        click(reg, "jysl_checkbox");
        click(reg, "btn_register");
        assertEquals("请同意下方的服务协议，即可进入游戏", toast());
        click(reg, "jysl_checkbox");
        // Had the blocked tap sent a request, this one would meet "用户名已存在".
        click(reg, "btn_register");
        click(waitForQuickInfo(), "btn_entergame");
        assertEquals(0, logins.get(0).getCode());
    }

    @Test
    public void eachQuickInfoCountdownEntersTheGameOnceAndClosesOnlyItsOwnDialog() throws Exception {
        // Two quick-info dialogs run overlapping countdowns. Each must call only its own callback,
        // exactly once, and close only its own dialog. The first is left until it shows two
        // seconds, so it ends while the second is still counting.
        List<String> entered = new ArrayList<String>();
        quickloginInfo.Show(activity, "first01", "secret1", r -> entered.add("first"));
        Dialog first = shown();
        waitFor(() -> text(first, "btn_entergame").equals("2秒后进入游戏"));
        quickloginInfo.Show(activity, "second1", "secret2", r -> entered.add("second"));
        Dialog second = shown();
        waitFor(() -> !entered.isEmpty());
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // The UI thread stalls past the second countdown's last two ticks.
        Thread.sleep(3000);
        // Even after the stall the second dialog enters the game once, which the exact list below
        // checks.
        waitFor(() -> !second.isShowing());
        assertEquals(Arrays.asList("first", "second"), entered);
    }

    /**
     * Writes the cached random account the register dialog reads, saved daysAgo days back; for
     * example, 9 gives now minus 9 × 86,400,000 ms. daysAgo is a long, so the product cannot
     * overflow int.
     */
    private void storeRandomName(String name, long daysAgo) throws Exception {
        JSONObject js = new JSONObject().put("username", name).put("password", "pw" + name)
                .put("currenttime", System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000);
        SharePreferencesHelper.getInstance().setCommonPreferences(activity, 0, "data", "randname", js.toString());
    }

    @Test
    public void cachedRandomNameIsReusedForTenDaysThenFetchedAnew() throws Exception {
        // Nine days is inside the ten-day reuse window, so the cached pair fills the dialog at
        // once without a server round trip.
        storeRandomName("jykept9", 9);
        JYSLPlatform.getInstance().login(activity);
        Dialog reg = JyslRegistertActivity.getInstance(null);
        assertEquals("jykept9", text(reg, "et_account"));
        assertEquals("pwjykept9", text(reg, "et_pwd"));

        reg.dismiss();
        // Eleven days is past the window, so showing the register dialog again must replace the
        // cached name with a fresh one; the wait reads the same reg instance.
        storeRandomName("jyold11", 11);
        JyslDialogManager.show(activity, 2);
        // The pattern accepts any name other than the two cached ones.
        waitFor(() -> !text(reg, "et_account").matches("jy(old11|kept9)"));
    }

    @Test
    public void phoneRegistrationRefusesWrongSmsCodeThenLogsInAsThePhone() throws Exception {
        String phone = "13900139000";
        JyslDialogManager.show(activity, 3);
        Dialog d = JyslMobileRegistertActivity.getInstance(null);
        set(d, "et_mobile", phone);
        click(d, "jysl_get_veticode");
        waitFor(() -> text(d, "jysl_get_veticode").endsWith("秒后重发"));
        assertFalse(view(d, "jysl_get_veticode").isClickable());
        set(d, "jysl_edt_veficode", "x" + server.smsCode(phone));
        set(d, "et_pwd", "secret1");
        click(d, "btn_register");
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(d.isShowing());
        assertTrue(logins.isEmpty());
        set(d, "jysl_edt_veficode", server.smsCode(phone));
        click(d, "btn_register");
        waitFor(() -> logins.size() == 1);
        assertEquals(0, logins.get(0).getCode());
        // A phone registration logs the player in with the phone number as user name.
        assertEquals(phone, logins.get(0).getUser().getUserName());
    }
}
