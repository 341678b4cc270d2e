/*
 * Gson-mapped tip given as a whole-number percentage, set through the constructor.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

public class Tip {

    @SerializedName("percentTipValue")
    public Integer percentTipValue;

    public Tip(Integer percentTipValue) {
        this.percentTipValue = percentTipValue;
    }
}
