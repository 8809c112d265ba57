/*
 * Drives the password-recovery dialog through its own widgets against the local account server
 * that SdkTestBase starts. Each test calls open() first, because set() and the checks all read the
 * shared forget field. Input goes in through set() and taps through click(). Results are read back
 * from toasts, dialog visibility and the logins list that the base class fills. The tests cover a
 * full SMS reset followed by a login with the new password, the order in which empty fields are
 * refused, and the customer-service tab.
 */
package com.telnero.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslForgetpwd;
import com.telnero.sdk.activity.JyslGoWebsiteActivity;
import com.telnero.sdk.activity.JyslLoginActivity;

import org.junit.Test;

public class ForgetPwdTest extends SdkTestBase {

    private Dialog forget;

    /**
     * getInstance(null) is read after show, so forget holds the dialog that show has just put up.
     */
    private void open() {
        JyslDialogManager.show(activity, 5);
        forget = JyslForgetpwd.getInstance(null);
    }

    private void set(String id, String value) {
        ((TextView) view(forget, id)).setText(value);
    }

    @Test
    public void resetWithSmsCodeChangesPasswordAndReturnsToLogin() throws Exception {
        String phone = "13700137000";
        // A reset needs an existing phone account, so the phone is registered straight over
        // jyslHttp. It first asks for a "reg" SMS code, then registers with the code the server
        // reports for that phone.
        assertEquals("ok", call(cb -> jyslHttp.SdkSmsCode(phone, "reg", cb)));
        assertEquals("ok", call(cb -> jyslHttp.SdkPhoneReg(phone, "oldpass1", server.smsCode(phone), cb)));

        open();
        set("et_mobile", phone);
        click(forget, "jysl_get_veticode");
        // The countdown suffix on the button shows the code request was answered, and the next
        // line checks the button is locked while it counts.
        waitFor(() -> text(forget, "jysl_get_veticode").endsWith("秒后重发"));
        assertFalse(view(forget, "jysl_get_veticode").isClickable());
        set("jysl_edt_veficode", server.smsCode(phone));
        set("et_pwd", "newpass1");
        click(forget, "btn_sure");
        waitFor(() -> "找回密码成功！".equals(toast()));
        // When the success toast appears the recovery dialog is still up; the switch to the login
        // dialog comes on a later looper pass, hence the wait below.
        assertTrue(forget.isShowing());

        waitFor(() -> JyslLoginActivity.getInstance(null) != null);
        Dialog login = JyslLoginActivity.getInstance(null);
        assertTrue(login.isShowing());
        assertFalse(forget.isShowing());
        ((TextView) view(login, "et_username")).setText(phone);
        ((TextView) view(login, "et_pwd")).setText("newpass1");
        // Only a login with the new password that returns code 0 shows the server stored the
        // password, not just that the dialog reported success.
        click(login, "btn_login");
        waitFor(() -> logins.size() == 1);
        assertEquals(0, logins.get(0).getCode());
    }

    @Test
    public void emptyOrShortFieldsAreRefused() {
        open();
        click(forget, "jysl_get_veticode");
        assertEquals("请输入手机号码", toast());
        // The rows run in order and each fills one more field, so each tap on btn_sure stops at
        // the next check: empty phone, then missing code, then missing password, then a
        // five-character password.
        String[][] steps = {
                {"et_mobile", "", "请输入手机号码"},
                {"et_mobile", "13700137001", "验证码为空"},
                {"jysl_edt_veficode", "123456", "请输入密码"},
                {"et_pwd", "abc12", "密码过短,密码(6位以上数字或英文)"},
        };
        for (String[] s : steps) {
            set(s[0], s[1]);
            click(forget, "btn_sure");
            assertEquals(s[2], toast());
        }
    }

    @Test
    public void customerServiceTabOpensPageAndCopiesQqAndBackGoesToLogin() {
        open();
        click(forget, "custombtn");
        assertEquals(View.VISIBLE, view(forget, "include_custom").getVisibility());
        assertEquals(View.GONE, view(forget, "include_mobile").getVisibility());

        click(forget, "btn_online");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(JyslGoWebsiteActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("kefuonline"));

        click(forget, "btn_copy");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(forget, "tv_qq").trim(), clip.getText().toString());
        assertEquals("复制成功", toast());

        // Back is consumed by the dialog, which closes itself and brings up the login dialog
        // instead of only closing.
        assertTrue(forget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(JyslLoginActivity.getInstance(null).isShowing());
        assertFalse(forget.isShowing());
    }
}
