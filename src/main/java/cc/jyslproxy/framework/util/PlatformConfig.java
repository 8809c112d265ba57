/*
 * Looks a key up in the application meta-data of the Application returned by x.app(), so JyslSDK
 * must hold an Activity before any lookup.
 */
package cc.jyslproxy.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cc.jyslproxy.framework.utils.x;

/**
 * 读取游戏AndroidManifest中的meta-data配置
 */
public class PlatformConfig {

    /**
     * One instance, created on first use; it keeps no state, because each lookup asks
     * PackageManager again.
     */
    private static PlatformConfig sInstance = null;

    public static PlatformConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PlatformConfig();
        }
        return sInstance;
    }

    /**
     * Read on each call; a Bundle gives a number such as 9130 back as an Integer, so the value is
     * turned into a String.
     */
    public String getData(String key, String defaultValue) {
        try {
            Context context = x.app();
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing key or a failed package lookup all fall back
            // to defaultValue; jyslHttp asks for JYSL_SERVER with "" as the default.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
