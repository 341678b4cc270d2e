/*
 * Serves the DISABLED_PROCESSOR type by refusing card and payment work. Seven operations return
 * Observable.error with a NotSupportedException, so subscribers get the refusal through onError
 * only when they subscribe, and nothing is thrown at call time. getPaymentResult instead succeeds
 * with one empty MaskedCard. The web form goes to a TrakNPayCallbackHandler, and hasPaymentEmail
 * answers true.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.payment.web.traknpay.TrakNPayCallbackHandler;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

import rx.Observable;

public class DisabledPaymentProcessor extends PaymentProcessor {

    public DisabledPaymentProcessor() {
        super(capabilities(), PaymentProcessorType.DISABLED_PROCESSOR);
    }

    @Override
    protected Observable<ApiResponse> deleteInstrument(String accessToken, String cardId) {
        // deleteInstrument and removeCard fail with the same message, so the message alone does
        // not show which path raised it.
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    @Override
    @NonNull
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String accessToken, @NonNull String customerId) {
        return Observable.error(new NotSupportedException("Saving of payment instruments not supported"));
    }

    @Override
    public Observable<String> addCard(CardData cardData, String accessToken, String customerId) {
        return Observable.error(new NotSupportedException("Creation of payment instruments not supported"));
    }

    @Override
    public Observable<ApiResponse> removeCard(String cardToken, String accessToken) {
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String cardToken, String orderId, String accessToken, String customerId) {
        return Observable.error(new NotSupportedException("Payment not supported"));
    }

    @Override
    public Observable<ApiResponse> submitPayment(String accessToken, String customerId, boolean remove) {
        // Uses the same message as createPaymentRequest.
        return Observable.error(new NotSupportedException("Payment not supported"));
    }

    @Override
    public Observable<ApiResponse> cancelPayment(String cardId, String customerId) {
        return Observable.error(new NotSupportedException("Cancel of a payment not supported"));
    }

    @Override
    public Observable<MaskedCard> getPaymentResult(String accessToken, String customerId) {
        // Observable.just emits this one empty MaskedCard and then completes, so callers get a
        // finished result, not an error.
        return Observable.just(new MaskedCard());
    }

    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener paymentListener, String accessToken, String orderId) {
        // The handler is built from the listener alone.
        return new TrakNPayCallbackHandler(paymentListener);
    }

    @Override
    public boolean hasPaymentEmail(CustomerDto customer) {
        return true;
    }

    private static ProcessorCapabilities capabilities() {
        // These are the same flags as AlphaBankProcessor except the seventh, which is true here.
        return new ProcessorCapabilities(false, true, false, false, false, false, true);
    }

}
