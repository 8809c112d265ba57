/*
 * Loading dialog built from the jysl_progress_dialog layout in the popupDialog style. Instances
 * come only from createDialog because the constructor is private.
 */
package com.telnero.sdk.view;

import android.content.Context;
import android.widget.TextView;

import cc.jyslproxy.framework.util.ResourcesUtil;

import com.telnero.sdk.activity.JyslBaseDialog;

/**
 * 加载中对话框
 */
public class ProgressDialog extends JyslBaseDialog {

    private ProgressDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "popupDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "jysl_progress_dialog"));
    }

    public static ProgressDialog createDialog(Context context) {
        return new ProgressDialog(context);
    }

    /**
     * Unlike the tip dialog, this only changes the text and does not call show().
     */
    public void setMessage(String message) {
        ((TextView) findViewById(ResourcesUtil.getViewID(getContext(), "jysl_progress_message"))).setText(message);
    }
}
