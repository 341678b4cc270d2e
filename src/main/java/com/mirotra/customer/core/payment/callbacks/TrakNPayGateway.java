/*
 * Payment processor of type TRAKN_PAY that takes payments through a web form and sends order
 * requests over Volley; loadPaymentCards, addCard, deleteInstrument and removeCard each return a
 * stream that fails with NotSupportedException. Payment runs as a chain started by subscription:
 * createPaymentRequest wraps PayAction, which calls loadProfile, whose ProfileAction passes the
 * fetched CustomerDto to sendPaymentRequest, and PaymentSuccessListener hands Volley's reply to
 * deliverPaymentResult. The subscriber from that first subscription is threaded through every
 * step, so each listener answers the same caller. submitPayment and cancelPayment follow the same
 * deferred shape through the static sendDeleteRequest and sendSaveRequest, each queuing one
 * request via NetUtils.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.payment.api.model.PaymentFormInfo;
import com.mirotra.customer.core.payment.api.request.OrderDetailsRequest;
import com.mirotra.customer.core.payment.api.request.OrderPaymentRequest;
import com.mirotra.customer.core.payment.api.request.ProcessPaymentRequest;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.payment.web.traknpay.TrakNPayCallbackHandler;
import com.mirotra.customer.core.payment.web.traknpay.request.TrakNPayRequest;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TrakNPayGateway extends PaymentProcessor {
    /**
     * A fresh instance per call; of the seven flags passed, only the second is set, the reverse of
     * WorldNetGateway, which sets only the first.
     */
    private static ProcessorCapabilities createCapabilities() {
        return new ProcessorCapabilities(false, true, false, false, false, false, false);
    }

    public TrakNPayGateway() {
        super(createCapabilities(), PaymentProcessorType.TRAKN_PAY);
    }

    /**
     * Fails on subscription rather than throwing here, so callers handle the unsupported operation
     * like any other stream error.
     */
    @NonNull
    @Override
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String customerId, @NonNull String processorHash) {
        return Observable.error(new NotSupportedException("Saving of payment instruments not supported"));
    }

    @Override
    public Observable<String> addCard(CardData paymentCard, String customerId, String processorHash) {
        return Observable.error(new NotSupportedException("Creation of payment instruments not supported"));
    }

    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String orderRef, String paymentType, String returnLink, String instrumentId) {
        return Observable.create(PayAction.create(this, orderRef, paymentType, returnLink));
    }

    /**
     * deleteInstrument and removeCard both fail with the same NotSupportedException message, so an
     * error text alone does not tell which was called.
     */
    @Override
    protected Observable<ApiResponse> deleteInstrument(String instrumentId, String fromAccount) {
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    @Override
    public Observable<ApiResponse> removeCard(String instrumentId, String fromAccount) {
        return Observable.error(new NotSupportedException("Deletion of payment instruments not supported"));
    }

    /**
     * Returns a new TrakNPayCallbackHandler on each call, built from the callback alone.
     */
    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener callback, String referenceNumber, String returnLink) {
        return new TrakNPayCallbackHandler(callback);
    }

    @Override
    public Observable<ApiResponse> submitPayment(String customerId, String instrumentId, boolean removeInst) {
        // Unlike the card operations, this one does hit the network, passing customerId and
        // instrumentId as the key pair of an order-details request.
        return Observable.create(DeleteInstrumentAction.create(customerId, instrumentId));
    }

    @Override
    public Observable<MaskedCard> getPaymentResult(String customerId, String instrumentId) {
        // Always emits one empty MaskedCard and completes, without a network call.
        return Observable.just(new MaskedCard());
    }

    /**
     * Answers true for any customer, a null one included, because userData is never read.
     */
    @Override
    public boolean hasPaymentEmail(CustomerDto userData) {
        return true;
    }

    /**
     * Runs on each subscription to createPaymentRequest via PayAction. The profile comes from the
     * application's profile service; ProfileAction sends one payment request per CustomerDto
     * emitted, and ProfileErrorAction routes a failed fetch to the same subscriber's onError.
     */
    void loadProfile(String orderRef, String paymentType, String returnLink, Subscriber subscriber) {
        Application.getAppComponent().getProfileService().fetchProfile()
                .subscribe(ProfileAction.create(this, subscriber, orderRef, paymentType, returnLink), ProfileErrorAction.create(subscriber));
    }

    /**
     * Builds the TrakNPay request body from the profile and queues a ProcessPaymentRequest
     * carrying the order data, this processor's type and the serialized body as its last argument;
     * the reply goes to PaymentSuccessListener or PaymentErrorListener, both bound to the payment
     * subscriber.
     */
    void sendPaymentRequest(Subscriber subscriber, String orderRef,
                            String paymentType, String returnLink, CustomerDto dto) {
        // First and last name are joined with no separator: firstName "Ann" and lastName "Lee"
        // give "AnnLee".
        String customerName = dto.firstName + dto.lastName;
        String phoneNumber = dto.getPhone();
        TrakNPayRequest authBody = new TrakNPayRequest(customerName, phoneNumber, "");
        Response.Listener success = PaymentSuccessListener.create(subscriber);
        Response.ErrorListener error = PaymentErrorListener.create(subscriber);
        // Gson turns the request object into a JSON string, which travels as the request's body
        // argument.
        String body = GsonUtils.getGson().toJson(authBody);

        ProcessPaymentRequest request = new ProcessPaymentRequest(success, error, orderRef, paymentType, processorType, returnLink, "", body);
        // Only queues the request; the result arrives later through the listeners, so this method
        // returns before the subscriber sees any value.
        NetUtils.addRequest(request);
    }

    /**
     * Emits exactly one result and then completes. A form URL is present only when the response
     * carries a result, which is assumed to be a PaymentFormInfo; any other type throws
     * ClassCastException.
     */
    static void deliverPaymentResult(Subscriber subscriber, PaymentFormResponse aResponse) {
        if (aResponse.result != null) {
            PaymentFormInfo result = (PaymentFormInfo) aResponse.result;
            subscriber.onNext(new FormUrlResponse(result.formUrl));
        } else {
            subscriber.onNext(new FormUrlResponse());
        }
        subscriber.onCompleted();
    }

    /**
     * Reached through DeleteInstrumentAction from submitPayment; queues an OrderDetailsRequest
     * keyed by the two strings, whose reply DetailSuccessListener emits as an ApiResponse without
     * completing, while DetailErrorListener fails the stream.
     */
    static void sendDeleteRequest(String key, String hashKey, Subscriber subscriber) {
        Response.Listener success = DetailSuccessListener.create(subscriber);
        Response.ErrorListener error = DetailErrorListener.create(subscriber);
        OrderDetailsRequest request = new OrderDetailsRequest(success, error, key, hashKey);
        NetUtils.addRequest(request);
    }

    /**
     * Deferred like the other network calls: SubscribeInstrumentAction runs sendSaveRequest once
     * per subscription, and the stream is then fed by ResultSuccessListener and
     * ResultErrorListener.
     */
    @Override
    public Observable<ApiResponse> cancelPayment(String key, String hashKey) {
        return Observable.create(SubscribeInstrumentAction.create(key, hashKey));
    }

    /**
     * Queues an OrderPaymentRequest with key and hashKey in that order; a success is emitted as an
     * EmptyPaymentResponse through onNext only, and a failure goes to onError.
     */
    static void sendSaveRequest(String key, String hashKey, Subscriber subscriber) {
        Response.Listener success = ResultSuccessListener.create(subscriber);
        Response.ErrorListener error = ResultErrorListener.create(subscriber);
        OrderPaymentRequest request = new OrderPaymentRequest(success, error, key, hashKey);
        NetUtils.addRequest(request);
    }
}
