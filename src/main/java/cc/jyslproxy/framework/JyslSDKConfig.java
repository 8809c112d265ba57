/*
 * Static fields shared across the SDK, each starting as an empty string; MessageService reads sUid
 * from here.
 */
package cc.jyslproxy.framework;

/**
 * 当前登录用户
 */
public class JyslSDKConfig {

    public static String sUid = "";
    public static String sAccount = "";
    public static String sNewUid = "";
    public static String sToken = "";
    public static String sUserName = "";
}
