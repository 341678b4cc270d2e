/*
 * Runs a payment for one order in the background and reports the outcome to the caller through a
 * PendingIntent. onHandleIntent reads the order, store, tips and serialized payment instrument
 * from the Intent extras, parses the instrument with Gson and calls startPayment. That chain loads
 * the store's payment processor, lets PaymentRequestFunc call pay on it, and routes the result to
 * PaymentSuccessAction or PaymentErrorAction. Those call back into handleSuccess or handleError,
 * and both paths end by sending an Intent with a payment_success flag through the PendingIntent.
 */
package com.mirotra.customer.core.order.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.model.PaymentOption;

/**
 * Сервис оплаты заказа
 */

public class BindingPaymentService extends IntentService {

    public BindingPaymentService() {
        super("binding payment");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String orderId = intent.getStringExtra("order_id");
        String storeId = intent.getStringExtra("store_id");
        String paymentInstrument = intent.getStringExtra("payment_instrument");
        String tipsAmount = intent.getStringExtra("tips_amount");
        boolean removeInstrumentAfterPayment = intent.getBooleanExtra("remove_instrument_after_payment", false);

        // On a JsonSyntaxException the raw text and the exception are logged and the main screen
        // is opened; instrument then stays null.
        PaymentOption instrument = null;
        try {
            instrument = GsonUtils.getGson().fromJson(paymentInstrument, PaymentOption.class);
        } catch (JsonSyntaxException e) {
            Logger.logDebug(paymentInstrument);
            Logger.logException(e);
            Navigator.openMain(this);
        }
        // The caller's PendingIntent, read by the key exactly as spelled here; both the success
        // and the failure result are delivered through it.
        PendingIntent pendingIntent = intent.getParcelableExtra("payment_activty_result");
        startPayment(orderId, storeId, instrument, pendingIntent, tipsAmount, removeInstrumentAfterPayment);
    }

    /**
     * The processor is picked by store. The payment call is chained through flatMap, and subscribe
     * takes success and error handlers that each report through the PendingIntent.
     */
    private void startPayment(String orderId, String storeId, PaymentOption instrument, PendingIntent result, String tipsAmount, boolean removeAfterPayment) {
        Application.getAppComponent().getStoreService().getStorePaymentMethods(storeId)
                .flatMap(PaymentRequestFunc.create(orderId, storeId, tipsAmount, instrument, removeAfterPayment))
                .subscribe(PaymentSuccessAction.create(BindingPaymentService.this, result), PaymentErrorAction.create(BindingPaymentService.this, result));
    }

    /**
     * Package-private hook for PaymentRequestFunc that returns the Observable processor.pay gives
     * for these arguments.
     */
    static rx.Observable createPaymentObservable(String orderId, String storeId, String tipsAmount, PaymentOption instrument, boolean removeAfterPayment, PaymentProcessor processor) {
        return processor.pay(orderId, storeId, tipsAmount, instrument, removeAfterPayment);
    }

     /**
      * The ApiResponse is not inspected, so each emitted value is reported as a success.
      */
     void handleSuccess(PendingIntent result, ApiResponse data) {
        sendSuccess(result);
    }

     /**
      * The error text comes from ApiClient.buildErrorMessage for the Throwable, and sendFailure
      * leaves out error_text when that message is null.
      */
     void handleError(PendingIntent result, Throwable t) {
        sendFailure(result, ApiClient.buildErrorMessage(t, BindingPaymentService.this).message);
    }

    /**
     * The result Intent is sent with RequestCodes.PAYMENT_RESULT as its code. If the PendingIntent
     * was cancelled, the exception is only printed and no result reaches the caller.
     */
    private void sendFailure(PendingIntent send, String message) {
        try {
            Intent sendResult = new Intent();
            sendResult.putExtra("payment_success", false);
            if (message != null) {
                sendResult.putExtra("error_text", message);
            }
            send.send(BindingPaymentService.this, RequestCodes.PAYMENT_RESULT, sendResult);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered the same way as sendFailure, but with payment_success true and no error text.
     */
    private void sendSuccess(PendingIntent send) {
        try {
            Intent sendResult = new Intent();
            sendResult.putExtra("payment_success", true);
            send.send(BindingPaymentService.this, RequestCodes.PAYMENT_RESULT, sendResult);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
