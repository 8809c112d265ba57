/*
 * Registration flow helpers. registerJYSL shows a progress dialog and sends either an account or a
 * phone registration request; on success it either opens JyslUserAuth for identity checking or
 * goes on to login through JyslUserModel.parseSuccessLogin. getRegisterName fills the account and
 * password fields from a cached random account stored under "data"/"randname", falling back to a
 * server request that refreshes that cache. The cache expires after ten days and is wiped whenever
 * an account registration request completes or fails.
 */
package com.telnero.sdk.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.EditText;

import cc.jyslproxy.framework.plugin.JYSLStatistics;
import cc.jyslproxy.framework.util.JYSLLogUtil;
import cc.jyslproxy.framework.util.SharePreferencesHelper;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.jyslHttp;
import cc.jyslproxy.framework.utils.x;
import cc.jyslproxy.openapi.JyslSDK;

import com.telnero.sdk.JYSLConfigManager;
import com.telnero.sdk.activity.JyslDialogManager;
import com.telnero.sdk.activity.JyslQuickAccountInfoPage;
import com.telnero.sdk.activity.JyslUserAuth;
import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.result.JyslBaseResult;
import com.telnero.sdk.view.ProgressDialog;
import com.telnero.sdk.view.quickloginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册的model
 */
@SuppressLint("DefaultLocale")
public class JyslRegisterModel {
    public static final int REGISTER_TYPE_GUEST = 1; // 游客注册
    public static final int REGISTER_TYPE_NORMAL = 2;// 普通注册
    public static final int REGISTER_TYPE_EMAIL = 3; // 邮箱注册
    public static final int REGISTER_TYPE_PHONE = 4; // 手机号注册

    public static final String GUEST_DEFAULT_PASSWORD = "888888"; // 游客默认密码(hard code)

