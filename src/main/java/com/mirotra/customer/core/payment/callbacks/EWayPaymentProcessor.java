/*
 * Runs the E_WAY processor type mostly against localCards, a store this class uses but does not
 * declare. Adding a card sends an AddCardRequest, and on success saveLocalCard stores a
 * BindingPayment and emits its bindingId. loadPaymentCards and deleteInstrument then work on that
 * store alone. Paying first looks the card up locally and fails with CardNotFoundException,
 * without sending a request, when it is absent; a found card is paid through a
 * ProcessPaymentRequest.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.payment.api.request.AddCardRequest;
import com.mirotra.customer.core.payment.api.request.OrderDetailsRequest;
import com.mirotra.customer.core.payment.api.request.OrderPaymentRequest;
import com.mirotra.customer.core.payment.api.request.ProcessPaymentRequest;
import com.mirotra.customer.core.payment.api.response.CardBindingResponse;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;
import com.mirotra.customer.core.payment.errors.CardNotFoundException;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.payment.model.BindingPayment;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.R;

import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

/**
 * Keeps cards in localCards keyed by binding id and uses the backend only to add cards, pay
 * and cancel. Most callbacks are separate classes that call the access bridges.
 */
public class EWayPaymentProcessor extends PaymentProcessor {

    public EWayPaymentProcessor() {
        super(capabilities(), PaymentProcessorType.E_WAY);
    }

    /**
     * Deletes locally only: the first argument becomes the id that deleteLocalCard removes through
     * CardLookupAction, and no backend request is made on this path.
     */
    @Override
    protected Observable<ApiResponse> deleteInstrument(String customerId, String accessToken) {
        return Observable.create(CardLookupAction.create(this, customerId));
    }

    /**
     * Emits success after removeById whether or not a card had that id, unlike findLocalCard,
     * which ends with CardNotFoundException for an unknown id.
     */
    private void deleteLocalCard(String token, Subscriber<? super ApiResponse> subscriber) {
        localCards.removeById(token);
        subscriber.onNext(new ApiResponse());
    }

    /**
     * Compares ignoring case, so a hash of "ab12" matches a binding whose hash is "AB12". A null
     * binding hash gives false, while a null argument throws NullPointerException.
     */
    private static Boolean isCardMatching(@NonNull String paymentProcessorHash, BindingPayment binding) {
        return paymentProcessorHash.equalsIgnoreCase(binding.paymentProcessorHash);
    }

