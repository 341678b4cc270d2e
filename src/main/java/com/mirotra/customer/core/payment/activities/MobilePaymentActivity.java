package com.mirotra.customer.core.payment.activities;

import android.view.View;

import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.model.PaymentOutcome;
import com.mirotra.customer.core.payment.mvp.component.PaymentComponentBuilder;
import com.mirotra.customer.core.payment.mvp.module.PaymentModule;
import com.mirotra.customer.core.pincode.PinView;

import javax.inject.Inject;

/**
 * Mobile payment of an unpaid order, opened from the "mobile payment" push with the order's id,
 * number and amount as extras. It pays through the same screens as PaymentActivity; its presenter
 * finds the store from the order.
 */
public class MobilePaymentActivity extends PaymentActivity {

    @Inject PaymentNavigator paymentPresenter;

    @Override
    protected void initPaymentComponent(ApplicationComponent component) {
        // Null when the intent has no "order_id" extra.
        String orderId = getIntent().getStringExtra("order_id");

        paymentComponent = PaymentComponentBuilder.builder()
                .applicationComponent(component)
                .module(new PaymentModule(this, orderId, null, null, true))
                .build();

        // Injection must come before the assignment below, or presenter would be set to null.
        paymentComponent.inject(this);
        // The screens of PaymentActivity talk to its presenter field.
        presenter = paymentPresenter;
    }

    void onOrderClicked(View view) {
        paymentPresenter.openOrderDetails();
    }

    void onCancelClicked(View view) {
        onBackPressed();
    }

    void onConfirmClicked(View view) {
        paymentPresenter.finishWithSuccess();
    }

    void onDoneClicked(View view) {
        finish();
    }

    void onViewClicked(View view) {
        onBackPressed();
    }

    void onApplyPointsClicked(OrderDetails order, View view) {
        paymentPresenter.openOrderDetails();
    }

    void onTipSelected(PaymentOutcome tip, View view) {
        paymentPresenter.onTipSelected(tip);
    }

    void onTipsClicked(TipsInfo tipsInfo, PaymentOutcome tip, OrderDetails order, View view) {
        showTips(tipsInfo, order.amount, order.store.tenant.currency);
    }

    /**
     * The right code unlocks the app and takes the pad at position away.
     */
    Boolean checkPasscode(PinView pinView, int position, CharSequence code) {
        // A wrong code returns false and leaves the lock state unchanged.
        if (AppLockManager.verifyPasscode(code)) {
            AppLockManager.locked = false;
            // The unlocked state is saved before the pad is removed.
            AppLockManager.save();
            restorePasscodeView(pinView, position);
            return true;
        }
        return false;
    }

    void finishWithResult(String orderId, String storeId, PaymentProcessor processor) {
        paymentPresenter.openOrderDetails();
    }

    void handleError(Throwable error) {
        showError(error);
    }
}
