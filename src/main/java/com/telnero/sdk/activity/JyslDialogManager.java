/*
 * Keeps the SDK's account dialogs to one visible at a time. show maps a window id to that dialog
 * class's singleton; if the target isn't already showing, it first dismisses every dialog in
 * ObjManager, then shows the target and registers it under the id. CloseDialog walks that
 * registry, dismiss(int) hides one singleton without touching the registry, and onDestory clears
 * the registry and drops the singletons, after which show rebuilds them on demand.
 */
package com.telnero.sdk.activity;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Dialog管理
 * 
 */
public class JyslDialogManager {

	// 登录窗口
	public static final int MenuLogin = 1;
	// 注册窗口
	public static final int MenuRegistert = 2;

	// 帐号注册窗口菜单
	public static final int MenuMobileRegistert = 3;

	// 个人中心窗口
	public static final int MenuPersoncenter = 4;

	// 忘记密码
	public static final int MenuForgetpwd = 5;

	// 安全手机绑定中心
	public static final int MenuSaftBind = 6;
	
	// 无需密码登录
	public static final int MenuLoginNoPwd = 7;
	
	

	/**
	 * Keyed by the autoboxed window id, so showing the same id again replaces its entry; MenuLogin
	 * and MenuLoginNoPwd both hold the login singleton.
	 */
	public static SortedMap<Object, JyslBaseDialogAct> ObjManager = new TreeMap<Object, JyslBaseDialogAct>();
	
	
	public static void show(Context ctx, int openView) { 
		
		// onDestory sets the map to null, so the first show after it builds a fresh one.
		if (ObjManager == null) {
			ObjManager = new TreeMap<Object, JyslBaseDialogAct>();
		}
		switch (openView) {
		
		case MenuLogin:
			// Registering runs even when the dialog is already visible; only the
			// close-others-then-show step is skipped.
			if (JyslLoginActivity.getInstance(ctx).isShowing() == false) {
				CloseDialog();
				JyslLoginActivity.getInstance(ctx).show();
			}
			ObjManager.put(openView, JyslLoginActivity.getInstance(ctx));
			break;
			
			case MenuLoginNoPwd:
				if (JyslLoginActivity.getInstance(ctx).isShowing() == false) {
				CloseDialog();
				JyslLoginActivity.getInstance(ctx).show(account);
			}
			ObjManager.put(openView, JyslLoginActivity.getInstance(ctx));
				// Cleared after use so a later call without an account doesn't prefill a stale
				// one; it is cleared even when the login dialog was already showing and
				// show(account) was skipped.
				account="";
			break;

		case MenuRegistert:
			if (JyslRegistertActivity.getInstance(ctx).isShowing() == false) {
				CloseDialog();
				JyslRegistertActivity.getInstance(ctx).show();
			}
			ObjManager.put(openView, JyslRegistertActivity.getInstance(ctx));
			break;
		case MenuMobileRegistert:
			if (JyslMobileRegistertActivity.getInstance(ctx).isShowing() == false) {
				CloseDialog();
				JyslMobileRegistertActivity.getInstance(ctx).show();
			}
			ObjManager.put(openView, JyslMobileRegistertActivity.getInstance(ctx));
			break;
		case MenuForgetpwd:
			if (JyslForgetpwd.getInstance(ctx).isShowing() == false) {
				CloseDialog();
				JyslForgetpwd.getInstance(ctx).show();
			}
			ObjManager.put(openView, JyslForgetpwd.getInstance(ctx));
			break;
		

		// Shown without closing the others or registering, so CloseDialog and onDestory never
		// reach this dialog; execution falls through to default's break.
		case JyslDialogManager.MenuSaftBind:
			JyslSaftbind.getInstance(ctx).show();
		default:
			break;
		}

		return;
	}
	
	// 无需密码登录时预填的帐号
	public static String account = "";
	/**
	 * Stores the account before delegating; only the MenuLoginNoPwd case reads and clears it.
	 */
	public static void show(Context ctx, int openView,String mAccount) {
		account = mAccount;
		show(ctx,openView);
		
		return;
	}


	/**
	 * Dismisses every registered dialog, hidden or not; the login singleton gets dismiss twice
	 * when it sits under both login ids.
	 */
	public static void CloseDialog() {

		if (ObjManager == null) {
			return;
		}
		Set es = ObjManager.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			JyslBaseDialogAct v = (JyslBaseDialogAct) entry.getValue();
			{
				v.dismiss();
			}

		}
	}

	public static void onDestory() {

		if (ObjManager == null) {
			return;
		}
		Set es = ObjManager.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			entry.setValue(null);
		}
		ObjManager = null;
		JyslLoginActivity.DestoryInstance();
		JyslRegistertActivity.DestoryInstance();
		JyslMobileRegistertActivity.DestoryInstance();
		JyslForgetpwd.DestoryInstance();
	}

	/**
	 * Only the listed ids have a case; any other id, MenuLoginNoPwd included, does nothing.
	 */
	public static void dismiss(int openView) {
		switch (openView) {

		case MenuLogin:
			JyslLoginActivity.DismissInstance();
			break;
			

		case MenuRegistert:
			JyslRegistertActivity.DismissInstance();
			break;
		case MenuMobileRegistert:
			JyslMobileRegistertActivity.DismissInstance();
			break;
		case MenuForgetpwd:
			JyslForgetpwd.DismissInstance();
			break;
			
		case JyslDialogManager.MenuSaftBind:
			JyslSaftbind.DismissInstance();
			
		default:
			break;
		}
	}

	

}
