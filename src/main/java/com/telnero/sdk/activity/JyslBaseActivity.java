package com.telnero.sdk.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * SDK界面基类
 */
public class JyslBaseActivity extends Activity {

    /**
     * 输入框内容或焦点变化时隐藏并清空提示文字，同 JyslBaseDialogAct
     */
    protected void setEditTextWithDelete(final EditText et, final TextView tip) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tip.setVisibility(View.INVISIBLE);
                tip.setText("");
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tip.setVisibility(View.INVISIBLE);
                tip.setText("");
            }
        });
    }
}