    /**
     * localCards.filter runs when this method is called, not at subscription. Matches are wrapped
     * by PaymentWrapFunction and collected by toList, so subscribers get one list, empty when
     * nothing matches, and no network request is made.
     */
    @Override
    @NonNull
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String token,
                                                             @NonNull String paymentProcessorHash) {
        return Observable.from(localCards.filter(PaymentLookupMapper.create(paymentProcessorHash)))
                .map(PaymentWrapFunction.getInstance())
                .toList();
    }

    @Override
    public Observable<String> addCard(CardData cardData, String accessToken, String customerId) {
        return Observable.create(PaymentStatusAction.create(this, cardData, accessToken));
    }

    /**
     * Overload reached through accessAddCard; the success listener keeps cardData so the card can
     * be stored once the backend answers.
     */
    private void addCard(CardData cardData, String accessToken, Subscriber<? super String> subscriber) {
        Response.Listener success = PaymentResponseForwarder.create(this, cardData, subscriber);
        Response.ErrorListener failure = BankErrorForwarder.create(subscriber);
        // Each call generates a fresh random UUID string and sends it as the requestKey.
        String requestKey = UUID.randomUUID().toString();
        NetUtils.addRequest(new AddCardRequest(success, failure, cardData, accessToken, requestKey));
    }

    /**
     * The BindingPayment is built from the submitted card data plus the backend result and added
     * before emitting, so a subscriber acting on the bindingId can already find the card in
     * localCards.
     */
    private void saveLocalCard(CardData cardData, Subscriber<? super String> subscriber,
                               CardBindingResponse response) {
        BindingPayment card = new BindingPayment(cardData, response.result);
        localCards.add(card);
        subscriber.onNext(card.bindingId);
        subscriber.onCompleted();
    }

    @Override
    public Observable<ApiResponse> removeCard(String cardId, String accessToken) {
        return Observable.create(BankAccountAction.create(this, cardId));
    }

    /**
     * Looks the card up by token and removes it by its own bindingId. An unknown id ends the
     * stream with CardNotFoundException carrying a string resource, instead of the success that
     * deleteLocalCard emits.
     */
    private void findLocalCard(String token, Subscriber<? super ApiResponse> subscriber) {
        BindingPayment deleting = localCards.findById(token);
        if (deleting != null) {
            localCards.removeById(deleting.bindingId);
            subscriber.onNext(new ApiResponse());
        } else {
            subscriber.onError(new CardNotFoundException(R.string.local_card_found_delete_details));
        }
    }

    /**
     * PaymentDetailsAction receives customerId before token, an order that differs from this
     * method's parameters.
     */
    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String token, String orderId, String accessToken, String customerId) {
        return Observable.create(PaymentDetailsAction.create(this, customerId, token, orderId, accessToken));
    }

    /**
     * customerId is the key for the localCards lookup. When a card is found, ProcessPaymentRequest
     * gets token in the first id slot and the stored bindingId in the last. When none is found,
     * onError fires and nothing is queued.
     */
    private void payWithLocalCard(String customerId, String token, String orderId, String accessToken,
                                  Subscriber<? super FormUrlResponse> subscriber) {
        BindingPayment payment = localCards.findById(customerId);
        if (payment != null) {
            Response.Listener success = CardDeleteResponseForwarder.create(subscriber);
            Response.ErrorListener failure = VolleyErrorForwarder3.create(subscriber);
            NetUtils.addRequest(new ProcessPaymentRequest(success, failure, token, orderId, processorType, accessToken, payment.bindingId));
        } else {
            subscriber.onError(new CardNotFoundException(R.string.local_card_not_found_pay_details));
        }
    }

    /**
     * The response body is not consulted; a successful payment request always becomes an empty
     * FormUrlResponse, so no form URL reaches the subscriber on this path.
     */
    private static void emitEmptyResponse(Subscriber<? super FormUrlResponse> subscriber,
                                          PaymentFormResponse unused) {
        subscriber.onNext(new FormUrlResponse());
    }

    @Override
    public Observable<ApiResponse> submitPayment(String cardId, String customerId, boolean remove) {
        return Observable.create(ProfileRefreshAction.create(cardId, customerId));
    }

    /**
     * Queues an OrderDetailsRequest with cardId and token. ResponseForwarder emits the ApiResponse
     * through onNext, and VolleyErrorForwarder2 passes a failure to onError unchanged.
     */
    static void requestCardDelete(String cardId, String token, Subscriber<? super ApiResponse> subscriber) {
        Response.Listener success = ResponseForwarder.create(subscriber);
        Response.ErrorListener failure = VolleyErrorForwarder2.create(subscriber);
        NetUtils.addRequest(new OrderDetailsRequest(success, failure, cardId, token));
    }

    @Override
    public Observable<ApiResponse> cancelPayment(String orderId, String accessToken) {
        return Observable.create(CardListAction.create(orderId, accessToken));
    }

    /**
     * Queues an OrderPaymentRequest with orderId and token; success goes through
     * CardResponseForwarder, and failure through VolleyErrorForwarder, which hands the VolleyError
     * to onError.
     */
    static void requestCardCancel(String orderId, String token, Subscriber<? super ApiResponse> subscriber) {
        Response.Listener success = CardResponseForwarder.create(subscriber);
        Response.ErrorListener failure = VolleyErrorForwarder.create(subscriber);
        NetUtils.addRequest(new OrderPaymentRequest(success, failure, orderId, token));
    }

    /**
     * Answers without any request: Observable.just emits one empty MaskedCard and completes.
     */
    @Override
    public Observable<MaskedCard> getPaymentResult(String cardId, String orderId) {
        return Observable.just(new MaskedCard());
    }

    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener paymentResultListener, String orderId, String customerId) {
        // Throws at call time because this method returns a UrlHandler directly, with no
        // Observable through which to report the refusal.
        throw new NotSupportedException("Web payment is not supported");
    }

    @Override
    public boolean hasPaymentEmail(CustomerDto customer) {
        return true;
    }

    private static ProcessorCapabilities capabilities() {
        // Flags one, four, five and six are true; AlphaBankProcessor sets only the second.
        return new ProcessorCapabilities(true, false, false, true, true, true, false);
    }

    // Bridges used by the callback classes of this package

    static Boolean accessIsCardMatching(String paymentProcessorHash, BindingPayment binding) {
        // Static, like isCardMatching, so callers need no processor instance to match a binding.
        return isCardMatching(paymentProcessorHash, binding);
    }

    static void accessAddCard(EWayPaymentProcessor processor, CardData cardData, String accessToken,
                              Subscriber<? super String> subscriber) {
        processor.addCard(cardData, accessToken, subscriber);
    }

    static void accessSaveLocalCard(EWayPaymentProcessor processor, CardData cardData,
                                    Subscriber<? super String> subscriber, CardBindingResponse response) {
        processor.saveLocalCard(cardData, subscriber, response);
    }

    static void accessPayWithLocalCard(EWayPaymentProcessor processor, String customerId, String token,
                                       String orderId, String accessToken,
                                       Subscriber<? super FormUrlResponse> subscriber) {
        processor.payWithLocalCard(customerId, token, orderId, accessToken, subscriber);
    }

    static void accessDeleteLocalCard(EWayPaymentProcessor processor, String token,
                                      Subscriber<? super ApiResponse> subscriber) {
        processor.deleteLocalCard(token, subscriber);
    }

    static void accessEmitEmptyResponse(Subscriber<? super FormUrlResponse> subscriber,
                                        PaymentFormResponse response) {
        emitEmptyResponse(subscriber, response);
    }

    static void accessFindLocalCard(EWayPaymentProcessor processor, String token,
                                    Subscriber<? super ApiResponse> subscriber) {
        processor.findLocalCard(token, subscriber);
    }

}
