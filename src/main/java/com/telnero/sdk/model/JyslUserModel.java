/*
 * Keeps the logged-in user in one static field and finishes every login path into that state.
 * login and SdkTokenlogin show a progress dialog and call the server through jyslHttp. When
 * id_check is "0" and open_id_check is "1", they open JyslUserAuth with the response and
 * credentials; otherwise they call parseSuccessLogin. parseSuccessLogin builds a JyslUserInfo,
 * publishes it here and in JYSLPlatform and JyslSDKConfig, caches the account, shows the welcome
 * toast and float, and reports to the login callback from JYSLConfigManager, which must be set
 * before any login can succeed. changePwd updates cached credentials only for the account held in
 * the current UserData.
 */
package com.telnero.sdk.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.jyslproxy.framework.JyslSDKConfig;
import cc.jyslproxy.framework.plugin.JYSLStatistics;
import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.MessageService;
import cc.jyslproxy.framework.util.SharePreferencesHelper;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.UserData;
import cc.jyslproxy.framework.util.UserDateCacheUtil;
import cc.jyslproxy.framework.util.jyslHttp;
import cc.jyslproxy.framework.utils.x;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.JYSLConfigManager;
import com.telnero.sdk.JYSLPlatform;
import com.telnero.sdk.JYSLResultCode;
import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslUserAuth;
import com.telnero.sdk.bean.JyslUserInfo;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.result.JyslBaseResult;
import com.telnero.sdk.result.JyslLoginResult;
import com.telnero.sdk.view.ProgressDialog;
import com.telnero.sdk.view.floatview.FloatManager;
import com.telnero.sdk.view.welcomeToast;

import org.json.JSONObject;

public class JyslUserModel {
	/**
	 * Shared login state for the whole process. Null means nobody is logged in, and isLogin,
	 * getUserToken and changePwd all read it.
	 */
	private static JyslUserInfo user=null;
	public static void setLoginUserInfo(JyslUserInfo loginUser) {
		if(loginUser==null){
			user=null;
			return;
		}
		user=loginUser;
	}

	public static JyslUserInfo getLoginUserInfo() {
		return user;
	}
	/**
	 * 
	 * @return	登陆的用户信息
	 */
	public static JyslUserInfo getUser() {
		return user;
	}
	/**
	 * @return	是否登陆了用户
	 */
	public static boolean isLogin() {
		// Goes only by the in-memory user. After the process restarts it is false until a login
		// sets the field again.
		return getUser()!=null;
	}
	/**
	 * @return	登陆成功后，返回的token
	 */
	public static String getUserToken() {
		// Returns null instead of throwing when no user is logged in.
		if(user==null){return null;}
		return user.getToken();
	}
	
	/**
	 * @return	是否为游客登录
	 */
	public static boolean isGuestLogin(Context context){
		// Reads the guest flag from the cache helper, not from the in-memory user, so it does not
		// follow isLogin.
		return UserDateCacheUtil.isGuestLogin(context);
	}
	
