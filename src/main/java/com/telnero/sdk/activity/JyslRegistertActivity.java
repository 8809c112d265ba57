/*
 * Shows the in-game account registration dialog. onCreate picks a layout from the JYSL_NOMARKED
 * config value and, in the default case, JYSL_QQID. initView then looks up views by resource name
 * and reports a register-screen statistic, and setListener wires the clicks. The register button
 * and the password field's Done action both pass trimmed input to userNameRegister, which
 * validates it and then calls JyslRegisterModel.registerJYSL, or sends phone-number names to the
 * mobile registration menu. One instance is cached in sDialog through getInstance, DismissInstance
 * and DestoryInstance, moves to other screens go through JyslDialogManager, and show() passes both
 * edit fields to JyslRegisterModel.getRegisterName once the dialog is built.
 */
package com.telnero.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jyslproxy.framework.plugin.JYSLStatistics;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.VerifyUtil;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.model.JyslRegisterModel;
import com.telnero.sdk.thirdpartylogin.qqlogin;
import com.telnero.sdk.thirdpartylogin.wxlogin;

/***
 * 游戏内注册界面
 * ***/
public class JyslRegistertActivity extends JyslBaseDialogAct {

    /**
     * The account field starts with its cursor hidden, and the cursor appears only after the field
     * is clicked.
     */
    private EditText mAccountEdit, mPwdEdit;
    private Button mSendCodeBtn, mRegisterBtn;
    private TextView mAgreementText,mLicesetv,jysl_tv_login,jysl_tv_mobilereg;
    private LinearLayout mPasswordLin;

    private ImageView mCallbackAllow,iv_logo,jysl_iv_wx,jysl_iv_qq,jysl_checkbox,iv_account_delete,iv_password_delete,jysl_iv_pwd_see;
    /**
     * Static, so every instance shares it. It is read and written only through the two
     * setRegisterType overloads below.
     */
    public static int RegisterType = 0;
    private String userInfoUrl = "http://www.terms.example/licence/agreement.html";//注冊協議地址
    /**
     * Starts true, and only the checkbox listener wired for type "9130" can change it. For every
     * other type the register button's agreement check always passes.
     */
    private boolean isAgree = true;//是否同意勾选
    /**
     * Holds JYSL_NOMARKED as read in onCreate. initView and setListener branch on it, so they must
     * run after onCreate assigns it.
     */
    String type = "";
    public JyslRegistertActivity(Context context) {
        super(context);
    }

