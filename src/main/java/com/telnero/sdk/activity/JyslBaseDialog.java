/*
 * Plain Dialog subclass; the second constructor takes a theme id, which subclasses look up by name
 * through ResourcesUtil.
 */
package com.telnero.sdk.activity;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK对话框基类
 */
public class JyslBaseDialog extends Dialog {

    public JyslBaseDialog(Context context) {
        super(context);
    }

    public JyslBaseDialog(Context context, int style) {
        super(context, style);
    }
}
