/*
 * getConnet only writes JyslSDKConfig.sUid to the debug log; it opens no connection and sends
 * nothing.
 */
package cc.jyslproxy.framework.util;

import android.content.Context;

import cc.jyslproxy.framework.JyslSDKConfig;

/**
 * 消息服务：没有配置消息服务器，只记录登录用户已连接
 */
public class MessageService {

    public static void getConnet(Context context) {
        JYSLLogUtil.d("MessageService connected: uid = " + JyslSDKConfig.sUid);
    }
}
