/*
 * An image view measured with its width constraint used for both dimensions.
 */
package com.mirotra.customer.core.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the height with the width spec so the view stays square
        int width = widthMeasureSpec;
        // The parent's height spec is discarded, so layout_height does not constrain measurement;
        // ImageView's own sizing then applies the width's mode and size to both sides.
        super.onMeasure(width, width);
    }
}
