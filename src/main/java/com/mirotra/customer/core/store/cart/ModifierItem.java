/*
 * Holds one row of a modifier picker under its view-group key. It can be built as a placeholder,
 * as a named row, or from a common or related modifier.
 */
package com.mirotra.customer.core.store.cart;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.store.fetch.model.CommonModifier;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;

public class ModifierItem {

    public ModifierViewGroupKey key;
    public String name;
    public Integer quantity;
    public BigDecimal price;
    public boolean selected;
    public String modifierId;
    public boolean required;

    /**
     * Creates the placeholder row. It needs the Application singleton to be ready for the
     * localized name, and it leaves quantity, price and modifierId null.
     */
    public ModifierItem(ModifierViewGroupKey key) {
        this.key = key;
        this.name = Application.getInstance().getString(R.string.modifier_not_selected);
        this.selected = true;
    }

    /**
     * Selected by default. Quantity, price and modifierId stay null.
     */
    public ModifierItem(ModifierViewGroupKey key, String name, boolean required) {
        this.key = key;
        this.name = name;
        this.required = required;
        this.selected = true;
    }

    /**
     * modifierId stays null and required stays false. Only the related-modifier constructor sets
     * an id.
     */
    public ModifierItem(CommonModifier modifier, ModifierViewGroupKey key, boolean selected) {
        this.key = key;
        this.selected = selected;
        this.name = modifier.name;
        this.quantity = modifier.quantity;
        this.price = modifier.price;
    }

    public ModifierItem(RelatedModifier relatedModifier, ModifierViewGroupKey key, boolean selected) {
        this.key = key;
        this.selected = selected;
        this.name = relatedModifier.name;
        this.quantity = relatedModifier.quantity;
        this.price = relatedModifier.price;
        this.modifierId = relatedModifier.relatedModifierId;
    }
}
