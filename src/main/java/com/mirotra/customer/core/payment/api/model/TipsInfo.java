/*
 * Gson model that maps the JSON key tipsValue onto a list of Tip entries.
 */
package com.mirotra.customer.core.payment.api.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.dto.Tip;

import java.util.List;

public class TipsInfo {
    @SerializedName(value = "tipsValue")
    public List<Tip> tips;
}
