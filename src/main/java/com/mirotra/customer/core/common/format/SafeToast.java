/*
 * Shows toasts without letting failures reach the caller: a null context or empty text shows
 * nothing, and any exception from building or showing the toast is caught and logged as a warning.
 * The resource-based methods format the string with optional arguments and then pass it to
 * showToast. The fragment variants also skip fragments that are not attached.
 */
package com.mirotra.customer.core.common.format;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirotra.customer.core.base.fragments.BaseFragment;

public class SafeToast {

    public static void showToast(@Nullable Context context, @Nullable String text, int duration) {
        try {
            // TextUtils.isEmpty treats null and empty text alike, so both are dropped without a
            // message.
            if (context != null && !TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, duration).show();
            }
        } catch (Exception e) {
            Logger.logWarn("safeShowToast failed " + e);
        }
    }

    public static void showToastResWithDuration(@Nullable Context context, @StringRes int textRes, int duration, @Nullable Object... args) {
        try {
            // A null context throws NullPointerException here, and the catch below turns it into a
            // warning; args fill the string's format placeholders.
            String text = context.getString(textRes, args);
            showToast(context, text, duration);
        } catch (Exception e) {
            Logger.logWarn("safeShowToast failed " + e);
        }
    }

    public static void showShortToastRes(@Nullable Context context, @StringRes int textRes, @Nullable Object... args) {
        showToastResWithDuration(context, textRes, Toast.LENGTH_SHORT, args);
    }

    public static void showLongToast(@Nullable Context context, @Nullable String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToastRes(@Nullable Context context, @StringRes int textRes, @Nullable Object... args) {
        showToastResWithDuration(context, textRes, Toast.LENGTH_LONG, args);
    }

    public static void showFragmentToastShort(BaseFragment fragment, @StringRes int textRes) {
        // isAdded() keeps a detached fragment from passing a null activity; this call passes no
        // format arguments.
        if (fragment != null && fragment.isAdded()) {
            showToastResWithDuration(fragment.getActivity(), textRes, Toast.LENGTH_SHORT);
        }
    }

    public static void showFragmentToastLong(BaseFragment fragment, @StringRes int textRes) {
        if (fragment != null && fragment.isAdded()) {
            showToastResWithDuration(fragment.getActivity(), textRes, Toast.LENGTH_LONG);
        }
    }


}
