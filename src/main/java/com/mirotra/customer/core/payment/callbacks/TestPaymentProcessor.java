/*
 * Implements a TEST_PROCESSOR payment processor with no card management and no payment forms that
 * still lets payment flows run. Card and form operations return Observable.error with
 * NotSupportedException, which fails each subscriber as soon as it subscribes. Submission,
 * cancellation and result lookup emit fixed empty objects from static helpers on each
 * subscription, ignoring their arguments.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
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
        // The exception is built when the method is called but delivered only on subscribe, and it
        // is the same instance for every subscriber of that Observable.
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    @NonNull
    @Override
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String customerId, @NonNull String paymentProcessorHash) {
        // Unlike the other unsupported operations, this NotSupportedException carries no message.
        return Observable.error(new NotSupportedException());
    }

    @Override
    public Observable<String> addCard(CardData cardData, String customerId, String paymentProcessorHash) {
        return Observable.error(new NotSupportedException("Creation of payment instruments not supported"));
    }

    @Override
    public Observable<ApiResponse> removeCard(String cardId, String paymentProcessorHash) {
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String paymentHash, String tenderId, String orderId, String redirectUrl) {
        return Observable.error(new NotSupportedException());
    }

    /**
     * Emits one empty ApiResponse and does not call onCompleted.
     */
    static void emitOrderComplete(Subscriber subscriber) {
        subscriber.onNext(new ApiResponse());
    }

    @Override
    public Observable<ApiResponse> submitPayment(String orderId, String pmsKey, boolean isSplitByItems) {
        // orderId, pmsKey and isSplitByItems are not used, so every submission looks like a
        // success.
        return Observable.create(subscriber -> emitOrderComplete(subscriber));
    }

    /**
     * Behaves the same as emitOrderComplete and is used by cancelPayment, whose paymentHash and
     * pmsKey are ignored.
     */
    static void emitInstrumentUpdated(Subscriber subscriber) {
        subscriber.onNext(new ApiResponse());
    }

    @Override
    public Observable<ApiResponse> cancelPayment(String paymentHash, String pmsKey) {
        return Observable.create(subscriber -> emitInstrumentUpdated(subscriber));
    }

    /**
     * Emits an empty MaskedCard on each subscription without calling onCompleted.
     */
    static void emitMaskedCard(Subscriber subscriber) {
        subscriber.onNext(new MaskedCard());
    }

    @Override
    public Observable<MaskedCard> getPaymentResult(String paymentHash, String instrumentId) {
        return Observable.create(subscriber -> emitMaskedCard(subscriber));
    }

    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener listener, String resultUrl, String paymentUrl) {
        // Callers get no UrlHandler, and using the result without a null check throws
        // NullPointerException.
        return null;
    }

    @Override
    public boolean hasPaymentEmail(CustomerDto customer) {
        return true;
    }

    private static ProcessorCapabilities createCapabilities() {
        // Only the first capability flag is set, whereas PayOnlineProcessor sets only the second.
        return new ProcessorCapabilities(true, false, false, false, false, false, false);
    }
}
