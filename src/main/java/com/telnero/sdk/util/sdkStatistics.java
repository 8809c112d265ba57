/*
 * Only logs session start and end through JYSLLogUtil; nothing is counted or sent, and the
 * activity is read just for its package name.
 */
package com.telnero.sdk.util;

import android.app.Activity;

import cc.jyslproxy.framework.util.JYSLLogUtil;

/**
 * 统计会话的开始与结束
 */
public class sdkStatistics {

    public static void initWithKeyAndChannelId(Activity activity, String channelId) {
        JYSLLogUtil.d("statistics session start: " + activity.getPackageName() + " channel " + channelId);
    }

    public static void exitSdk() {
        JYSLLogUtil.d("statistics session end");
    }
}
