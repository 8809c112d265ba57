/*
 * app() takes the Application from the Activity JyslSDK holds; before setActivity it fails with a
 * NullPointerException.
 */
package cc.jyslproxy.framework.utils;

import android.app.Application;

import cc.jyslproxy.openapi.JyslSDK;

public class x {

    /**
     * 游戏的Application，取自JyslSDK保存的Activity
     */
    public static Application app() {
        return JyslSDK.getInstance().getActivity().getApplication();
    }
}
