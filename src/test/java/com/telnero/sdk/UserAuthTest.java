package com.telnero.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.jyslproxy.framework.util.ResourcesUtil;

import com.telnero.sdk.activity.JyslRegistertActivity;
import com.telnero.sdk.activity.JyslUserAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserAuthTest extends SdkTestBase {

    @Override
    protected boolean askIdCheck() {
        return true;
    }

    @Test
    public void authFormNeedsNameAndIdThenServerCheckCompletesLogin() throws Exception {
        JyslUserAuth auth = loginToAuth();
        int screenWidth = auth.getResources().getDisplayMetrics().widthPixels;
        assertTrue(auth.findViewById(id(auth, "ed_name")).getWidth() > screenWidth / 2);
        assertTrue(auth.findViewById(id(auth, "btn_sure")).getWidth() > screenWidth / 2);
        TextView tip = auth.findViewById(id(auth, "ed_errortips"));
        View sure = auth.findViewById(id(auth, "btn_sure"));
        sure.performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("请输入正确的中文姓名", tip.getText().toString());
        ((EditText) auth.findViewById(id(auth, "ed_name"))).setText("张三");
        sure.performClick();
        assertEquals("请输入有效的证件号码", tip.getText().toString());
        assertTrue(logins.isEmpty());

        ((EditText) auth.findViewById(id(auth, "ed_idcard"))).setText("11010519491231002X");
        sure.performClick();
        waitFor(() -> logins.size() == 1);
        assertEquals(0, logins.get(0).getCode());
        assertEquals("player01", logins.get(0).getUser().getUserName());
        assertTrue(JYSLConfigManager.idno_check);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void rightTitleButtonCompletesLoginWithoutCheck() throws Exception {
        JyslUserAuth auth = loginToAuth();
        auth.findViewById(id(auth, "jyslnew_title_bar_button_right")).performClick();
        assertEquals(1, logins.size());
        assertEquals(0, logins.get(0).getCode());
        assertFalse(JYSLConfigManager.idno_check);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void registeringOpensAuthAsRegistration() throws Exception {
        JYSLPlatform.getInstance().login(activity);
        Dialog d = JyslRegistertActivity.getInstance(null);
        waitFor(() -> text(d, "et_account").length() > 0);
        view(d, "btn_register").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JyslUserAuth.class.getName(), intent.getComponent().getClassName());
        assertEquals("true", intent.getStringExtra("isReg"));
        assertTrue(logins.isEmpty());
    }

    private int id(JyslUserAuth auth, String name) {
        return ResourcesUtil.getViewID(auth, name);
    }

    /** Logs in an account from the login dialog; the server asks for the real-name check. */
    private JyslUserAuth loginToAuth() throws Exception {
        signUp("player01", "secret1");
        submitLogin("player01", "secret1");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JyslUserAuth.class.getName(), intent.getComponent().getClassName());
        assertTrue(logins.isEmpty());
        return Robolectric.buildActivity(JyslUserAuth.class, intent).setup().get();
    }
}
