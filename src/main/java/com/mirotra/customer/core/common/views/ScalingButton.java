/*
 * A Button that shrinks to 96% of its size while pressed and springs back on release, animating
 * scaleX and scaleY together over 200 ms. Click handling is left to Button.
 */
package com.mirotra.customer.core.common.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class ScalingButton extends Button {
    public ScalingButton(Context context) {
        super(context);
    }

    public ScalingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public ScalingButton(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean pressed;
        if (isEnabled()) {
            // Only down, and up, cancel or outside, change the target scale; moves and other
            // actions go straight to Button without animation.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressed = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                pressed = false;
            } else {
                return super.onTouchEvent(event);
            }

            float initScale = 1f;
            float scale = pressed ? 0.96f : initScale;

            PropertyValuesHolder scaleXValues = PropertyValuesHolder.ofFloat("scaleX", scale);
            PropertyValuesHolder scaleYValues = PropertyValuesHolder.ofFloat("scaleY", scale);

            // Each event starts a new animator from the current scale, so a release during the
            // shrink reverses from wherever the shrink had reached.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXValues, scaleYValues);
            animator.setDuration(200);
            animator.start();

            // The result from Button is returned on every path, so clicks, press state and the
            // return value match a plain button.
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

}
