/*
 * Keeps a draggable icon over the game's root view and remembers where it was dropped. The touch
 * listener moves the icon with the finger and commits the new spot to mPosition on release after a
 * drag. A release without a drag counts as a tap and is reported to FloatManager's listener.
 * switchFloatView attaches the icon once and places it at mPosition, and the lifecycle methods
 * hide it, show it again or detach it. The root must be a ViewGroup, since the constructor casts
 * it.
 */
package com.telnero.sdk.view.floatview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.jyslproxy.framework.util.ResourcesUtil;

/**
 * 悬浮图标：放在游戏的根视图上，可拖动，点击通知 FloatManager 的监听
 */
public class GameFloatModel implements StateCallback, IFloatModel {

    private final Activity mActivity;
    private final ViewGroup mRoot;
    private final ImageView mIcon;
    /**
     * Last committed top-left of the icon in root coordinates; only a finished drag updates it,
     * and every placement reads it.
     */
    private final Point mPosition;

    public GameFloatModel(Activity activity, int state, View root) {
        // Default start is x 0, y 200 when no earlier position is given.
        this(activity, state, root, new Point(0, 200));
    }

    public GameFloatModel(Activity activity, int state, View root, Point point) {
        mActivity = activity;
        mRoot = (ViewGroup) root;
        // Copied, so the caller's Point and this stored position never change each other.
        mPosition = new Point(point);
        mIcon = new ImageView(activity);
        mIcon.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Offsets are computed before the switch, so on ACTION_DOWN they still use the
                // previous gesture's start and are not used.
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once the finger passes the touch slop the gesture stays a drag until
                        // release; with a slop of 8, a move of (6, 6) measures about 8.5 and sets
                        // moved.
                        moved |= Math.hypot(dx, dy) > ViewConfiguration.get(mActivity).getScaledTouchSlop();
                        // The icon tracks the finger offset from the committed position; mPosition
                        // itself changes only on release.
                        mIcon.setX(mPosition.x + dx);
                        mIcon.setY(mPosition.y + dy);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moved) {
                            mPosition.set((int) mIcon.getX(), (int) mIcon.getY());
                        } else if (FloatManager.getInstance().getFloatViewListener() != null) {
                            FloatManager.getInstance().getFloatViewListener().onFinished(0, "float click");
                        }
                        break;
                }
                // Consuming every event, DOWN included, keeps the MOVE and UP of the gesture
                // coming to this listener.
                return true;
            }
        });
    }

    public void switchFloatView(int state, boolean show) {
        if (show) {
            mIcon.setImageResource(ResourcesUtil.getDrawableId(mActivity, FloatManager.getInstance().getFloatIcon()));
            // Adds the icon only once; repeated shows just refresh the drawable and the position.
            if (mIcon.getParent() == null) {
                mRoot.addView(mIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            place();
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }

    private void place() {
        mIcon.setX(mPosition.x);
        mIcon.setY(mPosition.y);
    }

    @Override
    public Point getLastPosition() {
        // Returns a copy, so callers can't move the stored position.
        return new Point(mPosition);
    }

    /**
     * Takes the icon off the root view; a second call finds it gone and does nothing.
     */
    @Override
    public void onRelease() {
        if (mIcon.getParent() != null) {
            mRoot.removeView(mIcon);
        }
    }

    /**
     * An icon never attached stays hidden here; only switchFloatView can attach it.
     */
    public void onResume(Activity activity) {
        if (mIcon.getParent() != null) {
            mIcon.setVisibility(View.VISIBLE);
        }
    }

    public void onPause() {
        mIcon.setVisibility(View.GONE);
    }

    public void onActivityDestroy() {
        onRelease();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the stored position after a configuration change.
        place();
    }
}