    /**
     * 注册
     */
    public static void registerJYSL(final String username, final String password, String smsCode, boolean isMobile) {
        // The dialog belongs to the SDK's current activity and is dismissed only in onComplete on
        // both paths.
        final ProgressDialog dialog = ProgressDialog.createDialog(JyslSDK.getInstance().getActivity());
        if (isMobile) {
            dialog.setMessage("手机号注册中");
        } else {
            dialog.setMessage("账号注册中");
        }
        dialog.show();

        // isMobile selects the request: account registration ignores smsCode, phone registration
        // sends it.
        if(!isMobile) {
            jyslHttp.SdkUserReg(username, password, new jyslHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // optString returns "" for missing keys, so the equals checks below never see
                    // null.
                    String user_id = json.optString("user_id");
                    // This response username shadows the method parameter for the rest of
                    // onSuccess, while password stays the caller's value.
                    String username = json.optString("username");
                    String open_id_check = json.optString("open_id_check");
                    String id_check = json.optString("id_check");
                    JyslUserModel.setFirstRegister(false);
                    JyslDialogManager.CloseDialog();
                    // Registration is reported to statistics with the server-assigned user_id
                    // before any branch runs.
                    JYSLStatistics.getInstance().setRegisterWithAccountID(user_id);

                    // Only id_check "0" clears idno_check; any other value, including a missing
                    // one, takes the else branch and sets it true. Within the "0" case,
                    // open_id_check "1" sends the user to the identity page, anything else goes
                    // straight to the quick-login info flow.
                    if (id_check.equals("0")) {
                        JYSLConfigManager.idno_check = false;
                        if (open_id_check.equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(JyslSDK.getInstance().getActivity(), JyslUserAuth.class);
                            // Flags are passed as the strings "true"/"false", not booleans.
                            intent.putExtra("isReg", "true");
                            intent.putExtra("ismobile", "false");
                            intent.putExtra("data", json.toString());
                            intent.putExtra("username", username);
                            intent.putExtra("password", password);
                            JyslSDK.getInstance().getActivity().startActivity(intent);
                        } else {
                            // The account info page is shown and dismissed immediately, then
                            // quickloginInfo.Show displays the new credentials; login completes
                            // only when its callback fires.
                            JyslQuickAccountInfoPage accInfoPage = new JyslQuickAccountInfoPage(JyslSDK.getInstance().getActivity(), username, password);
                            accInfoPage.show();
                            accInfoPage.dismiss();
                            try {
                                quickloginInfo.Show(JyslSDK.getInstance().getActivity(), username, password, new JyslCallBack<JyslBaseResult>() {
                                    @Override
                                    public void onCallback(JyslBaseResult result) {
                                        JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(), json, username, password, false);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        JYSLConfigManager.idno_check = true;
                        JyslQuickAccountInfoPage accInfoPage = new JyslQuickAccountInfoPage(JyslSDK.getInstance().getActivity(),
                                username, password);
                        accInfoPage.show();
                        accInfoPage.dismiss();
                        try {
                            quickloginInfo.Show(JyslSDK.getInstance().getActivity(), username, password, new JyslCallBack<JyslBaseResult>() {
                                @Override
                                public void onCallback(JyslBaseResult result) {
                                    JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(), json, username, password, false);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(JSONObject json) {
                    // A failed account registration drops the cached random account and reopens
                    // the registration dialog.
                    clearrandnameInfo("", true);
                    JyslDialogManager.show(JyslSDK.getInstance().getActivity(), JyslDialogManager.MenuRegistert);
                }

                @Override
                public void onMessage(String msg) {
                    ToastUtil.showToast(JyslSDK.getInstance().getActivity(), msg);
                }

                @Override
                public void onComplete() {
                    // Runs on both outcomes; clearing the cache again means a completed account
                    // request never leaves the random account behind.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    clearrandnameInfo("", true);
                }
            });
        }else{
            jyslHttp.SdkPhoneReg(username, password, smsCode, new jyslHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Phone registration succeeded, so the SMS countdown is stopped; the code
                    // button keeps its current look.
                    JyslCommonModel.stopTimer();
                    JyslUserModel.setFirstRegister(false);
                    String user_id = json.optString("user_id");
                    String username = json.optString("username");
                    String token = json.optString("token");
                    String sdk_token = json.optString("sdk_token");
                    String id_check = json.optString("id_check");
                    String open_id_check = json.optString("open_id_check");
                    JYSLLogUtil.d(json.toString());
                    // Same id_check/open_id_check branching as the account path, but the
                    // non-identity case logs in directly without the info page.
                    if (id_check.equals("0")) {
                        JYSLConfigManager.idno_check = false;
                        if (open_id_check.equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(JyslSDK.getInstance().getActivity(), JyslUserAuth.class);
                            intent.putExtra("isReg", "true");
                            intent.putExtra("ismobile", "true");
                            intent.putExtra("data", json.toString());
                            intent.putExtra("username", username);
                            intent.putExtra("password", password);
                            JyslSDK.getInstance().getActivity().startActivity(intent);
                        } else {
                            JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(), json, username, password, false);
                        }
                    } else {
                        JYSLConfigManager.idno_check = true;
                        JyslUserModel.parseSuccessLogin(JyslSDK.getInstance().getActivity(), json, username, password, false);
                    }
                }

                @Override
                public void onFail(JSONObject json) {

                }

                @Override
                public void onMessage(String msg) {
                    ToastUtil.showToast(JyslSDK.getInstance().getActivity(), msg);
                }

                @Override
                public void onComplete() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * 获取随机用户名和密码
     *
     * @param accountEdit
     * @param pwdEdit
     */
    public static void getRegisterName(EditText accountEdit, EditText pwdEdit) {
        // Reuses the cached account only when both name and password are non-empty; otherwise a
        // new one is requested from the server.
        userResult user = getrandnameInfo();
        if (user.userName.equals("") || user.pwd.equals("")) {
            setRegisterNameformHttp(accountEdit, pwdEdit);
        } else {
            accountEdit.setText(user.userName);
            pwdEdit.setText(user.pwd);
        }
        accountEdit.setCursorVisible(false);
    }

    /**
     * 请求http获取随机用户名和密码
     *
     * @param accountEditView
     * @param pwdEditView
     */
    public static void setRegisterNameformHttp(final EditText accountEditView, final EditText pwdEditView) {
        // Fills both fields from the server's random account and caches it; the dialog is
        // dismissed in onComplete.
        final ProgressDialog dialog = ProgressDialog.createDialog(JyslSDK.getInstance().getActivity());
        dialog.setMessage("获取账号中");
        dialog.show();
        jyslHttp.SdkRandUser(new jyslHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                accountEditView.setText(json.optString("username"));
                pwdEditView.setText(json.optString("password"));
                // Cached together with the current time so getrandnameInfo can expire it after ten
                // days.
                setrandnameInfo(json.optString("username"),
                        json.optString("password"));
            }

            @Override
            public void onFail(JSONObject json) {

            }

            @Override
            public void onMessage(String msg) {
                ToastUtil.showToast(JyslSDK.getInstance().getActivity(), msg);

            }

            @Override
            public void onComplete() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Stores the pair as JSON with the creation time under "data"/"randname", replacing any
     * earlier entry.
     */
    public static void setrandnameInfo(String userName, String pwd) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("currenttime", System.currentTimeMillis());
            jsObj.put("username", userName);
            jsObj.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),
                0, "data", "randname",
                jsObj.toString());
    }

    /**
     * Clears the cache when its username equals userName or when isDel is set. Called as ("",
     * true) it always clears, and ("", false) also clears when the cache is empty or has no
     * username.
     */
    public static void clearrandnameInfo(String userName, boolean isDel) {
        userResult user = getrandnameInfo();
        if (user.userName.equals(userName)) {
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),
                    0, "data", "randname", "");
        }
        if (isDel) {
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),
                    0, "data", "randname", "");
        }

    }

    public static class userResult {
        String userName = "";
        String pwd = "";
        Long createtime = 0L;
    }

    public static Long oneday = 1000L * 60 * 60 * 24;

    /**
     * Reads the cached pair and wipes it when it is older than ten days or incomplete.
     */
    public static userResult getrandnameInfo() {
        userResult res = new userResult();
        String info = SharePreferencesHelper.getInstance()
                .getCommonPreferences(x.app(),
                        0, "data", "randname",
                        "");
        if (!info.equals("")) {
            try {
                JSONObject jsObj = new JSONObject(info);
                res.userName = jsObj.optString("username", "");
                res.pwd = jsObj.optString("password", "");
                res.createtime = jsObj.optLong("currenttime", 0L);
                // Whole days since creation, floored: created 11 days ago gives 11 and is wiped;
                // exactly 10 days is kept.
                long days = (System.currentTimeMillis() - res.createtime) / oneday;
                if (days > 10 || res.createtime == 0 || res.userName.equals("") || res.pwd.equals("")) {
                    // Only pwd and createtime are reset; userName stays in the result, but the
                    // empty pwd still makes getRegisterName fetch a new account.
                    res.pwd = "";
                    res.createtime = 0L;
                    SharePreferencesHelper.getInstance().setCommonPreferences(
                            x.app(),
                            0, "data", "randname", "");
                }
            } catch (JSONException e) {
                // Unparseable JSON leaves the defaults in the result and the stored string
                // untouched.
                e.printStackTrace();
            }

        }
        return res;
    }


}
