/*
 * Shows the customer's orders in a RecyclerView wired to HistoryAdapter, an EndlessScrollListener
 * and a LoadingStateController that switches between loading, content, empty and error views.
 * onViewCreated builds these and requests the first page. Each later request uses the number of
 * orders already shown as its offset. The result either appends rows or, through ErrorHandler,
 * shows the error view, whose retry button requests the same offset again.
 */
package com.mirotra.customer.core.history.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.history.errors.ErrorHandler;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.paging.EndlessScrollListener;
import com.mirotra.customer.core.R;

import java.util.List;

/**
 * Drawer HISTORY screen: the signed-in customer's past orders, newest first as the server sends
 * them, loaded page by page while scrolling. A tap opens the order's status screen through the
 * host activity (ErrorHandler.ErrorListener).
 */
public class HistoryRepository extends BaseFragment {

    /**
     * Rows asked for per request; a reply with fewer than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView ordersList;
    private Toolbar toolbar;
    private TextView errorLabel;
    LoadingStateController stateView;
    private HistoryAdapter adapter;
    private EndlessScrollListener pagingListener;

    public static Fragment newInstance() {
        Fragment fragment = new HistoryRepository();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.history_f_list);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        ordersList = (RecyclerView) findViewById2(R.id.history_ordersList);
        toolbar = (Toolbar) findViewById2(R.id.app_toolbar);
        errorLabel = (TextView) findViewById2(R.id.error_label);

        bindClickListener(R.id.try_again_button, this::onRetryClicked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.history");

        // The host is a drawer screen (MainActivity); the toolbar is set in onViewReady.
        ((DrawerActivity) getActivity()).setToolbar(toolbar);
        getActivity().setTitle(R.string.history_title);

        stateView = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(ordersList)
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ordersList.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(getContext(), this::openOrder);
        ordersList.setAdapter(adapter);
        pagingListener = new EndlessScrollListener(layoutManager, this::loadNextPage, PAGE_SIZE);
        ordersList.addOnScrollListener(pagingListener);

        // Only the first page starts from the loading view; later pages append while the list
        // stays visible.
        stateView.showLoading();
        loadNextPage();
    }

    /**
     * The next page starts after the orders already shown.
     */
    void loadNextPage() {
        // Raised before every request and lowered in both onPageLoaded and showError, so it never
        // stays set after an outcome.
        pagingListener.setLoading(true);
        // The offset is the adapter's count: with 40 orders shown this asks for skip 40, take 20.
        viewSubscriptions.add(Application.getAppComponent().getOrderFactory()
                .fetchOrders(adapter.getItemCount(), PAGE_SIZE)
                .subscribe(this::onPageLoaded, ErrorHandler.create(this)));
    }

    private void onPageLoaded(List<OrderDto> orders) {
        pagingListener.setLoading(false);
        // A short (or empty) page means there is nothing more to load.
        pagingListener.setEndReached(orders == null || orders.size() < PAGE_SIZE);
        adapter.addOrders(orders);
        // Checked after appending, so an empty first page shows the empty view, while an empty
        // later page leaves the content showing.
        if (adapter.getItemCount() == 0) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }

    /**
     * Used by ErrorHandler for failures other than a signed-out session.
     */
    public void showError(Throwable error) {
        pagingListener.setLoading(false);
        // The failure may arrive after the view is gone. The views are touched only while it
        // exists, but the loading flag is cleared either way.
        if (hasView()) {
            stateView.showError();
            errorLabel.setText(ApiClient.buildErrorMessage(error, this).getMessage());
        }
    }

    final void onRetryClicked(View view) {
        // Retry resumes at the current item count, so orders already shown are kept and not
        // requested twice.
        stateView.showLoading();
        loadNextPage();
    }

    private void openOrder(OrderDto order) {
        // Opening an order needs a host that implements ErrorListener; otherwise the tap does
        // nothing. When the order has no store, its restaurantId is passed as the store id.
        if (getActivity() instanceof ErrorHandler.ErrorListener) {
            ((ErrorHandler.ErrorListener) getActivity()).showMessage(order.orderId,
                    order.store != null ? order.store.storeId : order.restaurantId, order.number);
        }
    }
}
