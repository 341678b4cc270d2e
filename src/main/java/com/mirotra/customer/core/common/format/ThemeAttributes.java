/*
 * Reads single values from the context's current theme, plus a string resource through the
 * application. Each theme lookup wraps one attribute in an array, reads index 0 of the TypedArray
 * and recycles it before returning, so no call depends on another.
 */
package com.mirotra.customer.core.common.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;

import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.R;

public class ThemeAttributes {

    public static Drawable getThemeDrawable(Context context, int attrResId) {
        int[] attrs = {attrResId};
        // recycle() must come after the read, because the array goes back to a shared pool.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0 /* index */);
        ta.recycle();
        return drawableFromTheme;
    }

    public static int getThemeColor(Context context, int attrResId) {
        int[] attrs = {attrResId};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Gives 0, fully transparent, when the attribute is not set.
        int color = ta.getColor(0 /* index */, 0);
        ta.recycle();
        return color;
    }

    public static String getThemeString(Context context, int attrResId) {
        int[] attrs = {attrResId};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Gives null when the theme does not define the attribute.
        String string = ta.getString(0 /* index */);
        ta.recycle();
        return string;
    }

    public static String getString(@StringRes int resId) {
        Application application = Application.getInstance();

        // Falls back to RequestCodes.DEFAULT_TEXT when no Application instance exists yet.
        return application != null ? application.getString(resId) : RequestCodes.DEFAULT_TEXT;
    }

    public static int getThemeResourceId(Context context, int attrResId) {
        int[] attrs = {attrResId};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Falls back to R.style.AppTheme when the attribute does not resolve to a resource.
        int resId = ta.getResourceId(0, R.style.AppTheme);
        ta.recycle();
        return resId;
    }
}
