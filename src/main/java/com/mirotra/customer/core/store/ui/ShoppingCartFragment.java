package com.mirotra.customer.core.store.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.ViewAnimations;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.store.adapter.OrderCartAdapter;
import com.mirotra.customer.core.R;

import javax.inject.Inject;

/**
 * Shows a stored order as a shopping cart with cancel and checkout buttons. onCreate injects the
 * OrderRepository before onViewCreated uses it to look up the order by the "order_id" argument.
 * populateCart then shows either the empty view or an OrderCartAdapter list with the buttons
 * sliding in. Checkout saves the order and tells the host's OrderView to show its empty state;
 * cancel removes the order by id. The host activity must implement OrderComponent.
 */
public class ShoppingCartFragment extends BaseFragment {

    public static ShoppingCartFragment newInstance(String orderId, boolean isLogged) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.store_f_shopping_cart);
        args.putString("order_id", orderId);
        args.putBoolean("is_logged_in", isLogged);
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here so orderManager is set before onViewCreated calls getOrder.
        Application.getAppComponent().inject(this);
    }

    @Override
    protected void onViewReady(View view) {
        itemsList = (RecyclerView) findViewById2(R.id.orderItems);
        buttonLayout = findViewById2(R.id.buttonLayout);

        errorLabel = (TextView) findViewById2(R.id.error_label);
        checkoutButton = (Button) findViewById2(R.id.checkoutButton);

        // Both buttons are bound here through the base class helper, before onViewCreated sets the
        // checkout label.
        bindClickListener(R.id.cancelButton, this::onCancelClicked);
        bindClickListener(R.id.checkoutButton, this::onCheckoutClicked);
    }

    final void onCancelClicked(View view) {
        cancelOrder();
    }

    final void onCheckoutClicked(View view) {
        loadStores();
    }

    private LoadingStateController stateSwitcher;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.cart.list.common");

        stateSwitcher = new LoadingStateController.LoadingStateBuilder()
                .loadingView(v.findViewById(R.id.loading_ui))
                .contentView(v.findViewById(R.id.content_ui))
                .errorView(v.findViewById(R.id.error_ui))
                .emptyView(v.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in).outAnimation(R.anim.new_fade_out).build();

        ((TextView)v.findViewById(R.id.empty_ui)).setText(R.string.cart_empty);

        getActivity().setTitle(R.string.shopping_cart);
        Bundle args = getArguments();
        orderId = args.getString("order_id");
        // May be null when the repository holds no order for this id; populateCart then shows the
        // empty view.
        order = orderManager.getOrder(orderId);

        loggedIn = PosAccount.isLogged();
        // The label follows the login state read when the view is created.
        checkoutButton.setText(loggedIn ? R.string.proceed : R.string.sign_in_button);

        populateCart(order);
    }

    private Button checkoutButton;

    private String orderId;

    private OrderDto order;

    private boolean loggedIn;

    private void populateCart(OrderDto order) {
        // A missing order or an order without items shows the empty view and hides the buttons.
        if (order == null || order.orderItems.isEmpty()) {
            stateSwitcher.showEmpty();
            buttonLayout.setVisibility(View.GONE);
        } else{
            // The order is read from the repository again by its id, and the adapter works on that
            // copy.
            OrderDto order2 = orderManager.getOrder(order.orderId);

            itemsList.setLayoutManager(new LinearLayoutManager(getContext()));
            OrderCartAdapter adapter = new OrderCartAdapter(getContext(), order2);
            adapter.setEmptyListener(this::showEmptyState);
            // The method reference calls getCart() right away, so the host activity is cast to
            // OrderComponent while binding, not on removal.
            adapter.setItemRemovedListener(getCart()::showOrderDetail);
			itemsList.setAdapter(adapter);
            stateSwitcher.showContent();
            ViewAnimations.showWithAnimation(buttonLayout, null, R.anim.slide_from_bottom);
        }
    }

    public void loadStores() {
        // Saves the order loaded in onViewCreated, then switches the host cart view to its empty
        // state.
        orderManager.saveOrder(order);
        getCart().showEmpty();
    }

    /**
     * The buttons are hidden after a cancel, and the content area switches to the empty view.
     */
    public void cancelOrder() {
        // The order is removed by the id from the arguments before the reset is logged and the
        // view is emptied.
        orderManager.removeOrder(orderId);
        AnalyticsTracker.logOrderReset();
        stateSwitcher.showEmpty();
        buttonLayout.setVisibility(View.GONE);
    }

    public void showEmptyState() {
        stateSwitcher.showEmpty();
    }

    private OrderView getCart() {
        // Throws ClassCastException if the host activity does not implement OrderComponent.
        return ((OrderComponent)getActivity()).getOrder();
    }

    /**
     * Filled by the app component in onCreate.
     */
    @Inject
    OrderRepository orderManager;

    private View buttonLayout;

    private TextView errorLabel;

    private RecyclerView itemsList;
}
