/*
 * Single, lazily created holder of the game's Activity; x.app() derives the Application from it
 * for every preference and meta-data read.
 */
package cc.jyslproxy.openapi;

import android.app.Activity;

/**
 * 框架入口：保存游戏传入的Activity
 */
public class JyslSDK {

    private static JyslSDK sInstance = null;

    private Activity mActivity;

    public static JyslSDK getInstance() {
        if (sInstance == null) {
            sInstance = new JyslSDK();
        }
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Each call replaces the Activity held before.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
