/*
 * Maps each payment processor type, read from JSON by its numeric SerializedName code, to a tender
 * id and a factory for its processor. getPaymentProcessor builds the processor on first use and
 * then returns that same object on every later call. Because enum constants are process-wide
 * singletons, that one processor is shared by every caller of the type.
 */
package com.mirotra.customer.core.common.config;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import rx.functions.Func0;

public enum PaymentProcessorType {

    /**
     * In every constant the serialized code and tenderId carry the same number, for example "10"
     * and 10 for E_WAY, so a change to one has to be made to the other as well.
     */
    @SerializedName("-1")
    TEST_PROCESSOR(-1, TestProcessorFactory.getInstance()),
    @SerializedName("6")
    OPEN_BANK(6, OpenBankFactory.getInstance()),
    @SerializedName("7")
    TRAKN_PAY(7, TrakNPayFactory.getInstance()),
    @SerializedName("8")
    WORLD_NET(8, WorldNetFactory.getInstance()),
    @SerializedName("10")
    E_WAY(10, EWayFactory.getInstance()),
    @SerializedName("11")
    PAY_ONLINE(11, PayOnlineFactory.getInstance()),
    @SerializedName("13")
    ALPHA_BANK(13, AlphaBankFactory.getInstance()),

    @SerializedName("-2")
    DISABLED_PROCESSOR(-2, DisabledProcessorFactory.getInstance())

    ;

    public final int tenderId;
    private final Func0<PaymentProcessor> getPaymentProcessorFunc;
    /**
     * Starts as null and holds the processor once it has been made; nothing here clears it.
     */
    private PaymentProcessor basePaymentProcessor;

    PaymentProcessorType(int tenderId, Func0<PaymentProcessor> getPaymentProcessorFunc) {
        this.tenderId = tenderId;
        this.getPaymentProcessorFunc = getPaymentProcessorFunc;
    }

    /**
     * The first call runs the factory and stores its result, and later calls skip the factory; if
     * the factory returns null, the next call runs it again.
     */
    public PaymentProcessor getPaymentProcessor() {
        if (basePaymentProcessor == null) {
            basePaymentProcessor = getPaymentProcessorFunc.call();
        }
        return basePaymentProcessor;
    }
}
