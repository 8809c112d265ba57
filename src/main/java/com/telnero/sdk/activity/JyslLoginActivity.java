/*
 * A login dialog that picks its layout from platform config, pre-fills the account and password
 * from locally saved users, and sends credentials to JyslUserModel.login or hands off to register,
 * forgot-password, WeChat or QQ flows. onCreate sets the layout and then runs initView, which
 * binds views, attaches listeners via setListener and fills fields via processLogic, in that
 * order. mAllUsers is shared state: processLogic loads it first, and the saved-account drop-down
 * popup is built from it lazily on the first tap of the more icon. A static single instance is
 * handed out by getInstance and cleared only by DestoryInstance.
 */
package com.telnero.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.jyslproxy.framework.util.AppInfo;
import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.JYSLLogUtil;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.UserData;
import cc.jyslproxy.framework.util.UserDateCacheUtil;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.adapter.LoginAdapter;
import com.telnero.sdk.model.JyslUserModel;
import com.telnero.sdk.thirdpartylogin.qqlogin;
import com.telnero.sdk.thirdpartylogin.wxlogin;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JyslLoginActivity extends JyslBaseDialogAct {

	private EditText mAccountEditText;//输入的用户名
	private EditText mPasswordEditText;//输入的密码

	private TextView mForgetPwdText;
	private TextView mRegistText;
	private Button mLoginButton;
	private ImageView mCallbackAllow;
	private ImageView iv_logo, iv_more, iv_account_delete, iv_password_delete;
	private ImageView iv_wxlogin, iv_qqlogin;//微信、QQ登录



	//记住用户名选项有关的变量
	private PopupWindow popView;//弹出popupwindow窗.
	private LoginAdapter dropDownAdapter;
	private ArrayList<UserData> mAllUsers;
	private LinearLayout m_ll_userName, m_ll_userPwd;

	public static final  int REGISTER_REQUEST_CODE = 51;


	public JyslLoginActivity(Context ctx) {
		super(ctx);
	}

	public JyslLoginActivity(Context ctx, int Style) {
		super(ctx, Style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED", "");
		// The layout depends on JYSL_NOMARKED: "game" uses jyslnew_login_3, "9130" uses
		// jyslnew_login_2, and any other value falls through to the QQ check below.
		switch (type) {
			case "game":
				this.setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_login_3"));
				break;
			case "9130":
				this.setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_login_2"));//9130
				break;
			default:
				// 未配置QQ登录时使用不带QQ登录的布局
				String JYSL_QQID = PlatformConfig.getInstance().getData("JYSL_QQID", "");
				if (JYSL_QQID.equals("")) {
					this.setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_login_2"));
				} else {
					this.setContentView(ResourcesUtil.getLayoutId(mContext, "jyslnew_login"));
				}

				break;

		}

		// The window is stretched to full size before initView runs, so views are looked up in the
		// layout just set.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//MATCH_PARENT
		initView();
	}


	private static JyslLoginActivity sDialog = null;

	/**
	 * Lazily creates one shared dialog with double-checked locking on JyslBaseDialog.class. A
	 * context is used only on the first creation; later calls return the existing dialog whatever
	 * context they pass. If none exists yet and the context is null, this returns null.
	 */
	public static JyslLoginActivity getInstance(Context context) {
		if (sDialog == null && context != null) {
			synchronized (JyslBaseDialog.class) {
				if (sDialog == null) {
					sDialog = new JyslLoginActivity(context);
				}
			}
		}
		return sDialog;
	}


	/**
	 * Hides the shared dialog but keeps it, so the next getInstance returns the same object with
	 * its field contents.
	 */
	public static void DismissInstance() {
		if(sDialog != null){
			sDialog.dismiss();
		}
	}
	/**
	 * Clearing the reference after dismissing makes the next getInstance build a new dialog,
	 * running onCreate and the prefill again.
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

	private void initView() {


		m_ll_userName = (LinearLayout) this.findViewById(ResourcesUtil.getViewID(mContext, "jysl_login_ll_username")); // 用户名布局
		m_ll_userPwd = (LinearLayout) this.findViewById(ResourcesUtil.getViewID(mContext, "jysl_login_ll_password")); // 密码布局

		mAccountEditText = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_username"));
		mAccountEditText.setCursorVisible(false);// 设置光标不显示
		mPasswordEditText = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_pwd"));


		mForgetPwdText = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tv_forgetpwd"));
		mRegistText = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tv_register"));
		mLoginButton = (Button)findViewById(ResourcesUtil.getViewID(mContext, "btn_login"));

		iv_logo = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_logo"));
		String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED", "");
		if (iv_logo != null) {
			switch (type) {
				case "9130":
					int drawId9130 = ResourcesUtil.getDrawableId(JyslSDK.getInstance().getActivity(),"jysl_9130");
					iv_logo.setImageResource(drawId9130);
					// mCallbackAllow is looked up only for the "9130" type and only when the logo
					// view exists, so in every other case it stays null and setListener skips it.
					mCallbackAllow = (ImageView)findViewById(ResourcesUtil.getViewID(mContext, "iv_callback"));
					break;
			}
		}
		iv_more = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_login_iv_more"));
		iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_account_delete"));
		iv_password_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "jysl_iv_password_delete"));
		////微信、qq登录控件
		iv_wxlogin = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_wxlogin"));
		iv_qqlogin = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_qqlogin"));

		// 为密码框和帐号框设置删除按钮
		setEditTextWithDelete(mAccountEditText, iv_account_delete);
		setEditTextWithDelete(mPasswordEditText, iv_password_delete);

		setListener();

		processLogic();

		// Hidden again because processLogic may have put text into the field.
		mAccountEditText.setCursorVisible(false);

	}

	/**
	 * mAllUsers must already be loaded and non-null, since getFilterUserData iterates it. The
	 * popup takes the current width of the username row, so it matches the row only once that row
	 * has been laid out. The adapter is constructed with whatever popView holds at that moment,
	 * which is null on the first build; setPopView then passes it the new window.
	 */
	private void initPopView(){
		ArrayList<UserData> filterUser = this.getFilterUserData();
		dropDownAdapter = new LoginAdapter(null, "JyslLoginActivity", mContext, filterUser,
				mAccountEditText, mPasswordEditText, m_ll_userName, m_ll_userPwd, iv_password_delete, null, iv_more, popView);

		ListView listView = new ListView(mContext);
		listView.setCacheColorHint(0xf3f3f3);
		listView.setDivider(new ColorDrawable(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "sdk_line3"))));
		listView.setDividerHeight(1);
		listView.setFocusable(false);
		listView.setAdapter(dropDownAdapter);

		popView = new PopupWindow(listView, m_ll_userName.getWidth(), LayoutParams.WRAP_CONTENT, true);
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);

		int popImg = ResourcesUtil.getDrawableId(mContext,"jyslnew_gray_bg");
		Drawable popDraw = mContext.getResources().getDrawable(popImg);

		popView.setBackgroundDrawable(popDraw);
		dropDownAdapter.setPopView(popView);
		dropDownAdapter.notifyDataSetChanged();
	}

	/**
	 * Minimum gap between popup-building attempts on the more icon; mLastivmoreTime holds the time
	 * of the last attempt.
	 */
	private long mTimeOut = 2000;// ms
	private long mMoretime = 0;// ms
	private long mLastivmoreTime = 0;// ms

	protected void setListener() {
		iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the popup exists, taps only toggle it and the throttle no longer applies.
				if (popView != null) {
					if (!popView.isShowing()) {
						popView.showAsDropDown(m_ll_userName);
					} else {
						popView.dismiss();
					}
				}else {
					// Throttle example: an attempt at t=1000 ms sets mLastivmoreTime to 1000, a
					// tap at 2500 is rejected (1500 < 2000) and a tap at 3100 goes ahead. If no
					// saved users are found, popView stays null, so every later tap reloads the
					// list under the same throttle.
					if ((System.currentTimeMillis() - mLastivmoreTime) < mTimeOut) {
						JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该接口，无法继续调用");
						return;
					}
					mLastivmoreTime = System.currentTimeMillis();
					mAllUsers = AppUtil.getAllUserData(mContext);
					if (mAllUsers != null && mAllUsers.size() > 0) {
						initPopView();
						if (!popView.isShowing()) {
							popView.showAsDropDown(m_ll_userName);
						} else {
							popView.dismiss();
						}
					}
				}
			}
		});
		iv_account_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the account also clears the password, since the password belongs to
				// that account.
				mAccountEditText.setText("");
				mPasswordEditText.setText("");
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are trimmed before checks, so surrounding spaces never reach the
				// login call or count toward length.
				final String userName = mAccountEditText.getText().toString().trim();
				final String password = mPasswordEditText.getText().toString().trim();

				if (TextUtils.isEmpty(userName)) {
					ToastUtil.showToast(mContext, "请输入用户名");
					return;
				}
				if (TextUtils.isEmpty(password)) {
					ToastUtil.showToast(mContext, "请输入密码");
					return;
				}
				// Only a minimum of 6 trimmed characters is checked; for example "abc12" has 5 and
				// stops here with a toast.
				if (userName.length() < 6){
					ToastUtil.showToast(mContext, "用户名过短，用户名为6-12个字母或数字");
					return;
				}
				// A short password gets the combined wrong-name-or-password message rather than a
				// length hint.
				if (password.length() < 6){
					ToastUtil.showToast(mContext, "用户名或是密码错误");
					return;
				}
				// mContext is cast to Activity, so this dialog must have been created with an
				// Activity context.
				JyslUserModel.login((Activity) mContext, userName, password);
			}
		});

		if (mCallbackAllow!=null){
			mCallbackAllow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JyslDialogManager.show(mContext, JyslDialogManager.MenuRegistert);
				}
			});
		}



		// 注册监听
		mRegistText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JyslDialogManager.show(mContext, JyslDialogManager.MenuRegistert);
			}
		});
		// 找回密码
		mForgetPwdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JyslDialogManager.show(mContext, JyslDialogManager.MenuForgetpwd);
			}
		});

		mAccountEditText.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// The cursor is switched on before the check below, so a non-empty field always
				// shows the delete icon after a tap. When AppInfo.SupportAndroidVersion() is
				// false, the icon's visibility is left as it was.
				mAccountEditText.setCursorVisible(true);

				String userName = mAccountEditText.getText().toString().trim();

				if (AppInfo.SupportAndroidVersion()) {
					if (!userName.equals("") && mAccountEditText.isCursorVisible() == true) {
						iv_account_delete.setVisibility(View.VISIBLE);
					} else {
						iv_account_delete.setVisibility(View.INVISIBLE);
					}
				}
			}
		});


		mAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String userName = mAccountEditText.getText().toString().trim();

				if (AppInfo.SupportAndroidVersion()) {
					// The delete icon shows only while the field is focused, non-empty and has a
					// visible cursor; losing focus hides it.
					if (hasFocus == true && !userName.equals("") && mAccountEditText.isCursorVisible() == true) {
						iv_account_delete.setVisibility(View.VISIBLE);
					} else {
						iv_account_delete.setVisibility(View.INVISIBLE);
					}
				}

			}
		});


		//微信登录
		iv_wxlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxlogin.getInstance().onClickLogin();
			}
		});

		//qq登录
		iv_qqlogin.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				qqlogin.getInstance().onClickLogin();
			}
		});
	}


	/*
	过滤用户数据
	 */
	private ArrayList<UserData> getFilterUserData() {
		// Every saved user is copied into a new list, temporary ones included. The result is never
		// null, but mAllUsers must be non-null.
		ArrayList<UserData> filterUser = new ArrayList<UserData>();

		for (UserData user : mAllUsers) {
			// 不管是否为临时用户，都需要显示
			filterUser.add(user);
		}

		return filterUser;
	}


	@Override
	protected boolean isMobileNumCorrect(String mobileNum) {
		if (!TextUtils.isEmpty(mobileNum)) {
			// Accepts exactly 11 digits starting with 1, anchored at both ends, so "1" followed by
			// ten digits passes while 10 or 12 digits fail; null or empty input returns false.
			Pattern pattern = Pattern.compile("^[1][\\d]{10}$");
			Matcher matcher = pattern.matcher(mobileNum);
			return matcher.find();
		}
		return false;
	}

	/*
	是否为新用户
	 */
	private boolean isNewAccount() {
		// An account counts as new when the cached set of logged-in users is null or empty.
		Set<String> allLoginUser = UserDateCacheUtil.getAllLoginUserBySDCard(mContext);
		if (allLoginUser != null && allLoginUser.size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * 屏蔽返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key this returns false without calling the superclass, so the base class's
		// back handling never runs here; every other key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}


	public void processLogic() {
		mAllUsers = AppUtil.getAllUserData(mContext);
		ArrayList<UserData> filterUser = this.getFilterUserData();

		// With no saved users, the drop-down icon is removed from layout and both delete icons are
		// hidden but keep their space.
		if (filterUser == null || (filterUser != null && filterUser.size() < 1)) {
			iv_more.setVisibility(View.GONE);
			iv_account_delete.setVisibility(View.INVISIBLE);
			iv_password_delete.setVisibility(View.INVISIBLE);
		}


		UserData userData = this.getFirstUserData();
		if (null != userData && null != userData.getUserName()) {
			setTextByUserData(userData);
		}
	}

	private void setTextByUserData(UserData userData) {
		// The given user's passport and password are written first, then replaced by the
		// last-login name and its cached password when those are non-empty. If only the name is
		// found, the account shows that name while the password field keeps the given user's
		// password.
		String lastLoginUserName = UserDateCacheUtil.getLastLoginUser(mContext);
		String passwordByUsername = UserDateCacheUtil.getPasswordByUsername(mContext, lastLoginUserName);

		JYSLLogUtil.d("lastLoginUserName = " + lastLoginUserName);

		mAccountEditText.setText(userData.getPassport());
		mPasswordEditText.setText(userData.getPassword());


		if (TextUtils.isEmpty(lastLoginUserName)) {

		} else {
			mAccountEditText.setText(lastLoginUserName);
			if (TextUtils.isEmpty(passwordByUsername)) {

			} else {
				mPasswordEditText.setText(passwordByUsername);
			}
		}
	}


	private UserData getFirstUserData() {
		UserData firstUser = null;

		// Keeps the first element of the list and returns null when the list is empty.
		for (UserData user : mAllUsers) {

			if (firstUser == null) {
				firstUser = user;
			}
		}

		return firstUser;
	}






	/**
	 * super.show runs first, then the account is set to acc and the password cleared, replacing
	 * whatever processLogic filled in when the dialog was created.
	 */
	public void show(String acc) {
		super.show();
		mAccountEditText.setText(acc);
		mPasswordEditText.setText("");
	}

}
