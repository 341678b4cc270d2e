/*
 * Builds the cart's copy of a fetched menu item and prices it from its modifiers. The constructor
 * copies the fetched fields and, when the item has related modifiers, groups them into
 * relatedModifierGroups. getTotalPrice and getMinimumTotalPrice both read those groups. isComplete
 * reports whether the item has no related modifiers and no modifier children left.
 */
package com.mirotra.customer.core.store.cart;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.fetch.model.Image;
import com.mirotra.customer.core.store.fetch.model.ModifierGroup;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class MenuItem2
{

    /**
     * The lists are shared with the fetched item rather than copied. relatedModifierGroups stays
     * null when there are no related modifiers, which both price methods check for.
     */
    public MenuItem2(com.mirotra.customer.core.store.fetch.model.MenuItem2 menuItem)
    {

        this.menuItemId = menuItem.menuItemId;
        this.categoryId = menuItem.categoryId;
        this.price = menuItem.price;
        this.priceWithPromo = menuItem.priceWithPromo;
        this.image = menuItem.image;
        this.name = menuItem.name;
        this.description = menuItem.description;
        this.weightable = menuItem.weightable;
        this.pointsQuota = menuItem.pointsQuota;
        this.uom = menuItem.uom;
        this.images = menuItem.images;
        this.quantity = menuItem.quantity;
        this.relatedModifiers = menuItem.relatedModifiers;
        // groupRelatedModifiers returns at least one group for a non-empty input, so a non-null
        // relatedModifierGroups here is never empty.
        if (menuItem.relatedModifiers != null && !menuItem.relatedModifiers.isEmpty())
            this.relatedModifierGroups = RelatedModifierGroup.groupRelatedModifiers(menuItem.relatedModifiers);
        // A new cart item always starts with selectedQuantity at zero, whatever quantity was
        // fetched.
        this.modifierGroups = menuItem.modifierGroups;
        //селект меняем на значение по умолчанию
        selectedQuantity = 0;
    }

    /**
     * weightable must be non-null, because it is unboxed here. uom is read only for weightable
     * items, so a non-weightable item may leave it null.
     */
    public String getNameWithUom(Context context)
    {
        String nameWithUom = name;
        if (weightable)
            nameWithUom += context.getString(R.string.menu_item_uom_place, context.getString(uom.abbreviationRes));
        return nameWithUom;
    }

    /**
     * Starts from the base price, not priceWithPromo, and adds each group's total unless the group
     * is noChoice. For example, price 5 with a choice group totalling 2 and a noChoice group
     * totalling 3 gives 7.
     */
    public BigDecimal getTotalPrice()
    {
        BigDecimal checkItemPrice = this.price;
        if (relatedModifierGroups != null)
        {
            for (RelatedModifierGroup group : relatedModifierGroups)
                checkItemPrice = !group.noChoice ? checkItemPrice.add(group.totalPrice) : checkItemPrice;
        }
        return checkItemPrice;
    }

    /**
     * Starts from priceWithPromo, not price, and adds only the single cheapest group total across
     * all groups. With no groups the result is priceWithPromo itself.
     */
    public BigDecimal getMinimumTotalPrice()
    {
        BigDecimal minimum;
        if (relatedModifierGroups == null)
        {
            minimum = this.priceWithPromo;
        }
        else
        {
            // A null start means the first group's total is taken as is. For example, totals 4, 2
            // and 3 leave 2, and a priceWithPromo of 10 then gives 12. A noChoice group has a zero
            // total, so it pulls the added amount to zero.
            BigDecimal checkItemPrice = null;
            for (RelatedModifierGroup group : relatedModifierGroups)
                checkItemPrice = checkItemPrice == null || group.totalPrice.compareTo(checkItemPrice) < 0 ? group.totalPrice : checkItemPrice;

            minimum = this.priceWithPromo.add(checkItemPrice);
        }

        return minimum;
    }

    /**
     * Both relatedModifiers and modifierGroups must be non-null, as both are dereferenced. The
     * method returns false as soon as either list has content.
     */
    public boolean isComplete()
    {
        if (!relatedModifiers.isEmpty())
        {
            return false;
        }

        for (ModifierGroup group : modifierGroups)
        {
            if (!group.children.isEmpty())
            {
                return false;
            }
        }

        return true;
    }

    @SerializedName(value = "menuItemId")
    public String menuItemId;

    @SerializedName(value = "categoryId")
    public String categoryId;

    @SerializedName(value = "price")
    public BigDecimal price;

    @SerializedName(value = "priceWithPromo")
    public BigDecimal priceWithPromo;

    @SerializedName(value = "image")
    public Image image;

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "description")
    public String description;

    @SerializedName(value = "weightable")
    public Boolean weightable;

    @SerializedName(value = "pointsQuota")
    public BigDecimal pointsQuota;

    @SerializedName(value = "uom")
    public com.mirotra.customer.core.store.fetch.model.MenuItem2.UnitOfMeasure uom;

    @SerializedName(value = "images")
    public List<Image> images;

    @SerializedName(value = "quantity")
    public int quantity;

    @SerializedName(value = "relatedModifiers")
    public List<RelatedModifier> relatedModifiers;

    @SerializedName(value = "modifierGroups")
    public List<ModifierGroup> modifierGroups;

    /**
     * Derived in the constructor rather than deserialized, since it has no serialized name.
     */
    public List<RelatedModifierGroup> relatedModifierGroups;
    /**
     * Marked transient, so serialization skips it. Nothing in this class reads or writes it.
     */
    public transient BigDecimal rawPrice;
    public int selectedQuantity;
}
