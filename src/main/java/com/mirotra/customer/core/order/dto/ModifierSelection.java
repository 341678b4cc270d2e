/*
 * Gson-mapped choice of a modifier by id with a quantity. equals and hashCode use both fields, but
 * the natural ordering uses only modifierId.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

public class ModifierSelection implements Comparable
{
	@SerializedName("modifierId")
	public String modifierId;
	@SerializedName("quantity")
	public Integer quantity;

	@Override
	public int compareTo(Object o) {
		// The raw Comparable casts its argument, so comparing against any other type throws
		// ClassCastException.
		return compareByModifierId((ModifierSelection) o);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ModifierSelection that = (ModifierSelection) o;

		if (modifierId != null ? !modifierId.equals(that.modifierId) : that.modifierId != null)
			return false;
		return quantity != null ? quantity.equals(that.quantity) : that.quantity == null;
	}

	@Override
	public int hashCode() {
		int result = modifierId != null ? modifierId.hashCode() : 0;
		result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
		return result;
	}

	/**
	 * Orders by String.compareTo on the ids and throws NullPointerException if either id is null;
	 * selections with the same id but different quantities compare as 0 while equals is false.
	 */
	public int compareByModifierId(ModifierSelection other) {
		return this.modifierId.compareTo(other.modifierId);
	}
}
