/*
 * Connects the ALPHA_BANK processor type to backend calls queued through NetUtils, with each
 * operation returned as an RxJava Observable. Observable.create defers each public operation to
 * subscription time by wrapping an OnSubscribe built in a separate callback class. Each request
 * helper pairs a Volley success listener and an error listener around one subscriber and queues
 * one request. onCardListResponse, onPaymentFormResponse and onTransactionStatus turn backend
 * bodies into the emitted values. Card creation is refused at call time, and the web form goes to
 * a redirect handler.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.payment.api.model.PaymentFormInfo;
import com.mirotra.customer.core.payment.api.request.CardBindingRequest;
import com.mirotra.customer.core.payment.api.request.OrderDetailsRequest;
import com.mirotra.customer.core.payment.api.request.OrderPaymentRequest;
import com.mirotra.customer.core.payment.api.request.PaymentStatusRequest;
import com.mirotra.customer.core.payment.api.request.ProcessPaymentRequest;
import com.mirotra.customer.core.payment.api.request.StoreCardsRequest;
import com.mirotra.customer.core.payment.api.response.CardListResponse;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;
import com.mirotra.customer.core.payment.api.response.TransactionStatusResponse;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.payment.web.redirect.RedirectResultHandler;
import com.mirotra.customer.core.payment.web.redirect.request.CardAuthRequest;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class AlphaBankProcessor extends PaymentProcessor {

    /**
     * capabilities() has to be static because an instance method cannot be called in the argument
     * list of super(...).
     */
    public AlphaBankProcessor() {
        super(capabilities(), PaymentProcessorType.ALPHA_BANK);
    }

    /**
     * Delegates to removeCard, passing cardId where that method expects the access token
     * and customerId where it expects the card id, so the argument order matters.
     */
    @Override
    protected Observable<ApiResponse> deleteInstrument(String cardId, String customerId) {
        return removeCard(cardId, customerId);
    }

    /**
     * Observable.create runs the OnSubscribe from BankListAction once for every subscriber.
     * Nothing is done before subscription, and a second subscriber runs it again.
     */
    @Override
    @NonNull
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String accessToken, @NonNull String customerId) {
        return Observable.create(BankListAction.create(accessToken));
    }

    /**
     * Queues a StoreCardsRequest whose success and error listeners are both built around the same
     * subscriber, so either outcome of the request reaches it.
     */
    private static void requestCardList(String accessToken, Subscriber<? super List<PaymentInstrumentInfo>> subscriber) {
        Response.Listener success = ReceiptResponseListener.create(subscriber);
        Response.ErrorListener failure = ValidationErrorListener.create(subscriber);
        NetUtils.addRequest(new StoreCardsRequest(success, failure, accessToken));
    }

    /**
     * The raw result is cast to CardListBody, so a result of another type fails here with
     * ClassCastException. Each entry of results is mapped through ResponseWrapFunction and
     * gathered by toList: three cards give one emitted list of three items, and an empty results
     * list gives one empty list, then completion.
     */
    private static void onCardListResponse(Subscriber<? super List<PaymentInstrumentInfo>> subscriber,
                                           CardListResponse response) {
        CardListResponse.CardListBody cardListBody = (CardListResponse.CardListBody) response.result;
        // Subscribing the caller's subscriber directly lets the list, any mapping error and the
        // completion signal all flow to it.
        Observable.from(cardListBody.results)
                .map(ResponseWrapFunction.getInstance())
                .toList()
                .subscribe(subscriber);
    }

    /**
     * Not supported
     */
    @Override
    public Observable<String> addCard(CardData cardData,
                                               String accessToken, String customerId) {
        // Throws at call time instead of returning Observable.error, so callers meet the exception
        // before any subscription, unlike DisabledPaymentProcessor, which reports its refusals
        // through onError.
        throw new NotSupportedException();
    }

    /**
     * The ValidateSubscribeAction built from accessToken and cardId runs on each subscription;
     * deleteInstrument also arrives here.
     */
    @Override
    public Observable<ApiResponse> removeCard(String accessToken, String cardId) {
        return Observable.create(ValidateSubscribeAction.create(accessToken, cardId));
    }

    /**
     * Queues a CardBindingRequest carrying accessToken then cardId; both listeners report to the
     * given subscriber. Being static and package-private, it can be called from this package
     * without a processor instance.
     */
    static void requestCardDetails(String accessToken, String cardId, Subscriber<? super ApiResponse> subscriber) {
        Response.Listener success = ResultResponseListener.create(subscriber);
        Response.ErrorListener failure = ReceiptErrorListener.create(subscriber);
        NetUtils.addRequest(new CardBindingRequest(success, failure, accessToken, cardId));
    }

    /**
     * The processor itself goes to CaptureSubscribeAction along with the four ids, because
     * sendPayment is an instance method that reads the inherited processorType.
     */
    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String cardId, String orderId, String accessToken, String customerId) {
        return Observable.create(CaptureSubscribeAction.create(this, cardId, orderId, accessToken, customerId));
    }

    /**
     * processorType is not declared in this class; it sits between orderId and accessToken in the
     * ProcessPaymentRequest arguments, and customerId comes last.
     */
    private void sendPayment(String cardId, String orderId, String accessToken, String customerId,
                             Subscriber<? super FormUrlResponse> subscriber) {
        Response.Listener success = PaymentFormResponseListener.create(subscriber);
        Response.ErrorListener failure = PaymentFormErrorListener.create(subscriber);
        NetUtils.addRequest(new ProcessPaymentRequest(success, failure, cardId, orderId, processorType, accessToken, customerId));
    }

    /**
     * A null result still emits an empty FormUrlResponse before completing, so subscribers always
     * get exactly one item.
     */
    private static void onPaymentFormResponse(Subscriber<? super FormUrlResponse> subscriber,
                                              PaymentFormResponse response) {
        if (response.result != null) {
            // The result is cast to PaymentFormInfo and only its formUrl is kept.
            subscriber.onNext(new FormUrlResponse(((PaymentFormInfo) response.result).formUrl));
        } else {
            subscriber.onNext(new FormUrlResponse());
        }
        subscriber.onCompleted();
    }

    @Override
    public Observable<ApiResponse> submitPayment(String cardToken, String accessToken, boolean isRegistered) {
        return Observable.create(AuthorizeSubscribeAction.create(cardToken, accessToken));
    }

    /**
     * Queues an OrderDetailsRequest with cardToken first and accessToken second;
     * DataResponseListener and TokenErrorListener route the outcome to the subscriber.
     */
    static void requestCardDelete(String cardToken, String accessToken, Subscriber<? super ApiResponse> subscriber) {
        Response.Listener success = DataResponseListener.create(subscriber);
        Response.ErrorListener failure = TokenErrorListener.create(subscriber);
        NetUtils.addRequest(new OrderDetailsRequest(success, failure, cardToken, accessToken));
    }

    @Override
    public Observable<ApiResponse> cancelPayment(String cardId, String accessToken) {
        return Observable.create(VoidSubscribeAction.create(cardId, accessToken));
    }

    /**
     * Queues an OrderPaymentRequest carrying cardId and token; InstrumentSuccessListener and
     * OperationErrorListener report to the subscriber passed in.
     */
    static void requestCardCancel(String cardId, String token, Subscriber<? super ApiResponse> subscriber) {
        Response.Listener success = InstrumentSuccessListener.create(subscriber);
        Response.ErrorListener failure = OperationErrorListener.create(subscriber);
        NetUtils.addRequest(new OrderPaymentRequest(success, failure, cardId, token));
    }


    /**
     * CreditSubscribeAction receives accessToken first and bindingId second, the reverse of this
     * method's parameter order.
     */
    @Override
    public Observable<MaskedCard> getPaymentResult(String bindingId, String accessToken) {
        return Observable.create(CreditSubscribeAction.create(accessToken, bindingId));
    }

    /**
     * Queues a PaymentStatusRequest with orderId then status; ChargeResponseListener and
     * SyncErrorListener are built around the same subscriber.
     */
    static void requestCardInstrument(String orderId, String status, Subscriber<? super MaskedCard> subscriber) {
        Response.Listener success = ChargeResponseListener.create(subscriber);
        Response.ErrorListener failure = SyncErrorListener.create(subscriber);
        NetUtils.addRequest(new PaymentStatusRequest(success, failure, orderId, status));
    }

    /**
     * Decodes in two steps. The result is cast to TransactionStatusBody, then its status string is
     * given to GsonUtils.fetch with CardAuthRequest.class. Values of that step go to
     * ConfirmationAction and errors to SubscriberErrorAction, both built around the caller's
     * subscriber, so a failure in this step reaches it too.
     */
    private static void onTransactionStatus(Subscriber<? super MaskedCard> subscriber,
                                            TransactionStatusResponse response) {
        TransactionStatusResponse.TransactionStatusBody statusBody = (TransactionStatusResponse.TransactionStatusBody) response.result;
        GsonUtils.fetch(statusBody.status, CardAuthRequest.class)
                .subscribe(ConfirmationAction.create(subscriber),
                        SubscriberErrorAction.create(subscriber));
    }

    /**
     * Emits the decoded CardAuthRequest to the subscriber as one MaskedCard.
     */
    private static void onCardAuth(Subscriber<? super MaskedCard> subscriber, CardAuthRequest cardAuth) {
        subscriber.onNext(new MaskedCard(cardAuth));
    }

    /**
     * The RedirectResultHandler is built from resultListener alone.
     */
    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener resultListener,
                                       String transactionId, String orderId) {
        return new RedirectResultHandler(resultListener);
    }

    /**
     * Answers true for any customer, null included.
     */
    @Override
    public boolean hasPaymentEmail(CustomerDto customer) {
        return true;
    }

    /**
     * Seven positional flags in the order of the ProcessorCapabilities constructor; only the
     * second is true here, while DisabledPaymentProcessor also sets the seventh.
     */
    private static ProcessorCapabilities capabilities() {
        return new ProcessorCapabilities(false, true, false, false, false, false, false);
    }

    // Bridges used by the callback classes of this package

    static void accessSendPayment(AlphaBankProcessor processor, String cardId, String orderId, String accessToken,
                                  String customerId, Subscriber<? super FormUrlResponse> subscriber) {
        // This bridge takes the processor explicitly because sendPayment is an instance method,
        // unlike the static steps bridged below.
        processor.sendPayment(cardId, orderId, accessToken, customerId, subscriber);
    }

    static void accessRequestCardList(String accessToken, Subscriber<? super List<PaymentInstrumentInfo>> subscriber) {
        requestCardList(accessToken, subscriber);
    }

    static void accessOnCardAuth(Subscriber<? super MaskedCard> subscriber, CardAuthRequest cardAuth) {
        onCardAuth(subscriber, cardAuth);
    }

    static void accessOnCardListResponse(Subscriber<? super List<PaymentInstrumentInfo>> subscriber,
                                         CardListResponse response) {
        onCardListResponse(subscriber, response);
    }

    static void accessOnTransactionStatus(Subscriber<? super MaskedCard> subscriber,
                                          TransactionStatusResponse response) {
        onTransactionStatus(subscriber, response);
    }

    static void accessOnPaymentFormResponse(Subscriber<? super FormUrlResponse> subscriber,
                                            PaymentFormResponse response) {
        onPaymentFormResponse(subscriber, response);
    }

}
