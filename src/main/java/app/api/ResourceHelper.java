/*
 * Turns resource names into ids at runtime. Each public method fixes the resource type and shares
 * a single lookup against the app's own package.
 */
package app.api;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceHelper {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // treat 0 as not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
