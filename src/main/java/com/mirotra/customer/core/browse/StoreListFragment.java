/*
 * Drives a paged grid of store cards from a StoreListPresenter that it takes from the host
 * activity. onViewCreated builds the grid and starts the first load, and results come back through
 * the MapPageCallback methods. Those callbacks switch the LoadingStateController between loading,
 * content, empty and error, and feed the StoreListAdapter. Paging runs through an
 * EndlessScrollListener whose action calls loadNextPage, and the success callbacks clear its
 * end-reached flag again. A one-shot global layout listener rebuilds the grid and the scroll
 * listener once the real width is known, and again after each configuration change.
 */
package com.mirotra.customer.core.browse;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.location.StoreListComponent;
import com.mirotra.customer.core.location.presenter.StoreListPresenter;
import com.mirotra.customer.core.paging.EndlessScrollListener;
import com.mirotra.customer.core.paging.MapPageCallback;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.store.adapter.StoreListAdapter;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;
import com.mirotra.customer.core.R;

import java.util.List;

/**
 * Fragment that shows the list of stores as cards arranged in a grid.
 * The column count is calculated from the screen width.
 * <br>
 * Besides the cards, users may see loading, error and empty states
 * (the latter when there are no stores for the chosen filter).
 */
public class StoreListFragment extends BaseFragment implements MapPageCallback {

    /**
     * These fields are package-visible and set in onViewReady and onViewCreated;
     * listenForLayoutChanges swaps pagingListener for a new instance.
     */
    RecyclerView cardList;
    StoreListAdapter storeAdapter;
    EndlessScrollListener pagingListener;

    private SwipeRefreshLayout swipeRefresh;
    private LoadingStateController stateController;
    private AppCompatButton emptyButton;
    private TextView errorLabel;
    private TextView emptyLabel;

