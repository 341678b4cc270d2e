/*
 * An image view whose height is set to 9/16 of the width the normal measurement gave, ignoring the
 * height that measurement chose.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SixteenToNineImageView extends AppCompatImageView {
    public SixteenToNineImageView(Context context) {
        super(context);
    }

    public SixteenToNineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixteenToNineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        float multiplier = 9 / (float) 16;
        // Math.round rounds halves up. For example, width 320 gives 180, and width 100 gives
        // 56.25, which becomes 56.
        setMeasuredDimension(width, Math.round(width * multiplier));
    }
}
