/*
 * setup() drives ExampleGameActivity through onCreate, which starts the SDK login. The run then
 * finds the showing dialog, waits for its account field to fill and prints the dialog class and
 * both fields. The AccountServer created on port 8765 is stopped in finally whether or not any
 * step throws.
 */
package com.telnero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import accountserver.AccountServer;
import cc.jyslproxy.framework.util.ResourcesUtil;

import com.telnero.sdk.activity.JyslDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the account-server stand-in on the manifest's port, runs the example game under
 * Robolectric and prints what the SDK shows. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer(8765, false);
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            Dialog dialog = null;
            // Scans every dialog JyslDialogManager keeps and takes the last one that is showing;
            // if none is showing, dialog stays null.
            for (Dialog shown : JyslDialogManager.ObjManager.values()) {
                dialog = shown.isShowing() ? shown : dialog;
            }
            TextView account = dialog.findViewById(ResourcesUtil.getViewID(game, "et_account"));
            // Polls at most 250 times with 20 ms sleeps, about 5 seconds in all. Each idle() runs
            // the tasks queued on the main looper, such as callbacks posted there from worker
            // threads, and the loop stops once the field has text.
            for (int i = 0; i < 250 && account.getText().length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            TextView password = dialog.findViewById(ResourcesUtil.getViewID(game, "et_pwd"));
            System.out.println("dialog shown: " + dialog.getClass().getSimpleName());
            System.out.println("account name: " + account.getText() + ", password: " + password.getText());
        } finally {
            // Runs even when a lookup or the wait above throws, so the server never outlives the
            // run.
            server.stop();
        }
    }
}
