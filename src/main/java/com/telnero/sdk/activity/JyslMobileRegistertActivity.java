/*
 * Phone-number registration dialog. onCreate inflates the layout, binds the views and attaches
 * listeners. The code button asks JyslCommonModel.getVerCode for a code when the number is valid,
 * and the register button checks phone, code and password before calling
 * JyslRegisterModel.registerJYSL. Both the back key and the account link stop the JyslCommonModel
 * timer and switch to account registration. One instance is shared through the static getInstance,
 * DismissInstance and DestoryInstance.
 */
package com.telnero.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.ToastUtil;

import com.telnero.sdk.model.JyslCommonModel;
import com.telnero.sdk.model.JyslRegisterModel;

/***
 * 手机号注册界面
 * ***/
public class JyslMobileRegistertActivity extends JyslBaseDialogAct {

    private EditText et_mobile, jysl_edt_veficode, et_pwd;
    private Button jysl_get_veticode, btn_register;
    private TextView jysl_tv_account_reg;

    public JyslMobileRegistertActivity(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before initView, because findViewById searches the inflated layout.
        setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_mobile_register"));
        // Stretches the dialog window to the full screen width and height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        // setListener relies on the fields initView bound, so initView must run first.
        setListener();
    }

    private static JyslMobileRegistertActivity sDialog = null;

    /**
     * Double-checked under the JyslBaseDialog.class lock. Only the first non-null context is kept
     * and later ones are ignored until DestoryInstance; a null context with no instance returns
     * null.
     */
    public static JyslMobileRegistertActivity getInstance(Context context) {
        if (sDialog == null && context != null) {
            synchronized (JyslBaseDialog.class) {
                if (sDialog == null) {
                    sDialog = new JyslMobileRegistertActivity(context);
                }
            }
        }
        return sDialog;
    }

    /**
     * Hides the dialog but keeps the instance, so the next getInstance returns the same views and
     * entered text.
     */
    public static void DismissInstance() {
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

    /**
     * Clearing the field lets the next getInstance build a new dialog for a new context.
     */
    public static void DestoryInstance() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    protected void initView() {
        et_mobile = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_mobile"));
        jysl_edt_veficode = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "jysl_edt_veficode"));
        et_pwd = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_pwd"));
        jysl_get_veticode = (Button) findViewById(ResourcesUtil.getViewID(mContext, "jysl_get_veticode"));
        btn_register = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_register"));
        jysl_tv_account_reg = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_tv_account_reg"));
    }

    public void setListener() {
        jysl_get_veticode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = et_mobile.getText().toString().trim();
                if (!isMobileNumCorrect(phonenum)) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号码");
                    return;
                }
                // The cast needs the context given to getInstance to be an Activity; otherwise the
                // click throws ClassCastException.
                JyslCommonModel.getVerCode((Activity) mContext, jysl_get_veticode, phonenum, "reg");
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = et_mobile.getText().toString().trim();
                String smsCode = jysl_edt_veficode.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                // Checks run in order and only the first failure is shown. A valid phone, code
                // "1234" and password "abc12" stop at the length check, since the trimmed length 5
                // is below 6.
                if (!isMobileNumCorrect(phonenum)) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号码");
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(mContext, "验证码为空");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mContext, "请输入密码");
                } else if (password.length() < 6) {
                    ToastUtil.showToast(mContext, "密码过短,密码(6位以上数字或英文)");
                } else {
                    JyslRegisterModel.registerJYSL(phonenum, password, smsCode, true);
                }
            }
        });
        // 返回账号注册
        jysl_tv_account_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before switching, just as the back key below does.
                JyslCommonModel.stopTimer();
                JyslDialogManager.show(mContext, JyslDialogManager.MenuRegistert);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JyslCommonModel.stopTimer();
            JyslDialogManager.show(mContext, JyslDialogManager.MenuRegistert);
            // Consuming the back key keeps the dialog from its default cancel and goes to account
            // registration instead; other keys keep the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
