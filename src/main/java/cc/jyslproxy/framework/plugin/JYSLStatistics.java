/*
 * Each public method hands a fixed event name and its argument to event, which prints one line of
 * the form "statistics name: value" under the SDK's log tag. Callers get the same behaviour from
 * every method; only the name in the line differs.
 */
package cc.jyslproxy.framework.plugin;

import cc.jyslproxy.framework.util.JYSLLogUtil;

/**
 * 统计事件：没有统计服务，事件写入日志
 */
public class JYSLStatistics {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static JYSLStatistics sInstance = null;

    public static JYSLStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new JYSLStatistics();
        }
        return sInstance;
    }

    private void event(String name, String value) {
        JYSLLogUtil.d("statistics " + name + ": " + value);
    }

    public void onLoginInter(String value) {
        event("onLoginInter", value);
    }

    public void onRegisterInter(String value) {
        event("onRegisterInter", value);
    }

    public void onLoginBtn(String value) {
        event("onLoginBtn", value);
    }

    public void onRegisterBtn(String value) {
        event("onRegisterBtn", value);
    }

    public void setLoginSuccessBusiness(String userId) {
        event("setLoginSuccessBusiness", userId);
    }

    public void setRegisterWithAccountID(String userId) {
        event("setRegisterWithAccountID", userId);
    }
}
