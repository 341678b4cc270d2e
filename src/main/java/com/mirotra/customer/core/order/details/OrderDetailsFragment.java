/*
 * Shows one order either as an editable checkout list or as a read-only status list, chosen by the
 * runtime type of the order that the host's order observable emits. The host activity, reached
 * through OrderComponent, supplies that observable and receives the navigation requests made by
 * buttons, dialogs and activity results. A loading flag is set when a load starts and cleared on
 * success or error, so status updates and the history button wait until the load has finished.
 * onViewCreated builds the state controller before calling loadOrder, because loading and both
 * bind paths use it.
 */
package com.mirotra.customer.core.order.details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.misc.ErrorMessage;
import com.mirotra.customer.core.common.misc.ViewUtils;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.order.adapter.OrderAdapter;
import com.mirotra.customer.core.order.adapter.OrderHistoryAdapter;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.order.dialogs.EmailEntryDialog;
import com.mirotra.customer.core.order.checkout.OrderBase;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.order.checkout.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds two adapters for the same RecyclerView: itemsAdapter after a checkout bind and
 * statusAdapter after a status bind; whichever was bound last is the one the list shows.
 */
public class OrderDetailsFragment extends BaseFragment {
    RecyclerView itemsList;
    OrderAdapter itemsAdapter;
    OrderHistoryAdapter statusAdapter;
    Button payButton;
    Button cancelButton;
    Button historyButton;
    TextView emptyText;
    TextView errorText;

    /**
     * Switches between the loading, content, error, empty and checkout views; it is assigned in
     * onViewCreated, and every method that calls it depends on that having run first.
     */
    LoadingStateController stateManager;

