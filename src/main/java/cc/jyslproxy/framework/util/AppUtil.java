/*
 * Keeps remembered accounts in the "userdata" preferences file. "users" holds a JSON array of
 * accounts, most recent first, and "current" holds one account as a JSON object or an empty
 * string. Each change reads the whole list, edits it in memory and writes it back as one string,
 * matching entries only by user name.
 */
package cc.jyslproxy.framework.util;

import android.content.Context;

import cc.jyslproxy.framework.utils.x;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的账号列表（下拉框）和当前账号
 */
public class AppUtil {

    private static final String FILE = "userdata";

    /**
     * Keeps the account first in the saved list and makes it the current one; null leaves no
     * current account and keeps the list.
     */
    public static void saveDatatoFile(UserData userData) {
        if (userData == null) {
            save("current", "");
            return;
        }
        ArrayList<UserData> users = getAllUserData(x.app());
        // Removing every entry with the same user name before inserting at index 0 keeps names
        // unique; saving b into [a, b, c] gives [b, a, c].
        remove(users, userData);
        users.add(0, userData);
        saveList(users);
        save("current", toJson(userData).toString());
    }

    public static UserData getUserData() {
        String current = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, FILE, "current", "");
        try {
            // An empty string, written by saveDatatoFile(null), means no current account; stored
            // text that does not parse also gives null.
            return current.equals("") ? null : fromJson(new JSONObject(current));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<UserData> getAllUserData(Context context) {
        ArrayList<UserData> users = new ArrayList<UserData>();
        String list = SharePreferencesHelper.getInstance().getCommonPreferences(context, 0, FILE, "users", "[]");
        try {
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                // If an element fails to parse, the entries read before it are returned and the
                // rest are missing from the result.
                users.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Removes matching names from the list only; "current" is left as it is, so getUserData can
     * still return the deleted account.
     */
    public static void deleteDataFile(UserData userData) {
        ArrayList<UserData> users = getAllUserData(x.app());
        remove(users, userData);
        saveList(users);
    }

    private static void remove(ArrayList<UserData> users, UserData userData) {
        // Walks backwards so that removing index i does not shift an unchecked entry into that
        // index.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getUserName().equals(userData.getUserName())) {
                users.remove(i);
            }
        }
    }

    private static void saveList(ArrayList<UserData> users) {
        JSONArray array = new JSONArray();
        for (UserData user : users) {
            array.put(toJson(user));
        }
        save("users", array.toString());
    }

    private static void save(String key, String value) {
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, FILE, key, value);
    }

    private static JSONObject toJson(UserData user) {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null field comes back from fromJson
            // as an empty string.
            json.put("userId", user.userId).put("passport", user.passport).put("userName", user.userName)
                    .put("password", user.password).put("token", user.token).put("sdkToken", user.sdkToken)
                    .put("time", user.time).put("flag", user.flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static UserData fromJson(JSONObject json) {
        // optString and optBoolean give an empty string and false for missing keys, so partial
        // entries still load.
        return new UserData(json.optString("userId"), json.optString("passport"), json.optString("userName"),
                json.optString("password"), json.optString("token"), json.optString("sdkToken"),
                json.optString("time"), json.optBoolean("flag"));
    }
}
