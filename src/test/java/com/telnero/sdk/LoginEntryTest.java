package com.telnero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telnero.sdk.activity.JyslRegistertActivity;

import org.junit.Test;

public class LoginEntryTest extends SdkTestBase {

    @Test
    public void firstRunOpensRegisterDialogWithServerMadeAccount() throws Exception {
        JYSLPlatform.getInstance().login(activity);
        final Dialog dialog = JyslRegistertActivity.getInstance(null);
        assertTrue(dialog.isShowing());
        waitFor(() -> text(dialog, "et_account").length() > 0);
        String name = text(dialog, "et_account");
        assertTrue(name, name.length() >= 6 && name.length() <= 12);
        assertTrue(text(dialog, "et_pwd").length() >= 6);
    }
}
