/*
 * Shows a short toast naming the account being signed in, then after one second reports SUCCESS to
 * the callback on the UI thread. A one-shot Timer supplies the delay. Its thread cancels the timer
 * and posts the callback through the activity.
 */
package com.telnero.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.jyslproxy.framework.util.ResourcesUtil;

import com.telnero.sdk.JYSLResultCode;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.result.JyslBaseResult;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登录提示：显示正在登录的账号，约1秒后继续登录
 */
public class loginloadingToast {

    public static void Show(final Context context, String userName, final JyslCallBack<JyslBaseResult> callback) {
        View view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "jyslsdk_toast_account_welcome"), null);
        TextView tv = (TextView) view.findViewById(ResourcesUtil.getViewID(context, "txt_tip"));
        // The jysl_account_loading string is a format string that takes the user name as its
        // argument.
        tv.setText(context.getString(ResourcesUtil.getStringId(context, "jysl_account_loading"), userName));
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the timer's thread after this single run.
                timer.cancel();
                // The context must be an Activity, as in quickloginInfo.
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // The result is always success with an empty message; nothing on this path
                        // can report a failure.
                        callback.onCallback(new JyslBaseResult(JYSLResultCode.SUCCESS, ""));
                    }
                });
            }
        }, 1000);
    }
}
