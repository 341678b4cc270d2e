/*
 * Hands the incoming window insets to each child in turn and returns them unchanged.
 */
package com.mirotra.customer.core.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class InsetsFrameLayout extends FrameLayout {

    public InsetsFrameLayout(Context context) {
        super(context);
    }

    public InsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public InsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * WindowInsets exists from API 20, which is why the target annotation is set.
     */
    @Override
    @TargetApi(20)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        final int count = getChildCount();
        // Each child receives the same insets object whatever an earlier child returned, so a
        // child that consumes insets does not change what the next child is given in this loop.
        for (int index = 0; index < count; ++index) {
            final View child = getChildAt(index);
            child.dispatchApplyWindowInsets(insets);
        }

        return insets;
    }
}
