/*
 * Implements the three animation hooks of a RecyclerView item animator, choosing the effect for
 * each view holder by mapping its view type through ModifiersAdapter.ItemType.getById. Modifier
 * group rows animate alpha only; every other row animates translationX by the width of the view's
 * root. Durations, per-position start delays, the interpolator and end listeners come from
 * inherited members, so each hook only sets a start state or target values. preAnimateAddImpl
 * places a row in the state that animateAddImpl then animates back to normal.
 */
package com.mirotra.customer.core.common.misc;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.mirotra.customer.core.store.adapter.ModifiersAdapter;

/**
 * Fades modifier group items in and out; slides all other items horizontally.
 */
public class ModifierGroupItemAnimator extends BaseItemAnimator {

    @Override

    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, int position) {

        // On removal, group rows fade out in place and other rows slide left by the root width.
        if (ModifiersAdapter.ItemType.getById(holder.getItemViewType()) == ModifiersAdapter.ItemType.ITEM_MODIFIER_GROUP) {

            ViewCompat.animate(holder.itemView)
                    .alpha(0f)
                    .setDuration(getRemoveDuration())
                    .setInterpolator(interpolator)
                    .setListener(new RemoveAnimatorListener(holder))
                    .setStartDelay(getRemoveDelay(position))
                    .start();

        } else {

            ViewCompat.animate(holder.itemView)
                    .translationX(-holder.itemView.getRootView().getWidth())
                    .setDuration(getRemoveDuration())
                    .setInterpolator(interpolator)
                    .setListener(new RemoveAnimatorListener(holder))
                    .setStartDelay(getRemoveDelay(position))
                    .start();
        }


    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {

        // The start state must mirror animateAddImpl's branch for the same type: transparent for
        // group rows, shifted right by the root width for others. Rows therefore enter from the
        // right while removed ones leave to the left.
        if (ModifiersAdapter.ItemType.getById(holder.getItemViewType()) == ModifiersAdapter.ItemType.ITEM_MODIFIER_GROUP) {

            ViewCompat.setAlpha(holder.itemView, 0f);

        } else {

            ViewCompat.setTranslationX(holder.itemView, holder.itemView.getRootView().getWidth());
        }

    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int position) {

        if (ModifiersAdapter.ItemType.getById(holder.getItemViewType()) == ModifiersAdapter.ItemType.ITEM_MODIFIER_GROUP) {

            ViewCompat.animate(holder.itemView)
                    .alpha(1)
                    .setDuration(getAddDuration())
                    .setInterpolator(interpolator)
                    .setListener(new AddAnimatorListener(holder))
                    .setStartDelay(getAddDelay(position))
                    .start();

        } else {

            ViewCompat.animate(holder.itemView)
                    .translationX(0)
                    .setDuration(getAddDuration())
                    .setInterpolator(interpolator)
                    .setListener(new AddAnimatorListener(holder))
                    .setStartDelay(getAddDelay(position))
                    .start();
        }
    }
}