    public JyslRegistertActivity(Context context, int Style) {
        super(context, Style);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = PlatformConfig.getInstance().getData("JYSL_NOMARKED", "");
        // Layout choice: "game" gives jyslnew_register_3 and "9130" gives jyslnew_register_2. Any
        // other value falls through to the JYSL_QQID test.
        switch (type) {
            case "game":
                setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_register_3"));
                break;
            case "9130":
                setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_register_2"));
                break;
            case "":
            case "0":
            default:
                // An empty JYSL_QQID gives jyslnew_register_2, the same layout as "9130", and any
                // non-empty value gives jyslnew_register. For example, type "0" with JYSL_QQID ""
                // ends on jyslnew_register_2.
                String JYSL_QQID = PlatformConfig.getInstance().getData("JYSL_QQID", "");
                if(JYSL_QQID.equals("")){
                    setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_register_2"));
                }else {
                    setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_register"));
                }
                break;
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Must follow setContentView, because every findViewById in initView resolves against the
        // inflated layout.
        initView();
    }


    /**
     * Cached single instance. It stays bound to the Context from the first getInstance call, and
     * later contexts are ignored until DestoryInstance clears it.
     */
    private static JyslRegistertActivity sDialog = null;

    /**
     * Double-checked creation. Returns null when nothing is cached and context is null.
     */
    public static JyslRegistertActivity getInstance(Context context) {
        if (sDialog == null && context != null) {
            synchronized (JyslBaseDialog.class) {
                if (sDialog == null) {
                    sDialog = new JyslRegistertActivity(context);
                }
            }
        }
        return sDialog;
    }

    public static void DismissInstance() {
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

    /**
     * Unlike DismissInstance, this also clears the cache, so the next getInstance builds a fresh
     * dialog with the context passed then.
     */
    public static void DestoryInstance() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected void initView() {
        ResourcesUtil.getStringFormResouse(mContext, "jysl_reglicensetip");

        iv_logo = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_logo"));

        // Some layouts may lack iv_logo. Only type "9130" swaps the logo, using a drawable
        // resolved against the SDK's activity, and looks up iv_callback, so mCallbackAllow stays
        // null for every other type.
        if(iv_logo!=null) {
            switch (type) {
                case "9130":
                    int drawId9130 = ResourcesUtil.getDrawableId(JyslSDK.getInstance().getActivity(), "jysl_9130");
                    iv_logo.setImageResource(drawId9130);
                    mCallbackAllow = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_callback"));
                    break;
                case "game":
                case "":
                case "0":
                    break;
            }
        }
        mAccountEdit = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_account"));
        mAccountEdit.setCursorVisible(false);

        mPwdEdit = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_pwd"));
        mRegisterBtn = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_register"));
        mPasswordLin = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "lin_password"));

        iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_account_delete"));
        iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_password_delete"));
        iv_logo = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_logo"));
        jysl_iv_pwd_see = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_pwd_see"));
        jysl_iv_wx = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_wx"));
        jysl_iv_qq = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_qq"));
        // Both delete icons start hidden. setEditTextWithDelete links only the password field to
        // its icon.
        iv_account_delete.setVisibility(View.GONE);
        iv_password_delete.setVisibility(View.GONE);
        jysl_tv_login = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_tv_login"));
        jysl_tv_mobilereg = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_tv_mobilereg"));


        mLicesetv = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "licese"));
        jysl_checkbox = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_checkbox"));
        setEditTextWithDelete(mPwdEdit, iv_password_delete);

        // Reports entry to the register screen with an empty argument each time initView runs.
        JYSLStatistics.getInstance().onRegisterInter("");

        setListener();
    }

    public void setListener() {
        // Null check is needed because initView assigns mCallbackAllow only for type "9130".
        if(mCallbackAllow!=null) {
            mCallbackAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the login menu first, then dismisses this dialog.
                    JyslDialogManager.show(mContext, JyslDialogManager.MenuLogin);
                    dismiss();
                }
            });
        }

        iv_account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountEdit.setText(null);
                mAccountEdit.setEnabled(true);
            }
        });

        iv_password_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwdEdit.setText(null);
                mPwdEdit.setEnabled(true);
            }
        });

        mPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard and submits the same trimmed values as the register button.
                // Returns true to consume the Done action; any other action returns false so
                // default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mPwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String userName = mAccountEdit.getText().toString().trim();
                    String nomalPwd = mPwdEdit.getText().toString().trim();
                    userNameRegister(userName, nomalPwd);
                    return true;
                }
                return false;
            }
        });
        mAccountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountEdit.setCursorVisible(true);
            }
        });
        jysl_iv_pwd_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordTransformat(mPwdEdit, jysl_iv_pwd_see, "jyslpsdk_see", "jyslpsdk_nosee");
            }
        });
        jysl_tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JyslDialogManager.show(mContext, JyslDialogManager.MenuLogin);
            }
        });
        jysl_tv_mobilereg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JyslDialogManager.show(mContext, JyslDialogManager.MenuMobileRegistert);
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks registration until isAgree is set. Only the "9130" checkbox can clear it.
                if(isAgree==false){
                    ToastUtil.showToast(mContext, "请同意下方的服务协议，即可进入游戏");
                }else {
                    String userName = mAccountEdit.getText().toString().trim();
                    String nomalPwd = mPwdEdit.getText().toString().trim();
                    userNameRegister(userName, nomalPwd);
                }
            }
        });

        // The license link and agreement checkbox are wired only for type "9130". For other types
        // these views get no listeners.
        if(type.equals("9130")){
            mLicesetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, JyslGoWebsiteActivity.class);
                    intent.putExtra("url", userInfoUrl);
                    mContext.startActivity(intent);
                }
            });
            jysl_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips isAgree and swaps the checkbox image to match: jyslnew_checkbox when
                    // agreed, jyslnew_checkbox_no when not.
                    if(isAgree==false){
                        isAgree = true;
                        jysl_checkbox.setImageResource(ResourcesUtil.getDrawableId(mContext, "jyslnew_checkbox"));
                    }else {
                        isAgree = false;
                        jysl_checkbox.setImageResource(ResourcesUtil.getDrawableId(mContext, "jyslnew_checkbox_no"));
                    }
                }
            });
        }

        jysl_iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxlogin.getInstance().onClickLogin();
            }
        });
        jysl_iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqlogin.getInstance().onClickLogin();
            }
        });
    }

    /**
     * Checks run in this order and stop at the first failure: empty name, phone-number name, empty
     * password, name length, then password length. Only input passing all five reaches the server
     * call.
     */
    private void userNameRegister(String userName, String nomalPwd) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(mContext, "请输入用户名");
        } else if (VerifyUtil.isPhone(userName)) {
            ToastUtil.showToast(mContext, "请使用手机注册");
            registerMobile();
        } else if (TextUtils.isEmpty(nomalPwd)) {
            ToastUtil.showToast(mContext, "请输入密码");
        } else if (userName.length() < 6 || userName.length() > 12) {
            ToastUtil.showToast(mContext, "用户名过短,用户名为6-12个字母或数字");
        } else if (nomalPwd.length() < 6 || nomalPwd.length() > 12) {
            ToastUtil.showToast(mContext, "密码过短,密码为6-12个字母或数字");
        } else {
            // Records the register-button statistic, then calls registerJYSL with an empty third
            // argument and false.
            JYSLStatistics.getInstance().onRegisterBtn("");
            JyslRegisterModel.registerJYSL(userName, nomalPwd,"",false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the login menu instead of closing this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //捕捉返回键
            JyslDialogManager.show(mContext, JyslDialogManager.MenuLogin);
            return true;    //返回true不执行默认操作
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void registerMobile() {
        JyslDialogManager.show(mContext, JyslDialogManager.MenuMobileRegistert);
    }

    /**
     * Hands both edit fields to JyslRegisterModel.getRegisterName. Called from show(), after the
     * fields exist.
     */
    protected void registerCommon() {
        JyslRegisterModel.getRegisterName(mAccountEdit, mPwdEdit);
    }

    public void setRegisterType(int Type) {
        RegisterType = Type;
    }

    /**
     * Despite its name, this overload is the getter and returns the shared RegisterType.
     */
    public int setRegisterType() {
        return RegisterType;
    }


    @Override
    public void show() {
        // super.show() must come first: on first display Dialog.show() runs onCreate, which
        // assigns the edit fields that registerCommon passes on.
        super.show();
        registerCommon();
    }
}
