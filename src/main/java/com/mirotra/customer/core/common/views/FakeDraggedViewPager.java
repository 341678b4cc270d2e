/*
 * A ViewPager that never intercepts touch events while a fake drag is in progress.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FakeDraggedViewPager extends ViewPager {

    public FakeDraggedViewPager(Context context) {
        super(context);
    }

    public FakeDraggedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a fake drag, returning false lets touches pass on to the pages.
        if (!isFakeDragging()) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }
}
