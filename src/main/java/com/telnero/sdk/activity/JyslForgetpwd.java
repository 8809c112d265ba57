/*
 * Shows the forgot-password dialog, a process-wide singleton with two tabs: a phone tab that
 * requests an SMS code and submits a new password, and a customer-service tab with an online-help
 * link and a copy button. onCreate picks a layout from the JYSL_NOMARKED config value, then
 * initView finds the tab views and setListener wires the tab toggles before mobileType and
 * customType bind each tab's controls. A successful reset starts a shared static timer that later
 * reopens the login window through JyslDialogManager, as the back arrow and the Back key also do.
 */
package com.telnero.sdk.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jyslproxy.framework.extend.JyslCustomerAct;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.jyslHttp;

import com.telnero.sdk.model.JyslCommonModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 忘记密码dialog
 */
public class JyslForgetpwd extends JyslBaseDialogAct {
	
    private ImageView mCallbackAllow;
    Button mobilebtn;
    Button custombtn;
    LinearLayout include_mobile;
    LinearLayout include_custom;
    public JyslForgetpwd(Context context) {
        super(context);
    }
    public JyslForgetpwd(Context context, int Style) 
    { 
	    super(context, Style); 
	} 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED", "");
		// Any value other than "game" gets the jyslnew_forgetpwd layout; the explicit "9130",
		// "true", "", "0" cases land on the same layout as default.
		switch (type) {
		case "9130":
			setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_forgetpwd"));
			break;
		case "game":
			setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_forgetpwd_2"));
			break;
			case "true":
			case "":
			case "0":
		default:
			setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_forgetpwd"));
			break;
		}
        // Stretches the dialog window to fill the screen whatever size the layout declares.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // initView must run first: setListener attaches listeners to the fields it fills, which
        // would still be null otherwise.
        initView();
        setListener();
    }
    
    // 单例模式
    private static JyslForgetpwd sDialog = null;
    
    /**
     * Returns null when no instance exists and context is null. The first non-null context builds
     * the dialog and is kept; later calls with another context get that same dialog until
     * DestoryInstance clears it. The check is repeated inside the lock so two threads passing the
     * outer test together create only one dialog.
     */
    public static JyslForgetpwd getInstance(Context context) {
		if (sDialog == null && null != context) {
			synchronized (JyslBaseDialog.class) {
				if (sDialog == null) {
					sDialog = new JyslForgetpwd(context);
				}
			}
		}
		return sDialog;
	}
    
    /**
     * Hides the dialog but keeps the instance, so the next getInstance returns the same one.
     */
    public static void DismissInstance() {
    	if(sDialog!=null){
    		sDialog.dismiss();
    	}
    }
    
    /**
     * Unlike DismissInstance, drops the reference as well, so the next getInstance constructs a
     * new dialog.
     */
    public static void DestoryInstance() {
    	if(sDialog!=null){
    		sDialog.dismiss();
    		sDialog = null;
    	}
    	
    }
    
    @Override
    public void dismiss() {
    	super .dismiss();
    }
    
    /***
	 * 设置界面元素
	 */
	protected void initView() {

		mobilebtn = (Button) findViewById(ResourcesUtil.getViewID(mContext, "mobilebtn"));
		custombtn = (Button) findViewById(ResourcesUtil.getViewID(mContext, "custombtn"));
		include_mobile = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "include_mobile"));
		include_custom = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "include_custom"));
		
		mCallbackAllow = (ImageView)findViewById(ResourcesUtil.getViewID(mContext, "iv_callback"));
		// The phone tab starts selected: its panel visible, the service panel hidden and the
		// service button greyed.
		include_mobile.setVisibility(View.VISIBLE);
	    include_custom.setVisibility(View.GONE);
	    custombtn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "jysl_rect_gray_bg_square"));
	    // The highlighted background is applied only under the "9130" config; other configs keep
	    // the layout's own background on the selected button.
	    if(PlatformConfig.getInstance().getData("JYSL_NOMARKED","").equals("9130")){
	    	mobilebtn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "jysl_new_twobutton_bg"));
	    }
		
	}
	
	public void setListener() {
		mCallbackAllow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes back through the manager, which closes this dialog via CloseDialog when
					// the login window isn't already showing.
					JyslDialogManager.show(mContext, JyslDialogManager.MenuLogin);
				}
			});
		mobilebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab button shows its own panel, hides the other and greys the other button,
				// mirroring initView's default.
				include_mobile.setVisibility(View.VISIBLE);
			    include_custom.setVisibility(View.GONE);
			    custombtn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "jysl_rect_gray_bg_square"));
			    if(PlatformConfig.getInstance().getData("JYSL_NOMARKED","").equals("9130")){
			    	mobilebtn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "jysl_new_twobutton_bg"));
			    }
			}
         });
		custombtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				include_mobile.setVisibility(View.GONE);
			    include_custom.setVisibility(View.VISIBLE);
			    mobilebtn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "jysl_rect_gray_bg_square"));
			    if(PlatformConfig.getInstance().getData("JYSL_NOMARKED","").equals("9130")){
			    	custombtn.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "jysl_new_twobutton_bg"));
			    }
			}
         });
		mobileType();
		customType();
	}
	
	private EditText et_account = null;
	private EditText et_mobile = null;
	private EditText jysl_edt_veficode = null;
	private EditText et_pwd = null;
	private Button jysl_get_veticode = null;
	private Button btn_sure = null;

	private ImageView jysl_iv_phone_delete2;
	private ImageView jysl_iv_pwd_see;
	private ImageView jysl_iv_password_delete4 = null;
	
	public void mobileType() {

		et_account = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_account"));
		et_mobile = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_mobile"));
		jysl_edt_veficode = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "jysl_edt_veficode"));
		jysl_get_veticode = (Button) findViewById(ResourcesUtil.getViewID(mContext, "jysl_get_veticode"));
		et_pwd = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_pwd"));

		btn_sure = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_sure"));

		jysl_iv_phone_delete2 = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_phone_delete2"));
		jysl_iv_password_delete4 = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_password_delete4"));
		jysl_iv_pwd_see = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_pwd_see"));

		setEditTextWithDelete(et_mobile, jysl_iv_phone_delete2);
		setEditTextWithDelete(et_pwd, jysl_iv_password_delete4);

		jysl_iv_pwd_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPasswordTransformat(et_pwd, jysl_iv_pwd_see, "jyslpsdk_see", "jyslpsdk_nosee");
			}
		});

		jysl_get_veticode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed phone number must be non-empty before the code request, which passes
				// the button and the purpose string "editpwd" to getVerCode.
				String phonenum = et_mobile.getText().toString().trim();
				if (TextUtils.isEmpty(phonenum)) {
					ToastUtil.showToast(mContext, "请输入手机号码");
					return;
				}
				JyslCommonModel.getVerCode((Activity) mContext, jysl_get_veticode, phonenum, "editpwd");
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields are trimmed, so leading or trailing spaces never count toward
				// the password length.
				String userName = et_account.getText().toString().trim();
				String phonenum = et_mobile.getText().toString().trim();
				String smsCode = jysl_edt_veficode.getText().toString().trim();
				String nomalPwd = et_pwd.getText().toString().trim();
				
				userNameFind(userName,phonenum,smsCode,nomalPwd);
			}
		});
	}

	/**
	 * Checks run in the order phone, code, password, length and stop at the first failure with a
	 * single toast. Length is counted after trimming: "abc12" (5 characters) is rejected, "abc123"
	 * (6) passes.
	 */
	private void userNameFind(String userName, String phonenum, String smsCode, String nomalPwd) {
		if (TextUtils.isEmpty(phonenum)) {
			ToastUtil.showToast(mContext, "请输入手机号码");
			return;
		}
		if (TextUtils.isEmpty(smsCode)) {
			ToastUtil.showToast(mContext, "验证码为空");
			return;
		}
		if (TextUtils.isEmpty(nomalPwd)) {
			ToastUtil.showToast(mContext, "请输入密码");
			return;
		}
		if (nomalPwd.length() < 6) {
			ToastUtil.showToast(mContext, "密码过短,密码(6位以上数字或英文)");
			return;
		}
		
		// Only onSuccess and onMessage act. On success, after the toast and
		// JyslCommonModel.stopTimer, the delayed return to login is scheduled on the dialog's
		// context, which must be an Activity for that cast.
		jyslHttp.SdkEditPwd(phonenum, smsCode, nomalPwd, new jyslHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				ToastUtil.showToast(mContext, "找回密码成功！");
				JyslCommonModel.stopTimer();
		        
		        beginTimeTask((Activity)mContext);
			}

			@Override
			public void onFail(JSONObject json) {

			}

			@Override
			public void onMessage(String msg) {
				ToastUtil.showToast(mContext, msg);
			}

			@Override
			public void onComplete() {
				
			}
		});
	}
	/**
	 * Shared by every scheduled return-to-login task; set to null once it is cancelled and
	 * recreated lazily in beginTimeTask.
	 */
	private static Timer timer = new Timer();

	// 约2秒后回到登录窗口
	private static void beginTimeTask(Activity activity) {
		// Ticks every second starting at 1 s, with timeValue 1, 0, then -1. The login window
		// therefore opens on the third tick, about 3 s after success. That tick is the task's
		// last, and each post reads the value of its own tick.
		TimerTask task = new TimerTask() {
			int timeValue = 2;
			@Override
			public void run() {
				final int left = --timeValue;
				// Stops this task from running again; the Timer itself is cancelled on the UI
				// thread below.
				if (left < 0) {
					cancel();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (left < 0) {

							// A cancelled Timer rejects new schedules with IllegalStateException,
							// so it is nulled here and rebuilt on the next success.
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							// Uses the activity captured when the task was scheduled, so the login
							// window opens even if this dialog has since been dismissed.
							JyslDialogManager.show(activity, JyslDialogManager.MenuLogin);
							return;
						}
					}
				});

			}
		};
		// Needed after a finished countdown, which leaves timer null.
		if (timer == null) {
			timer = new Timer();
		}
		// First run after 1000 ms, then every 1000 ms until the third run cancels the task.
		timer.schedule(task, 1000, 1000);
	}
	
	
	TextView qq_tv = null;

	public void customType() {
		
		Button btn_online = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_online"));
        Button btn_copy = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_copy"));
        qq_tv = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tv_qq"));
        btn_online.setOnClickListener(new View.OnClickListener(){
  			@Override
   			public void onClick(View v) {
  			    // Opens the help page in JyslGoWebsiteActivity, passing the address from
  			    // JyslCustomerAct under the "url" extra.
  			    String url = JyslCustomerAct.onlineServiceUrl();
  				
  				Intent intent = new Intent();
  	    		intent.setClass(mContext, JyslGoWebsiteActivity.class);
  	    		intent.putExtra("url",url);
  	    		mContext.startActivity(intent);
   			}
 		});
        btn_copy.setOnClickListener(new View.OnClickListener(){
  			@Override
   			public void onClick(View v) {
  				// Copies the trimmed text of tv_qq to the system clipboard and confirms with a
  				// toast.
  				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
  	                      cmb.setText(qq_tv.getText().toString().trim());
  	                      ToastUtil.showToast(mContext,"复制成功");
   			}
 		});
        
	}
	
	


	@Override
	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here: the login window is requested first, and the explicit dismiss
		// still hides this dialog when login was already showing and the manager skipped
		// CloseDialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				JyslCommonModel.stopTimer();
				JyslDialogManager.show(mContext, JyslDialogManager.MenuLogin);
				dismiss();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
