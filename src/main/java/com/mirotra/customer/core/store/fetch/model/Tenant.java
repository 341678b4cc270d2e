/*
 * Gson-mapped tenant data referenced by Store.tenant, with currency and main store ID. It does not
 * override equals or hashCode, so Store equality compares tenants by reference.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.config.Currency;

public class Tenant {

    @SerializedName("tenantId")
    public String tenantId;

    @SerializedName("name")
    public String tenantName;

    @SerializedName("image")
    public Image tenantImage;

    @SerializedName("currency")
    public Currency currency;

    @SerializedName("mainStoreId")
    public String mainStoreId;
}
