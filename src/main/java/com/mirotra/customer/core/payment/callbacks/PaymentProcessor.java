package com.mirotra.customer.core.payment.callbacks;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.cache.AccountCache;
import com.mirotra.customer.core.common.cache.Repository;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.payment.gateway.ProcessorCapabilities;
import com.mirotra.customer.core.payment.model.BindingPayment;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Base of the payment processors; the store's PaymentProcessorType picks one. Each subclass names
 * what its gateway offers in its capabilities and answers every operation, with an error where it
 * offers nothing. Cards that a gateway does not keep are stored on the device in localCards.
 */
public abstract class PaymentProcessor {

    /**
     * One store for all processors; each binding carries its processor hash. It is kept in the
     * signed-in account, so each call reads that account's cards afresh.
     */
    private static final Repository<String, BindingPayment> LOCAL_CARDS = new AccountCards();

    public final ProcessorCapabilities settings;
    public final PaymentProcessorType processorType;
    /**
     * Every processor instance shares the same store.
     */
    protected final Repository<String, BindingPayment> localCards = LOCAL_CARDS;

    protected PaymentProcessor(ProcessorCapabilities settings, PaymentProcessorType processorType) {
        this.settings = settings;
        this.processorType = processorType;
    }

    /**
     * The saved cards of a store whose processor has the given hash.
     */
    @NonNull
    public abstract Observable<List<PaymentInstrumentInfo>> loadPaymentCards(String storeId, @NonNull String paymentProcessorHash);

    /**
     * Binds a new card and emits its binding id.
     */
    public abstract Observable<String> addCard(CardData cardData, String storeId, String paymentProcessorHash);

    /**
     * Removes a saved card the customer chose to remove.
     */
    public abstract Observable<ApiResponse> removeCard(String bindingId, String storeId);

    /**
     * Removes a card after it has paid, when the payment asks for that.
     */
    protected abstract Observable<ApiResponse> deleteInstrument(String bindingId, String storeId);

    /**
     * Starts a payment; without a binding id the result carries the web form to open.
     */
    public abstract Observable<FormUrlResponse> createPaymentRequest(String orderId, String storeId, String tipAmount, String bindingId);

    /**
     * Records with the server a payment that the gateway took.
     */
    public abstract Observable<ApiResponse> submitPayment(String orderId, String storeId, boolean removeInstrument);

    public abstract Observable<ApiResponse> cancelPayment(String orderId, String storeId);

    /**
     * The card a finished payment was made with.
     */
    public abstract Observable<MaskedCard> getPaymentResult(String orderId, String storeId);

    /**
     * Watches the web form's pages and tells the listener how the payment ended.
     */
    public abstract UrlHandler createWebFormHandler(PaymentResultListener listener, String storeId, String paymentProcessorHash);

    public abstract boolean hasPaymentEmail(CustomerDto customer);

    /**
     * Pays an order with a saved card, whose binding id the option holds as customTitle: the
     * gateway charges the binding, then the payment is recorded, and with removeInstrument the
     * card is removed afterwards. Emits the record's response once and completes.
     */
    public Observable<ApiResponse> pay(String orderId, String storeId, String tipAmount, PaymentOption instrument,
                                       boolean removeInstrument) {
        // The work runs once per subscription, so every subscribe starts a whole new payment.
        // Subscribe once per payment.
        return Observable.create(subscriber -> startPayment(orderId, storeId, tipAmount, instrument, removeInstrument, subscriber));
    }

    private void startPayment(String orderId, String storeId, String tipAmount, PaymentOption instrument,
                              boolean removeInstrument, Subscriber subscriber) {
        // The option's customTitle is passed as the binding id, so the gateway charges the saved
        // card instead of returning a web form.
        createPaymentRequest(orderId, storeId, tipAmount, instrument.customTitle)
                .subscribe(CardSaveSuccessAction.create(this, storeId, orderId, removeInstrument, instrument, subscriber),
                        CardErrorAction.create(this, orderId, storeId, subscriber));
    }

    /**
     * Runs only after the gateway has accepted the payment request.
     */
    private void onCardSavedResult(String storeId, String orderId, boolean removeInstrument, PaymentOption instrument,
                                   Subscriber subscriber, FormUrlResponse response) {
        submitPayment(orderId, storeId, removeInstrument)
                .subscribe(CardResultAction.create(this, removeInstrument, instrument, storeId, subscriber),
                        CardErrorAction.create(this, orderId, storeId, subscriber));
    }

