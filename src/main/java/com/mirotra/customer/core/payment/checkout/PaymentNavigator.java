package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.PaymentDetails;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.model.PaymentOutcome;

import java.util.List;

/**
 * The payment flow as the payment activity and its fragments drive it.
 */
public interface PaymentNavigator {

    void start();

    PaymentDetails getState();

    void restoreState(PaymentDetails details);

    /**
     * Called when the customer leaves the payment screen.
     */
    void cancel();

    /**
     * Tells the server to drop a payment that was started and not finished.
     */
    void refresh();

    void onPaymentResult(boolean success, String errorText);

    void addCard(CardData cardData);

    rx.Observable<List<PaymentOption>> getInstruments();

    void selectInstrument(PaymentOption instrument);

    void removeInstrument(PaymentOption instrument);

    void onTipSelected(PaymentOutcome tip);

    void finishWithSuccess();

    void finishWithFailure(String message);

    void openOrderDetails();

    void onIndexSelected(Integer index);
}
