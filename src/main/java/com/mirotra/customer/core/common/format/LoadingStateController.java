/*
 * Keeps a screen's five optional views in step with one current state. The builder collects the
 * views and animation resources, and build copies them into final fields. Each public show call
 * passes its target views to show(), which rebuilds the shown set and then walks every configured
 * view. It shows the views in that set and hides the rest. The shown set is shared with any
 * fade-out still running, so a quick switch back to a state cannot leave a view hidden.
 */
package com.mirotra.customer.core.common.format;

import android.support.annotation.AnimRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Switches a screen between its loading, content, error and empty views: the views of the new
 * state are shown with the in-animation, the others hidden (GONE) with the out-animation. The
 * optional checkout view is a panel over the content, shown only by showHistoryButton. Views
 * left out of the builder are skipped.
 */
public class LoadingStateController {
    private final View loadingView;
    private final View contentView;
    private final View errorView;
    private final View emptyView;
    private final View checkoutView;
    @AnimRes
    private final int inAnimation;
    @AnimRes
    private final int outAnimation;

    /**
     * Views of the latest state only. Pending out-animation listeners read it when they end, so it
     * must be updated before any view is touched.
     */
    private final Set<View> shown = new HashSet<>();

    private LoadingStateController(LoadingStateBuilder builder) {
        this.loadingView = builder.loadingView;
        this.contentView = builder.contentView;
        this.errorView = builder.errorView;
        this.emptyView = builder.emptyView;
        this.checkoutView = builder.checkoutView;
        this.inAnimation = builder.inAnimation;
        this.outAnimation = builder.outAnimation;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /**
     * Shows the content together with the checkout view over it.
     */
    public void showHistoryButton() {
        show(contentView, checkoutView);
    }

    /**
     * Null targets are dropped, so calling showError on a screen built without an error view hides
     * every view.
     */
    private void show(View... visible) {
        List<View> target = Arrays.asList(visible);
        shown.clear();
        for (View view : target) {
            if (view != null) {
                shown.add(view);
            }
        }
        // Fixed walk over all five views, so the checkout panel is hidden by every state except
        // showHistoryButton.
        for (View view : new View[]{loadingView, contentView, errorView, emptyView, checkoutView}) {
            if (view == null) {
                continue;
            }
            if (shown.contains(view)) {
                showView(view);
            } else {
                hideView(view);
            }
        }
    }

    private void showView(View view) {
        // Stops a fade-out still running on this view. The view stayed VISIBLE while fading, so no
        // in-animation replays. If the fade's end callback fires, it finds the view in shown and
        // leaves it visible.
        view.clearAnimation();
        // A view that is already visible keeps its place without re-animating, e.g. the content
        // view when moving from showContent to showHistoryButton.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // Zero is the builder's default, meaning no animation resource was given.
            if (inAnimation != 0) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), inAnimation));
            }
        }
    }

    private void hideView(final View view) {
        // Views that are already INVISIBLE or GONE are set straight to GONE, with no animation.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }
        if (outAnimation == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        // The view remains VISIBLE while it animates out. GONE is set only when the animation
        // ends.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), outAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state may have changed back while the view was fading out.
                if (!shown.contains(view)) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public static class LoadingStateBuilder {
        private View loadingView;
        private View contentView;
        private View errorView;
        private View emptyView;
        private View checkoutView;
        @AnimRes
        private int inAnimation;
        @AnimRes
        private int outAnimation;

        public LoadingStateBuilder loadingView(View view) {
            this.loadingView = view;
            return this;
        }

        public LoadingStateBuilder contentView(View view) {
            this.contentView = view;
            return this;
        }

        public LoadingStateBuilder errorView(View view) {
            this.errorView = view;
            return this;
        }

        public LoadingStateBuilder emptyView(View view) {
            this.emptyView = view;
            return this;
        }

        public LoadingStateBuilder checkoutView(View view) {
            this.checkoutView = view;
            return this;
        }

        public LoadingStateBuilder inAnimation(@AnimRes int animation) {
            this.inAnimation = animation;
            return this;
        }

        public LoadingStateBuilder outAnimation(@AnimRes int animation) {
            this.outAnimation = animation;
            return this;
        }

        /**
         * No view is required here. Any view left unset stays null and is skipped by every state.
         */
        public LoadingStateController build() {
            return new LoadingStateController(this);
        }
    }
}
