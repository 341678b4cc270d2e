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
     * Two success overloads: this one carries the store, the next one the processor id instead.
     */
    void onPaymentSucceeded(PaymentOption paymentOption, OrderDetails order, CustomerDto customer,
                                   Store store);

    void onPaymentSucceeded(PaymentOption paymentOption, OrderDetails order, CustomerDto customer,
                            String paymentProcessorId);

    void onPaymentFailed(PaymentOption paymentOption, OrderDetails order, CustomerDto customer,
                                Throwable e);

    /**
     * Reports a payment that was recorded with its tip and, when a card was bound, its binding id.
     */
    void onPaymentRecorded(PaymentOption paymentOption, BigDecimal tipAmount, String bindingId,
                                  String paymentProcessorId);

    void onCardPaymentStarted(MaskedCard paymentResponse, PaymentOption paymentOption,
                              OrderDetails order, CustomerDto customer, Store store);

    void onTipPaid(TipsInfo tipsInfo, BigDecimal bigDecimal, Currency currency);

    void onCardSaved(String bindingId, String maskedPan, Long orderId);

    void onError(Throwable error);

    /**
     * Delivers an amount together with a status and an error message, which may describe a failed
     * step.
     */
    void onAmount(BigDecimal amount, String status, String errorMessage);

    void onOptionsLoaded(List<PaymentOption> options);

    /**
     * Delivers saved instruments with the order, the chosen tip and the outcome they were loaded
     * for.
     */
    void onInstrumentsLoaded(List<PaymentInstrumentInfo> instruments, OrderDetails order,
                             TipsInfo selectedTip, PaymentOutcome outcome);

    /**
     * Each flag tells whether binding already existed, card registration ran or the tip flow ran.
     */
    void onFlagsChanged(boolean bindingExisted, boolean cardRegFlowWasLaunched, boolean tipProsessFlowWasLaunched);

    void onFailure(Throwable t);

    void onCompleted();
}
