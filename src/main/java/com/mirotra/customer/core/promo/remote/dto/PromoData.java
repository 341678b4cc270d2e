/*
 * Maps a promo's name, description and image from the same-named JSON keys; the image may be
 * absent, so readers check it for null.
 */
package com.mirotra.customer.core.promo.remote.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.fetch.model.Image;

public class PromoData {
	@SerializedName("name")
	public String name;
	@SerializedName("description")
	public String description;
	@SerializedName("imageDto")
	public Image imageDto;
}
