/*
 * Wraps the Tencent QQ SDK to turn a QQ authorization into an SDK login. onClickLogin and
 * onClickServerSideLogin first call Init, which creates the shared Tencent instance from the
 * JYSL_QQID config value, then start a QQ login with loginListener. The host must forward
 * onActivityResult so Tencent can deliver the result to that listener. initOpenidAndToken then
 * stores the token and openid on the Tencent instance, sends the token to the server, and passes
 * the reply to JyslUserModel.parseSuccessLogin with an empty password. The static
 * isServerSideLogin records which mode ran last, so switching modes logs out first.
 */
package com.telnero.sdk.thirdpartylogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cc.jyslproxy.framework.util.JYSLLogUtil;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.jyslHttp;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.model.JyslUserModel;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class qqlogin {
	/**
	 * Created once by Init and kept static. It stays null while JYSL_QQID is empty, which makes
	 * both login entry points return without doing anything.
	 */
	private static Tencent mTencent = null;
	private Activity mAct = null;

	private static boolean isServerSideLogin = false;// 是否Serverside方式登录

	/**
	 * Guards creation in getInstance so only one instance is made.
	 */
	private static byte[] lock = new byte[0];
	private static qqlogin sPlatform = null;

	/**
	 * Minimum gap between onClickLogin calls, in milliseconds. Example: a second tap 1500 ms after
	 * the first is ignored and logged as 2 seconds.
	 */
	private long mTimeOut = 2000;
	private long mLastLoginTime = 0;

	public static qqlogin getInstance() {
		synchronized (lock) {
			if (null == sPlatform) {
				sPlatform = new qqlogin();
			}
		}
		return sPlatform;
	}

	public void Init() {
		// mAct is refreshed on every call, but mTencent is created only on the first call with a
		// non-empty id.
		mAct = JyslSDK.getInstance().getActivity();

		String JYSL_QQID = PlatformConfig.getInstance().getData("JYSL_QQID", "");
		if(mTencent == null && !JYSL_QQID.equals("") ){
			mTencent = Tencent.createInstance(JYSL_QQID, mAct);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// 11101: 登录请求, 10102: API 请求
		if (requestCode == 11101 || requestCode == 10102) {
			// Both request codes are routed to loginListener; results with any other code are
			// ignored.
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
	}

	public static void initOpenidAndToken(JSONObject jsonObject) {
		// getString throws on a missing key, and the empty catch then ends the login with no
		// feedback. Nothing happens either when mTencent is null or any value is empty.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (mTencent != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);

				//获取设置的QQappid
				String openLoginId = PlatformConfig.getInstance().getData("JYSL_QQID", "");
				// The access token and the configured QQ app id are sent to the server with type
				// "qq".
				jyslHttp.SdkOpenLogin(token,openLoginId,"qq",new jyslHttp.HttpCallback() {
					@Override
					public void onSuccess(JSONObject json) {

						//登陆成功
						String username = json.optString("username");
						// QQ accounts have no local password, so an empty string is passed. The
						// user type in the reply decides how parseSuccessLogin caches the account.
						JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(), json, username, "", false);

					}

					@Override
					public void onFail(JSONObject json) {

					}

					@Override
					public void onMessage(String info) {
						ToastUtil.showToast(JyslSDK.getInstance().getActivity(), info);
					}

					@Override
					public void onComplete() {

					}
				});
			}
		} catch (Exception e) {
		}
	}

	public void onClickLogin() {
		// Throttles taps: calls within mTimeOut of the last accepted one are dropped.
		if (System.currentTimeMillis() - mLastLoginTime < mTimeOut) {
			JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该init接口，无法继续调用");
			return;
		}
		mLastLoginTime = System.currentTimeMillis();
		Init();
		if (mTencent == null) {
			return;
		}
		// With no valid session it starts a normal login. A valid server-side session is replaced
		// by a fresh normal login, and a valid normal session is only logged out, so repeated taps
		// toggle.
		if (!mTencent.isSessionValid()) {
			mTencent.login(mAct, "all", loginListener);
			isServerSideLogin = false;
		} else {
			if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
				mTencent.logout(mAct);
				mTencent.login(mAct, "all", loginListener);
				isServerSideLogin = false;
				return;
			}
			mTencent.logout(mAct);
		}
	}

	public void onClickServerSideLogin() {
		Init();
		if (mTencent == null) {
			return;
		}
		// Mirror of onClickLogin for server-side mode, but without the tap throttle.
		if (!mTencent.isSessionValid()) {
			mTencent.loginServerSide(mAct, "all", loginListener);
			isServerSideLogin = true;
		} else {
			if (!isServerSideLogin) { // 非 Server-Side 模式的登陆, 先退出，再进行 Server-Side 登陆
				mTencent.logout(mAct);
				mTencent.loginServerSide(mAct, "all", loginListener);
				isServerSideLogin = true;
				return;
			}
			mTencent.logout(mAct);
			isServerSideLogin = false;
		}
	}

	/**
	 * Shared by both login modes, so every completed authorization goes through
	 * initOpenidAndToken.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};

	/**
	 * Every request callback is a no-op.
	 */
	private class BaseApiListener implements IRequestListener {

		@Override
		public void onComplete(final JSONObject response) {
		}

		@Override
		public void onIOException(final IOException e) {
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e) {
		}

		@Override
		public void onJSONException(final JSONException e) {
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e) {

		}

		@Override
		public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {

		}

		@Override
		public void onHttpStatusException(HttpUtils.HttpStatusException e) {

		}

		@Override
		public void onUnknowException(Exception e) {

		}

	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(final Object response) {
			// A response that is not a JSONObject makes this cast throw ClassCastException.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}

	}
}