    public static Fragment newInstance() {
        final StoreListFragment fragment = new StoreListFragment();
        final Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.browse_f_store_list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(final View rootView) {
        cardList = (RecyclerView) findViewById2(R.id.cardList);
        emptyLabel = (TextView) findViewById2(R.id.empty_label);
        emptyLabel.setText(R.string.stores_is_empty);
        emptyButton = (AppCompatButton) findViewById2(R.id.empty_button);
        emptyButton.setText(R.string.open_filter);
        emptyButton.setOnClickListener(OpenFilterClickListener.create(this));
        errorLabel = (TextView) findViewById2(R.id.error_label);
        swipeRefresh = (SwipeRefreshLayout)findViewById2(R.id.refresh);
        bindClickListener(R.id.try_again_button, TryAgainClickListener.create(this));
    }

    final void onEmptyButtonClicked(final View view) {
        getPresenter().hasView();
    }

    final void onTryAgainClicked(final View view) {
        getPresenter().loadStores();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.store.list");
        stateController = new LoadingStateController.LoadingStateBuilder()
                .loadingView(rootView.findViewById(R.id.loading_ui))
                .contentView(cardList)
                .errorView(rootView.findViewById(R.id.error_ui))
                .emptyView(rootView.findViewById(R.id.empty_ui_with_button))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        cardList.setHasFixedSize(true);
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        cardList.setItemAnimator(animator);
        // Before the first layout pass the view is 0 wide, so this is normally 1;
        // listenForLayoutChanges recomputes it after layout.
        final int columnCount = calculateColumnCount();
        storeAdapter = new StoreListAdapter(getActivity(), LoadFailedAction.create(this));
        cardList.setAdapter(storeAdapter);
        // The adapter gets the same span count as the grid, and the grid takes its span size
        // lookup from the adapter.
        storeAdapter.setSpanCount(columnCount);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        gridLayoutManager.setSpanSizeLookup(storeAdapter.createSpanSizeLookup());
        cardList.setLayoutManager(gridLayoutManager);
        pagingListener = new EndlessScrollListener(gridLayoutManager, LoadNextPageAction.create(this), columnCount);
        cardList.addOnScrollListener(pagingListener);
        swipeRefresh.setOnRefreshListener(RefreshListener.create(this));
        listenForLayoutChanges();
        getPresenter().loadStores();
    }

    final void refreshStores() {
        // Paging state is reset and end-reached is set before the presenter reloads;
        // onItemsAppended clears end-reached when the data arrives.
        pagingListener.reset();
        pagingListener.setEndReached(true);
        getPresenter().onResume();
    }

    final void loadNextPage() {
        // Clears the adapter's error flag and sets end-reached before the request; the presenter
        // gets the loaded item count and visibleThreshold, the same number getPageSize reports.
        storeAdapter.setLoadingError(false);
        pagingListener.setEndReached(true);
        getPresenter().searchInArea(pagingListener.getLoadedItemCount(), pagingListener.visibleThreshold);
    }

    final void finishLoadingMore() {
        pagingListener.setEndReached(false);
        pagingListener.loadMore();
    }

    public void listenForLayoutChanges() {
        //attach listener to root view of our layout
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(hasView()) {
                    // Removing itself on the first pass with a view makes this listener one-shot
                    // per registration.
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    //Here our view is already visible, therefore proceed
                    // further with RecyclerView customization
                    final int columnCount = calculateColumnCount();
                    storeAdapter.setSpanCount(columnCount);
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
                    gridLayoutManager.setSpanSizeLookup(storeAdapter.createSpanSizeLookup());
                    if(pagingListener != null) {
                        // the old listener is replaced by one carrying over its paging state
                        cardList.removeOnScrollListener(pagingListener);
                        pagingListener = new EndlessScrollListener(gridLayoutManager, RequestNextPageAction.create(StoreListFragment.this),
                                columnCount, pagingListener.getLoadedItemCount(), pagingListener.isLoading(), pagingListener.isFinished());
                    } else {
                        // With no listener yet, a fresh one starts without carried state and uses
                        // ScheduleNextPageAction.
                        pagingListener = new EndlessScrollListener(gridLayoutManager, ScheduleNextPageAction.create(StoreListFragment.this),
                                columnCount);
                    }
                    cardList.addOnScrollListener(pagingListener);
                    // The scroll listener and the layout manager share the same new
                    // GridLayoutManager instance.
                    cardList.setLayoutManager(gridLayoutManager);
                }
            }
        });
    }

    public int calculateColumnCount() {
        int columnCount = 1;
        // Returns 1 until the view has a measured width.
        if (getView() != null && getView().getWidth() > 0) {
            // The divisor is the card width plus one sixteenth, in integer math: a 300 px card
            // gives 300*17/16 = 318, and a 1080 px decor view gives 1080/318 = 3 columns.
            columnCount = getActivity().getWindow().getDecorView().getWidth()
                    / (getResources().getDimensionPixelSize(R.dimen.restaurant_view_width) * 17 / 16);
            Logger.logDebugWithSource(this, String.valueOf(columnCount));
            // A window narrower than one card gives 0, which is raised to 1 so the grid keeps at
            // least one column.
            if (columnCount <= 0) {
                columnCount = 1;
            }
        }
        return columnCount;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listenForLayoutChanges();
    }

    @Override
    public void onMapReset() {
        // Shows both the swipe spinner and the full loading view; onItemsAppended or onError stops
        // the spinner.
        swipeRefresh.setRefreshing(true);
        stateController.showLoading();
    }

    @Override
    public void onItemsAppended(List<StoreSummary> chainList, PosLocation center) {
        // All UI updates are skipped once the fragment has no view.
        if (getView() != null) {
            pagingListener.setEndReached(false);
            swipeRefresh.setRefreshing(false);
            if (chainList.isEmpty()) {
                stateController.showEmpty();
            } else {
                stateController.showContent();
            }
            storeAdapter.setData(chainList, center);
            // A page shorter than visibleThreshold sets pageLoaded: with a threshold of 20, 12
            // items give true, so setLoading(true) is passed and the loader row is hidden, while
            // exactly 20 items give false and keep the loader row shown.
            final boolean pageLoaded = chainList.size() < pagingListener.visibleThreshold;
            pagingListener.setLoading(pageLoaded);
            storeAdapter.showLoader(!pageLoaded);
        }
    }

    @Override
    public void onError(Throwable error) {
        if(getView() != null) {
            swipeRefresh.setRefreshing(false);
            stateController.showError();
            // The label shows the message ApiClient builds from the throwable; the spinner stops,
            // but the paging flags are left as they were.
            errorLabel.setText(ApiClient.buildErrorMessage(error, this).getMessage());
        }
    }

    @Override
    public com.google.android.gms.maps.model.VisibleRegion getMarker() {
        return null;
    }

    @Override
    public void onItemsLoaded(List<StoreSummary> chainList) {
        if(getView() != null) {
            storeAdapter.showLoader(false);
            // Unlike onItemsAppended, this adds to the adapter's data through appendItems and does
            // not switch the state controller's view.
            storeAdapter.appendItems(chainList);
            pagingListener.setEndReached(false);
            // Same short-page rule as in onItemsAppended.
            final boolean pageLoaded = chainList.size() < pagingListener.visibleThreshold;
            pagingListener.setLoading(pageLoaded);
            storeAdapter.setLoadingError(false);
            storeAdapter.showLoader(!pageLoaded);
        }
    }

    @Override
    public void onMapRefresh() {
        // Undoes the listener's pending load and flags an error in the adapter; finishLoadingMore,
        // reached through LoadFailedAction, clears end-reached and loads again.
        pagingListener.rollbackLoad();
        storeAdapter.setLoadingError(true);
    }

    public int getPageSize() {
        return pagingListener.visibleThreshold;
    }

    /**
     * Looked up on every call; the cast fails if the host activity is not a StoreListComponent.
     */
    StoreListPresenter getPresenter() {
        return ((StoreListComponent) getActivity()).getPresenter();
    }
}
