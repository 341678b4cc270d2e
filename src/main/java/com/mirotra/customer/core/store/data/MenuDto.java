/*
 * Gson-mapped menu payload for one store: its id, menu categories, a timestamp and an optional
 * menu date, with the store id serving as the binding id. isMenuDate compares the stored date with
 * a requested one and treats two nulls as a match.
 */
package com.mirotra.customer.core.store.data;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.payment.web.BindingIdHolder;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;

import java.util.Date;
import java.util.List;

public class MenuDto implements BindingIdHolder {
    @SerializedName("storeId")
    public String storeId;
    @SerializedName("menuCategoryDtoList")
    public List<MenuCategory> menuCategories;
    @SerializedName("timestamp")
    public Long timestamp;
    @SerializedName("menuDate")
    public Date menuDate;

    public MenuDto(String storeId, List<MenuCategory> menuCategories, Long timestamp) {
        this.storeId = storeId;
        this.menuCategories = menuCategories;
        this.timestamp = timestamp;
    }

    public MenuDto(String storeId, List<MenuCategory> menuCategories, Long timestamp, Date menuDate) {
        this.storeId = storeId;
        this.menuCategories = menuCategories;
        this.timestamp = timestamp;
        this.menuDate = menuDate;
    }

    /**
     * Null-safe date match. A DTO built with the three-argument constructor has no menu date, so
     * isMenuDate(null) is true and any non-null date gives false.
     */
    public boolean isMenuDate(Date date) {
        if (menuDate != null) {
            return menuDate.equals(date);
        } else {
            return date == null;
        }
    }

    @Override
    public String getBindingId() {
        return storeId;
    }
}
