/*
 * Shows a dialog that binds a phone number to the logged-in account. onCreate picks a layout from
 * JYSL_NOMARKED, then calls initView and setListener in that order, since the listeners use fields
 * that initView assigns. The code button requests a verification code through
 * JyslCommonModel.getVerCode with purpose "bind". The bind button sends the phone, the code and
 * the current user's id and SDK token through jyslHttp.SdkBindPhone. One instance is cached in
 * sDialog through the static getInstance, DismissInstance and DestoryInstance methods.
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
import android.widget.ImageView;

import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.model.JyslCommonModel;
import com.telnero.sdk.model.JyslUserModel;
import com.telnero.sdk.view.JyslTipDailog;

import org.json.JSONObject;

/***
 * 绑定手机对话框
 ***/

public class JyslSaftbind extends JyslBaseDialogAct {
    Button btn_bind, btn_cancel,jysl_get_veticode;
    EditText et_phonenum, jysl_edt_veficode;
    /**
     * mCallbackAllow only dismisses the dialog when clicked.
     */
    private ImageView mCallbackAllow,jysl_iv_phone_delete;

    public JyslSaftbind(Context context) {
        super(context);
    }

    public JyslSaftbind(Context context, int Style) {
        super(context, Style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED", "");
        // "game" gives jyslnew_saftbind_3. Every other value, including "9130", gives
        // jyslnew_saftbind.
        switch (type) {
            case "game":
                setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_saftbind_3"));
                break;
            case "9130":
                setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_saftbind"));
                break;
            case "":
            case "0":
            default:
                setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_saftbind"));
                break;
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        setListener();
    }

    /**
     * Cached single instance, bound to the Context first passed to getInstance.
     */
    private static JyslSaftbind sDialog = null;


    /**
     * Double-checked creation. Returns null when nothing is cached and context is null.
     */
    public static JyslSaftbind getInstance(Context context) {

        if (sDialog == null && context != null) {
            synchronized (JyslBaseDialog.class) {
                if (sDialog == null) {
                    sDialog = new JyslSaftbind(context);
                }
            }
        }
        return sDialog;
    }

    public static void DismissInstance() {
        if (sDialog != null)
            sDialog.dismiss();
    }

    /**
     * Drops the cached reference without dismissing, so the next getInstance call with a non-null
     * context builds a new dialog.
     */
    public static void DestoryInstance() {
        if (sDialog != null)
            sDialog = null;
    }


    protected void initView() {
        btn_bind = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_bind"));
        btn_cancel = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_cancel"));
        mCallbackAllow = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_callback"));
        et_phonenum = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_phonenum"));
        jysl_edt_veficode = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "jysl_edt_veficode"));
        jysl_get_veticode = (Button) findViewById(ResourcesUtil.getViewID(mContext, "jysl_get_veticode"));
        jysl_iv_phone_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_phone_delete"));
        // Links the phone field to its delete icon through the base-class helper.
        setEditTextWithDelete(et_phonenum,jysl_iv_phone_delete);
    }
    public void setListener() {
        mCallbackAllow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String phonenum = et_phonenum.getText().toString().trim();
                String smscode = jysl_edt_veficode.getText().toString().trim();
                // Only emptiness is checked here, phone first, so with both fields empty the user
                // sees the phone prompt.
                if (TextUtils.isEmpty(phonenum)) {
                    ToastUtil.showToast(mContext, "请输入手机号码");
                } else if (TextUtils.isEmpty(smscode)) {
                    ToastUtil.showToast(mContext, "请输入验证码");
                } else {
                    // Reads the id and token from JyslUserModel.getLoginUserInfo() at click time,
                    // so a logged-in user must already be recorded.
                    jyslHttp.SdkBindPhone(phonenum, smscode,
                            JyslUserModel.getLoginUserInfo().getUserId(),
                            JyslUserModel.getLoginUserInfo().getSdkToken(),
                            new jyslHttp.HttpCallback() {

                                @Override
                                public void onSuccess(JSONObject json) {
                                    // On success it stops the shared timer, sets "绑定成功" on a new
                                    // JyslTipDailog and dismisses this dialog.
                                    JyslCommonModel.stopTimer();
                                    JyslTipDailog dialog = new JyslTipDailog(mContext);
                                    dialog.setMessage("绑定成功");
                                    dismiss();
                                }

                                @Override
                                public void onFail(JSONObject json) {

                                }

                                @Override
                                public void onMessage(String info) {
                                    // Shows any message text from the request as a toast.
                                    ToastUtil.showToast(mContext, info);

                                }

                                @Override
                                public void onComplete() {


                                }
                            });
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the timer before dismissing, the same as the back key and a successful
                // bind.
                JyslCommonModel.stopTimer();
                dismiss();
            }
        });

        jysl_get_veticode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phonenum.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(mContext, "手机号码不能为空");
                } else {
                    // The cast requires mContext to be an Activity. The button itself is passed
                    // along with the phone and the "bind" purpose.
                    JyslCommonModel.getVerCode((Activity) mContext, jysl_get_veticode, phone, "bind");
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //捕捉返回键
            // Stops the timer, then opens the login menu. Returning true keeps the default back
            // handling from running.
            JyslCommonModel.stopTimer();
            JyslDialogManager.show(mContext, JyslDialogManager.MenuLogin);
            return true;    //返回true不执行默认操作
        }
        return super.onKeyDown(keyCode, event);
    }

}
