/*
 * Base Activity for SDK screens whose input-field helper delegates to JyslBaseDialogAct's static
 * method, so both kinds behave the same.
 */
package com.telnero.sdk.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

/**
 * SDK界面基类
 */
public class JyslBaseActivity extends Activity {

    /**
     * 输入框内容或焦点变化时隐藏并清空提示文字，同 JyslBaseDialogAct
     */
    protected void setEditTextWithDelete(EditText et, TextView tip) {
        JyslBaseDialogAct.setEditTextWithDelete(et, tip);
    }
}
