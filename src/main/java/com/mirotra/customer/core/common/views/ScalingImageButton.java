/*
 * An ImageButton that animates its scale to 0.96 on touch down and back to 1 on up, cancel or
 * outside, over 200 ms, without changing how touches are handled.
 */
package com.mirotra.customer.core.common.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ScalingImageButton extends ImageButton {

    public ScalingImageButton(Context context) {
        super(context);
    }

    public ScalingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public ScalingImageButton(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean pressed;
        // A disabled button gets no animation and is handled by ImageButton alone.
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressed = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                pressed = false;
            } else {
                // Move events fall through here, so sliding a finger does not restart the
                // animation.
                return super.onTouchEvent(event);
            }

            float initScale = 1f;
            // Only end values are given. For example, a press animates from the current 1.0 to
            // 0.96, and a release from the current value back to 1.0.
            float scale = pressed ? 0.96f : initScale;

            PropertyValuesHolder scaleXValues = PropertyValuesHolder.ofFloat("scaleX", scale);
            PropertyValuesHolder scaleYValues = PropertyValuesHolder.ofFloat("scaleY", scale);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXValues, scaleYValues);
            animator.setDuration(200);
            animator.start();

            // The animation runs alongside the normal handling, and event dispatch still sees the
            // ImageButton result.
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

}
