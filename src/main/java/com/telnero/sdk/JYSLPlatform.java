/*
 * Singleton entry point that the game calls for setup, login, logout and lifecycle hooks. initSDK
 * binds the activity, starts statistics and sets the shared init flag in JYSLConfigManager, and
 * the set*Callback methods store their callbacks there too. login picks one of three paths: a
 * silent auto-login with cached credentials (a third-party token or the last username and
 * password), a login dialog opened after a short delay when the JYSL_SHENHE config is "true", or
 * the register or login dialog. logout clears the user and disables auto-login, and the current
 * UserData is held on the singleton and written to a file each time it is set.
 */
package com.telnero.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cc.jyslproxy.framework.bean.JyslRoleParam;
import cc.jyslproxy.framework.extend.JyslCustomerAct;
import cc.jyslproxy.framework.plugin.JYSLStatistics;
import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.JYSLLogUtil;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.UserData;
import cc.jyslproxy.framework.util.UserDateCacheUtil;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.exception.JyslException;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.model.JyslUserModel;
import com.telnero.sdk.result.JyslBaseResult;
import com.telnero.sdk.thirdpartylogin.qqlogin;
import com.telnero.sdk.util.sdkStatistics;
import com.telnero.sdk.view.floatview.FloatManager;
import com.telnero.sdk.view.loginloadingToast;

import java.util.Timer;
import java.util.TimerTask;

public class JYSLPlatform {

    private static final String TAG = "JYSLPlatform";
    private static JYSLPlatform sPlatform = null;
    private static Object mObj = new Object();

    private UserData mUserData;

    // 开发环境
    public static final int ENVIROMENT_DEVELOPMENT = 0;
    // 测试环境
    public static final int ENVIROMENT_TEST = 1;
    // 正式环境
    public static final int ENVIROMENT_RELEASE = 2;

    /**
     * Zero-length array used only as the monitor object for creating the singleton.
     */
    private static byte[] lock = new byte[0];

    /**
     * Double-checked creation: the outer null check avoids taking the lock once the instance
     * exists, and the inner check stops two threads that both saw null from each building an
     * instance.
     */
    public static JYSLPlatform getInstance() {

        if (sPlatform == null) {
            synchronized (lock) {
                if (sPlatform == null) {
                    sPlatform = new JYSLPlatform();
                }
            }
        }

        return sPlatform;
    }

    /**
     * SDK初始化
     *
     * @param context    上下文
     * @param gameId     游戏Id
     * @param SecrectKey 通讯密钥
     * @param partnerId  合作商Id
     * @param tdAppId    talkingappId
     * @param AdCode     App编号
     * @param gamepkg    游戏包名
     * @param isDebug    是否使用调试
     * @throws JyslException
     */
    public void initSDK(Activity context, String gameId, String SecrectKey,
                        String partnerId, String tdAppId, String AdCode, String gamepkg, boolean isDebug)
            throws JyslException {
        // The init flag is set last, so isSDKInit only becomes true after the activity binding and
        // statistics setup have returned without throwing.
        JYSLConfigManager.initConfig();
        JyslSDK.getInstance().setActivity(context);
        sdkStatistics.initWithKeyAndChannelId(context, "");
        JYSLConfigManager.setSDKInitSuccess(true);
    }

    /**
     * @Description 注册一个切换帐号的回调函数，从其回调函数中得到的json,并实现自己切换帐号的功能
     */
    public void setChangeAccountCallback(JyslCallBack callback) {
        JYSLConfigManager.setChangeAccountCallback(callback);
    }

    /**
     * 支付回调方法
     *
     * @param callback 支付
     */

    public void setPayCallback(JyslCallBack callback) {
        JYSLConfigManager.setPayCallback(callback);
    }

    /**
     * 登录回调
     *
     * @param callback 登录回调
     */
    public void setLoginCallback(JyslCallBack callback) {
        JYSLConfigManager.setLoginCallback(callback);
    }

    /**
     * 登录
     */
    public void login(final Context context) {
        // Reported before any branch, so every login attempt is counted, including ones that end
        // early at the third-party credential check.
        JYSLStatistics.getInstance().onLoginInter("");
        // logout sets this flag to false, so after a logout the next login skips the cached
        // credentials and goes to the dialogs.
        boolean autoLogin = UserDateCacheUtil.getCanAutoLogin();
        if (autoLogin) {
            boolean isThirdLogin = UserDateCacheUtil.isThirdLogin();
            if (isThirdLogin) {
                SharedPreferences sharedPreferences = UserDateCacheUtil.getThirdLoginUser();
                final String user_id = sharedPreferences.getString("user_id", "");
                final String sdkToken = sharedPreferences.getString("sdkToekn", "");
                final String nickName = sharedPreferences.getString("nickName", "");
                // The stored values default to "" when missing; if either the user id or the token
                // is empty, a toast is shown and no login is started. An empty nickName is still
                // allowed.
                if (user_id.equals("") || sdkToken.equals("")) {
                    ToastUtil.showToast(context, "第三方登陆异常!");
                    return;
                }
                // The loading toast is shown first, and the token login runs only in its callback.
                // On this path and on the two below, the context must be an Activity, or the cast
                // throws ClassCastException.
                loginloadingToast.Show(context, nickName, new JyslCallBack<JyslBaseResult>() {
                    @Override
                    public void onCallback(JyslBaseResult result) {
                        JyslUserModel.SdkTokenlogin((Activity) context, user_id, sdkToken);
                    }
                });
            } else {
                final String lastLoginUserName = UserDateCacheUtil.getLastLoginUser(context);
                // The password is looked up by the last username, so both values describe the same
                // cached account.
                final String passwordByUsername = UserDateCacheUtil.getPasswordByUsername(context, lastLoginUserName);
                JYSLLogUtil.d("lastLoginUserName = " + lastLoginUserName);
                loginloadingToast.Show(context, lastLoginUserName, new JyslCallBack<JyslBaseResult>() {
                    @Override
                    public void onCallback(JyslBaseResult result) {
                        JyslUserModel.login((Activity) context, lastLoginUserName, passwordByUsername);
                    }
                });
            }

        } else {
            // Defaults to "false", so only the exact, case-sensitive string "true" takes the
            // delayed-dialog path.
            String JYSL_SHENHE = PlatformConfig.getInstance().getData("JYSL_SHENHE", "false");

            if (JYSL_SHENHE.equals("true")) {
                loginTask((Activity) context);
            } else {
                // A first-time user sees the register menu, and anyone else sees the login menu.
                boolean firstReg = JyslUserModel.getFirstRegister();
                if (firstReg) {
                    JyslDialogManager.show(context, JyslDialogManager.MenuRegistert);
                } else {
                    JyslDialogManager.show(context, JyslDialogManager.MenuLogin);
                }
            }

        }
    }

