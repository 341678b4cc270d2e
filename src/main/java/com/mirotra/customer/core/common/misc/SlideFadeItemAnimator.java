/*
 * Implements the remove and add hooks of a RecyclerView item animator the same way for every view
 * type, taking durations, per-position delays, the interpolator and end listeners from inherited
 * members.
 */
package com.mirotra.customer.core.common.misc;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

/**
 * Fades items out on removal; slides and fades them in on add.
 */
public class SlideFadeItemAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, int position) {

        ViewCompat.animate(holder.itemView)
                .alpha(0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new RemoveAnimatorListener(holder))
                .setStartDelay(getRemoveDelay(position))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {

        // Start state for animateAddImpl: one root width to the left and invisible, so the row
        // slides in from the left while fading in.
        holder.itemView.setTranslationX(-holder.itemView.getRootView().getWidth());
        holder.itemView.setAlpha(0f);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int position) {

        // Both properties animate together, sharing duration, delay and interpolator.
        ViewCompat.animate(holder.itemView)
                .translationX(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new AddAnimatorListener(holder))
                .setStartDelay(getAddDelay(position))
                .start();
    }
}
