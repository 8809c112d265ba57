/*
 * Tells whether the device runs API level 16 (Jelly Bean) or later.
 */
package cc.jyslproxy.framework.util;

import android.os.Build;

public class AppInfo {

    // 输入框删除按钮需要 API 16 及以上
    public static boolean SupportAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
