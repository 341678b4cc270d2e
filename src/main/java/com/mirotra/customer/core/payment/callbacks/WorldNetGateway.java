/*
 * Keeps card bindings in the localCards store and pairs network calls with local bookkeeping:
 * storeCreatedCard records a binding built from a CardBindingResponse, while finishDelete and
 * finishLocalDelete remove one before emitting the server's reply. Public methods return deferred
 * Observables whose subscription hooks do the work, as FetchCardAction does by calling
 * requestLocalCard, and Volley listener classes carry replies back, as PayResultSuccessListener
 * does into deliverPayResult. Lookups by instrument id only succeed after a binding has been
 * stored; sendPayRequest and deleteLocalCard fail with CardNotFoundException when none is found.
 * The static send methods touch no local state and only queue one request each through NetUtils.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.payment.api.request.AddCardRequest;
import com.mirotra.customer.core.payment.api.request.CardBindingRequest;
import com.mirotra.customer.core.payment.api.request.OrderDetailsRequest;
import com.mirotra.customer.core.payment.api.request.OrderPaymentRequest;
import com.mirotra.customer.core.payment.api.request.ProcessPaymentRequest;
import com.mirotra.customer.core.payment.api.response.CardBindingResponse;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;
import com.mirotra.customer.core.payment.errors.CardNotFoundException;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.model.BindingPayment;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.R;

import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

/**
 * Card-binding processor: cards are stored locally as BindingPayment records and payments need a
 * stored binding. Web payment is unsupported.
 */
public class WorldNetGateway extends PaymentProcessor {
    /**
     * Only the first of the seven flags is set, the reverse of TrakNPayGateway's choice of the
     * second.
     */
    private static ProcessorCapabilities createCapabilities() {
        return new ProcessorCapabilities(true, false, false, false, false, false, false);
    }

    public WorldNetGateway() {
        super(createCapabilities(), PaymentProcessorType.WORLD_NET);
    }

