/*
 * Tests the account login dialog end to end: local input checks, a successful login with its
 * welcome toast, float icon and saved account, a server-side wrong-password refusal, and the
 * drop-down of saved accounts. The activity, logins, signUp, submitLogin, waitFor, toast and shown
 * helpers come from SdkTestBase. Server answers arrive later, so each server-dependent check waits
 * on logins or on the toast.
 */
package com.telnero.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.UserDateCacheUtil;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.bean.JyslUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountLoginTest extends SdkTestBase {

    @Test
    public void emptyOrShortInputShowsItsToastAndStaysLocal() throws Exception {
        // Each row holds a user name, a password and the expected toast. A 5-character name fails
        // the length rule, while a 4-character password gets the general wrong-credentials
        // message.
        String[][] cases = {{"", "secret1", "请输入用户名"}, {"player01", "", "请输入密码"},
                {"play1", "secret1", "用户名过短，用户名为6-12个字母或数字"}, {"player01", "sec1", "用户名或是密码错误"}};
        for (String[] c : cases) {
            // Every refusal keeps the dialog open and shows its own toast.
            assertTrue(submitLogin(c[0], c[1]).isShowing());
            assertEquals(c[2], toast());
        }
        // No case reaches the login callback, so every refusal happens before any result is
        // delivered.
        assertTrue(logins.isEmpty());
    }

    @Test
    public void goodAccountLogsInWelcomesShowsFloatAndSavesAccount() throws Exception {
        login("player01", "secret1");
        assertEquals(0, logins.get(0).getCode());
        assertEquals("登录成功", logins.get(0).getMsg());
        JyslUserInfo user = logins.get(0).getUser();
        assertEquals("player01", user.getUserName());
        // The id is assigned by the server, so only its presence is checked.
        assertFalse(user.getUserId().isEmpty());
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(id("txt_tip"));
        assertTrue(tip.getText().toString().contains("player01"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The float icon is taken to be the last child added to the decor view.
        View icon = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(icon instanceof ImageView && icon.getVisibility() == View.VISIBLE);
        // The account is saved both in the account list and as the last login, with auto-login
        // turned on.
        assertEquals("player01", AppUtil.getAllUserData(activity).get(0).getUserName());
        assertEquals("player01", UserDateCacheUtil.getLastLoginUser(activity));
        assertTrue(UserDateCacheUtil.getCanAutoLogin());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndKeepsDialog() throws Exception {
        signUp("player01", "secret1");
        Dialog d = submitLogin("player01", "secret2");
        // This message comes from the server, unlike the local checks above, so the test waits for
        // it.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertTrue(d.isShowing());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void savedAccountsDropDownFillsDeletesAndHidesArrowWhenEmpty() throws Exception {
        login("player01", "secret1");
        login("player02", "secret2");
        Dialog d = open();
        View more = view(d, "jysl_login_iv_more");
        more.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(activity.getColor(ResourcesUtil.getColorId(activity, "sdk_line3")),
                ((ColorDrawable) list.getDivider()).getColor());
        // Two saved accounts give two rows, and player01 is row 1, so the later login, player02,
        // is row 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("player01", rowText(list, 1).getText().toString());

        rowText(list, 1).performClick();
        // Picking a row fills in both the name and the saved password.
        assertEquals("player01", text(d, "et_username"));
        assertEquals("secret1", text(d, "et_pwd"));

        // Deleting row 0 removes player02 and leaves player01, which then becomes row 0 for the
        // next delete.
        rowDelete(list, 0).performClick();
        assertEquals(1, AppUtil.getAllUserData(activity).size());
        assertEquals("player01", AppUtil.getAllUserData(activity).get(0).getUserName());
        rowDelete(list, 0).performClick();
        assertTrue(AppUtil.getAllUserData(activity).isEmpty());
        // With no saved accounts left the arrow turns invisible, and the login dialog is still the
        // one shown.
        assertEquals(View.INVISIBLE, more.getVisibility());
        assertTrue(isLayout(shown(), "btn_login"));
    }

    private int id(String name) {
        return ResourcesUtil.getViewID(activity, name);
    }

    private TextView rowText(ListView list, int pos) {
        // Builds a fresh row view from the adapter on each call rather than reading the list's
        // on-screen children.
        return list.getAdapter().getView(pos, null, list).findViewById(id("jysl_login_dropdown_text"));
    }

    private View rowDelete(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list).findViewById(id("jysl_login_dropdown_delete"));
    }

    private Dialog open() {
        // Code 1 opens the login dialog.
        JyslDialogManager.show(activity, 1);
        return shown();
    }

    private void login(String name, String pwd) throws Exception {
        signUp(name, pwd);
        // Counting first lets the wait end on this login's result even when earlier logins are
        // already recorded.
        int before = logins.size();
        submitLogin(name, pwd);
        waitFor(() -> logins.size() > before);
    }

}
