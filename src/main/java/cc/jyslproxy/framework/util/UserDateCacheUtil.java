/*
 * Spreads login state over three preference files. "loginuser" holds the last user name, one
 * password per name, a guest flag and the set of names; "thirdloginuser" holds one third-party
 * login; "data" holds the autoLogin and thirdLogin flags as YES/NO strings. Methods taking a
 * Context use it directly, while the others go through x.app() and so need JyslSDK's Activity set
 * first.
 */
package cc.jyslproxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.jyslproxy.framework.utils.x;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录用户缓存：最后登录的账号、密码，第三方登录用户，自动登录开关
 */
public class UserDateCacheUtil {

    private static final String LOGIN_FILE = "loginuser";
    private static final String THIRD_FILE = "thirdloginuser";

    public static void saveLoginUser(Context context, String userName, String password, boolean isGuest) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_FILE, 0);
        // The set from getStringSet is copied before adding, because SharedPreferences must not
        // have that instance changed. Saving a name again leaves the set as it is but overwrites
        // that name's pwd_ entry.
        Set<String> users = new HashSet<String>(getAllLoginUserBySDCard(context));
        users.add(userName);
        // The guest flag is one value for the whole file, so it reflects only the latest save.
        sp.edit().putString("lastUser", userName).putString("pwd_" + userName, password)
                .putBoolean("guest", isGuest).putStringSet("users", users).apply();
    }

    public static String getLastLoginUser(Context context) {
        return context.getSharedPreferences(LOGIN_FILE, 0).getString("lastUser", "");
    }

    public static String getPasswordByUsername(Context context, String userName) {
        return context.getSharedPreferences(LOGIN_FILE, 0).getString("pwd_" + userName, "");
    }

    public static Set<String> getAllLoginUserBySDCard(Context context) {
        return context.getSharedPreferences(LOGIN_FILE, 0).getStringSet("users", new HashSet<String>());
    }

    public static boolean isGuestLogin(Context context) {
        return context.getSharedPreferences(LOGIN_FILE, 0).getBoolean("guest", false);
    }

    /**
     * Kept as "autoLogin" = "YES"/"NO" in the file "data", where JyslUserModel.changePwd turns it
     * off itself.
     */
    public static void setCanAutoLogin(boolean canAutoLogin) {
        setFlag("autoLogin", canAutoLogin);
    }

    public static boolean getCanAutoLogin() {
        return getFlag("autoLogin");
    }

    public static void saveThirdLoginUser(int type, String userId, String userName, String token, String sdkToken,
                                          String nickName) {
        // The sdk token is stored under the key "sdkToekn", so any reader must use that same
        // spelling; each call replaces the previous third-party user.
        getThirdLoginUser().edit().putInt("type", type).putString("user_id", userId).putString("userName", userName)
                .putString("token", token).putString("sdkToekn", sdkToken).putString("nickName", nickName).apply();
        setThirdLoginType(true);
    }

    public static SharedPreferences getThirdLoginUser() {
        return x.app().getSharedPreferences(THIRD_FILE, 0);
    }

    public static void setThirdLoginType(boolean isThirdLogin) {
        setFlag("thirdLogin", isThirdLogin);
    }

    public static boolean isThirdLogin() {
        return getFlag("thirdLogin");
    }

    private static void setFlag(String key, boolean value) {
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "data", key, value ? "YES" : "NO");
    }

    private static boolean getFlag(String key) {
        // Any value other than "YES", including no stored value, reads as false.
        return SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "data", key, "NO").equals("YES");
    }
}
