/*
 * Tests JyslDialogManager, which opens SDK dialogs by number: 1 is the login dialog, 5 the
 * JyslForgetpwd dialog, 6 the bind dialog, and 7 the login dialog preset with an account. Showing
 * one dialog hides the others. dismiss and CloseDialog hide dialogs but keep their instances,
 * while onDestory drops ObjManager and the cached dialogs so the next show builds new ones. Layout
 * variants come from the JYSL_NOMARKED and JYSL_QQID metadata.
 */
package com.telnero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.jyslproxy.framework.util.ResourcesUtil;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslForgetpwd;
import com.telnero.sdk.activity.JyslLoginActivity;
import com.telnero.sdk.activity.JyslRegistertActivity;
import com.telnero.sdk.activity.JyslSaftbind;
import com.telnero.sdk.activity.JyslUserAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogManagerTest extends SdkTestBase {

    private Dialog open(int n) {
        JyslDialogManager.show(activity, n);
        // JyslSaftbind holds the code 6 dialog rather than ObjManager, so that dialog is fetched
        // there.
        return n == 6 ? JyslSaftbind.getInstance(null) : JyslDialogManager.ObjManager.get(n);
    }

    /** A dialog left showing would fail the next test's reset, which dismisses it on a new looper. */
    @Test
    public void showWithAccountOpensLoginDialogWithThatAccountAndNoPassword() {
        Dialog login = open(1);
        ((EditText) view(login, "et_pwd")).setText("secret1");
        Dialog register = open(2);
        // Opening another dialog hides the current one.
        assertFalse(login.isShowing());

        JyslDialogManager.show(activity, 7, "player01");
        assertFalse(register.isShowing());
        assertTrue(login.isShowing());
        assertEquals("player01", text(login, "et_username"));
        // The password typed earlier is cleared when the account is preset.
        assertEquals("", text(login, "et_pwd"));
        // The preset account is used up: the static field is emptied after the show.
        assertEquals("", JyslDialogManager.account);
    }

    @Test
    public void dismissCloseDialogAndOnDestoryHideOrDropDialogs() {
        Dialog forget = open(5);
        JyslDialogManager.dismiss(5);
        assertFalse(forget.isShowing());
        // dismiss hides the dialog but keeps the same instance cached.
        assertSame(forget, JyslForgetpwd.getInstance(null));

        Dialog login = open(1);
        forget.show();
        // CloseDialog hides every open dialog, not just the top one.
        JyslDialogManager.CloseDialog();
        assertFalse(login.isShowing());
        assertFalse(forget.isShowing());

        open(1);
        JyslDialogManager.onDestory();
        assertFalse(login.isShowing());
        assertNull(JyslDialogManager.ObjManager);
        assertNull(JyslLoginActivity.getInstance(null));
        Dialog again = open(1);
        assertNotSame(login, again);
        assertTrue(again.isShowing());

        JyslDialogManager.show(activity, 4);
        // Codes 4 and 99 open nothing new here, so the last dialog stays the one shown.
        JyslDialogManager.show(activity, 99);
        assertSame(again, shown());
        assertTrue(again.isShowing());
    }

    @Test
    public void everyDialogAndAuthScreenOpensInEachLayoutVariant() {
        // Each row sets JYSL_NOMARKED and JYSL_QQID; the all-empty row covers the default layout.
        String[][] variants = {{"", ""}, {"0", ""}, {"9130", ""}, {"game", ""}, {"", "101000001"}};
        for (String[] v : variants) {
            String name = "JYSL_NOMARKED=" + v[0] + " JYSL_QQID=" + v[1];
            meta("JYSL_NOMARKED", v[0]);
            meta("JYSL_QQID", v[1]);
            for (int n : new int[] {1, 2, 3, 5, 6}) {
                assertTrue(name + " dialog " + n, open(n).isShowing());
            }
            // The QQ button shows only for the game variant or when a QQ id is set; the row with
            // id 101000001 gives VISIBLE, and the 9130 row gives GONE.
            int qq = v[0].equals("game") || !v[1].isEmpty() ? View.VISIBLE : View.GONE;
            assertEquals(name, qq, view(open(1), "iv_qqlogin").getVisibility());
            assertEquals(name, qq, view(open(2), "jysl_iv_qq").getVisibility());
            Intent auth = new Intent(activity, JyslUserAuth.class).putExtra("isReg", "false")
                    .putExtra("ismobile", "false").putExtra("data", "{}")
                    .putExtra("username", "player01").putExtra("password", "secret1");
            // In every variant the auth screen must get through setup without finishing.
            JyslUserAuth screen = Robolectric.buildActivity(JyslUserAuth.class, auth).setup().get();
            assertFalse(name, screen.isFinishing());

            // Only the 9130 variant checks its logo and the iv_callback link to the register
            // dialog.
            if (v[0].equals("9130")) {
                Dialog login = open(1);
                ImageView logo = view(login, "iv_logo");
                assertEquals(ResourcesUtil.getDrawableId(activity, "jysl_9130"),
                        shadowOf(logo.getDrawable()).getCreatedFromResId());
                view(login, "iv_callback").performClick();
                assertTrue(JyslRegistertActivity.getInstance(null).isShowing());
            }
            // Dropping every cached dialog makes the next variant build fresh ones from its
            // metadata. The bind dialog is reset separately because JyslSaftbind holds its own
            // instance.
            JyslDialogManager.onDestory();
            JyslSaftbind.DestoryInstance();
        }
    }
}
