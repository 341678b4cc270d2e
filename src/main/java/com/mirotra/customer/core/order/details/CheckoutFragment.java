/*
 * Shows the checkout screen for an order. It subscribes to the order stream of the host activity's
 * OrderView, plays a loader while waiting, and fills the price, time hint, title and pay button
 * when an OrderCheckout or Order arrives. On Lollipop and newer, the result is posted after the
 * current loader cycle ends, through runnables built with this fragment and the order; older
 * versions switch straight from loading to content. The payment option given to newInstance
 * travels as JSON in the arguments and is parsed again in onViewCreated. Pressing pay hands a
 * payment option and an amount back to the OrderView.
 */
package com.mirotra.customer.core.order.details;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.ViewAnimations;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.notification.CheckoutNotifier;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.checkout.Order;
import com.mirotra.customer.core.order.checkout.OrderBase;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.R;

import java.io.InvalidClassException;
import java.math.BigDecimal;

public class CheckoutFragment extends BaseFragment {

    /**
     * Wall-clock milliseconds when loading began; the delay methods use it to line the result up
     * with the end of a loader cycle.
     */
    private long startTime;
    ImageView loaderView;
    TextView titleView;
    TextView priceView;
    TextView timeHintView;
    Button payButton;
    /**
     * Used only on the pre-Lollipop paths, to switch between the loading and content views.
     */
    LoadingStateController contentSwitcher;
    /**
     * Parsed from the arguments. The payment-result path and onPayPaymentClicked use it, while the
     * receipt path uses the instrument carried by the OrderCheckout.
     */
    private PaymentOption paymentInstrument;

