/*
 * Keeps process-wide static state for the SDK: the initialisation flag and the account-change, pay
 * and login callbacks. Setters overwrite the stored value and getters return it unchanged, so the
 * latest registration wins, and each getter returns null until its setter has run.
 */
package com.telnero.sdk;

import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.result.JyslBaseResult;

/**
 * 配置管理
 */
public class JYSLConfigManager {

    public static boolean idno_check = false;
    /**
     * Starts false; JYSLPlatform.initSDK sets it to true as its last step, and JYSLPlatform.logout
     * checks it before clearing the session.
     */
    private static boolean sSDKInit = false;


    public static void initConfig() {

    }

    /**
     * Whole seconds since the epoch as text, with the milliseconds cut off by integer division;
     * for example 12345678 ms gives "12345".
     */
    public static String getCreated() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isSDKInit() {
        return sSDKInit;
    }

    /**
     * 设置sdk初始化成功标记
     */
    public static void setSDKInitSuccess(boolean isSuccess) {
        sSDKInit = isSuccess;
    }

    private static JyslCallBack<JyslBaseResult> changeAccountCallback;


    public static JyslCallBack<JyslBaseResult> getChangeAccountCallback() {
        return changeAccountCallback;
    }

    public static void setChangeAccountCallback(JyslCallBack<JyslBaseResult> changeAccountCallback) {
        JYSLConfigManager.changeAccountCallback = changeAccountCallback;
    }

    private static JyslCallBack sPayCallBack = null;

    public static JyslCallBack getPayCallback() {
        return sPayCallBack;
    }

    public static void setPayCallback(JyslCallBack callBack) {
        sPayCallBack = callBack;
    }


    private static JyslCallBack sLoginCallback = null;

    public static JyslCallBack getLoginCallback() {
        return sLoginCallback;
    }

    public static void setLoginCallback(JyslCallBack callBack) {
        sLoginCallback = callBack;
    }

}
