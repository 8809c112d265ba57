/*
 * Sends debug text to android.util.Log under the single tag JYSLSDK.
 */
package cc.jyslproxy.framework.util;

import android.util.Log;

public class JYSLLogUtil {

    private static final String TAG = "JYSLSDK";

    public static void d(String text) {
        Log.d(TAG, text);
    }
}