    public static CheckoutFragment newInstance(PaymentOption paymentOption) {

        Bundle args = new Bundle();
        // The layout resource is stored under "layoutIdArg"; this class never reads it itself.
        args.putInt("layoutIdArg", R.layout.order_f_checkout);
        // The payment option is serialized with Gson and read back under the same
        // "payment_instrument" key in onViewCreated.
        args.putString("payment_instrument", GsonUtils.getGson().toJson(paymentOption));
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View rootView) {
        // The render methods and the delayed callbacks all write to these view fields.
        priceView = (TextView) findViewById2(R.id.order_checkoutPrice);
        titleView = (TextView) findViewById2(R.id.order_checkoutTitle);
        loaderView = (ImageView) findViewById2(R.id.order_checkoutLoader);
        payButton = (Button) findViewById2(R.id.payButton);
        timeHintView = (TextView) findViewById2(R.id.order_timeHint);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.order.checkout");
        contentSwitcher = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .inAnimation(R.anim.new_fade_in).outAnimation(R.anim.new_fade_out)
                .build();

        getActivity().setTitle(R.string.orderDetailsTitle);
        Bundle args = getArguments();
        // With no arguments, paymentInstrument stays null.
        if (args != null) {
            String paymentJson = args.getString("payment_instrument");
            paymentInstrument = GsonUtils.getGson().fromJson(paymentJson, PaymentOption.class);
        }


        // Recorded just before the loader starts, so elapsed time is measured from the start of
        // the animation.
        startTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewAnimations.animateDrawable(R.drawable.loader_start, loaderView);
        } else {
            contentSwitcher.showLoading();
        }
        OrderView component = loadStores();
        viewSubscriptions.add(component.getOrderStream().subscribe(OrderEventAction.create(this, component),OrderLoadErrorAction1.create(component)));
    }

    /**
     * A null orderBase is ignored. OrderCheckout is tested before Order, so an object that is both
     * takes the receipt path.
     */
    void onOrderStateChanged(OrderView component, OrderBase orderBase) {
        if (orderBase != null) {
            if (orderBase instanceof OrderCheckout) {
                onReceiptReady((OrderCheckout) orderBase);
            } else if (orderBase instanceof Order) {
                // Only Order states that pass hasView() get a result shown.
                // Otherwise nothing is rendered.
                if (hasView()) {
                    showPaymentResultAfterDelay((Order) orderBase);
                }
            } else {
                // Any other OrderBase subtype is reported through the component as an error
                // instead of being rendered.
                component.showError(new InvalidClassException("not supported class"));
            }
        }
    }

    static void onError(OrderView component, Throwable throwable) {
        component.showError(throwable);
    }

    private void onReceiptReady(OrderCheckout receiptOrder) {
        if (hasView()) {
            showReceiptAfterDelay(receiptOrder);
        } else {
            // When hasView() is false, the receipt is not rendered here. Group
            // listeners are notified with the order id instead.
            CheckoutNotifier.getInstance()
                    .notifyGroupListeners(receiptOrder.orderId);
        }
    }

    private void showReceiptAfterDelay(final OrderCheckout order) {
        // Example: if 3000 ms have passed since startTime, 3000 % 2666 = 334 and the delay is 2666
        // - 334 = 2332 ms. At exactly 5332 ms the remainder is 0, so a full 2666 ms wait follows;
        // the delay is zero only when startTime is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // wait for the running loader animation cycle (2666 ms) to finish
            long startDelay = startTime > 0 ? (2666L - (System.currentTimeMillis() - startTime) % 2666L) : 0;
            loaderView.postDelayed(OrderItemRunnable.create(this, order), startDelay);
        } else {
            // The pre-Lollipop path has no timed loader, so the content and success image are
            // shown at once.
            contentSwitcher.showContent();
            loaderView.setImageResource(R.drawable.checkout_success);
            renderReceipt(order);
        }
    }

    final void onReceiptAnimationEnd(OrderCheckout order) {
        // hasView is checked again because this runs after a delay, when the view may already be
        // gone.
        if (hasView()) {
            ViewAnimations.animateDrawable(R.drawable.loader_end, loaderView);
            renderReceipt(order);
        }
    }

    private void showPaymentResultAfterDelay(final Order order) {
        // The same cycle-aligned delay as showReceiptAfterDelay, except the posted runnable is
        // built for an Order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // wait for the running loader animation cycle (2666 ms) to finish
            long startDelay = startTime > 0 ? (2666L - (System.currentTimeMillis() - startTime) % 2666L) : 0;
            loaderView.postDelayed(OrderJobRunnable.create(this, order), startDelay);
        } else {
            contentSwitcher.showContent();
            loaderView.setImageResource(R.drawable.checkout_success);
            renderPaymentResult(order);
        }
    }

    void onPaymentAnimationEnd(final Order order) {
        ViewAnimations.animateDrawable(R.drawable.loader_end, loaderView);
        renderPaymentResult(order);
    }

    private void renderReceipt(final OrderCheckout receiptOrder) {
        priceView.setText(FormatUtils.formatStoreAmount(receiptOrder.amount, receiptOrder.store));

        // A time hint appears only for DELIVERY and TAKE_OUT orders; for other types the hint view
        // is left untouched.
        if (receiptOrder.orderType == OrderDto.OrderType.DELIVERY || receiptOrder.orderType == OrderDto.OrderType.TAKE_OUT) {
            // With a deliveryTime the hint reads "by" a formatted time and date. Without one, the
            // lower-cased ASAP text fills the hint template.
            if (receiptOrder.deliveryTime != null) {
                timeHintView.setText(getString(R.string.checkout_time_hint_by, FormatUtils.formatTimeThenDate(receiptOrder.deliveryTime)));
            } else {
                String deliveryAsap = getString(R.string.delivery_asap).toLowerCase();
                timeHintView.setText(getString(R.string.checkout_time_hint, deliveryAsap));
            }
            ViewAnimations.showWithFade(timeHintView, null);
        }
        ViewAnimations.showWithFade(priceView, null);
        ViewAnimations.showWithAnimation(payButton, null, R.anim.slide_from_bottom);
        ViewAnimations.showWithFade(titleView, null);

        // Title choice: an amount of zero or less gives the order-created phrase, tenderId 0 gives
        // the on-site text, and anything else gives the online text.
        if (receiptOrder.amount.compareTo(BigDecimal.ZERO) <= 0) {
            titleView.setText(R.string.checkout_order_created_phrase);
        } else if (receiptOrder.paymentInstrument.tenderId == 0) {
            String upperTitle = getString(R.string.checkout_upper_title);
            SpannableStringBuilder fullDescription = new SpannableStringBuilder();

            SpannableString ss1 = new SpannableString(upperTitle);
            SpannableString ss2 = new SpannableString(getString(R.string.checkout_title_onsite));

            fullDescription.append(ss1).append(ss2);
            // Bold covers only the first upperTitle.length() characters, so the appended on-site
            // or online part stays regular.
            fullDescription.setSpan(new StyleSpan(Typeface.BOLD), 0, upperTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(fullDescription);
        } else {
            String upperTitle = getString(R.string.checkout_upper_title);
            SpannableStringBuilder fullDescription = new SpannableStringBuilder();

            SpannableString ss1 = new SpannableString(upperTitle);
            SpannableString ss2 = new SpannableString(getString(R.string.checkout_title_online));

            fullDescription.append(ss1).append(ss2);
            fullDescription.setSpan(new StyleSpan(Typeface.BOLD), 0, upperTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(fullDescription);
        }

        // An amount of 12.50 with a non-zero tenderId gives the proceed label with the formatted
        // price. A zero tenderId or a non-positive amount gives the plain confirm label.
        payButton.setText(receiptOrder.paymentInstrument.tenderId == 0 || receiptOrder.amount.compareTo(BigDecimal.ZERO) <= 0  ? getString(R.string.confirm) : getString(R.string.proceed_with_price, FormatUtils.formatStoreAmount(receiptOrder.amount, receiptOrder.store)));
        // The click listener is rebuilt on every render, so it always holds the receipt currently
        // shown.
        payButton.setOnClickListener(OrderItemClickListener.create(this, receiptOrder));
    }

    /**
     * Sends the receipt's own payment instrument and amount to the OrderView of the host activity.
     */
    void onPayReceiptClicked(final OrderCheckout receiptOrder, View view) {
        OrderView parent = loadStores();
        parent.addPaymentWithAmount(receiptOrder.paymentInstrument, receiptOrder.amount);
    }

    /**
     * Mirrors renderReceipt, but takes the time hint from timestamp and makes the tender checks
     * with the fragment's paymentInstrument field.
     */
    private void renderPaymentResult(final Order receiptOrder) {
        priceView.setText(FormatUtils.formatStoreAmount(receiptOrder.amount, receiptOrder.store));

        if (receiptOrder.orderType == OrderDto.OrderType.DELIVERY || receiptOrder.orderType == OrderDto.OrderType.TAKE_OUT) {
            if (receiptOrder.timestamp != null) {
                timeHintView.setText(getString(R.string.checkout_time_hint_by, FormatUtils.formatTimeThenDate(receiptOrder.timestamp)));
            } else {
                String deliveryAsap = getString(R.string.delivery_asap).toLowerCase();
                timeHintView.setText(getString(R.string.checkout_time_hint, deliveryAsap));
            }
            ViewAnimations.showWithFade(timeHintView, null);
        }
        ViewAnimations.showWithFade(priceView, null);
        ViewAnimations.showWithAnimation(payButton, null, R.anim.slide_from_bottom);
        ViewAnimations.showWithFade(titleView, null);

        if (receiptOrder.amount.compareTo(BigDecimal.ZERO) <= 0) {
            titleView.setText(R.string.checkout_order_created_phrase);
        } else if (paymentInstrument.tenderId == 0) {
            String upperTitle = getString(R.string.checkout_upper_title);
            SpannableStringBuilder fullDescription = new SpannableStringBuilder();

            SpannableString ss1 = new SpannableString(upperTitle);
            SpannableString ss2 = new SpannableString(getString(R.string.checkout_title_onsite));

            fullDescription.append(ss1).append(ss2);
            fullDescription.setSpan(new StyleSpan(Typeface.BOLD), 0, upperTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(fullDescription);
        } else {
            String upperTitle = getString(R.string.checkout_upper_title);
            SpannableStringBuilder fullDescription = new SpannableStringBuilder();

            SpannableString ss1 = new SpannableString(upperTitle);
            SpannableString ss2 = new SpannableString(getString(R.string.checkout_title_online));

            fullDescription.append(ss1).append(ss2);
            fullDescription.setSpan(new StyleSpan(Typeface.BOLD), 0, upperTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(fullDescription);
        }

        payButton.setText(paymentInstrument.tenderId == 0 || receiptOrder.amount.compareTo(BigDecimal.ZERO) <= 0 ? getString(R.string.confirm) : getString(R.string.proceed_with_price, FormatUtils.formatStoreAmount(receiptOrder.amount, receiptOrder.store)));
        payButton.setOnClickListener(OrderJobClickListener.create(this, receiptOrder));
    }

    void onPayPaymentClicked(final Order orderSummary, View view) {
        OrderView parent = loadStores();
        // The amount comes from the order, but the instrument comes from the fragment's arguments.
        parent.addPaymentWithAmount(paymentInstrument, orderSummary.amount);
    }

    private OrderView loadStores() {
        // Returns null when the host activity does not implement OrderComponent.
        return (getActivity() instanceof OrderComponent) ? ((OrderComponent) getActivity()).getOrder() : null;
    }

    /**
     * Re-runs the receipt flow for an updated receipt under the same rule: it is rendered when the
     * view exists, and group listeners are notified otherwise.
     */
    public void onReceiptChanged(OrderCheckout receiptOrder) {
        onReceiptReady(receiptOrder);
    }
}
