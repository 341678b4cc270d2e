/*
 * Creates the payment processor for the WORLD_NET type, returning a new WorldNetGateway on each
 * call, and exposes one shared factory instance that PaymentProcessorType stores as that type's
 * supplier.
 */
package com.mirotra.customer.core.common.config;

import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.callbacks.WorldNetGateway;

import rx.functions.Func0;

final class WorldNetFactory implements Func0<PaymentProcessor> {

    private static final WorldNetFactory instance = new WorldNetFactory();

    private WorldNetFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public PaymentProcessor call() {
        return new WorldNetGateway();
    }
}
