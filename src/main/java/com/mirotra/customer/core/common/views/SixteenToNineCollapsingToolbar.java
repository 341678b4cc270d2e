/*
 * A collapsing toolbar whose measured height is always 9/16 of its measured width.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

public class SixteenToNineCollapsingToolbar extends CollapsingToolbarLayout {

    public SixteenToNineCollapsingToolbar(Context context) {
        super(context);
    }

    public SixteenToNineCollapsingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixteenToNineCollapsingToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first, children included, against the given height spec; only this view's
        // own height is then replaced. For example, width 1080 gives 607.5, rounded to 608.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        float multiplier = 9 / (float) 16;
        setMeasuredDimension(width, Math.round(width * multiplier));
    }
}
