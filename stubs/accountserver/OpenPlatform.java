// A stand-in for QQ's and WeChat's own servers: which user each access token or auth code was
// given to. The QQ and WeChat sign-in stand-ins record each one they give out here, and the
// account-server stand-in asks here whose it is, as a real account server asks QQ or WeChat.
// It lives in memory, so both sides must run in one JVM (the tests and the example do).
package accountserver;

import java.util.HashMap;
import java.util.Map;

public class OpenPlatform {

    private static final Map<String, String> users = new HashMap<String, String>();

    /** kind: "qq" for a QQ access token, "wx" for a WeChat auth code. */
    public static synchronized void give(String kind, String token, String openId) {
        users.put(kind + ":" + token, openId);
    }

    /** The openid of the user the token or code was given to, or null when it never was. */
    public static synchronized String userOf(String kind, String token) {
        return users.get(kind + ":" + token);
    }
}
