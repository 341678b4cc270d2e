/*
 * Shows one store's reviews in a paged vertical list with loading, content, empty and error
 * states. onViewCreated waits for the parent's store. setupReviews then builds the list and calls
 * reloadFirstPage, which requests 10 items at offset 0. Results come back through the small
 * Reviews*Action classes to onFirstPageLoaded or onFirstPageError. Later pages come from
 * loadNextPage at the scroll listener's loaded count. The parent fragment must be both a
 * StoreParentFragment and an ItemEventListener, and gets onItemAdded(2) or onItemChanged(2) after
 * each first-page outcome.
 */
package com.mirotra.customer.core.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.misc.ItemEventListener;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.store.adapter.ReviewAdapter;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.modifier.EndlessScrollListener;
import com.mirotra.customer.core.store.order.StoreParentFragment;
import com.mirotra.customer.core.R;

import java.util.List;

import rx.schedulers.Schedulers;

public class ReviewsFragment extends BaseFragment {

    private RecyclerView reviewsList;
    private ReviewAdapter adapter;
    private TextView errorLabel;
    private LoadingStateController loadingState;
    private EndlessScrollListener scrollListener;

    /**
     * Null until the parent emits a store. reloadFirstPage returns early while it is null, so it
     * never touches scrollListener before setupReviews creates it.
     */
    private Store store;

    /**
     * The layout id goes into the arguments under layoutIdArg; nothing is inflated here.
     */
    public static Fragment newInstance() {
        ReviewsFragment fragment = new ReviewsFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.store_f_reviews);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingState = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.restaurantReviewsList))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        // Reviews are only set up once the parent emits a store; the callbacks run on the
        // main thread, after the work is moved to computation.
        viewSubscriptions.add(getParentStore().observeStore()
                .subscribeOn(Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ReviewsSetupAction.create(this, view), ReviewsErrorAction.create(this)));
    }

    /**
     * Runs on the main thread for each store the parent emits. It rebuilds the layout manager,
     * scroll listener and adapter, then loads the first page. The scroll listener is attached only
     * once a first page has arrived.
     */
    void setupReviews(View view, Store store) {
        this.store = store;
        reviewsList = (RecyclerView) view.findViewById(R.id.restaurantReviewsList);
        reviewsList.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        reviewsList.setItemAnimator(animator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewsList.setLayoutManager(layoutManager);
        scrollListener = new EndlessScrollListener(layoutManager, ReviewsLoadMoreAction.create(this));
        adapter = new ReviewAdapter(getActivity(), ReviewsRefreshAction.create(this));
        reviewsList.setAdapter(adapter);
        reloadFirstPage();
    }

    /**
     * Treats a failure of the store stream like a first-page failure. errorLabel is only assigned
     * in onViewReady, so that must have run first.
     */
    final void onError(Throwable error) {
        if (! hasView()) return;
        getListener().onItemChanged(2);
        loadingState.showError();
        errorLabel.setText(ApiClient.buildErrorMessage(error, this).getMessage());
    }

    @Override
    protected void onViewReady(View view) {
        // Assigned here and used by both error handlers to show the message from
        // ApiClient.buildErrorMessage.
        errorLabel = (TextView) findViewById2(R.id.error_label);
        ((TextView) findViewById2(R.id.empty_ui)).setText(R.string.reviews_empty_placeholder);
        bindClickListener(R.id.try_again_button, ReviewsRetryClickListener.create(this));
    }

    void onRetryClick(View view) {
        reloadFirstPage();
    }

    /**
     * The end flag is raised before the request and lowered only in onFirstPageLoaded. If the
     * request fails, the flag stays raised until the next reload.
     */
    private void reloadFirstPage() {
        // Skips the request before the first store arrives, or once the view is gone, for example
        // when an activity result comes after the view is destroyed.
        if (store == null || ! hasView()) {
            return;
        }
        loadingState.showLoading();
        scrollListener.reset();
        scrollListener.setEndReached(true);
        Application.getAppComponent()
                .getStoreService()
                .getStoreItems(store.storeId, 0, 10)
                .subscribe(ReviewsFirstPageAction.create(this), ReviewsFirstPageErrorAction.create(this));
    }

    /**
     * Both getters cast the same parent fragment; a parent of another type throws
     * ClassCastException.
     */
    private StoreParentFragment getParentStore() {
        return (StoreParentFragment) getParentFragment();
    }

    private ItemEventListener getListener() {
        return (ItemEventListener) getParentFragment();
    }

    /**
     * Example: a first page of 7 items gives endReached true, so the loader row is hidden. A full
     * page of 10 leaves the loader shown.
     */
    void onFirstPageLoaded(List list) {
        if (! hasView()) return;
        scrollListener.setEndReached(false);
        // a page shorter than the requested 10 items is the last one
        boolean endReached = list.size() < 10;

        adapter.setReviews(list, store);
        scrollListener.setLoading(endReached);
        adapter.toggleLoader(! endReached);
        // Re-attached on every first-page load, so the list holds the listener only once.
        reviewsList.removeOnScrollListener(scrollListener);
        reviewsList.addOnScrollListener(scrollListener);

        // An empty page shows the placeholder text set in onViewReady instead of the list.
        if (list.isEmpty()) {
            loadingState.showEmpty();
        } else {
            loadingState.showContent();
        }
        getListener().onItemAdded(2);
    }

    void onFirstPageError(Throwable error) {
        if (! hasView()) return;
        getListener().onItemChanged(2);
        loadingState.showError();
        errorLabel.setText(ApiClient.buildErrorMessage(error, this).getMessage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for REVIEW_REQUEST reloads; any other code or result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REVIEW_REQUEST) {
            reloadFirstPage();
        }
    }

    /**
     * Reached from the adapter through ReviewsRefreshAction. It clears the end flag that
     * loadNextPage raised, then asks the scroll listener to load more.
     */
    final void onRefresh() {
        scrollListener.setEndReached(false);
        scrollListener.loadMore();
    }

    /**
     * The offset is the listener's loaded count; with 10 items on screen the next request is
     * getStoreItems(id, 10, 10).
     */
    final void loadNextPage() {
        // Clears any earlier failed state, then raises the end flag until onNextPageLoaded lowers
        // it.
        adapter.setLoadFailed(false);
        scrollListener.setEndReached(true);
        Application.getAppComponent()
                .getStoreService()
                .getStoreItems(store.storeId, scrollListener.getLoadedCount(), 10)
                .subscribe(ReviewsNextPageAction.create(this), ReviewsNextPageErrorAction.create(this));
    }

    /**
     * Checks getView() directly; the first-page handlers call hasView(), which does the same.
     */
    void onNextPageLoaded(List list) {
        if (getView() == null) return;
        adapter.toggleLoader(false);
        adapter.addReviews(list);
        scrollListener.setEndReached(false);
        // Example: a page of 4 after 10 loaded sets endReached true and hides the loader. A page
        // of 10 keeps the loader shown.
        boolean endReached = list.size() < 10;
        scrollListener.setLoading(endReached);
        adapter.setLoadFailed(false);
        adapter.toggleLoader(! endReached);
    }

    /**
     * Steps the listener's loaded count back and marks the adapter failed. The end flag raised in
     * loadNextPage stays up until onRefresh clears it.
     */
    void onNextPageError(Throwable error) {
        scrollListener.decrementLoadedCount();
        adapter.setLoadFailed(true);
    }
}