    /**
     * The arguments carry only the layout id; the order itself arrives later from the host's
     * observable in loadOrder.
     */
    public static Fragment newInstance() {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f);
        fragment.setArguments(args);
        return fragment;
    }

    final void onRetryClicked(View v) {
        retryLoad();
    }

    @Override
    protected void onViewReady(View view) {
        // The try-again button on the error view goes through retryLoad, which hands the retry to
        // the host rather than reloading here.
        bindClickListener(R.id.try_again_button, this::onRetryClicked);
        itemsList = (RecyclerView) findViewById2(R.id.orderItemsList);
        payButton = (Button) findViewById2(R.id.payButton);
        cancelButton = (Button) findViewById2(R.id.cancelButton);
        emptyText = (TextView) findViewById2(R.id.empty_ui);
        errorText = (TextView) findViewById2(R.id.error_label);
        historyButton = (Button) findViewById2(R.id.order_proceedToHistory);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.order.details");
        showStoreInfo();
        updateTitle();
        // The empty view passed here is the same empty_ui view that onViewReady stored as
        // emptyText.
        stateManager = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .checkoutView(view.findViewById(R.id.order_detailsCheckout))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        // Runs last so that stateManager exists when loadOrder calls showLoading.
        loadOrder();
    }

    /**
     * Builds the title from the activity intent's extras. A missing orderStatus reads as 0 and
     * takes the numbered branch. Example: orderStatus 0 with order_number 42 gives the numbered
     * title for 42, while a missing order_number reads as -1 and keeps the plain title.
     */
    private void updateTitle(){
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null) {
            boolean containsPayongo = (bundle.getInt("orderStatus") == 0);
            String orderTitle = getString(R.string.orderDetailsTitle);
            long orderNumber = bundle.getLong("order_number", -1L);
            if (containsPayongo) {
                // On the first call from onViewCreated the status list is not bound yet, so the
                // badge is added here only when the title is refreshed after a status bind, for
                // example from onHiddenChanged.
                if (statusAdapter != null)
                    addPaidBadge(statusAdapter.getOrder());
                if(orderNumber != -1L)
                    orderTitle = getString(R.string.order_details_with_number, orderNumber);
            }
            getActivity().setTitle(orderTitle);
        }else
            getActivity().setTitle(R.string.orderDetailsTitle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, it repeats the store-info and title steps from
        // onViewCreated; nothing is reloaded.
        if(!hidden) {
            showStoreInfo();
            updateTitle();
        }
    }

    private void showOrder(final OrderCheckout order) {
        // An empty checkout asks the host to show delivery, but the list is still bound and the
        // content view is still shown below.
        if (order.orderItems.isEmpty()) {
            getOrderCallbacks().showDelivery();
        }
        itemsList.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, rows refreshed through setOrder update in place instead of
        // cross-fading.
        itemAnimator.setSupportsChangeAnimations(false);
        itemsList.setItemAnimator(itemAnimator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemsList.setLayoutManager(layoutManager);
        itemsAdapter = new OrderAdapter(order, getContext(), getOrderCallbacks());
        itemsList.setAdapter(itemsAdapter);
        updateActionButton(order);

        // In checkout mode the pay button always goes to onPayClicked, and the cancel button is
        // hidden.
        payButton.setOnClickListener(payButtonCloseListener);
        cancelButton.setVisibility(View.GONE);

        stateManager.showContent();
    }

    private final View.OnClickListener payButtonCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPayClicked(v);
        }
    };

    /**
     * Both the enabled state and the label come from the order's checkout state; it runs on the
     * first bind and again on each onOrderUpdated.
     */
    private void updateActionButton(final OrderCheckout order) {
        OrderCheckout.CheckoutState state = order.getCheckoutState();
        payButton.setEnabled(state.isEnabled);
        payButton.setText(state.getButtonLabel(getContext(), order));
    }

    private void bindOrderStatus(final OrderDetails order) {
        itemsList.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        itemsList.setItemAnimator(animator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemsList.setLayoutManager(layoutManager);
        statusAdapter = new OrderHistoryAdapter(order, getContext(), getOrderCallbacks());
        itemsList.setAdapter(statusAdapter);

        FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams)itemsList.getLayoutParams();
        // The bottom margin starts at 0 and becomes 60dp when either the pay or the cancel button
        // is shown, which keeps the buttons from covering the end of the list.
        listParams.bottomMargin = 0;

        payButton.setVisibility(View.VISIBLE);
        // Pay takes priority: a payable order with the host's flag off shows Pay, and only
        // otherwise can a feedback-enabled order with at least one item show Leave feedback.
        if (order.isPayable() && !getOrderCallbacks().getEnabled()) {
            listParams.bottomMargin = (int)NetUtils.dpToPx(getContext(),60);
            payButton.setText(R.string.pay);
            payButton.setOnClickListener(payButtonClickListener);
        } else if (order.canLeaveFeedback() && !order.orderItems.isEmpty()) {
            listParams.bottomMargin = (int)NetUtils.dpToPx(getContext(),60);
            payButton.setText(R.string.leave_feedback);
            payButton.setOnClickListener(feedbackButtonListener);
        }
        else {
            payButton.setVisibility(View.GONE);
        }

        // Cancel is decided separately from the pay button, so a NEW, UNPAID order can show both.
        if (order.orderStatus == OrderDto.OrderStatus.NEW && order.paymentStatus == OrderDto.PaymentStatus.UNPAID){
            listParams.bottomMargin = (int)NetUtils.dpToPx(getContext(),60);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(cancelButtonClickListener);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Setting the params again is what applies the margin chosen above.
        itemsList.setLayoutParams(listParams);
        addPaidBadge(order);
        stateManager.showContent();
    }

    private final View.OnClickListener payButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPayClicked(v);
        }
    };

    // Re-arms the button with a debounced listener, then closes the screen.
    private void onPayClicked(View v){
        // The listener installed here calls this same method, so each later tap installs it once
        // more before finishing.
        ViewUtils.setDebouncedClickListener(v, this::onPayClicked);
        getOrderCallbacks().finishScreen();
    }

    private final View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCancelClicked(v);
        }
    };

    private void onCancelClicked(View v) {
        // Cancelling goes through a confirmation dialog, and only its approve button reaches
        // onCancelConfirmed.
        showCancelDialog();
    }

    private final DialogInterface.OnClickListener cancelApprovedListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onCancelConfirmed(dialog, which);
        }
    };

    private final View.OnClickListener feedbackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onFeedbackClicked(v);
        }
    };

    final void onFeedbackClicked(View v) {
        getOrderCallbacks().showSummary();
    }

    private void onCancelConfirmed(final DialogInterface dialog, int which) {
        // On approval the host is asked to show payment; the dialog and the button index are not
        // used.
        getOrderCallbacks().showPayment();
    }

    private void showCancelDialog() {
        String title = getString(R.string.cancel_order);
        String message = getString(R.string.are_you_sure);
        Dialogs.showConfirmDialog(getContext(), title, message, cancelApprovedListener);
    }

    /**
     * Only a PAID order gets the badge: a small text view with 24dp side padding added to the host
     * toolbar, which requires the activity to be a BaseActivity.
     */
    private void addPaidBadge(OrderDetails order) {
        if(order.paymentStatus == OrderDto.PaymentStatus.PAID) {
            TextView textView = new TextView(getContext());
            textView.setTextAppearance(getContext(), R.style.TextAppearance_Default_Regular_Small);
            textView.setText(R.string.order_status_paid);
            textView.setPadding((int) NetUtils.dpToPx(getContext(), 24), 0, (int) NetUtils.dpToPx(getContext(), 24), 0);
            ((BaseActivity)getActivity()).addToolbarButton(textView);
        }
    }

    void retryLoad() {
        getOrderCallbacks().showTip();
    }

    /**
     * Requires a prior checkout bind, because itemsAdapter is created only in showOrder.
     */
    public void onOrderUpdated(OrderCheckout orderCheckout) {
        updateActionButton(orderCheckout);
        itemsAdapter.setOrder(orderCheckout);
    }

    public void onOrderStatusUpdated(OrderDetails orderStatus) {
        // Unlike onOrderStatusLoaded this is not gated by loading, but it needs statusAdapter from
        // an earlier status bind.
        statusAdapter.setOrder(orderStatus);
    }

    /**
     * True from the start of loadOrder until onOrderLoaded or onLoadError runs on the main thread.
     */
    private boolean loading;

    public void onOrderStatusLoaded(OrderDetails orderStatus) {
        // A status that arrives while a load is in flight is dropped, because the load result
        // rebinds the list anyway.
        if (!loading) {
            statusAdapter.setOrder(orderStatus);
        }
    }

    public void showHistoryButton() {
        if (!loading) {
            stateManager.showHistoryButton();
            historyButton.setOnClickListener(this::onHistoryClicked);
        }
    }

    private void onHistoryClicked(View v) {
        getOrderCallbacks().resetState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results are ignored when the host is not an OrderComponent. The VERIFY and EMAIL
        // checks react to any result code, but ADDRESS and CART react only to RESULT_OK.
        OrderView orderView = getOrderCallbacks();
        if (orderView != null) {
            if (requestCode == RequestCodes.VERIFY) {
                if (resultCode == Activity.RESULT_OK) {
                    orderView.finishScreen();
                } else {
                    orderView.showAddress();
                }
            }
            if (requestCode == RequestCodes.EMAIL) {
                if (resultCode == Activity.RESULT_OK) {
                    // The contact arrives as JSON under payment_email and is parsed with Gson into
                    // a ContactDto.
                    String contact = data.getStringExtra("payment_email");
                    orderView.showProfile(GsonUtils.getGson().fromJson(contact, ContactDto.class));
                } else {
                    orderView.showAddress();
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == RequestCodes.ADDRESS) {
                    String addressBody = data.getStringExtra("extra_profile_address");
                    // A missing or empty address body makes the host refresh; otherwise the parsed
                    // address opens the profile edit.
                    if (TextUtils.isEmpty(addressBody))
                        orderView.refresh();
                    else {
                        AddressDto address = GsonUtils.getGson().fromJson(addressBody, AddressDto.class);
                        orderView.showProfileEdit(address);
                    }
                } else if (requestCode == RequestCodes.CART) {
                    orderView.showCart();
                }
            }
        }
    }

    private OrderView getOrderCallbacks() {
        // Returns null when the activity is not an OrderComponent; onActivityResult checks for
        // that case.
        return getActivity() instanceof OrderComponent ? ((OrderComponent) getActivity()).getOrder() : null;
    }

    public void loadOrder() {
        if (hasView()) {
            loading = true;
            stateManager.showLoading();
            // The observable is subscribed on the computation scheduler and delivers on the main
            // thread, so both handlers can touch views; the subscription is kept in
            // viewSubscriptions.
            viewSubscriptions.add(getOrderCallbacks().getOrderObservable()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> onOrderLoaded(result)
                            , (error) -> onLoadError(error)));
        } else {
            // Without a view nothing is loaded and the loading flag stays as it was; the call is
            // only logged.
            Logger.logException(new Exception("view load order called without view"));
        }
    }

    /**
     * Runs on the main thread. Clears the loading flag before binding, so status updates and the
     * history button are accepted again. An OrderCheckout gets the editable item list and an
     * OrderDetails gets the status list; any other type leaves the loading view showing.
     */
    private void onOrderLoaded(OrderBase orderBase) {
        loading = false;
        if (orderBase instanceof OrderCheckout) {
            showOrder((OrderCheckout) orderBase);
        } else if (orderBase instanceof OrderDetails) {
            bindOrderStatus((OrderDetails) orderBase);
        }
    }

    private void onLoadError(Throwable error) {
        // Clears the flag like onOrderLoaded, then shows the error view with a message built by
        // ApiClient from the throwable.
        loading = false;
        stateManager.showError();
        ErrorMessage ex = ApiClient.buildErrorMessage(error, this);
        errorText.setText(ex.getMessage());
    }

    public void showVerifyDialog() {
        OrderPresenter fragment = OrderPresenter.newInstance();
        // Targeting this fragment with VERIFY lets a result it returns be matched in
        // onActivityResult, where OK finishes the screen and anything else shows the address.
        fragment.setTargetFragment(OrderDetailsFragment.this, RequestCodes.VERIFY);
        fragment.show(getFragmentManager(), "verifyFragment");
        showDialogFragment(fragment);
    }

    public void showFeedbackDialog() {
        EmailEntryDialog fragment = EmailEntryDialog.newInstance();
        // The EMAIL code routes its result to onActivityResult, where an OK result is expected to
        // carry the contact JSON under payment_email.
        fragment.setTargetFragment(OrderDetailsFragment.this, RequestCodes.EMAIL);
        fragment.show(getFragmentManager(), "TAG");
        showDialogFragment(fragment);
    }
}