	/**
	 * 用户登录
	 * @param context
	 * @param userName
	 * @param password
	 */
	@SuppressLint("DefaultLocale")
	public static void login(final Activity context, final String userName, final String password) {
		JYSLStatistics.getInstance().onLoginBtn("");

		// The dialog is dismissed only in onComplete, so it stays up for the whole request.
		final ProgressDialog pd = ProgressDialog.createDialog(context);
		pd.setMessage("用户登录");
		pd.show();

		jyslHttp.SdkUserLogin(userName, password, new jyslHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				final String user_id = json.optString("user_id");
				final String id_check = json.optString("id_check");
				final String open_id_check = json.optString("open_id_check");

				// The user id is reported to statistics before the verification branch, so it is
				// counted even when the flow moves on to JyslUserAuth.
				JYSLStatistics.getInstance().setLoginSuccessBusiness(user_id);
	
				// optString gives "" for a missing key, so a missing id_check takes the else
				// branch. Example: id_check "" or "1" sets idno_check true and finishes at once,
				// while id_check "0" with open_id_check "1" hands the raw response, name and
				// password to JyslUserAuth instead.
				if (id_check.equals("0")){

					JYSLConfigManager.idno_check = false;
					if (open_id_check.equals("1")) {
						Intent intent = new Intent();
						// The intent is built and started from the SDK's current activity, not
						// from the context passed in.
						intent.setClass(JyslSDK.getInstance().getActivity(), JyslUserAuth.class);
						intent.putExtra("isReg", "false");
						intent.putExtra("ismobile", "false");
						intent.putExtra("data", json.toString());
						intent.putExtra("username", userName);
						intent.putExtra("password", password);
						JyslSDK.getInstance().getActivity().startActivity(intent);
					}else{
						parseSuccessLogin(context, json, userName, password, false);
					}
				}else {
					JYSLConfigManager.idno_check = true;

					parseSuccessLogin(context, json, userName, password, false);
				}
			}

			@Override
			public void onFail(JSONObject json) {

			}

			@Override
			public void onMessage(String info) {
				// Server messages are only shown as a toast; they change no state.
				ToastUtil.showToast(context, info);
			}

			@Override
			public void onComplete() {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});
	}
	
	/**
	 * 使用 token 登录
	 * @param context
	 * @param user_id
	 * @param sdkToken
	 */
	@SuppressLint("DefaultLocale")
	public static void SdkTokenlogin(final Activity context, final String user_id, final String sdkToken) {
		JYSLStatistics.getInstance().onLoginBtn("");
		
		final ProgressDialog pd = ProgressDialog.createDialog(context);
		pd.setMessage("用户登录");
		pd.show();
		
		jyslHttp.SdkUserTokenLogin(user_id, sdkToken, new jyslHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				// The account's own name and its saved password are kept, not the id and token.
				String username = json.optString("username");
				// The token login carries no password, so the password is looked up in the local
				// cache by the returned username.
				String password = UserDateCacheUtil.getPasswordByUsername(context, username);
				String open_id_check = json.optString("open_id_check");
				final String id_check = json.optString("id_check");
				
				// Same branching as login, but using the cached username and password.
				if (id_check.equals("0")){
					
					JYSLConfigManager.idno_check = false;
					if (open_id_check.equals("1")) {
						Intent intent = new Intent();
						intent.setClass(JyslSDK.getInstance().getActivity(), JyslUserAuth.class);
						intent.putExtra("isReg", "false");
						intent.putExtra("ismobile", "false");
						intent.putExtra("data", json.toString());
						intent.putExtra("username", username);
						intent.putExtra("password", password);
						JyslSDK.getInstance().getActivity().startActivity(intent);
					}else{
						parseSuccessLogin(context, json, username, password, false);
					}
				}else {
					JYSLConfigManager.idno_check = true;
					
					parseSuccessLogin(context, json, username, password, false);
				}
			}
			
			@Override
			public void onFail(JSONObject json) {
				
			}
			
			@Override
			public void onMessage(String info) {
				ToastUtil.showToast(context, info);
			}
			
			@Override
			public void onComplete() {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});
	}
	

	
	public static void setFirstRegister(boolean firstreg){
		if (firstreg) {
			// The flag is stored as the strings "YES" or "NO" under key firstReg in the
			// preferences named "data". parseSuccessLogin sets it to "NO" after every successful
			// login.
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "data", "firstReg", "YES");
		}else {
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "data", "firstReg", "NO");
		}
	}
	
	public static boolean getFirstRegister(){
		// Defaults to "YES", so a device that never saved the flag counts as a first registration.
		// Any stored value other than "YES" reads as false.
		String firstReg = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "data", "firstReg", "YES");
		if(firstReg.equals("YES")){
			return true;
		}else {
			return  false;
		}
	}
	
	/**
	 * Shared finish step for password, token, QQ and WeChat logins. username and password are what
	 * gets cached, and isMobile is only copied into the user info.
	 */
	public static void parseSuccessLogin(final Context context,final JSONObject userObj, final String username, final String password, boolean isMobile) {

		JyslCallBack<JyslLoginResult> callBack = JYSLConfigManager.getLoginCallback();
		// Without a login callback it shows a toast and returns before any state changes.
		if (null == callBack) {
			ToastUtil.showToast(context, "请设置登陆监听！");
			return;
		}
		
		try {
			JyslUserInfo userInfo=new JyslUserInfo();

			userInfo.setUserId(userObj.optString("user_id"));
			String token = userObj.optString("token");
			String sdk_token = userObj.optString("sdk_token");
			// Defaults to "0" when the key is absent, and the next step overwrites the flag the
			// caller set. Example: id_check "2" makes login set idno_check true, then this step
			// sets it back to false, since only "1" gives true.
			String idno_check = "0";

			if(userObj.has("id_check")){
				idno_check = userObj.optString("id_check");
			}
			
			JYSLConfigManager.idno_check = idno_check.equals("1");

			userInfo.setUserName(username);
			userInfo.setSpecialUser(userObj.optString("specialUser"));
			userInfo.setUserStatus(userObj.optInt("userStatus"));
			String nickname=userObj.optString("nick_name");

			userInfo.setNickName(nickname);
			userInfo.setChannelId(userObj.optString("channelId"));
			userInfo.setGameId(userObj.optString("gameId"));
			userInfo.setPassword(password);
			userInfo.setToken(token);
			userInfo.setSdkToken(sdk_token);
			userInfo.setMobile(isMobile);
			try {

				// A missing or non-numeric value only logs. If bind_phone fails to parse,
				// user_type is skipped too, and both keep the JyslUserInfo defaults.
				userInfo.setBindPhone(Integer.parseInt(userObj.optString("bind_phone")));
				userInfo.setUserType(Integer.parseInt(userObj.optString("user_type")));
			}catch (Exception e){
				e.printStackTrace();
			}

			// From here on, isLogin is true. If a later step throws, the user stays set while the
			// callback reports FAILURE.
			setLoginUserInfo(userInfo);
			
			// The login time is kept as epoch milliseconds in string form.
			String iTime = System.currentTimeMillis() + "";
			final UserData userData = new UserData(userInfo.getUserId(), username, username, password, token, sdk_token, iTime, true);
			JYSLPlatform.getInstance().setUserData(userData);

			String showName=userInfo.getNickName();
			// nick_name missing gives "" from optString, so the welcome text and third-party cache
			// fall back to the username.
			if(showName.equals("")){
				showName=username;
			}
			JyslSDKConfig.sUid = userInfo.getUserId();
			// Uid, account and new uid all take the user id, not the name.
			JyslSDKConfig.sAccount  = userInfo.getUserId();
			JyslSDKConfig.sNewUid  = userInfo.getUserId();
			JyslSDKConfig.sToken = userInfo.getToken();
			JyslSDKConfig.sUserName = userInfo.getUserName();
			// User types 3 and 4 go to the third-party cache together with the display name. Every
			// other type caches name and password, writes UserData to file and clears the
			// third-party login flag.
			switch (userInfo.getUserType()) {
				case 3:
				case 4: {
					UserDateCacheUtil.saveThirdLoginUser(userInfo.getUserType(), userInfo.getUserId(),
							userInfo.getUserName(), userInfo.getToken(), userInfo.getSdkToken(),showName);
					break;
				}
				default:
					// 设置缓存用户
					UserDateCacheUtil.saveLoginUser(context, username, password, false);
					AppUtil.saveDatatoFile(userData);
					UserDateCacheUtil.setThirdLoginType(false);
					break;
			}

			String close_float = "0";

			if(userObj.has("close_float")){
				close_float = userObj.optString("close_float");
			}
			// The welcome toast and float are shown only when close_float is "0" or absent; any
			// other value skips both.
			if(close_float.equals("0")){
				welcomeToast.Show(context,showName);
				FloatManager.getInstance().showFloat(JyslSDK.getInstance().getActivity());
			}
			// Dialogs are closed before the game is told the login succeeded.
			JyslDialogManager.onDestory();
			
			callBack.onCallback(new JyslLoginResult(JYSLResultCode.SUCCESS, "登录成功", userInfo));

			// Auto login is enabled only after the success callback has run.
			UserDateCacheUtil.setCanAutoLogin(true);

			// A bind_phone of 0 asks JyslCommonModel to prompt the user to bind a phone.
			if (userInfo.getBindPhone()==0){

				JyslCommonModel.getBindtip(context,userInfo.getUserName(),userInfo.getUserId());
			}

			MessageService.getConnet(context);
			setFirstRegister(false);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception after the callback check reports FAILURE with its message to the same
			// callback.
			callBack.onCallback(new JyslLoginResult(JYSLResultCode.FAILURE, e.getMessage(), null));
		}
	}
	

	
	/**
	 *  修改密码
	 *
	 */
	public static void changePwd(String userId,String sdk_token, final String username, final String password, final String resetpass, final JyslCallBack<JyslBaseResult> callBack) {

		try {

			// Sends the old and new password with the user id and sdk_token. The callback gets
			// code 1 on success, or FAILURE with the server's msg.
			jyslHttp.SdkEditPwdByOld(userId,sdk_token, password, resetpass, new jyslHttp.HttpCallback() {
				
				@Override
				public void onSuccess(JSONObject json) {
					UserData userData = JYSLPlatform.getInstance().getUserData();
					// The cache is touched only when the changed account matches the current
					// UserData. The success callback and toast happen either way.
					if (username.equals(userData.getUserName())) {
						//跟新缓存数据
						userData.setPassword(resetpass);
						
						AppUtil.saveDatatoFile(userData);
						// The in-memory user is updated too, so later reads of its password agree
						// with the cache.
						if (JyslUserModel.getLoginUserInfo().getUserName().equals(username)) {
							JyslUserModel.getLoginUserInfo().setPassword(resetpass);
						}
						UserDateCacheUtil.saveLoginUser(JyslSDK.getInstance().getActivity(), username, resetpass, false);
						
						// Auto login is switched off after a password change.
						SharePreferencesHelper.getInstance().setCommonPreferences(JyslSDK.getInstance().getActivity(), 0, "data", "autoLogin", "NO");
						
						JYSLPlatform.getInstance().setUserData(userData);
					}
					
					if (null != callBack)
						callBack.onCallback(new JyslBaseResult(1,"success"));
					
					ToastUtil.showToast(JyslSDK.getInstance().getActivity(), "修改密码成功！");
				}
				
				@Override
				public void onFail(JSONObject json) {
					if (null != callBack)
						callBack.onCallback(new JyslBaseResult(JYSLResultCode.FAILURE, json.optString("msg")));
				}
				
				@Override
				public void onMessage(String info) {
					ToastUtil.showToast(JyslSDK.getInstance().getActivity(), info);
				}
				
				@Override
				public void onComplete() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