    /**
     * Throws at once instead of returning a failing stream, so callers must catch
     * NotSupportedException at the call site.
     */
    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener callback, String orderRef, String paymentType) {
        throw new NotSupportedException("Web payment is not supported");
    }

    /**
     * Filters the stored bindings with a filter built from processorHash, maps each through
     * PaymentWrapFunction and gathers them into one list; with no matches the subscriber still
     * gets a single empty list, since toList emits once on completion.
     */
    @NonNull
    @Override
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String customerId, @NonNull String processorHash) {
        return Observable.from(localCards.filter(PaymentTransformFunction.create(processorHash))).map(PaymentWrapFunction.getInstance()).toList();
    }

    // Selects the locally stored bindings that belong to the given processor.
    static Boolean matchesProcessorHash(@NonNull String processorHash, BindingPayment binding) {
        // Comparison ignores case: "AB12" matches a binding stored as "ab12"; a null stored hash
        // never matches, since equalsIgnoreCase returns false for null.
        return processorHash.equalsIgnoreCase(binding.paymentProcessorHash);
    }

    /**
     * Called by FetchCardAction on each subscription to deleteInstrument. It reads the binding's
     * bindingId and requestId, queues a CardBindingRequest for fromAccount, and lets
     * StringKeyResponseListener, built with this gateway and the instrument id, and
     * RefundErrorListener answer the subscriber.
     */
    final void requestLocalCard(String instrumentId, String fromAccount, Subscriber subscriber) {
        BindingPayment binding = localCards.findById(instrumentId);
        Response.Listener success = StringKeyResponseListener.create(this, instrumentId, subscriber);
        Response.ErrorListener error = RefundErrorListener.create(subscriber);
        CardBindingRequest request = new CardBindingRequest(success, error, binding.bindingId, binding.requestId, fromAccount);
        NetUtils.addRequest(request);
    }

    /**
     * Nothing is sent until a subscriber arrives; the PaymentSubscribeAction holding this gateway,
     * the card and the customer id does the work then.
     */
    @Override
    public Observable<String> addCard(CardData paymentCard, String customerId, String processorHash) {
        return Observable.create(PaymentSubscribeAction.create(this, paymentCard, customerId));
    }

    /**
     * Each call draws a new random UUID as the card id, so two attempts for the same card send
     * different ids; the reply goes to PaymentMethodResponseListener, which also holds the card.
     */
    void sendCreateRequest(CardData paymentCard, String customerId, Subscriber subscriber) {
        Response.Listener success = PaymentMethodResponseListener.create(this, paymentCard, subscriber);
        Response.ErrorListener error = ChargeErrorListener.create(subscriber);
        String cardId = UUID.randomUUID().toString();
        AddCardRequest request = new AddCardRequest(success, error, paymentCard, customerId, cardId);
        NetUtils.addRequest(request);
    }

    /**
     * Records the binding before emitting its bindingId, so a subscriber reacting in onNext can
     * already find it in localCards; completing right after gives the stream exactly one value.
     */
    void storeCreatedCard(CardData paymentCard, Subscriber subscriber, CardBindingResponse response) {
        BindingPayment statement = new BindingPayment(paymentCard, response.result);
        localCards.add(statement);
        subscriber.onNext(statement.bindingId);
        subscriber.onCompleted();
    }

    /**
     * Deferred through RefundSubscribeAction, which receives the instrument id along with the
     * order data.
     */
    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String orderRef, String paymentType, String returnLink, String instrumentId) {
        return Observable.create(RefundSubscribeAction.create(this, instrumentId, orderRef, paymentType, returnLink));
    }

    /**
     * Pays with a stored binding: its bindingId goes as the last ProcessPaymentRequest argument,
     * and the reply reaches deliverPayResult through PayResultSuccessListener. An unknown
     * instrument id fails the stream at once with CardNotFoundException and no request is queued.
     */
    void sendPayRequest(String instrumentId, String orderRef, String paymentType, String returnLink, Subscriber subscriber) {
        BindingPayment binding = localCards.findById(instrumentId);
        if (binding != null) {
            Response.Listener success = PayResultSuccessListener.create(subscriber);
            Response.ErrorListener error = PayResultErrorListener.create(subscriber);
            ProcessPaymentRequest request = new ProcessPaymentRequest(success, error, orderRef, paymentType, processorType, returnLink, binding.bindingId);
            NetUtils.addRequest(request);
        } else {
            subscriber.onError(new CardNotFoundException(R.string.local_card_not_found_pay_details));
        }
    }

    /**
     * Always emits an empty FormUrlResponse and ignores the response; the stream is never completed
     * here.
     */
    static void deliverPayResult(Subscriber subscriber, PaymentFormResponse response) {
        subscriber.onNext(new FormUrlResponse());
    }

    /**
     * FetchCardAction calls requestLocalCard on each subscription, so the card-binding request is
     * sent per subscriber.
     */
    @Override
    protected Observable<ApiResponse> deleteInstrument(String instrumentId, String fromAccount) {
        return Observable.create(FetchCardAction.create(this, instrumentId, fromAccount));
    }

    /**
     * Same lookup as requestLocalCard, but guarded: a missing binding fails with
     * CardNotFoundException before any request is queued; otherwise PaymentResultResponseListener,
     * given the binding itself, and SubscriberErrorListener handle the reply.
     */
    final void deleteLocalCard(String instrumentId, String fromAccount, Subscriber subscriber) {
        BindingPayment binding = localCards.findById(instrumentId);
        if (binding != null) {
            Response.Listener success = PaymentResultResponseListener.create(this, binding, subscriber);
            Response.ErrorListener error = SubscriberErrorListener.create(subscriber);
            CardBindingRequest request = new CardBindingRequest(success, error, binding.bindingId, binding.requestId, fromAccount);
            NetUtils.addRequest(request);
        } else {
            subscriber.onError(new CardNotFoundException(R.string.local_card_found_delete_details));
        }
    }

    /**
     * Removes the local entry keyed by the instrument id before emitting, so a subscriber that
     * reloads cards in onNext no longer sees it; the response is emitted once and the stream
     * completed.
     */
    void finishDelete(String instrumentId, Subscriber subscriber, ApiResponse response) {
        localCards.removeById(instrumentId);
        subscriber.onNext(response);
        subscriber.onCompleted();
    }

    @Override
    public Observable<ApiResponse> removeCard(String instrumentId, String fromAccount) {
        return Observable.create(ReceiptSubscribeAction.create(this, instrumentId, fromAccount));
    }

    /**
     * Differs from finishDelete in two ways: it removes by the binding's bindingId rather than a
     * passed instrument id, and it emits the response without calling onCompleted.
     */
    void finishLocalDelete(BindingPayment binding, Subscriber subscriber, ApiResponse response) {
        localCards.removeById(binding.bindingId);
        subscriber.onNext(response);
    }

    /**
     * Queues an OrderPaymentRequest with fromAccount first and instrumentId second;
     * OperationResponseListener handles a reply and WorldNetErrorListener passes failures to
     * onError.
     */
    static void sendBalanceRequest(String fromAccount, String instrumentId, Subscriber subscriber) {
        Response.Listener success = OperationResponseListener.create(subscriber);
        Response.ErrorListener error = WorldNetErrorListener.create(subscriber);
        OrderPaymentRequest request = new OrderPaymentRequest(success, error, fromAccount, instrumentId);
        NetUtils.addRequest(request);
    }

    /**
     * Deferred through DeleteSubscribeAction, which is built from the account and instrument id
     * alone.
     */
    @Override
    public Observable<ApiResponse> submitPayment(String fromAccount, String instrumentId, boolean useLocalStore) {
        return Observable.create(DeleteSubscribeAction.create(fromAccount, instrumentId));
    }

    /**
     * Deferred through CancelSubscribeAction with the same two arguments as submitPayment.
     */
    @Override
    public Observable<ApiResponse> cancelPayment(String fromAccount, String instrumentId) {
        return Observable.create(CancelSubscribeAction.create(fromAccount, instrumentId));
    }

    /**
     * Queues an OrderDetailsRequest keyed by account and instrument id;
     * WorldNetDetailSuccessListener emits the ApiResponse without completing, and
     * WorldNetDetailErrorListener fails the stream.
     */
    static void sendSyncRequest(String fromAccount, String instrumentId, Subscriber subscriber) {
        Response.Listener success = WorldNetDetailSuccessListener.create(subscriber);
        Response.ErrorListener error = WorldNetDetailErrorListener.create(subscriber);
        OrderDetailsRequest request = new OrderDetailsRequest(success, error, fromAccount, instrumentId);
        NetUtils.addRequest(request);
    }

    @Override
    public Observable<MaskedCard> getPaymentResult(String customerId, String instrumentId) {
        // Always one empty MaskedCard, no network call.
        return Observable.just(new MaskedCard());
    }

    /**
     * True for every customer, a null one included, because userData is not read.
     */
    @Override
    public boolean hasPaymentEmail(CustomerDto userData) {
        return true;
    }
}
