/*
 * Stores and reads string values by file and key. setCommonPreferences uses apply, which updates
 * the in-memory copy at once and writes to disk in the background, so a get right after a set sees
 * the new value.
 */
package cc.jyslproxy.framework.util;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public class SharePreferencesHelper {

    private static SharePreferencesHelper sInstance = null;

    public static SharePreferencesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharePreferencesHelper();
        }
        return sInstance;
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, mode).getString(key, defaultValue);
    }
}
