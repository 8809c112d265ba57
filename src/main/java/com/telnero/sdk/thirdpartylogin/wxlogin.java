/*
 * Runs WeChat login through WXLoginManager as a singleton. init registers the app once using the
 * JYSL_WXID config value, and onClickLogin sends an auth request. The code from a successful
 * result goes to the server through jyslHttp.SdkOpenLogin, and JyslUserModel.parseSuccessLogin
 * completes the login with an empty password.
 */
package com.telnero.sdk.thirdpartylogin;

import cc.jyslproxy.framework.util.JYSLLogUtil;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.jyslHttp;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.model.JyslUserModel;
import com.telnero.sdk.thirdpartylogin.wxapi.WXLoginManager;

import org.json.JSONObject;

public class wxlogin {
	private static byte[] lock = new byte[0];
	private static wxlogin sPlatform = null;

	/**
	 * One 2000 ms gap is shared by two timers. mLastLoginTime throttles taps and mLastWxLoginTime
	 * throttles auth results, so a second result within 2000 ms of the first is dropped.
	 */
	private long mTimeOut = 2000;
	private long mLastLoginTime = 0;
	private long mLastWxLoginTime = 0;

	public static wxlogin getInstance() {
		synchronized (lock) {
			if (null == sPlatform) {
				sPlatform = new wxlogin();
			}
		}
		return sPlatform;
	}

	public void init(){
		String JYSL_WXID = PlatformConfig.getInstance().getData("JYSL_WXID", "");
		// Registers only while WXLoginManager has no app id yet, so later calls do nothing; an
		// empty JYSL_WXID also skips it.
		if (WXLoginManager.getWXAppId().equals("") && !JYSL_WXID.equals("")) {
			WXLoginManager.registerApp(JyslSDK.getInstance().getActivity());
			WXLoginManager.setWXAppId(JYSL_WXID);
		}
	}

	public void onClickLogin() {
		if (System.currentTimeMillis() - mLastLoginTime < mTimeOut) {
			JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该init接口，无法继续调用");
			return;
		}
		mLastLoginTime = System.currentTimeMillis();
		init();

		String JYSL_WXID = PlatformConfig.getInstance().getData("JYSL_WXID", "");
		// With no configured id, init registered nothing, so no auth request is sent.
		if (JYSL_WXID.equals("")) {
			return;
		}
	
		WXLoginManager.sendAuth(JyslSDK.getInstance().getActivity(), new WXLoginManager.WxLoginCallBack() {

			@Override
			public void onFinished(int loginResult, JSONObject response) {
				// Only loginResult 0 goes on to the server; every other value falls to default and
				// is ignored.
				switch (loginResult) {
				case 0:
					if (System.currentTimeMillis() - mLastWxLoginTime < mTimeOut) {
						JYSLLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该init接口，无法继续调用");
						return;
					}
					mLastWxLoginTime = System.currentTimeMillis();

					//获取设置WX账号
					String openLoginId = PlatformConfig.getInstance().getData("JYSL_WXID", "");

					//登陆成功
					String code = response.optString("code");
					// The auth code, not a token, is sent along with the configured id and type
					// "wx".
					jyslHttp.SdkOpenLogin(code, openLoginId, "wx", new jyslHttp.HttpCallback() {
						@Override
						public void onSuccess(JSONObject json) {

							//登陆成功
							String username = json.optString("username");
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
					break;
				default:
					break;
				}
			}
		});
	}
}
