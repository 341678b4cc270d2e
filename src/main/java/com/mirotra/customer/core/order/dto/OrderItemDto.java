/*
 * Gson-mapped order line as the server describes it: menu item reference, display texts, quantity,
 * prices, weight with unit, and two modifier info lists. equals compares every field except
 * basePrice. equalsCore compares only ids, modifier lists, unit and weight, so two lines can match
 * as the same configuration despite different prices, quantity or texts. hashCode covers the same
 * fields as equals, so it suits equals-based collections but cannot group lines by equalsCore.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.fetch.model.Image;
import com.mirotra.customer.core.store.fetch.model.MenuItem2;

import java.math.BigDecimal;
import java.util.List;

public class OrderItemDto
{
	@SerializedName("orderItemId")
	public String orderItemId;

	@SerializedName("menuItemId")
	public String menuItemId;

	@SerializedName("name")
	public String name;
	@SerializedName("description")
	public String description;
	@SerializedName("language")
	public String language;
	@SerializedName("qty")
	public Integer qty;
	@SerializedName("image")
	public Image image;
	@SerializedName("totalPrice")
	public BigDecimal totalPrice;
	@SerializedName("basePrice")
	public BigDecimal basePrice;
	@SerializedName("price")
	public BigDecimal price;
	@SerializedName("weight")
	public BigDecimal weight;
	@SerializedName("uom")
	public MenuItem2.UnitOfMeasure uom;
	@SerializedName("relatedModifiersInfo")
	public List<ProductSummary> relatedModifiersInfo;
	@SerializedName("commonModifiersInfo")
	public List<ModifierInfo> commonModifiersInfo;

	/**
	 * BigDecimal.equals also compares scale, so prices of 2.0 and 2.00 make two lines unequal.
	 * basePrice is left out, so lines that differ only there are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OrderItemDto that = (OrderItemDto) o;

		if (orderItemId != null ? !orderItemId.equals(that.orderItemId) : that.orderItemId != null)
			return false;
		if (menuItemId != null ? !menuItemId.equals(that.menuItemId) : that.menuItemId != null)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		if (description != null ? !description.equals(that.description) : that.description != null)
			return false;
		if (language != null ? !language.equals(that.language) : that.language != null)
			return false;
		if (qty != null ? !qty.equals(that.qty) : that.qty != null) return false;
		if (image != null ? !image.equals(that.image) : that.image != null) return false;
		if (totalPrice != null ? !totalPrice.equals(that.totalPrice) : that.totalPrice != null)
			return false;
		if (price != null ? !price.equals(that.price) : that.price != null) return false;
		if (weight != null ? !weight.equals(that.weight) : that.weight != null) return false;
		if (uom != that.uom) return false;
		if (relatedModifiersInfo != null ? !relatedModifiersInfo.equals(that.relatedModifiersInfo) : that.relatedModifiersInfo != null)
			return false;
		return commonModifiersInfo != null ? commonModifiersInfo.equals(that.commonModifiersInfo) : that.commonModifiersInfo == null;

	}

	/**
	 * Checks equality of the core order information only (ids, modifiers, unit of measure and weight),
	 * ignoring prices, name, description and image.
	 */
	public boolean equalsCore(Object o){
		if ( this == o ) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OrderItemDto that = (OrderItemDto) o;

		if (orderItemId != null ? !orderItemId.equals(that.orderItemId) : that.orderItemId != null)
			return false;
		if (menuItemId != null ? !menuItemId.equals(that.menuItemId) : that.menuItemId != null)
			return false;
		// List.equals is order-sensitive, so the same modifiers listed in a different order count
		// as different.
		if (commonModifiersInfo != null ? !commonModifiersInfo.equals(that.commonModifiersInfo) : that.commonModifiersInfo != null)
			return false;
		if (relatedModifiersInfo != null ? !relatedModifiersInfo.equals(that.relatedModifiersInfo) : that.relatedModifiersInfo != null)
			return false;
		if (uom != that.uom) return false;

		// Scale matters here as well: weights of 1.5 and 1.50 do not match.
		return weight != null ? weight.equals(that.weight) : that.weight == null;
	}

	/**
	 * The fields are mixed in a different order than in equals, but it is the same set of thirteen
	 * fields, so equal lines always share a hash.
	 */
	@Override
	public int hashCode() {
		int result = orderItemId != null ? orderItemId.hashCode() : 0;
		result = 31 * result + (menuItemId != null ? menuItemId.hashCode() : 0);
		result = 31 * result + (commonModifiersInfo != null ? commonModifiersInfo.hashCode() : 0);
		result = 31 * result + (relatedModifiersInfo != null ? relatedModifiersInfo.hashCode() : 0);
		result = 31 * result + (uom != null ? uom.hashCode() : 0);
		result = 31 * result + (weight != null ? weight.hashCode() : 0);
		result = 31 * result + (price != null ? price.hashCode() : 0);
		result = 31 * result + (totalPrice != null ? totalPrice.hashCode() : 0);
		result = 31 * result + (image != null ? image.hashCode() : 0);
		result = 31 * result + (qty != null ? qty.hashCode() : 0);
		result = 31 * result + (language != null ? language.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