    /**
     * The subscriber gets the record's response, not the removal's, and only after the removal has
     * finished.
     */
    void onCardResultSuccess(boolean removeInstrument, PaymentOption instrument, String storeId, Subscriber subscriber,
                             ApiResponse response) {
        if (removeInstrument) {
            // The payment stands even when the removal fails, so that error becomes an empty reply.
            deleteInstrument(instrument.customTitle, storeId)
                    .onErrorReturn(ErrorToResultMapper.getInstance())
                    .subscribe(removed -> finishPayment(subscriber, response));
        } else {
            finishPayment(subscriber, response);
        }
    }

    /**
     * Emits exactly one value and then completes.
     */
    private static void finishPayment(Subscriber subscriber, ApiResponse response) {
        subscriber.onNext(response);
        subscriber.onCompleted();
    }

    /**
     * A failure in either the request or the record step ends the payment with this error; no
     * later step runs.
     */
    private static void onCardError(Subscriber subscriber, Throwable error) {
        subscriber.onError(error);
    }

    private static ApiResponse toCardUnavailableResult(Throwable error) {
        Logger.logException(error);
        return new ApiResponse();
    }

    // Bridges used by the callback classes of this package

    static void accessOnCardSavedResult(PaymentProcessor processor, String storeId, String orderId, boolean removeInstrument,
                                        PaymentOption instrument, Subscriber subscriber, FormUrlResponse response) {
        processor.onCardSavedResult(storeId, orderId, removeInstrument, instrument, subscriber, response);
    }

    /**
     * Continues the chain at the step after the payment was recorded.
     */
    static void accessOnAuthorizeCompleted(PaymentProcessor processor, boolean removeInstrument, PaymentOption instrument,
                                           String storeId, Subscriber subscriber, ApiResponse response) {
        processor.onCardResultSuccess(removeInstrument, instrument, storeId, subscriber, response);
    }

    static void accessOnCardError(PaymentProcessor processor, String orderId, String storeId, Subscriber subscriber,
                                  Throwable error) {
        onCardError(subscriber, error);
    }

    static void accessOnCardRequestError(PaymentProcessor processor, String orderId, String storeId, Subscriber subscriber,
                                         VolleyError error) {
        onCardError(subscriber, error);
    }

    /**
     * Logs the error and returns an empty ApiResponse in its place.
     */
    static ApiResponse accessToCardUnavailableResult(Throwable error) {
        return toCardUnavailableResult(error);
    }

    /**
     * The cards of the account signed in now: every call goes to a cache read from that account,
     * so cards of an account signed out before never show.
     */
    private static final class AccountCards implements Repository<String, BindingPayment> {

        /**
         * A new cache is built on every call under the key "payment_bindings". The TypeToken
         * supplies the list's element type, which Gson cannot get from the erased List class.
         */
        private static AccountCache<BindingPayment> cards() {
            return new AccountCache<>("payment_bindings", BindingPayment.class,
                    new TypeToken<List<BindingPayment>>() {}.getType());
        }

        @Override
        public void add(BindingPayment item) {
            cards().add(item);
        }

        @Override
        public void addOrUpdate(BindingPayment item) {
            cards().addOrUpdate(item);
        }

        @Override
        public BindingPayment findById(String id) {
            return cards().findById(id);
        }

        @Override
        public boolean contains2(BindingPayment item) {
            return cards().contains2(item);
        }

        @Override
        public void replace(BindingPayment item) {
            cards().replace(item);
        }

        @Override
        public void removeById(String id) {
            cards().removeById(id);
        }

        @Override
        public List<BindingPayment> filter(Func1<BindingPayment, Boolean> condition) {
            return cards().filter(condition);
        }

        @Override
        public void clear() {
            cards().clear();
        }

        /**
         * There is no cached copy to load, so load and getLoaded must not be used on localCards.
         */
        @Override
        public void load(String key) {
            throw new UnsupportedOperationException("Saved cards are read afresh on every call");
        }

        @Override
        public BindingPayment getLoaded(String key) {
            throw new UnsupportedOperationException("Saved cards are read afresh on every call");
        }
    }
}
