package com.mirotra.customer.core.common.network2;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * Display measures that need no context (they use the system resources), and a shake animation.
 */
public final class DisplayUtils {

    /**
     * Height of the status bar in px, 0 when the system does not say.
     */
    public static final int statusBarHeight = readStatusBarHeight();

    private DisplayUtils() {
    }

    private static int readStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Shakes the view sideways, e.g. after a wrong input: times swings of 8 dp each way, starting
     * after delayMs.
     */
    public static void shake(View view, int times, long delayMs) {
        float offset = dpToPxFloat(8);
        float[] values = new float[times * 2 + 1];
        for (int i = 0; i < times * 2; i++) {
            values[i] = i % 2 == 0 ? offset : -offset;
        }
        values[times * 2] = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", values);
        animator.setDuration(100L * times);
        animator.setStartDelay(delayMs);
        animator.start();
    }
}
