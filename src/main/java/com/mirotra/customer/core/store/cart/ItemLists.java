/*
 * Pairs a list of menu categories with a list of promo entries, so both can travel as one value;
 * the constructor keeps the given references.
 */
package com.mirotra.customer.core.store.cart;

import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;

import java.util.List;

public class ItemLists {
    public List<MenuCategory> groups;
    public List<PromoData> promoItems;

    public ItemLists(List<MenuCategory> groups, List<PromoData> promoItems) {
        this.groups = groups;
        this.promoItems = promoItems;
    }
}
