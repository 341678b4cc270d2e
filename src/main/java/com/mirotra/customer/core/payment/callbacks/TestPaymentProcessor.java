package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.payment.processing.PaymentCapabilities;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TestPaymentProcessor extends PaymentProcessor {

    public TestPaymentProcessor() {
        super(createCapabilities(), PaymentProcessorType.TEST_PROCESSOR);
    }

    @Override
    protected Observable<ApiResponse> deleteInstrument(String instrumentId, String paymentProcessorHash) {
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    @NonNull
    @Override
    public Observable<List<PaymentInstrumentInfo>> loadInstruments(String customerId, @NonNull String paymentProcessorHash) {
        // Loading fails rather than returning an empty list, so callers must handle the error.
        return Observable.error(new NotSupportedException());
    }

    @Override
    public Observable<String> createInstrument(CardData cardData, String customerId, String paymentProcessorHash) {
        return Observable.error(new NotSupportedException("Creation of payment instruments not supported"));
    }

    @Override
    public Observable<ApiResponse> deleteCard(String cardId, String paymentProcessorHash) {
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    @Override
    public Observable<FormUrlResponse> processPayment(String paymentHash, String tenderId, String orderId, String redirectUrl) {
        return Observable.error(new NotSupportedException());
    }

    static void emitOrderComplete(Subscriber subscriber) {
        // Emits one empty response without completing the stream.
        subscriber.onNext(new ApiResponse());
    }

    @Override
    public Observable<ApiResponse> completeOrderPayment(String orderId, String pmsKey, boolean isSplitByItems) {
        // Completing an order always reports success, whatever the order id.
        return Observable.create(subscriber -> emitOrderComplete(subscriber));
    }

    static void emitInstrumentUpdated(Subscriber subscriber) {
        subscriber.onNext(new ApiResponse());
    }

    @Override
    public Observable<ApiResponse> payOrder(String paymentHash, String pmsKey) {
        // Payment always reports success, but the stream stays open.
        return Observable.create(subscriber -> emitInstrumentUpdated(subscriber));
    }

    static void emitMaskedCard(Subscriber subscriber) {
        subscriber.onNext(new MaskedCard());
    }

    @Override
    public Observable<MaskedCard> getMaskedCard(String paymentHash, String instrumentId) {
        return Observable.create(subscriber -> emitMaskedCard(subscriber));
    }

    @Override
    public UrlHandler createUrlHandler(PaymentResultListener listener, String resultUrl, String paymentUrl) {
        // Returns null, so callers must not assume a handler exists for this processor.
        return null;
    }

    @Override
    public boolean supportsCustomer(CustomerDto customer) {
        return true;
    }

    private static PaymentCapabilities createCapabilities() {
        // Only the first capability flag is on, unlike the PayOnline processor.
        return new PaymentCapabilities(true, false, false, false, false, false, false);
    }
}
