/*
 * Shows an identity-verification form after a login or registration and sends the entered name and
 * ID number, together with the user id and token from the login response, to a server check.
 * onCreate picks the layout from the JYSL_NOMARKED config value and reads the login response, the
 * flags isReg and ismobile, and the credentials from the intent extras. initTitle then fills the
 * frame with the form and wires the buttons. After a successful check, or when the right title
 * button is tapped, goLogin finishes the login on the SDK's current activity, in one case after
 * the quick-login info dialog, and closes this screen. The fields set in onCreate are the state
 * that goLogin and authentication share.
 */
package com.telnero.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jyslproxy.framework.util.JYSLLogUtil;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.jyslHttp;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.JYSLConfigManager;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.model.JyslUserModel;
import com.telnero.sdk.result.JyslBaseResult;
import com.telnero.sdk.view.quickloginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JyslUserAuth extends JyslBaseActivity {
    private TextView jyslnew_title_bar_button_left;
    private TextView jyslnew_title_bar_title;
    private TextView jyslnew_title_bar_button_right;
    private RelativeLayout jyslnew_frame_relative;
    /**
     * isReg and isMobile are compared with equals in goLogin, so they start as empty strings;
     * onCreate replaces them with the extras when a bundle is present.
     */
    private String isReg = "";
    private String isMobile = "";
    /**
     * Login response parsed from the "data" extra. It supplies user_id and sdk_token for the check
     * and is handed to parseSuccessLogin. It stays null when parsing fails.
     */
    private JSONObject mJsonData = null;
    private String mPassword = "";
    private String mUsername = "";
    public Context mContext;
    private EditText ed_name, ed_idcard, ed_phonenum;
    private Button btn_authsure;
    private TextView ed_errortips;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // This call comes before the setContentView calls below, because Android requires window
        // features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // "9130" and "game" select jyslnew_personal_center. "true", an empty value, "0" and any
        // other value select jyslnew_personal_center_3. viewBackKey checks the same two values.
        String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED","");
        switch (type) {
            case "true":
                setContentView(ResourcesUtil.getLayoutId(mContext,"jyslnew_personal_center_3"));
                break;
            case "9130":
            case "game":
                setContentView(ResourcesUtil.getLayoutId(mContext,"jyslnew_personal_center"));
                break;
            case "":
            case "0":
            default:
                setContentView(ResourcesUtil.getLayoutId(mContext,"jyslnew_personal_center_3"));
                break;
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isReg = bundle.getString("isReg");
            isMobile = bundle.getString("ismobile");
            String tempData = bundle.getString("data");
            try {
              // If "data" is missing or is not valid JSON, the stack trace is printed and
              // mJsonData keeps its null.
              mJsonData = new JSONObject(tempData);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            mUsername = bundle.getString("username");
            mPassword = bundle.getString("password");
        }
        initTitle();
    }
    
    private void initTitle(){
        jyslnew_title_bar_button_left = (TextView) findViewById(ResourcesUtil.getViewID(mContext,"jyslnew_title_bar_button_left"));
        jyslnew_title_bar_title = (TextView) findViewById(ResourcesUtil.getViewID(mContext,"jyslnew_title_bar_title"));
        jyslnew_title_bar_button_right = (TextView) findViewById(ResourcesUtil.getViewID(mContext,"jyslnew_title_bar_button_right"));
        jyslnew_frame_relative = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mContext,"jyslnew_frame_relativetmp"));

        // The right title button skips verification: goLogin runs with the unchanged login data
        // and then finishes the screen.
        jyslnew_title_bar_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goLogin();
            }
        });
        jyslnew_title_bar_title.setText("实名认证");

        viewBackKey();
        // changeView must run before userauth, because auth finds the form fields by id inside the
        // view that changeView has just added to the frame.
        changeView("jyslnew_personcenter_userauth");
        userauth();
    }
    
    /**
     * How the branches work out: if isReg is "true" and isMobile is "true", the login is completed
     * at once. If isReg is "true" and isMobile is anything else, the quick-login info dialog is
     * shown and the login is completed in its callback. If isReg is not "true", the login is
     * completed only when isMobile is "false"; in any other case nothing is done. Every path then
     * reaches finish(). The login uses JyslSDK's activity instead of this one, because this one is
     * closing.
     */
    private void goLogin(){
        if(isReg.equals("true")){
            if(isMobile.equals("true")){
                JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(),mJsonData, mUsername, mPassword, false);
            }else{
                JyslQuickAccountInfoPage service = new JyslQuickAccountInfoPage(JyslSDK.getInstance().getActivity(),mUsername,mPassword);
                service.show();
                service.dismiss();
                try {
                    // If Show throws, the stack trace is printed and the callback never runs, but
                    // finish() below still closes the screen.
                    quickloginInfo.Show(JyslSDK.getInstance().getActivity(),mUsername,mPassword,new JyslCallBack<JyslBaseResult>() {
                        @Override
                        public void onCallback(JyslBaseResult result) {
                            JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(),mJsonData, mUsername, mPassword, false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(isMobile.equals("false")){
            JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(),mJsonData, mUsername, mPassword, false);
        }
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Hides the back button for the same config values that select the jyslnew_personal_center
     * layout.
     */
    private void viewBackKey(){
        if(PlatformConfig.getInstance().getData("JYSL_NOMARKED", "").equals("9130") ||
                PlatformConfig.getInstance().getData("JYSL_NOMARKED","").equals("game")){
            jyslnew_title_bar_button_left.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated by resource name without a parent, and the frame is emptied before
     * the view is added, so the frame holds just the newest inflated view.
     */
    private void changeView(String uicode) {
        View usercentView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, uicode), null, false);
        if (jyslnew_frame_relative.getChildCount() > 0) {
            jyslnew_frame_relative.removeAllViews();
        }
        jyslnew_frame_relative.addView(usercentView);
    }
    
    private void userauth() {
        auth();
    }
    
    /**
     * The error line starts INVISIBLE rather than GONE, so it keeps its space and the form does
     * not shift when a message appears. Each input is passed together with that line to the base
     * class helper.
     */
    private void auth() {
        ed_name = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "ed_name"));
        ed_idcard = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "ed_idcard"));
        ed_phonenum = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "ed_phonenum"));

        btn_authsure = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_sure"));
        ed_errortips = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "ed_errortips"));
        ed_errortips.setVisibility(View.INVISIBLE);

        setEditTextWithDelete(ed_name, ed_errortips);
        setEditTextWithDelete(ed_idcard, ed_errortips);
        setEditTextWithDelete(ed_phonenum, ed_errortips);
        btn_authsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authentication();
            }
        });
    }
    
    /**
     * This 4-second throttle applies to verification requests. Example: a tap at t=10000 sets
     * mLastIdCheckTime to 10000. A tap at 12500 gives a difference of 2500, which is less than
     * 4000, so it is only logged. A tap at 14000 gives 4000, which is not less, so it proceeds.
     */
    private long mTimeOut = 4000;
    private long mLastIdCheckTime = 0;
    
    private void authentication() {
        String str_name = ed_name.getText().toString().trim();// 输入的姓名
        String str_idcard = ed_idcard.getText().toString().trim();// 输入的证件号码
        String str_phonenum = ed_phonenum.getText().toString().trim();// 输入的手机号，未参与校验
        // 判断是否输入姓名和证件号码
        if (str_name.equals("")) {
            ed_errortips.setVisibility(View.VISIBLE);
            ed_errortips.setText("请输入正确的中文姓名");
            return;
        } else if (str_idcard.equals("")) {
            ed_errortips.setVisibility(View.VISIBLE);
            ed_errortips.setText("请输入有效的证件号码");
            return;
        }

        if (System.currentTimeMillis() - mLastIdCheckTime < mTimeOut) {
            JYSLLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该pay接口，无法继续调用");
            return;
        }

        // The timestamp is set before the request is sent, so even a request that gets no success
        // answer blocks retries for the next 4 seconds.
        mLastIdCheckTime = System.currentTimeMillis();
        
        // optString returns an empty string when a key is absent, so a response without these keys
        // still sends the request, with empty ids.
        String userid = mJsonData.optString("user_id");
        String sdk_token = mJsonData.optString("sdk_token");
        if(userid != null){
            jyslHttp.SdkIdCheck(userid, sdk_token, str_name, str_idcard,new jyslHttp.HttpCallback() {
                
                @Override
                public void onSuccess(JSONObject json) {
                    // Besides the toast, the shared JYSLConfigManager.idno_check flag is set to
                    // true for the rest of the process.
                    ToastUtil.showToast(mContext, "验证成功！");
                    JYSLConfigManager.idno_check = true;
                    // goLogin reads id_check from the login answer, which the passed check outdates.
                    try {
                        mJsonData.put("id_check", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    goLogin();
                }
                
                @Override
                public void onMessage(String info) {
                    // Server messages appear in the same error line as the local checks. The form
                    // stays open, so the user can retry once the throttle allows it.
                    ed_errortips.setVisibility(View.VISIBLE);
                    ed_errortips.setText(info);
                }
                
                @Override
                public void onFail(JSONObject json) {
                    
                }

                @Override
                public void onComplete() {
                    
                }
            });
        }
    }

}
