/*
 * Adds the logged-in user to the code-and-message outcome; the user is stored exactly as given,
 * null included.
 */
package com.telnero.sdk.result;

import com.telnero.sdk.bean.JyslUserInfo;

public class JyslLoginResult extends JyslBaseResult {

    private JyslUserInfo user;

    public JyslLoginResult(int code, String msg, JyslUserInfo user) {
        super(code, msg);
        this.user = user;
    }

    public JyslUserInfo getUser() {
        return user;
    }
}
