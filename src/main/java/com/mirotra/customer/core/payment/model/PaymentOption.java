/*
 * One payment choice, made of a payment type and a processor, optionally tied to a saved
 * instrument. The processor's tender id decides the action label. An instrument id in customTitle
 * switches the title and the icon over to the masked number in customDescription.
 */
package com.mirotra.customer.core.payment.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.order.dto.OrderDto.PaymentType;
import com.mirotra.customer.core.R;

public class PaymentOption {

    public final PaymentType tenderType;
    public final PaymentProcessorType tender;

    public Integer tenderId;
    public String customTitle;
    public String customDescription;

    public PaymentOption(PaymentType tenderType, PaymentProcessorType tender) {
        this.tenderType = tenderType;
        this.tender = tender;

        if (tender != null) {
            this.tenderId = tender.tenderId;
        } else {
            // Without a processor the id is 0, which getActionLabel reads as pay later.
            this.tenderId = 0;
        }
    }

    public PaymentOption(PaymentType tenderType, PaymentProcessorType tender, PaymentInstrumentInfo info) {
        this.tenderType = tenderType;
        this.tender = tender;
        // Here tender and info must both be non-null, since both are dereferenced.
        this.tenderId = tender.tenderId;

        this.customTitle = info.instrumentId;
        this.customDescription = info.maskedNumber;
    }

    public String getTitle(Context context) {
        if (!TextUtils.isEmpty(customTitle)) {
            // customTitle holds the instrument id and serves only as a flag; the masked number in
            // customDescription is what gets shown.
            return customDescription;
        }

        return context.getString(tenderType.getNameRes());
    }

    public String getActionLabel(Context context) {
        if (tenderId != 0) {
            return context.getString(R.string.pay_online);
        }

        return context.getString(R.string.pay_later);
    }

    public String getLabel(Context context) {
        return getTitle(context);
    }

    public int getIconRes() {
        if (!TextUtils.isEmpty(customTitle)) {
            // With an instrument set, the icon comes from the masked number rather than from the
            // payment type.
            return FormatUtils.cardIconForNumber(customDescription);
        }

        return tenderType.getIconRes();
    }
}
