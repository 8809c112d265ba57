package com.telnero.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.JYSLResultCode;
import com.telnero.sdk.activity.JyslBaseDialog;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.result.JyslBaseResult;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the account credentials with an enter-game button. The dialog also closes itself and
 * reports success once the countdown runs out.
 */
public class quickloginInfo {
	static class quickloginDialog extends JyslBaseDialog {
		public quickloginDialog(Context context, String userName, String userpwd) {
			super(context);
		}

		public quickloginDialog(Context context, String userName, String userpwd, int Style) {
			super(context, Style);

			LayoutInflater inflater = LayoutInflater.from(JyslSDK.getInstance().getActivity());
			View infoView = inflater.inflate(ResourcesUtil.getLayoutId(JyslSDK.getInstance().getActivity(), "jyslsdk_account_quickplayinfo"), null);

			// UI展示
			TextView tv_user = (TextView) infoView.findViewById(ResourcesUtil.getViewID(context, "tv_user"));
			TextView tv_pwd = (TextView) infoView.findViewById(ResourcesUtil.getViewID(context, "tv_pwd"));
			// Stored in the outer static field so Show can reach the button and hand it to the
			// countdown. Only this constructor assigns it.
			btn_entergame = (Button) infoView.findViewById(ResourcesUtil.getViewID(context, "btn_entergame"));
			tv_user.setText("账号:" + userName);
			tv_pwd.setText("密码:" + userpwd);
			setContentView(infoView);
		}

	}

	static private quickloginDialog mDialog;
	static private Button btn_entergame = null;

	public static void Show(Context context, String userName, String userpwd, final JyslCallBack<JyslBaseResult> callback) {
		mDialog = new quickloginDialog(context, userName, userpwd, ResourcesUtil.getStyleId(context, "popupDialog"));
		mDialog.show();
		// Each dialog keeps its own countdown timer, so a later Show neither closes this dialog
		// nor stops its countdown, and this one does not touch the later one's.
		final quickloginDialog dialog = mDialog;
		final Timer timer = new Timer();
		// Manual entry stops the countdown first, then dismisses and reports code 0 with an empty
		// message.
		btn_entergame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入游戏
				timer.cancel();
				dialog.dismiss();
				if (mDialog == dialog) {
					mDialog = null;
					btn_entergame = null;
				}
				if (callback != null) {
					callback.onCallback(new JyslBaseResult(JYSLResultCode.SUCCESS, ""));
				}

			}
		});
		// The context must be an Activity, or this cast throws.
		beginTimeTask((Activity) context, btn_entergame, callback, dialog, timer);
	}

	private static void beginTimeTask(final Activity activity, final Button enterGameBtn,
									  final JyslCallBack<JyslBaseResult> callback,
									  final quickloginDialog dialog, final Timer timer) {
		String tip = activity.getString(ResourcesUtil.getStringId(JyslSDK.getInstance().getActivity(), "jysl_quicklogin_entergame"), 4);
		enterGameBtn.setText(tip);
		enterGameBtn.setTextColor(ResourcesUtil.getColorState(activity, "jysl_white"));
		TimerTask task = new TimerTask() {
			int timeValue = 4;

			@Override
			public void run() {
				// This runs on the timer thread, so button changes are posted to the UI thread with
				// the value of this tick. Starting from 4, the button reads 3, 2, 1, 0. The fifth
				// tick, about 5 s after show, goes below zero, is the last one and enters the game.
				final int left = --timeValue;
				if (left < 0) {
					cancel();
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (left < 0) {
							timer.cancel();
							enterGameBtn.setClickable(true);
							enterGameBtn.setText(ResourcesUtil.getStringFormResouse(activity, "jysl_enter_game"));
							enterGameBtn.setTextColor(ResourcesUtil.getColorState(activity, "jysl_white"));
							dialog.dismiss();
							if (mDialog == dialog) {
								mDialog = null;
								btn_entergame = null;
							}
							if (callback != null) {
								callback.onCallback(new JyslBaseResult(JYSLResultCode.SUCCESS, ""));
							}
							return;
						}
						String tip = activity.getString(ResourcesUtil.getStringId(JyslSDK.getInstance().getActivity(), "jysl_quicklogin_entergame"),
								left);
						enterGameBtn.setText(tip);
						enterGameBtn.setTextColor(ResourcesUtil.getColorState(activity, "jysl_white"));
					}
				});
			}
		};
		// The first tick comes after 1 s, then one every 1 s.
		timer.schedule(task, 1000, 1000);
		enterGameBtn.setClickable(true);
	}


}
