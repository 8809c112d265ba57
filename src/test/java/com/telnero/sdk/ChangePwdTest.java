/*
 * Tests password change. A wrong old password is reported as failure with a toast and leaves the
 * stored password alone. The right one updates the session user, the saved account list, the
 * cached password and the server, and turns auto-login off.
 */
package com.telnero.sdk;

import static org.junit.Assert.*;

import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.UserDateCacheUtil;
import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.bean.JyslUserInfo;
import com.telnero.sdk.model.JyslUserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChangePwdTest extends SdkTestBase {

    @Test
    public void changePwdNeedsRightOldPasswordThenUpdatesServerAndSavedAccount() throws Exception {
        signUp("player1", "oldpwd1");
        JyslUserModel.login(activity, "player1", "oldpwd1");
        waitFor(() -> !logins.isEmpty());
        JyslUserInfo user = JyslUserModel.getLoginUserInfo();
        List<Integer> codes = new ArrayList<>();

        JyslUserModel.changePwd(user.getUserId(), user.getSdkToken(), "player1", "wrong11", "newpwd2",
                r -> codes.add(r.getCode()));
        waitFor(() -> "原密码错误".equals(toast()));
        // The wrong attempt reports JYSLResultCode.FAILURE exactly once.
        assertEquals(Arrays.asList(JYSLResultCode.FAILURE), codes);
        assertEquals("oldpwd1", UserDateCacheUtil.getPasswordByUsername(activity, "player1"));

        JyslUserModel.changePwd(user.getUserId(), user.getSdkToken(), "player1", "oldpwd1", "newpwd2",
                r -> codes.add(r.getCode()));
        waitFor(() -> codes.size() == 2);
        // Success arrives as code 1.
        assertEquals(1, (int) codes.get(1));
        assertEquals("newpwd2", AppUtil.getUserData().getPassword());
        assertEquals("newpwd2", AppUtil.getAllUserData(activity).get(0).getPassword());
        assertEquals("newpwd2", UserDateCacheUtil.getPasswordByUsername(activity, "player1"));
        assertFalse(UserDateCacheUtil.getCanAutoLogin());
        // Logging in with the new password against the server proves the change reached it.
        assertEquals("ok", call(cb -> jyslHttp.SdkUserLogin("player1", "newpwd2", cb)));
    }
}
