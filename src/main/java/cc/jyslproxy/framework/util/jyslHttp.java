/*
 * Every Sdk* call except SdkOpenUrl sends a form-encoded POST to the JYSL_SERVER base plus a path
 * on a new thread, then reports the parsed JSON answer through HttpCallback on the main thread.
 * SdkOpenUrl builds a page URL with the same encoding and sends nothing. Field lists are flat
 * name/value arrays that encode turns into a query string.
 */
package cc.jyslproxy.framework.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class jyslHttp {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10000;

    /**
     * post calls either onSuccess, or onMessage and then onFail, and always calls onComplete last,
     * all on the main thread.
     */
    public interface HttpCallback {
        void onSuccess(JSONObject data);
        void onFail(JSONObject json);
        void onMessage(String msg);
        void onComplete();
    }

    public static void SdkUserLogin(String username, String password, HttpCallback callback) {
        post("/login", new String[] {"username", username, "password", password}, callback);
    }

    public static void SdkUserTokenLogin(String userId, String sdkToken, HttpCallback callback) {
        post("/token_login", new String[] {"user_id", userId, "sdk_token", sdkToken}, callback);
    }

    public static void SdkUserReg(String username, String password, HttpCallback callback) {
        post("/register", new String[] {"username", username, "password", password}, callback);
    }

    public static void SdkPhoneReg(String phone, String password, String code, HttpCallback callback) {
        post("/phone_register", new String[] {"phone", phone, "password", password, "code", code}, callback);
    }

    /**
     * An empty field array yields an empty request body.
     */
    public static void SdkRandUser(HttpCallback callback) {
        post("/rand_user", new String[] {}, callback);
    }

    public static void SdkSmsCode(String phone, String type, HttpCallback callback) {
        post("/sms_code", new String[] {"phone", phone, "type", type}, callback);
    }

    public static void SdkEditPwd(String phone, String code, String newPassword, HttpCallback callback) {
        post("/reset_password", new String[] {"phone", phone, "code", code, "password", newPassword}, callback);
    }

    public static void SdkEditPwdByOld(String userId, String sdkToken, String password, String newPassword, HttpCallback callback) {
        post("/change_password", new String[] {"user_id", userId, "sdk_token", sdkToken,
                "password", password, "new_password", newPassword}, callback);
    }

    public static void SdkBindPhone(String phone, String code, String userId, String sdkToken, HttpCallback callback) {
        post("/bind_phone", new String[] {"phone", phone, "code", code, "user_id", userId, "sdk_token", sdkToken}, callback);
    }

    public static void SdkIdCheck(String userId, String sdkToken, String name, String idNumber, HttpCallback callback) {
        post("/id_check", new String[] {"user_id", userId, "sdk_token", sdkToken, "name", name, "id_number", idNumber}, callback);
    }

    public static void SdkOpenLogin(String token, String appId, String type, HttpCallback callback) {
        post("/open_login", new String[] {"token", token, "app_id", appId, "type", type}, callback);
    }

    /**
     * Builds the URL with no network call; userId "12" and token "a b" give the base plus
     * "/page/kefuonline?user_id=12&token=a+b".
     */
    public static String SdkOpenUrl(String userId, String token, String page) {
        return baseUrl() + "/page/" + page + "?" + encode(new String[] {"user_id", userId, "token", token});
    }

    private static String baseUrl() {
        // With no entry the base is empty, new URL rejects the bare path, and the request ends in
        // the network-error branch.
        return PlatformConfig.getInstance().getData("JYSL_SERVER", "");
    }

    private static String encode(String[] fields) {
        StringBuilder sb = new StringBuilder();
        try {
            // Steps over pairs: a trailing name without a value is dropped and a null value is
            // sent as empty, so {"a", "x&y", "b", null} gives "a=x%26y&b=".
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this only converts the checked exception.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private static void post(final String path, final String[] fields, final HttpCallback callback) {
        // The handler is bound to the main looper, not to the caller's thread, so callbacks run on
        // the UI thread even when post is called from a worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        final String url = baseUrl() + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(fields).getBytes("UTF-8"));
                    out.close();
                    // HttpURLConnection throws here for status 400 and above, so error responses
                    // also end in the catch.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buf.write(chunk, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    answer = new JSONObject(buf.toString("UTF-8"));
                } catch (Exception e) {
                    // Timeouts, error statuses, a non-JSON body and malformed URLs all become
                    // null, so callers see only the generic network message.
                    answer = null;
                }
                final JSONObject json = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (json == null) {
                            callback.onMessage("网络异常，请稍后重试");
                            callback.onFail(new JSONObject());
                        } else if (json.optInt("code", -1) == 0) {
                            JSONObject data = json.optJSONObject("data");
                            // A success without a data object still receives an empty object,
                            // never null.
                            callback.onSuccess(data != null ? data : new JSONObject());
                        } else {
                            callback.onMessage(json.optString("msg"));
                            callback.onFail(json);
                        }
                        callback.onComplete();
                    }
                });
            }
        }).start();
    }
}
