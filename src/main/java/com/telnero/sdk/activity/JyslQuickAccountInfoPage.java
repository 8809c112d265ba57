/*
 * The constructor builds everything: it applies the popupDialog style, inflates the layout and
 * writes the user name and password into tv_user and tv_pwd behind their labels.
 */
package com.telnero.sdk.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cc.jyslproxy.framework.util.ResourcesUtil;

/**
 * 新账号的账号密码信息
 */
public class JyslQuickAccountInfoPage extends JyslBaseDialog {

    public JyslQuickAccountInfoPage(Activity activity, String userName, String password) {
        super(activity, ResourcesUtil.getStyleId(activity, "popupDialog"));
        setContentView(ResourcesUtil.getLayoutId(activity, "jyslsdk_account_quickplayinfo"));
        ((TextView) findViewById(ResourcesUtil.getViewID(activity, "tv_user"))).setText("账号:" + userName);
        ((TextView) findViewById(ResourcesUtil.getViewID(activity, "tv_pwd"))).setText("密码:" + password);
        // btn_entergame takes no space and cannot be pressed in this dialog.
        findViewById(ResourcesUtil.getViewID(activity, "btn_entergame")).setVisibility(View.GONE);
    }
}
