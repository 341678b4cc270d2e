/*
 * Static view helpers: one returns a view to an untransformed, fully opaque state; the other
 * removes a click listener and puts it back a second later.
 */
package com.mirotra.customer.core.common.misc;

import android.support.v4.view.ViewCompat;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public final class ViewUtils {

    public static void resetView(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        // The pivot goes to the centre of the last measured size using integer division, so a
        // height of 101 gives 50.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }

    /**
     * Removes the click listener and restores it one second later, if the view is still alive.
     */
    public static void setDebouncedClickListener(View view, View.OnClickListener listener) {
        // Clicks are dropped during the one-second window, and each call schedules its own
        // restore.
        view.setOnClickListener(null);
        WeakReference<View> viewWeakReference = new WeakReference<>(view);
        // By default the timer emits on an RxJava background scheduler, so the listener is set
        // through view.post on the view's thread.
        rx.Observable.timer(1L, TimeUnit.SECONDS).subscribe(
                    timeoutEvent -> {
                        view.post(() -> applyClickListener(viewWeakReference, view, listener, timeoutEvent));
                    });
    }

    static void applyClickListener(WeakReference<View> viewWeakReference, View view, View.OnClickListener listener, Long timeoutEvent) {
        View weakView = viewWeakReference.get();
        if (weakView != null){
            view.setOnClickListener(listener);
        }
    }


}
