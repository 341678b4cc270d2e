package com.mirotra.customer.core.payment.ui.view;

import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.model.PaymentOutcome;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;
import java.util.List;

/**
 * Receives the outcome of each payment step, from loading options and instruments through card
 * saving, tips and completion.
 */
public interface PaymentCallback {

    /**
     * Two result screens with the order: this one carries the store, the next one a text instead.
     */
    void showPaymentDetails(PaymentOption paymentOption, OrderDetails order, CustomerDto customer,
                                   Store store);

    void showPaymentWithText(PaymentOption paymentOption, OrderDetails order, CustomerDto customer,
                            String text);

    void showPaymentError(PaymentOption paymentOption, OrderDetails order, CustomerDto customer,
                                Throwable e);

    /**
     * Pays with a saved card, with the tip amount and the order and store ids.
     */
    void startPayment(PaymentOption paymentOption, BigDecimal tipAmount, String orderId,
                                  String storeId);

    void showPaymentResult(MaskedCard paymentResponse, PaymentOption paymentOption,
                              OrderDetails order, CustomerDto customer, Store store);

    void showTips(TipsInfo tipsInfo, BigDecimal bigDecimal, Currency currency);

    void openOrder(String text, String orderId, Long orderNumber);

    void showError(Throwable error);

    /**
     * Opens the gateway's web form for the amount, with the store and order ids.
     */
    void startAmountPayment(BigDecimal amount, String storeId, String orderId);

    void showPaymentOptions(List<PaymentOption> options);

    /**
     * Delivers saved instruments with the order, the chosen tip and the outcome they were loaded
     * for.
     */
    void onPaymentsReady(List<PaymentInstrumentInfo> instruments, OrderDetails order,
                             TipsInfo selectedTip, PaymentOutcome outcome);

    /**
     * Opens the add-card form; the flags are the processor's cvv, divided-name and title options.
     */
    void showPaymentForm(boolean cvvRequired, boolean nameDivided, boolean titleRequired);

    void showCardError(Throwable t);

    void showProgress();
}
