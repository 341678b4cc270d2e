/*
 * Button that draws its left compound drawable and its text as one block centered horizontally.
 * Each constructor forces left gravity, so the framework lays the content out from the left
 * padding. onDraw then shifts the canvas right by half of the free space before the normal drawing
 * runs.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class CenteredButton extends Button {

    public CenteredButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public CenteredButton(Context context) {
        super(context);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public CenteredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width inside the padding, the span in which the content block is centered.
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        TransformationMethod xform = getTransformationMethod();
        // The text is measured as it is shown, for example after an all-caps transformation, so
        // the measured width matches what is drawn.
        CharSequence text = xform != null ? xform.getTransformation(getText(), this) : getText();
        float textWidth = getPaint().measureText(text.toString());

        Drawable[] drawables = getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        int drawableWidth = 0;
        if (leftDrawable != null) {
            drawableWidth = leftDrawable.getIntrinsicWidth();
        }

        // Drawable padding counts only when both a left drawable and text are present. Example:
        // width 300 and padding 20 per side give 260 available; a drawable of 24, padding 8 and
        // text of 100 give 132, so the start is (260 - 132) / 2 = 64.
        float totalContentWidth = drawableWidth + (textWidth > 0 && leftDrawable != null ? getCompoundDrawablePadding() : 0) + textWidth;

        // When the content is wider than the available space the offset is negative and the block
        // shifts left.
        float contentStartX = (availableWidth - totalContentWidth) / 2;
        canvas.translate(contentStartX, 0);

        super.onDraw(canvas);
    }
}
