package com.mirotra.customer.core.common.format;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnimRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import rx.functions.Action0;

/**
 * Show and hide views with an animation; the optional action runs when the animation ends.
 */
public final class ViewAnimations {
    private static final long FADE_DURATION_MS = 300;

    private ViewAnimations() {
    }

    /**
     * Makes the view visible and plays the animation on it.
     */
    public static void showWithAnimation(View view, Action0 onEnd, @AnimRes int animation) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), animation);
        // The listener is attached before the animation starts so its end is never missed; a null
        // onEnd is allowed, since EndListener checks for it.
        anim.setAnimationListener(new EndListener(onEnd));
        // The view is made visible first, because an animation started on a GONE view is not seen.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }

    /**
     * Plays the animation, then makes the view GONE.
     */
    public static void hideWithAnimation(View view, Action0 onEnd, @AnimRes int animation) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), animation);
        anim.setAnimationListener(new EndListener(() -> {
            // GONE is set only after the animation has played on the visible view, and before
            // onEnd, so the callback sees the final state.
            view.setVisibility(View.GONE);
            if (onEnd != null) {
                onEnd.call();
            }
        }));
        view.startAnimation(anim);
    }

    /**
     * Fades the view in from transparent.
     */
    public static void showWithFade(View view, Action0 onEnd) {
        // Alpha is set to 0 before the view becomes visible so it does not show at full opacity
        // for a frame.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // withEndAction does not run if the fade is cancelled, so onEnd is then skipped.
        view.animate().alpha(1f).setDuration(FADE_DURATION_MS).withEndAction(() -> {
            if (onEnd != null) {
                onEnd.call();
            }
        }).start();
    }

    /**
     * Puts the drawable into the image view and starts it when it is animated.
     */
    public static void animateDrawable(@DrawableRes int drawableRes, ImageView view) {
        view.setImageResource(drawableRes);
        Drawable drawable = view.getDrawable();
        // A drawable that is not animated is just shown as it is.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private static class EndListener implements Animation.AnimationListener {
        private final Action0 onEnd;

        EndListener(Action0 onEnd) {
            this.onEnd = onEnd;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (onEnd != null) {
                onEnd.call();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