    /**
     * Shows the login menu after a short delay instead of at once. Trace: timeValue starts at 1,
     * so the first tick at 500 ms gives left = 0 and does nothing. The second tick at 1000 ms
     * gives left = -1, which cancels the task and, on the UI thread, cancels the Timer and opens
     * the dialog.
     */
    private void loginTask(final Activity context) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            int timeValue = 1;

            @Override
            public void run() {
                final int left = --timeValue;
                if (left < 0) {
                    cancel();
                }
                // Timer runs the task on its own background thread. The task stops itself on the
                // tick that goes below zero, so only that tick's post shows the dialog and cancels
                // the timer, on the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (left < 0) {
                            timer.cancel();
                            JyslDialogManager.show(context, JyslDialogManager.MenuLogin);

                        }

                    }
                });
            }
        };
        // Starts 500 ms from now and repeats every 500 ms until the task cancels itself.
        timer.schedule(task, 500, 500);
    }

    /**
     * 注销（退出当前账号）
     */

    public void logout(Context context, JyslCallBack<JyslBaseResult> logoutCallBack) {
        // Runs before the init check, so the float view is dismissed even when the call then
        // reports failure.
        FloatManager.getInstance().dissmiss();
        // The not-initialised failure only applies when a callback is given. With a null callback
        // the session is cleared in the normal way.
        if (!JYSLConfigManager.isSDKInit() && logoutCallBack != null) {
            logoutCallBack.onCallback(new JyslBaseResult(JYSLResultCode.FAILURE, "未初始化"));
            return;
        }
        JyslUserModel.setLoginUserInfo(null);
        // Goes through setUserData, so the null value is also passed to AppUtil.saveDatatoFile.
        JYSLPlatform.getInstance().setUserData(null);
        FloatManager.getInstance().closeFloat();
        // Without this, the next login call would sign the same account back in silently from the
        // cache.
        UserDateCacheUtil.setCanAutoLogin(false);
        if (logoutCallBack != null) {
            logoutCallBack.onCallback(new JyslBaseResult(JYSLResultCode.SUCCESS, "注销成功"));
        }

    }

    /**
     * @Description 退出游戏 游戏中点击返回按钮时提示退出时的调用接口
     */

    public void exitGame(Context context) {
        // Clears only the login info and ends statistics. The user data and the auto-login flag
        // are left as they are, so the next login can still auto-login.
        JyslUserModel.setLoginUserInfo(null);
        sdkStatistics.exitSdk();
    }

    /**
     * 创建桌面快捷方式
     */

    public void createShortcut(Context context) {
        // Builds the launcher's install-shortcut broadcast from the app's label, icon and launch
        // intent.
        ApplicationInfo appInfo = context.getApplicationInfo();

        PackageManager packageManager = context.getPackageManager();
        String appName = (String) packageManager.getApplicationLabel(appInfo);

        // 创建快捷方式的Intent
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

        // Asks the launcher not to add a second shortcut when one already exists.
        shortcut.putExtra("duplicate", false);

        // PackageManager returns null here when the package has no launchable activity.
        Intent shortcutIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 快捷方式图标
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                context, appInfo.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // 发送广播
        context.sendBroadcast(shortcut);

    }

    public void jyslcreateRole(JyslRoleParam param) {
    }

    public void jyslenterGame(JyslRoleParam param) {
    }

    public void jyslroleUpLevel(JyslRoleParam param) {
    }

    /**
     * 等级上报
     */
    public void sendPlayInfo(JyslRoleParam param, String type) {
    }

    /**
     * @Description 对应游戏的onResume()
     */

    public void onResume() {
    }

    /**
     * @Description 对应游戏的onStop()
     */
    public void onStop() {

    }

    /**
     * @Description 对应游戏的onPause()
     */

    public void onPause() {

    }

    public UserData getUserData() {
        return mUserData;
    }

    /**
     * Every call both replaces the in-memory value and persists it, including null.
     */
    public void setUserData(UserData mUserData) {
        this.mUserData = mUserData;
        AppUtil.saveDatatoFile(mUserData);
    }

    /**
     * 打开客服中心
     */
    public void openCustomerserviceCenter(Activity context) {
        Intent intent = new Intent(context, JyslCustomerAct.class);
        context.startActivity(intent);
    }


    /**
     * Forwards activity results to qqlogin so that its login flow can complete; the game must call
     * this from its own Activity.onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        qqlogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
