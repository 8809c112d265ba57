/*
 * Keeps one floating view model for the current activity and forwards activity lifecycle events to
 * it. startFloatView builds a GameFloatModel on an Activity's root view. Before that it releases
 * any model already stored under key 0 and, unless defaultPosition is set, keeps that model's last
 * position for the new one. It also picks the float icon name from the JYSL_NOMARKED platform
 * setting. The new model is held both in cb and in the callback map. showFloat creates the model
 * on demand, the resume, pause, destroy and configuration calls act only while cb exists, and
 * closeFloat releases cb and clears it. Apart from the setters and getters, calls first check the
 * API level, and exceptions inside them are printed, not thrown.
 */
package com.telnero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cc.jyslproxy.framework.util.PlatformConfig;

public class FloatManager {
    private static FloatManager ourInstance;

    /**
     * Models keyed by id; startFloatView only uses key 0, so the map holds at most one model, the
     * same one assigned to cb.
     */
    private SparseArray<StateCallback> mStateCallbacks = new SparseArray<>();
    private int mState = 0;
    private final Object obj = new Object();
   /**
    * Live float model; null before the first startFloatView and again after closeFloat.
    */
   GameFloatModel cb;
    /**
     * While false, showFloat does nothing.
     */
    private boolean isShowFloat = true;
    /**
     * Icon resource name chosen by startFloatView; empty until then.
     */
    private String mIcon="";

    public static FloatManager getInstance() {
        if (ourInstance==null){
            ourInstance = new FloatManager();
        }
        return ourInstance;
    }


    public int startFloatView(Context context, boolean defaultPosition) {
        if (SupportAndroidVersion()) {
            try {
                if (context instanceof Activity) {
                    ((Activity) context).getIntent().putExtra("com.game.dkmsdk.state_mask", true);
                    final int id = 0;
                    Point point = null;
                    // The old model's position is read before it is released, so a rebuilt float
                    // reappears where it was unless defaultPosition asks for the default spot.
                    if (mStateCallbacks.get(id) != null) {
                        if (!defaultPosition) {
                            point = ((IFloatModel) mStateCallbacks.get(id)).getLastPosition();
                        }
                        mStateCallbacks.get(id).onRelease();
                        mStateCallbacks.remove(id);
                    }
                    // Without a saved point the model uses its default position; otherwise the
                    // point is passed on.
                    if (point == null) {
                        cb = new GameFloatModel((Activity) context, mState,
                                ((Activity) context).getWindow().getDecorView().getRootView());
                    } else {
                        cb = new GameFloatModel((Activity) context, mState,
                                ((Activity) context).getWindow().getDecorView().getRootView(), point);
                    }
                    // Example: JYSL_NOMARKED "game" selects jysl_game_logo, while "9130", empty,
                    // "0" or any other value select jysl_icon9130.
                    String type = PlatformConfig.getInstance().getData("JYSL_NOMARKED","");
                    switch (type){
                        case "9130":
                            FloatManager.getInstance().setFloatIcon("jysl_icon9130");
                            break;
                        case "game":
                            FloatManager.getInstance().setFloatIcon("jysl_game_logo");
                            break;
                        case "":
                        case "0":
                        default:
                            FloatManager.getInstance().setFloatIcon("jysl_icon9130");
                            break;
                    }
                    // Stores the new model under 0, where the released one was removed above.
                    mStateCallbacks.append(id, cb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // mState is returned whether or not a view was built, for example also for a non-Activity
        // context.
        return mState;
    }

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passes true, so any saved position is dropped.
     */
    public void startFloatViewService(Activity context) {
        startFloatView(context, true);
    }

    public void dissmiss() {
    }

    public void setFloatIcon(String icon) {
        mIcon = icon;
    }

    public String getFloatIcon() {
        return mIcon;
    }

    public void showFloat(Activity act) {
        if (SupportAndroidVersion()) {
            try {
                if (isShowFloat) {
                    // Without a model one is created first, then switched to shown state 0.
                    if (cb == null) {
                        startFloatView(act, false);
                        cb.switchFloatView(0, true);
                    } else {
                        cb.switchFloatView(0, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeFloat() {
        if (SupportAndroidVersion()) {
            try {
                if (cb != null) {
                    cb.onRelease();
                    cb = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatResume(Activity activity) {
        if (SupportAndroidVersion()) {
            try {
                if (cb != null) {
                    // Shows the float first, subject to isShowFloat, then lets the model handle
                    // the resumed activity.
                    showFloat(activity);
                    cb.onResume(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatPause() {
        if (SupportAndroidVersion()) {
            try {
                if (cb != null) {
                    cb.onPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatDestroy() {
        if (SupportAndroidVersion()) {
            try {
                if (cb != null) {
                    cb.onActivityDestroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatConfigurationChanged(Configuration newConfig) {
        if (SupportAndroidVersion()) {
            try {
                if (cb != null) {
                    cb.onConfigurationChanged(newConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void viewMenuDismiss() {
        if (SupportAndroidVersion()) {
        }
    }

    /**
     * Only affects later showFloat calls; it does not hide a float already on screen.
     */
    public void setFloatClose(boolean isShow) {
        this.isShowFloat = isShow;
    }

    public interface FloatMangetListener {
        void onFinished(int code, String msg);
    }

    private static FloatMangetListener mListener = null;

    public void setFloatViewListener(FloatMangetListener listener) {
        mListener = listener;
    }

    public FloatMangetListener getFloatViewListener() {
        return mListener;
    }

    // 悬浮窗需要 API 14 及以上
    public boolean SupportAndroidVersion() {
        int curApiVersion = Build.VERSION.SDK_INT;
        if (curApiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        } else {
            return false;
        }
    }

}
