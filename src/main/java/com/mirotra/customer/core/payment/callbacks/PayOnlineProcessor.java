/*
 * Implements the PayOnline payment processor. Card bindings live only in the inherited localCards
 * store, while payment forms, submission and cancellation go through authorized requests handed to
 * NetUtils. Each public operation returns an Observable whose OnSubscribe lambda forwards the
 * subscriber to a helper, so nothing is stored or sent until something subscribes. Helpers report
 * back only through onNext or onError on that subscriber, and storeInstrument is the one helper
 * that also calls onCompleted.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.payment.web.payonline.PayOnlineCallbackHandler;
import com.mirotra.customer.core.payment.model.BindingPayment;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.api.model.PaymentFormInfo;
import com.mirotra.customer.core.payment.api.request.OrderDetailsRequest;
import com.mirotra.customer.core.payment.api.request.OrderPaymentRequest;
import com.mirotra.customer.core.payment.api.request.ProcessPaymentRequest;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.R;

import com.mirotra.customer.core.payment.errors.CardNotFoundException;

import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class PayOnlineProcessor extends PaymentProcessor {


    public PayOnlineProcessor() {
        super(createCapabilities(), PaymentProcessorType.PAY_ONLINE);
    }

    @Override
    protected Observable<ApiResponse> deleteInstrument(final String instrumentId, String paymentProcessorHash) {
        // paymentProcessorHash is ignored. Removal is by instrument id in localCards only, and the
        // emitted ApiResponse is empty.
        return Observable.create(subscriber -> removeInstrument(instrumentId, subscriber));
    }

    private void removeInstrument(String instrumentId, Subscriber subscriber) {
        // removeById runs whether or not the id exists, so an unknown id still yields a success
        // response, unlike removeCard.
        localCards.removeById(instrumentId);
        subscriber.onNext(new ApiResponse());
    }

    /**
     * Comparison ignores case. hash must be non-null, while a binding whose paymentProcessorHash
     * is null simply fails to match.
     */
    private static Boolean matchesHash(@NonNull String hash, BindingPayment binding) {
        return hash.equalsIgnoreCase(binding.paymentProcessorHash);
    }

    @Override
    @NonNull
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String customerId, @NonNull String hash) {
        // Keeps local bindings whose processor hash matches, converts each to
        // PaymentInstrumentInfo and collects them into one list. With no match the list is empty.
        // customerId plays no part.
        return Observable
                .from(localCards.filter((binding) -> matchesHash(hash, (BindingPayment) binding)))
                .map((binding) -> new PaymentInstrumentInfo((BindingPayment) binding))
                .toList();
    }

    @Override
    public Observable<String> addCard(CardData cardData, String customerId, String hash) {
        return Observable.create(subscriber -> storeInstrument(cardData, hash, subscriber));
    }

    private void storeInstrument(CardData data, String hash, Subscriber subscriber) {
        // A new random UUID string is made per call, so adding the same card data twice builds two
        // distinct bindings. The stream emits data.cardId, not that UUID.
        BindingPayment binding = new BindingPayment(data, processorType, hash, UUID.randomUUID().toString());
        localCards.add(binding);
        subscriber.onNext(data.cardId);
        subscriber.onCompleted();
    }

    @Override
    public Observable<ApiResponse> removeCard(final String cardId, String paymentProcessorHash) {
        return Observable.create(subscriber -> deleteCardById(cardId, subscriber));
    }

    private void deleteCardById(String cardId, Subscriber subscriber) {
        // The lookup comes first so that an unknown id fails with CardNotFoundException instead of
        // reporting success. Removal then uses the found binding's own id.
        BindingPayment binding = localCards.findById(cardId);
        if (binding != null) {
            localCards.removeById(binding.getBindingId());
            subscriber.onNext(new ApiResponse());
        } else {
            subscriber.onError(new CardNotFoundException(R.string.local_card_found_delete_details));
        }
    }

    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String paymentHash, final String orderId, final String pmsKey, final String redirectUrl) {
        return Observable.create(subscriber -> sendProcessPayment(redirectUrl, paymentHash, orderId, pmsKey, subscriber));
    }

    /**
     * The request carries a success listener that maps the form response and subscriber::onError
     * as its failure path. After NetUtils.addAuthorizedRequest takes it, the subscriber hears back
     * only through those two listeners.
     */
    private void sendProcessPayment(String redirectUrl, String paymentHash, String orderId, String pmsKey, Subscriber subscriber) {
        ProcessPaymentRequest request = new ProcessPaymentRequest(
                response -> onPaymentFormResponse(redirectUrl, subscriber, response),
                subscriber::onError, paymentHash, orderId, processorType, pmsKey, redirectUrl);
        NetUtils.addAuthorizedRequest(request);
    }

    /**
     * A null redirectUrl makes the caller get the form URL from the response's PaymentFormInfo
     * result. Otherwise it gets an empty FormUrlResponse. For example, redirectUrl null with
     * formUrl F emits FormUrlResponse(F). A result of another type throws ClassCastException.
     */
    static void onPaymentFormResponse(String redirectUrl, Subscriber<? super FormUrlResponse> subscriber, PaymentFormResponse response) {
        if (redirectUrl == null) {
            subscriber.onNext(new FormUrlResponse(((PaymentFormInfo) response.result).formUrl));
        } else {
            subscriber.onNext(new FormUrlResponse());
        }
    }

    @Override
    public Observable<ApiResponse> submitPayment(final String orderId, final String pmsKey, boolean isSplitByItems) {
        // isSplitByItems is not passed on, so split and whole payments send the same order-details
        // request.
        return Observable.create(subscriber -> requestOrderDetails(orderId, pmsKey, subscriber));
    }

    /**
     * The order-details response is emitted unchanged, and request failures go to onError.
     */
    static void requestOrderDetails(String orderId, String pmsKey, Subscriber subscriber) {
        OrderDetailsRequest orderRequest = new OrderDetailsRequest(
                subscriber::onNext,
                subscriber::onError, orderId, pmsKey);
        NetUtils.addAuthorizedRequest(orderRequest);
    }

    @Override
    public Observable<ApiResponse> cancelPayment(String orderId, String pmsKey) {
        return Observable.create(subscriber -> sendOrderPayment(orderId, pmsKey, subscriber));
    }

    /**
     * The OrderPaymentRequest response goes straight to onNext, and failures to onError.
     */
    static void sendOrderPayment(String orderId, String pmsKey, Subscriber subscriber) {
        OrderPaymentRequest orderPayment = new OrderPaymentRequest(
                subscriber::onNext,
                subscriber::onError, orderId, pmsKey);
        NetUtils.addAuthorizedRequest(orderPayment);
    }

    @Override
    public Observable<MaskedCard> getPaymentResult(String pmsKey, String instrumentId) {
        // No lookup happens. Each call emits one empty MaskedCard and completes, whatever pmsKey
        // and instrumentId are.
        return Observable.just(new MaskedCard());
    }

    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener listener, String resultUrl, String paymentUrl) {
        return new PayOnlineCallbackHandler(listener, resultUrl, paymentUrl);
    }

    @Override
    public boolean hasPaymentEmail(CustomerDto customer) {
        // Returns true for every customer without inspecting it.
        return true;
    }

    private static ProcessorCapabilities createCapabilities() {
        // Only the second capability flag is on; the flags' meanings lie with ProcessorCapabilities.
        return new ProcessorCapabilities(false, true, false, false, false, false, false);
    }
}
