/*
 * One-button tip dialog built from the jysl_tip_dialog layout in the popupDialog style. setMessage
 * both fills the text and shows the dialog, and the sure button only dismisses it.
 */
package com.telnero.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.jyslproxy.framework.util.ResourcesUtil;

import com.telnero.sdk.activity.JyslBaseDialog;

/**
 * 提示对话框
 */
public class JyslTipDailog extends JyslBaseDialog {

    public JyslTipDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "popupDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "jysl_tip_dialog"));
        findViewById(ResourcesUtil.getViewID(context, "jysl_tip_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示提示
     */
    public void setMessage(String message) {
        ((TextView) findViewById(ResourcesUtil.getViewID(getContext(), "jysl_tip_message"))).setText(message);
        // Showing here means callers never call show() themselves; a later call on an open dialog
        // just replaces the text.
        show();
    }
}
