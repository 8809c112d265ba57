/*
 * Base dialog for the SDK's account screens, giving subclasses a lazily built progress dialog,
 * account and password checks, soft-keyboard handling and clear-button wiring for text fields. A
 * touch outside the focused EditText hides the keyboard before the touch is dispatched as usual.
 * The setEditTextWithDelete overloads tie a clear icon's visibility to the field's trimmed text,
 * focus and enabled state, and some of them also notify the caller. Stored login credentials are
 * read from AppUtil's UserData, returning "" when absent.
 */
package com.telnero.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jyslproxy.framework.util.AppUtil;
import cc.jyslproxy.framework.util.ResourcesUtil;
import cc.jyslproxy.framework.util.ToastUtil;
import cc.jyslproxy.framework.util.UserData;

import com.telnero.sdk.listener.JyslCallBack;
import com.telnero.sdk.result.JyslBaseResult;
import com.telnero.sdk.view.ProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JyslBaseDialogAct extends JyslBaseDialog {
    protected ProgressDialog dialog;
    /**
     * The only message code that hiddenDialogHandler acts on; messages with any other what value
     * are ignored.
     */
    public static final int HIDDENDIALOG = 800;
    public static final String ACTION = "com.telnero.activity.manager";
    /**
     * Landscape size factors; these defaults hold until setWindowSizeLandscape replaces them.
     */
    public float widthScale = 0.55f;
    public float heightScale = 0.85f;

    private RelativeLayout mRelativeLayout = null;
    public Context mContext;

    public JyslBaseDialogAct(Context context) {
        // The default style is looked up by the resource name "ActDialog".
        super(context, ResourcesUtil.getStyleId(context, "ActDialog"));
        mContext = context;
    }

    public JyslBaseDialogAct(Context context, int Style) {
        super(context, Style);
        mContext = context;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setWindowSizeLandscape(float widthScale, float heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /**
     * 判读用户名和密码是否有效
     */
    public boolean verificationUserInfo(String accountString, String password) {
        // The account must be 6 to 50 characters inclusive; for example 5 characters is rejected
        // and 6 is accepted. The isEmpty check runs first, so length() is never called on null.
        if (TextUtils.isEmpty(accountString) || accountString.length() < 6 || accountString.length() > 50) {
            ToastUtil.showToast(mContext, ResourcesUtil.getStringFormResouse(mContext, "invaild_account_input"));
            return false;
        }
        // The password has the same 6 to 50 rule. It is checked only after the account passes, so
        // at most one toast appears.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 50) {
            ToastUtil.showToast(mContext, ResourcesUtil.getStringFormResouse(mContext, "invail_password"));
            return false;
        }
        return true;
    }

    protected void showDialog(String message) {
        // The progress dialog is created once and reused. Touches outside it don't close it.
        if (dialog == null) {
            dialog = ProgressDialog.createDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
        }
        // The message is updated on every call, even when the dialog is already showing.
        dialog.setMessage(message);
        // Any exception from show() is printed and swallowed, so the caller carries on without a
        // visible dialog.
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hiddenDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this dialog, so
     * other threads can send HIDDENDIALOG to have the dialog hidden on that thread.
     */
    public Handler hiddenDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDDENDIALOG) {
                hiddenDialog();
            }
        }
    };

    /**
     * Returns "" instead of null when there is no stored user or no username, so callers can use
     * the result directly.
     */
    protected String getPassport() {
        UserData mUserData = AppUtil.getUserData();
        if (null != mUserData && null != mUserData.getUserName())
            return mUserData.getUserName();
        return "";
    }

    /**
     * Same fallback to "" for a missing user or password.
     */
    protected String getPassword() {
        UserData mUserData = AppUtil.getUserData();
        if (null != mUserData && null != mUserData.getPassword())
            return mUserData.getPassword();
        return "";
    }

    protected void hideSoftInput(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press (ACTION_DOWN) can hide the keyboard. The press is still dispatched normally
        // afterwards, so the tapped view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is not null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True when the focused view is an EditText and the touch lies outside its on-screen
     * rectangle. The bounds are strict: for a field with left 100 and width 200, x = 150 returns
     * false, while x = 300 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {
                    0, 0
            };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a focused view that is not an EditText never hides the keyboard.
        return false;
    }

    /**
     * Accepts 6 to 20 ASCII letters or digits, as long as the name is not all digits. "abc123"
     * passes, "123456" fails as all digits, and "abc" fails as too short.
     */
    protected boolean isUserNameCorrect(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            Pattern pattern1 = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
            Matcher matcher1 = pattern1.matcher(userName);

            Pattern pattern2 = Pattern.compile("^[0-9]*$");
            Matcher matcher2 = pattern2.matcher(userName);

            boolean result1 = matcher1.find();
            boolean result2 = matcher2.find();
            if (result1 && !result2) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * True when every character is a digit. Empty input is rejected first, so the * in the pattern
     * works like +; "13800001111" gives true and "a1" gives false.
     */
    protected boolean isMobileAccount(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            Pattern pattern = Pattern.compile("^[0-9]*$");
            Matcher matcher = pattern.matcher(userName);
            return matcher.find();
        }
        return false;
    }

    protected boolean isMobileNumCorrect(String mobileNum) {
        if (!TextUtils.isEmpty(mobileNum)) {
            // Exactly 11 digits starting with 1: "1" followed by ten digits matches, and only ten
            // digits in total does not.
            Pattern pattern = Pattern.compile("^[1][\\d]{10}$");
            Matcher matcher = pattern.matcher(mobileNum);
            return matcher.find();
        }
        return false;
    }

    /**
     * 对所有的输入框处理删除功能
     */
    protected void setEditTextWithDelete(final EditText et, final ImageView iv) {
        iv.setVisibility(View.GONE);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text, which hides the icon again.
                et.setText(null);
            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only text count as empty; for example "  " hides the
                // icon.
                String et_text = et.getText().toString().trim();
                if ((!et_text.equals("")) && et.isEnabled() && et.hasFocus()) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // A view holds a single focus listener, so calling two of these overloads on the same
        // field keeps only the last focus listener, while both text watchers stay attached.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = et.getText().toString().trim();
                if (hasFocus && (!str.equals("")) && et.isEnabled()) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Called after the clear icon empties the field, in the changeListener overload.
     */
    public interface changeListener {
        void onComplete();
    }

    /**
     * 对所有的输入框处理删除功能
     */
    protected void setEditTextWithDelete(final EditText et, final ImageView iv, final JyslCallBack<JyslBaseResult> callBack) {
        iv.setVisibility(View.GONE);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et.setText(null);
                // setText(null) runs the text watcher first, which sees empty text and does not
                // call back, so this "" result is the only notice that the field was cleared.
                callBack.onCallback(new JyslBaseResult(1, ""));
            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String et_text = et.getText().toString().trim();
                if ((!et_text.equals("")) && et.isEnabled() && et.hasFocus()) {
                    // Fires on every edit while the field is focused and enabled; for example
                    // typing "ab" reports "a" and then "ab".
                    callBack.onCallback(new JyslBaseResult(1, et_text));
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = et.getText().toString().trim();
                if (hasFocus && (!str.equals("")) && et.isEnabled()) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 对所有的输入框处理删除功能
     */
    protected void setEditTextWithDelete(final EditText et, final ImageView iv, final changeListener listener) {
        iv.setVisibility(View.GONE);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et.setText(null);
                // The listener is told only after the text has been cleared and the icon hidden by
                // the watcher.
                listener.onComplete();
            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String et_text = et.getText().toString().trim();
                if ((!et_text.equals("")) && et.isEnabled() && et.hasFocus()) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = et.getText().toString().trim();
                if (hasFocus && (!str.equals("")) && et.isEnabled()) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 输入框内容或焦点变化时隐藏并清空提示文字
     */
    protected static void setEditTextWithDelete(final EditText et, final TextView iv) {
        // Any edit clears and hides the TextView, so a shown hint or error goes away as soon as
        // the user types.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                iv.setVisibility(View.INVISIBLE);
                iv.setText("");
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Runs on both gaining and losing focus, and replaces any focus listener set earlier
            // on the field.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv.setVisibility(View.INVISIBLE);
                iv.setText("");
            }
        });
    }

    protected void setPasswordTransformat(EditText et, ImageView iv, String seeImage, String noSeeImage) {
        // Compared by identity with the shared PasswordTransformationMethod instance; a field
        // using any other method is masked on the first toggle. For example, a masked field
        // becomes plain text and shows seeImage.
        if (et.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv.setImageResource(ResourcesUtil.getDrawableId(mContext, seeImage));

            String text = et.getText().toString();
            // The cursor is moved to the end of the text after each switch, in both branches.
            et.setSelection(text.length());
        } else {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv.setImageResource(ResourcesUtil.getDrawableId(mContext, noSeeImage));

            String text = et.getText().toString();
            et.setSelection(text.length());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
