/*
 * Tests the float icon through FloatManager: its life cycle on the decor view, the drawable chosen
 * for each JYSL_NOMARKED variant, a drag that survives a configuration change and a rebuild, and
 * taps that reach the listener only when no drag happened.
 */
package com.telnero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.jyslproxy.framework.util.ResourcesUtil;

import com.telnero.sdk.view.floatview.FloatManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FloatTest extends SdkTestBase {

    private FloatManager floats;

    @Before
    public void takeFloatManager() {
        floats = FloatManager.getInstance();
    }

    private ImageView icon() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The icon is expected to be the decor view's last child; null means it is not attached.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof ImageView ? (ImageView) last : null;
    }

    private void touch(ImageView icon, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and coordinates matter
        // to the icon's listener.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void iconOnDecorViewFollowsGameLifecycle() {
        floats.showFloat(activity);
        ImageView icon = icon();
        assertEquals(View.VISIBLE, icon.getVisibility());
        floats.floatPause();
        assertEquals(View.GONE, icon.getVisibility());
        floats.floatResume(activity);
        assertEquals(View.VISIBLE, icon.getVisibility());
        floats.closeFloat();
        // closeFloat detaches the icon from the decor view.
        assertNull(icon.getParent());
        floats.showFloat(activity);
        icon = icon();
        // floatDestroy also detaches the icon.
        floats.floatDestroy();
        assertNull(icon.getParent());
    }

    @Test
    public void iconDrawableFollowsVariant() {
        // An empty variant falls back to the 9130 icon.
        String[][] cases = {{"", "jysl_icon9130"}, {"9130", "jysl_icon9130"}, {"game", "jysl_game_logo"}};
        for (String[] c : cases) {
            meta("JYSL_NOMARKED", c[0]);
            floats.closeFloat();
            floats.showFloat(activity);
            assertEquals(c[1], floats.getFloatIcon());
            assertEquals(c[0], ResourcesUtil.getDrawableId(activity, c[1]),
                    shadowOf(icon().getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void draggedIconKeepsItsPlaceThroughConfigChangeAndRebuild() {
        floats.showFloat(activity);
        ImageView icon = icon();
        // Moving from (10, 10) to (160, 160) is 150 pixels on each axis, so the icon should move
        // by the same amount.
        float x = icon.getX() + 150, y = icon.getY() + 150;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 160, 160);
        touch(icon, MotionEvent.ACTION_UP, 160, 160);
        // The icon stays where it was dropped because ACTION_UP commits the position.
        assertEquals(x, icon.getX(), 0.5f);
        floats.floatConfigurationChanged(new Configuration());
        assertEquals(x, icon.getX(), 0.5f);
        assertEquals(y, icon.getY(), 0.5f);

        floats.closeFloat();
        floats.showFloat(activity);
        // showFloat after closeFloat builds a new icon, yet the earlier drop point carries over to
        // it.
        assertNotSame(icon, icon());
        assertEquals(x, icon().getX(), 0.5f);
        assertEquals(y, icon().getY(), 0.5f);
    }

    @Test
    public void tapReportsToListenerIfSetButDragDoesNot() {
        floats.showFloat(activity);
        ImageView icon = icon();
        // A tap with no listener set is ignored without error.
        touch(icon, MotionEvent.ACTION_DOWN, 50, 250);
        touch(icon, MotionEvent.ACTION_UP, 50, 250);

        List<Integer> taps = new ArrayList<Integer>();
        floats.setFloatViewListener((code, msg) -> taps.add(code));
        touch(icon, MotionEvent.ACTION_DOWN, 50, 250);
        touch(icon, MotionEvent.ACTION_UP, 50, 250);
        // The single tap is reported with code 0.
        assertEquals(List.of(0), taps);
        touch(icon, MotionEvent.ACTION_DOWN, 50, 250);
        // A move of (150, 150) is well past the touch slop, so the release counts as a drag and no
        // tap is reported.
        touch(icon, MotionEvent.ACTION_MOVE, 200, 400);
        touch(icon, MotionEvent.ACTION_UP, 200, 400);
        assertEquals(List.of(0), taps);
    }
}
