/*
 * Loads a drawable resource against the context's current theme, so theme attributes inside it
 * resolve.
 */
package dev.renronex.yads.dialogs.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class InterfaceHelper {

    public static Drawable getDrawableIcon(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
