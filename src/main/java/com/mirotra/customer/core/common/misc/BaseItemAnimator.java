/*
 * Queues each item change that RecyclerView reports, starts the queued batch in
 * runPendingAnimations, and reports each item as finished from the listeners when its animation
 * ends. animateRemove, animateAdd and animateMove put holders into pending lists, and
 * runPendingAnimations moves them into the running lists. The listeners take holders out of the
 * running lists and call dispatch*Finished. endAnimation and endAnimations finish pending holders
 * at once and cancel running ones. dispatchAnimationsFinished fires once all six lists are empty,
 * so every holder added to a list must leave it through one of these paths.
 */
package com.mirotra.customer.core.common.misc;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses only say how an item is removed and added: animateRemoveImpl,
 * preAnimateAddImpl (the start state) and animateAddImpl. Their animations must end in
 * RemoveAnimatorListener / AddAnimatorListener. Items of one batch start one after another,
 * a quarter of the duration apart (getRemoveDelay / getAddDelay of their index in the batch).
 * Moves slide the item to its new place; changes are not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    protected Interpolator interpolator = new DecelerateInterpolator();

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();

    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, int position);

    protected abstract void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder, int position);

    /**
     * Delay grows with the item's index in the batch: with a 120 ms remove duration, index 0
     * starts at 0 ms, index 1 at 30 ms and index 3 at 90 ms; Math.abs keeps the result
     * non-negative.
     */
    protected long getRemoveDelay(int position) {
        return Math.abs(position * getRemoveDuration() / 4);
    }

    protected long getAddDelay(int position) {
        return Math.abs(position * getAddDuration() / 4);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending first finishes any earlier animation of this holder, so it is never queued twice.
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // Resets the view before the subclass sets its start state, so leftovers from a cancelled
        // animation do not carry into the new one.
        clear(holder.itemView);
        preAnimateAddImpl(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds the current offset so a move that interrupts a running one starts where the view is
        // drawn now. This must be read before endAnimation, because cancelling a running move
        // calls clear, which sets the translation back to 0.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing to animate, so the move is reported finished at once; returning false tells
        // RecyclerView that no runPendingAnimations call is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // Puts the view back at its old place so it can slide to its new one: moving from y=100 to
        // y=40 gives deltaY -60, so the view is offset by +60 and animated to 0.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // With separate holders, both are finished at once and nothing is animated; returning
        // false means nothing was queued.
        endAnimation(oldHolder);
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            endAnimation(newHolder);
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Counts by index because animateRemoveImpl receives the holder's position within this
        // batch. Removals, moves and additions are all started in this one call, and the moves get
        // no delay.
        for (int i = 0; i < pendingRemovals.size(); i++) {
            RecyclerView.ViewHolder holder = pendingRemovals.get(i);
            removeAnimations.add(holder);
            animateRemoveImpl(holder, i);
        }
        pendingRemovals.clear();

        for (RecyclerView.ViewHolder holder : pendingMoves) {
            moveAnimations.add(holder);
            ViewCompat.animate(holder.itemView)
                    .translationX(0)
                    .translationY(0)
                    .setDuration(getMoveDuration())
                    .setListener(new MoveAnimatorListener(holder))
                    .start();
        }
        pendingMoves.clear();

        for (int i = 0; i < pendingAdditions.size(); i++) {
            RecyclerView.ViewHolder holder = pendingAdditions.get(i);
            addAnimations.add(holder);
            animateAddImpl(holder, i);
        }
        pendingAdditions.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Cancelling a running animation reaches the listeners, which take the holder out of the
        // running lists; the steps below only handle holders that are still pending.
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingRemovals.remove(holder)) {
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (pendingMoves.remove(holder)) {
            clear(holder.itemView);
            dispatchMoveFinished(holder);
        }
        // Reports the whole set as finished when this was the last holder.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Iterates over copies because endAnimation removes the holder from the list being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingMoves)) {
            endAnimation(holder);
        }
        // Also iterates over a copy, because cancelling triggers listeners that remove holders
        // from these running lists.
        List<RecyclerView.ViewHolder> running = new ArrayList<>(removeAnimations);
        running.addAll(addAnimations);
        running.addAll(moveAnimations);
        for (RecyclerView.ViewHolder holder : running) {
            // cancelling runs the listeners, which finish the animation
            ViewCompat.animate(holder.itemView).cancel();
        }
        // Still needed when nothing was running, so that dispatchAnimationsFinished fires anyway.
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !pendingMoves.isEmpty()
                || !removeAnimations.isEmpty() || !addAnimations.isEmpty() || !moveAnimations.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Restores every property the animations here change, so a recycled view shows normally.
     */
    private static void clear(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    protected class RemoveAnimatorListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public RemoveAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            // The animator belongs to the view and is reused by its later animations, so the
            // listener is removed to keep it from firing for them.
            ViewCompat.animate(view).setListener(null);
            clear(view);
            removeAnimations.remove(holder);
            dispatchRemoveFinished(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            // Only resets the view; removing the holder and dispatching are left to
            // onAnimationEnd.
            clear(view);
        }
    }

    protected class AddAnimatorListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public AddAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            addAnimations.remove(holder);
            dispatchAddFinished(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }

    private class MoveAnimatorListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        MoveAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchMoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            // No clear here: at the end of a move both translations are already 0.
            ViewCompat.animate(view).setListener(null);
            moveAnimations.remove(holder);
            dispatchMoveFinished(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }
}
