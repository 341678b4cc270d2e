/*
 * A promo entry that carries its tenant alongside the inherited name, description and image, each
 * mapped from its JSON key.
 */
package com.mirotra.customer.core.promo.remote.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.fetch.model.Tenant;

public class TenantPromo extends PromoData {
	@SerializedName("tenant")
	public Tenant tenant;
}
