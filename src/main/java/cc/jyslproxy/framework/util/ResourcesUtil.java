/*
 * Finds resource ids by name and type in the calling context's own package, so SDK layouts, views,
 * strings, colors and styles must be merged into the game's package to be found. getViewID(game,
 * "et_account") is the same lookup as getIdentifier("et_account", "id", packageName).
 */
package cc.jyslproxy.framework.util;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * 按名称查找资源
 */
public class ResourcesUtil {

    /**
     * getIdentifier returns 0 when nothing of that name and type exists, and callers receive that
     * 0 unchanged.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /**
     * Throws Resources.NotFoundException when no string of that name exists, because the id lookup
     * then yields 0.
     */
    public static String getStringFormResouse(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static ColorStateList getColorState(Context context, String name) {
        return context.getResources().getColorStateList(getColorId(context, name));
    }
}
