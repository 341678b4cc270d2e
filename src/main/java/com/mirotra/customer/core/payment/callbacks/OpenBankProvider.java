/*
 * Payment processor for the open bank type that turns each operation into a lazy Observable. Each
 * public method wraps a small OnSubscribe class, which on subscription calls one of the static
 * request helpers here. That helper binds a Volley success listener and an error listener to the
 * subscriber and queues an authorized request through NetUtils. Some listeners call the access
 * bridges so that the private emit methods can shape the result. Nothing is sent until
 * subscription, and each subscription sends a fresh request.
 */
package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.payment.api.request.CardBindingRequest;
import com.mirotra.customer.core.payment.api.request.OrderDetailsRequest;
import com.mirotra.customer.core.payment.api.request.OrderPaymentRequest;
import com.mirotra.customer.core.payment.api.request.PaymentStatusRequest;
import com.mirotra.customer.core.payment.api.request.ProcessPaymentRequest;
import com.mirotra.customer.core.payment.api.request.StoreCardsRequest;
import com.mirotra.customer.core.payment.api.response.CardListResponse;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;
import com.mirotra.customer.core.payment.api.response.TransactionStatusResponse;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.payment.web.redirect.RedirectResultHandler;
import com.mirotra.customer.core.payment.web.redirect.request.CardAuthRequest;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class OpenBankProvider extends PaymentProcessor {
    public OpenBankProvider() {
        super(defaultOptions(), PaymentProcessorType.OPEN_BANK);
    }

    private static ProcessorCapabilities defaultOptions() {
        // Seven capability flags, and only the second one is true.
        return new ProcessorCapabilities(false, true, false, false, false, false, false);
    }

    @Override
    public Observable<String> addCard(CardData cardData, String tokenData, String customerId) {
        // Throws at call time, before any Observable exists, so callers get no error notification
        // for it.
        throw new NotSupportedException();
    }

    @Override
    public Observable<ApiResponse> removeCard(String bankToken, String bankId) {
        // Subscription sends a CardBindingRequest with the token and id. The reply arrives as an
        // ApiResponse through AccountResponseForwarder, and a failure arrives as the VolleyError.
        return Observable.create(BankDetailsAction.create(bankToken, bankId));
    }

    @Override
    public Observable<FormUrlResponse> createPaymentRequest(String bankToken, String bankId, String orderId, String customerId) {
        // orderId and customerId pass through PaymentStatusAction2 and come back to
        // fetchPaymentStatus in the same positions. The stream emits one FormUrlResponse and then
        // completes.
        return Observable.create(PaymentStatusAction2.create(this, bankToken,bankId, orderId, customerId));
    }

    @Override
    public Observable<ApiResponse> submitPayment(String bankToken, String bankId, boolean cardNotRegistered) {
        // Sends the OrderDetailsRequest through fetchCardList; cardNotRegistered is ignored.
        return Observable.create(CardDetailsAction.create(bankToken, bankId));
    }

    @Override
    public Observable<ApiResponse> cancelPayment(String bankToken, String bankId) {
        // Sends an OrderPaymentRequest via fetchTransactions, and the reply is emitted as an
        // EmptyPaymentResponse.
        return Observable.create(TransactionsAction.create(bankToken, bankId));
    }

    @NonNull
    @Override
    public Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String bankToken, @NonNull String bankId) {
        // bankId is not passed on, because the stored cards request uses the token alone. The
        // stream emits a single list of PaymentInstrumentInfo.
        return Observable.create(BankListMapper.create(bankToken));
    }

    @Override
    public Observable<MaskedCard> getPaymentResult(String serverToken, String bankId) {
        // AccountInfoSubscribe receives bankId first and serverToken second, which is the reverse of
        // this method's parameters.
        return Observable.create(AccountInfoSubscribe.create(bankId, serverToken));
    }

    @Override
    public boolean hasPaymentEmail(CustomerDto customerDataRepository) {
        // Returns true for every customer without reading the argument.
        return true;
    }

    @Override
    protected Observable<ApiResponse> deleteInstrument(String bankToken, String bankId) {
        // Delegates so that deleting and removing a card send the same CardBindingRequest.
        return removeCard(bankToken, bankId);
    }

    @Override
    public UrlHandler createWebFormHandler(PaymentResultListener listener, String bankToken, String bankId) {
        // The token and id are not used, because the handler needs only the result listener.
        return new RedirectResultHandler(listener);
    }

    /**
     * In this helper, fetchCardList and sendCardDetailsRequest, the success listener calls onNext
     * only, so those streams emit the reply without completing.
     */
    static void fetchTransactions(String serverToken, String bankId, Subscriber subscriber) {
        Response.Listener respListener = CardResponseListener2.create(subscriber);
        Response.ErrorListener errListener = CardErrorForwarder.create(subscriber);
        NetUtils.addAuthorizedRequest(new OrderPaymentRequest(respListener, errListener, serverToken, bankId));
    }

    /**
     * Used by submitPayment. The OrderDetailsRequest reply goes out as an ApiResponse through
     * ProfileResponseForwarder.
     */
    static void fetchCardList(String serverToken, String bankId, Subscriber subscriber) {
        Response.Listener respListener = ProfileResponseForwarder.create(subscriber);
        Response.ErrorListener errListener = ProfileErrorForwarder.create(subscriber);
        NetUtils.addAuthorizedRequest(new OrderDetailsRequest(respListener, errListener, serverToken, bankId));
    }

    /**
     * Used by removeCard and deleteInstrument to build the CardBindingRequest from the token and
     * id.
     */
    static void sendCardDetailsRequest(String serverToken, String bankId, Subscriber subscriber) {
        Response.Listener respListener = AccountResponseForwarder.create(subscriber);
        Response.ErrorListener errListener = AccountErrorForwarder.create(subscriber);
        NetUtils.addAuthorizedRequest(new CardBindingRequest(respListener, errListener, serverToken, bankId));
    }

    /**
     * This is an instance method because the request also carries this processor's processorType.
     */
    private void fetchPaymentStatus(String bankToken, String bankId, String orderId, String customerId, Subscriber subscriber) {
        Response.Listener respListener = PaymentEventForwarder.create(subscriber);
        Response.ErrorListener errListener = ListErrorForwarder.create(subscriber);
        NetUtils.addAuthorizedRequest(new ProcessPaymentRequest(respListener, errListener, bankToken, bankId, processorType, orderId, customerId));
    }

    /**
     * Sends a PaymentStatusRequest whose reply is handled by TransactionStatusListener, and a
     * failure ends the stream through ListErrorForwarder.
     */
    static void fetchAccountInfo(String serverToken, String bankId, Subscriber subscriber) {
        Response.Listener respListener = TransactionStatusListener.create(subscriber);
        Response.ErrorListener errListener = ListErrorForwarder.create(subscriber);
        NetUtils.addAuthorizedRequest(new PaymentStatusRequest(respListener, errListener, serverToken, bankId));
    }

    /**
     * Private, so BankListMapper reaches it through accessFetchOpenBank. The reply goes to
     * BankResultForwarder and then to emitBankResult.
     */
    private static void fetchOpenBank(String serverToken, Subscriber subscriber) {
        Response.Listener respListener = BankResultForwarder.create(subscriber);
        Response.ErrorListener errListener = OrderErrorForwarder.create(subscriber);
        NetUtils.addAuthorizedRequest(new StoreCardsRequest(respListener, errListener, serverToken));
    }

    private static void emitPaymentResult(Subscriber subscriber, PaymentFormResponse response) {
        // Both branches emit one item before completion. For example, a reply whose result is null
        // gives an empty FormUrlResponse() and then onCompleted.
        if (response.result != null) {
            subscriber.onNext( new FormUrlResponse(response.result.formUrl));
        }else {
            subscriber.onNext( new FormUrlResponse());
        }
        subscriber.onCompleted();
    }

    // The status text is parsed into a card description before it is emitted.
    private static void emitSubscription(Subscriber subscriber, TransactionStatusResponse response) {
        // response.result must be non-null here, since it is dereferenced without a check.
        Observable<CardAuthRequest> o = GsonUtils.fetch(response.result.status, CardAuthRequest.class);
        Action1 resultListener = CardAuthAction.create(subscriber);
        // A parse failure reaches the outer subscriber's onError through ErrorConsumer, and the
        // parsed value goes to CardAuthAction.
        o.subscribe(resultListener, ErrorConsumer.create(subscriber));
    }

    private static void emitAccount(Subscriber subscriber, CardAuthRequest response) {
        // Only onNext is called here, with no completion signal.
        subscriber.onNext( new MaskedCard(response));
    }

    private static void emitBankResult(Subscriber subscriber, CardListResponse response) {
        // response.result must be non-null. toList waits for every entry, so the subscriber gets
        // one list and then onCompleted. For example, three entries give one list of three items,
        // and an empty results list gives an empty list.
        Observable.from(response.result.results).map(PaymentResultMapper.getInstance()).toList().subscribe(subscriber);
    }

    // Package-level bridges that let the callback classes reach the private handlers above.
    static void accessFetchPaymentStatus(OpenBankProvider provider, String bankToken, String bankId, String orderId, String customerId, Subscriber subscriber) {
        // The provider is passed explicitly because fetchPaymentStatus is an instance method.
        provider.fetchPaymentStatus(bankToken, bankId, orderId, customerId, subscriber);
    }

    static void accessFetchOpenBank(String serverToken, Subscriber subscriber) {
        fetchOpenBank(serverToken, subscriber);
    }

    static void accessEmitAccount(Subscriber subscriber, CardAuthRequest response) {
        emitAccount(subscriber, response);
    }

    static void accessEmitBankResult(Subscriber subscriber, CardListResponse response) {
        emitBankResult(subscriber, response);
    }

    static void accessEmitSubscription(Subscriber subscriber, TransactionStatusResponse response) {
        emitSubscription(subscriber, response);
    }

    static void accessEmitPaymentResult(Subscriber subscriber, PaymentFormResponse response) {
        emitPaymentResult(subscriber, response);
    }

}
