/*
 * Drives the SMS verification-code button countdown and keeps a per-user login counter that
 * decides when the safe-bind dialog appears. getVerCode asks the server for a code and, only on
 * success, starts a shared static Timer that ticks once a second and repaints the button on the UI
 * thread until it becomes clickable again. getBindtip reads the stored record through getBindType,
 * which resets the counters once a day has passed, shows the dialog when the login count is a
 * multiple of 3 and the show count is under 4, then has setBindType write the incremented record
 * back. The timer and task are static, so all callers share one countdown.
 */
package com.telnero.sdk.model;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import cc.jyslproxy.framework.util.JYSLLogUtil;
import cc.jyslproxy.framework.util.PlatformConfig;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.SharePreferencesHelper;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.jyslHttp;
import cc.jyslproxy.framework.utils.x;

import com.telnero.sdk.activity.JyslDialogManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JyslCommonModel {

    /**
     * Shared by every countdown and by stopTimer. A cancelled java.util.Timer cannot schedule
     * again, so beginTimeTask always swaps in a new instance instead of reusing a cancelled one.
     */
    private static Timer mTimer = null; // 倒计时
    /**
     * The task currently scheduled on mTimer. The countdown's own finish cancels only mTimer, so
     * this field can still hold a finished task until beginTimeTask or stopTimer clears it.
     */
    private static TimerTask mTimerTask = null;

    /**
     * Sends the code request. Only onSuccess starts the countdown and disables the button; a
     * failed request leaves the button as it was, and server messages are shown as toasts.
     */
    public static void getVerCode(final Activity activity,
                                  final Button verCodeBtn, String phoneNumber, String smsType) {
        jyslHttp.SdkSmsCode(phoneNumber, smsType, new jyslHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JYSLLogUtil.d(json.toString());
                beginTimeTask(activity, verCodeBtn);
            }

            @Override
            public void onFail(JSONObject json) {

            }

            @Override
            public void onMessage(String msg) {
                ToastUtil.showToast(activity, msg);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 开始倒计时
     */
    private static void beginTimeTask(final Activity activity,
                                      final Button verCodeBtn) {
        // Restarting during a running countdown cancels the old timer and task first, so two tasks
        // never drive the same button. Clearing mTimerTask makes the null check below build a
        // fresh task with a full count.
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
            if (mTimerTask != null) {
                mTimerTask.cancel(); // 将原任务从队列中移除
                mTimerTask = null;
            }
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                // Per-task counter starting at 60. It is decremented before each repaint, so the
                // button shows 59 at 1 s, 0 at 60 s, and on the 61st tick (timeValue -1) the timer
                // is cancelled and the button re-enabled.
                int timeValue = 60;// 计时次数
                @Override
                public void run() {
                    timeValue--;
                    // Timer ticks run on the timer's background thread, so all button changes are
                    // posted to the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Read on every tick, so a change to this config takes effect
                            // mid-countdown. "game" selects the game drawables, "9130" the default
                            // ones, and any other value, including empty, falls to the default
                            // branch, which behaves the same as "9130".
                            String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED", "");
                            switch (type) {
                                case "game":
                                    // End of countdown: stop the shared timer, re-enable the
                                    // button, clear the seconds text and switch to the resend
                                    // background.
                                    if (timeValue < 0) {
                                        mTimer.cancel();
                                        verCodeBtn.setClickable(true);
                                        verCodeBtn.setText("");
                                        verCodeBtn.setBackgroundResource(
                                                ResourcesUtil.getDrawableId(activity, "jysl_game_resendcode_btn"));
                                    } else {
                                        verCodeBtn.setBackgroundResource(
                                                ResourcesUtil.getDrawableId(activity, "jysl_game_sendingcode_btn"));
                                        // Label is the remaining seconds followed by the string
                                        // resource jysl_seconds_code, e.g. 42 plus that suffix.
                                        verCodeBtn.setText(timeValue +
                                                ResourcesUtil.getStringFormResouse(activity,"jysl_seconds_code"));
                                        verCodeBtn.setTextColor(ResourcesUtil.getColorState(activity,"jysl_black"));
                                    }
                                    break;
                                case "9130":
                                    if (timeValue < 0) {
                                        mTimer.cancel();
                                        verCodeBtn.setClickable(true);
                                        verCodeBtn.setText("");
                                        verCodeBtn.setBackgroundResource(
                                                ResourcesUtil.getDrawableId(activity, "jysl_resendcode_btn"));
                                    } else {
                                        verCodeBtn.setBackgroundResource(
                                                ResourcesUtil.getDrawableId(activity, "jysl_sendingcode_btn"));
                                        verCodeBtn.setText(timeValue +
                                                ResourcesUtil.getStringFormResouse(activity,"jysl_seconds_code"));
                                        verCodeBtn.setTextColor(ResourcesUtil.getColorState(activity,"jysl_black"));
                                    }
                                    break;
                                case "true":
                                case "":
                                case "0":
                                default:
                                    if (timeValue < 0) {
                                        mTimer.cancel();
                                        verCodeBtn.setClickable(true);
                                        verCodeBtn.setText("");
                                        verCodeBtn.setBackgroundResource(
                                                ResourcesUtil.getDrawableId(activity, "jysl_resendcode_btn"));
                                    } else {
                                        verCodeBtn.setBackgroundResource(
                                                ResourcesUtil.getDrawableId(activity, "jysl_sendingcode_btn"));
                                        verCodeBtn.setText(timeValue +
                                                ResourcesUtil.getStringFormResouse(activity,"jysl_seconds_code"));
                                        verCodeBtn.setTextColor(ResourcesUtil.getColorState(activity,"jysl_black"));
                                    }
                                    break;
                            }
                        }
                    });
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            // First tick after a 1000 ms delay, then every 1000 ms.
            mTimer.schedule(mTimerTask, 1000, 1000); // 启动计时器
        }
        // Disabled at once, before the first tick, so further taps cannot request another code;
        // only the countdown's end branch makes it clickable again.
        verCodeBtn.setClickable(false);
    }

    /**
     * Cancels and drops both timer and task so the next beginTimeTask starts clean. It does not
     * touch the button, so its clickable state and text stay as last set.
     */
    public static void stopTimer() {
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask!=null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public interface JyslmCommonCallBack {
        void onSuccess(); //成功

    }
    /**
     * In-memory form of the JSON stored per uid in the "datauser" preferences. The defaults
     * (showcound 1, logincound 1) are what getBindType returns when no record exists.
     */
    public static class BindResult{
        String userName = "";
        String userId = "";
        Long currenttime = 0L;
        Long showtime = 0L;
        int showcound = 1;
        int logincound = 1;
    }

    /**
     * Worked sequence for a new uid: calls see logincound 1, 1, 2, 3 (first call has no record,
     * second reads the stored 1), and the fourth call shows the dialog because 3%3==0 and
     * showcound is 3. At 6 showcound is 6, so no dialog until the daily reset.
     */
    public static void getBindtip(Context ctx, String username, String uid){

        BindResult result = getBindType(username, uid);
        // Both counters rise together on each login, so within a day this passes at logincound 0
        // (just after a reset) or 3.
        if(result.logincound%3==0 && result.showcound<4){
            JyslDialogManager.show(ctx, JyslDialogManager.MenuSaftBind);
        }

        // Always runs after the check, so every call counts as one login whether or not the dialog
        // showed.
        setBindType(username, uid);
    }

    /**
     * Milliseconds in a day: 1000*60*60*24 = 86,400,000.
     */
    private static Long oneday = 1000L*60*60*24;
    public static void setBindType(String username, String uid){

        BindResult result = getBindType(username, uid);
        // No stored record, or one without userId: write a fresh record with logincound 1 and
        // showtime now. showcound here is the BindResult default of 1.
        if(result.userId.equals("")) {
            JSONObject jsObj = new JSONObject();
            try {
                long curtime = System.currentTimeMillis();
                jsObj.put("userName", username);
                jsObj.put("userId", uid);
                jsObj.put("showtime", curtime);
                jsObj.put("showcound", result.showcound);
                jsObj.put("logincound", 1);
                jsObj.put("currenttime", curtime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),
                    0, "datauser", uid,
                    jsObj.toString());
        }else{
            // Existing record: both counters advance by one and showtime is carried over, so the
            // daily reset is measured from the first record or the last reset, not from this
            // login.
            JSONObject jsObj = new JSONObject();
            try {
                long curtime = System.currentTimeMillis();
                jsObj.put("userName", username);
                jsObj.put("userId", uid);
                jsObj.put("showtime", result.showtime);
                jsObj.put("showcound", result.showcound+1);
                jsObj.put("logincound", result.logincound+1);
                jsObj.put("currenttime", curtime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),
                    0, "datauser", uid,
                    jsObj.toString());
        }
    }


    /**
     * Loads the record for uid and, if a day or more has passed since showtime, zeroes the
     * counters and restamps the time before returning.
     */
    public static BindResult getBindType(String username, String uid){
        BindResult result = new BindResult();
        String info = SharePreferencesHelper.getInstance().getCommonPreferences(
                x.app(), 0, "datauser",
                uid, "");
        // An empty stored string means no record; the BindResult defaults are returned unchanged.
        if(!info.equals("")) {
            try {
                JSONObject jsObj = new JSONObject(info);
                result.userName = jsObj.optString("userName", "");
                result.userId = jsObj.optString("userId", "");
                result.showtime = jsObj.optLong("showtime", 0L);
                // A stored record missing showcound reads as 0 here, unlike the field default of
                // 1.
                result.showcound = jsObj.optInt("showcound", 0);
                result.logincound = jsObj.optInt("logincound", 1);
                result.currenttime = jsObj.optLong("currenttime", 0L);

                long curtime = System.currentTimeMillis();
                // Integer division floors: 23 hours elapsed gives 0 days (no reset), 25 hours
                // gives 1.
                long days = (curtime - result.showtime) / oneday;
                //超过1天则重置计数
                if (days >= 1) {

                    // Reset sets both counters to 0, and 0%3==0, so the getBindtip call that
                    // triggered it shows the dialog; setBindType then writes 1 and 1.
                    result.userName = jsObj.optString("userName", "");
                    result.userId = jsObj.optString("userId", "");
                    result.showtime = curtime;
                    result.showcound = 0;
                    result.logincound = 0;
                    result.currenttime = curtime;


                    jsObj.put("userName", result.userName);
                    jsObj.put("userId", result.userId);
                    jsObj.put("showtime", result.showtime);
                    jsObj.put("showcound", result.showcound);
                    jsObj.put("logincound", result.logincound);
                    jsObj.put("currenttime", result.currenttime);
                    // The reset is persisted only when the stored record has a userId; otherwise
                    // the reset values are returned without being saved.
                    if (!result.userId.equals("")) {
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),
                                0, "datauser",
                                uid, jsObj.toString());
                    }
                }
            } catch (JSONException e) {
                // If the stored string is not valid JSON the constructor throws before any field
                // is set, so the defaults are returned and the record is left as it is.
                e.printStackTrace();
            }
        }
        return result;
    }
}
