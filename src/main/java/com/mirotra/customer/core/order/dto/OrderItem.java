/*
 * Models a line of an order as read from and written to JSON, keeping menu item, quantity, weight,
 * display fields, prices and two modifier lists. The two equality checks serve different needs.
 * equals treats items as the same dish when menu item, weight and modifier sets agree, ignoring
 * quantity, prices and the line id. fieldsEqual checks almost every field, with the modifier lists
 * compared in order. The private list helpers behind equals sort copies, so the item's own lists
 * keep their order.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.fetch.model.Image;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class OrderItem {

    // ORDER_ITEM

    @SerializedName("orderItemId")
    public String orderItemId = UUID.randomUUID().toString();
    @SerializedName("menuItemId")
    public String menuItemId;
    @SerializedName("quantity")
    public Integer quantity;
    @SerializedName("weight")
    public BigDecimal weight;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public Image image;

    @SerializedName("totalPrice")
    public BigDecimal totalPrice;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("basePrice")
    public BigDecimal basePrice;

    @SerializedName("localPrice")
    public BigDecimal localPrice;

    @SerializedName("localTotalPrice")
    public BigDecimal localTotalPrice;

    @SerializedName("isModifiersAvailable")
    public Boolean modifiersAvailable;

    @SerializedName("commonModifiers")
    public List<ModifierSelection> commonModifiers;

    @SerializedName("relatedModifiers")
    public List<Modifier> relatedModifiers;

    // Same menu item, weight and modifiers (modifier order is ignored)
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderItem orderItem = (OrderItem) o;

        // menuItemId is dereferenced without a null check, so it must be set on this item;
        // hashCode relies on it the same way.
        if (!menuItemId.equals(orderItem.menuItemId)) return false;
        if (!relatedModifiersEqual(relatedModifiers, orderItem.relatedModifiers)) return false;
        if (!commonModifiersEqual(commonModifiers, orderItem.commonModifiers)) return false;

        // BigDecimal.equals counts scale, so weights 0.5 and 0.50 make two items unequal.
        return weight != null ? weight.equals(orderItem.weight) : orderItem.weight == null;
    }

    /**
     * Compares the fields of OrderItem except basePrice and modifiersAvailable;
     * modifier lists are compared in their given order.
     *
     * @param o object for comparing
     * @return true if the compared fields are equal
     */
    public boolean fieldsEqual(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderItem orderItem = (OrderItem) o;

        // Unlike equals, this check compares the line id and quantity, so two lines of the same
        // dish with different ids never match here.
        if (orderItemId != null ? !orderItemId.equals(orderItem.orderItemId) : orderItem.orderItemId != null)
            return false;
        if (menuItemId != null ? !menuItemId.equals(orderItem.menuItemId) : orderItem.menuItemId != null)
            return false;
        if (quantity != null ? !quantity.equals(orderItem.quantity) : orderItem.quantity != null)
            return false;
        if (weight != null ? !weight.equals(orderItem.weight) : orderItem.weight != null)
            return false;
        if (name != null ? !name.equals(orderItem.name) : orderItem.name != null) return false;
        if (description != null ? !description.equals(orderItem.description) : orderItem.description != null)
            return false;
        if (image != null ? !image.equals(orderItem.image) : orderItem.image != null) return false;
        if (totalPrice != null ? !totalPrice.equals(orderItem.totalPrice) : orderItem.totalPrice != null)
            return false;
        if (price != null ? !price.equals(orderItem.price) : orderItem.price != null) return false;
        if (localPrice != null ? !localPrice.equals(orderItem.localPrice) : orderItem.localPrice != null)
            return false;
        if (localTotalPrice != null ? !localTotalPrice.equals(orderItem.localTotalPrice) : orderItem.localTotalPrice != null)
            return false;
        // List.equals compares in order, so the same modifiers listed in a different order fail
        // here even though they pass equals.
        if (commonModifiers != null ? !commonModifiers.equals(orderItem.commonModifiers) : orderItem.commonModifiers != null)
            return false;
        return relatedModifiers != null ? relatedModifiers.equals(orderItem.relatedModifiers) : orderItem.relatedModifiers == null;
    }

    /**
     * Hashes only menuItemId and weight, a subset of what equals compares, so items equal under
     * equals always share a hash code; items that differ only in their modifiers collide.
     */
    @Override
    public int hashCode() {
        int result = menuItemId.hashCode();
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        return result;
    }

    /**
     * Treats a null list and an empty list as equal, so an item deserialised without modifiers
     * matches one carrying an empty list.
     */
    private boolean commonModifiersEqual(List<ModifierSelection> list1, List<ModifierSelection> list2) {
        if (list1 == null && list2 == null) {
            return true;
        } else if (list1 == null || list2 == null) {
            if (list2 != null) {
                return list2.size() <= 0;
            } else if (list1 != null) {
                return list1.size() <= 0;
            }
            return false;
        } else {
            // Checking sizes first skips the copy and sort for lists that cannot match.
            if (list1.size() != list2.size()) {
                return false;
            }
            // Sorting copies leaves the item's own lists in their original order; for
            // Collections.sort the elements must be mutually comparable and non-null.
            List<ModifierSelection> copy1 = new ArrayList<>(list1);
            List<ModifierSelection> copy2 = new ArrayList<>(list2);
            Collections.sort(copy1);
            Collections.sort(copy2);
            return copy1.equals(copy2);
        }
    }

    /**
     * Handles null and empty lists the same way as commonModifiersEqual. Modifiers sort by id only
     * and the sort is stable, so entries sharing an id keep their relative order: [A×1, A×2]
     * against [A×2, A×1] stays unequal after sorting.
     */
    private boolean relatedModifiersEqual(List<Modifier> list1, List<Modifier> list2) {
        if (list1 == null && list2 == null) {
            return true;
        } else if (list1 == null || list2 == null) {
            if (list2 != null) {
                return list2.size() <= 0;
            } else if (list1 != null) {
                return list1.size() <= 0;
            }
            return false;
        } else {
            if (list1.size() != list2.size()) {
                return false;
            }
            List<Modifier> copy1 = new ArrayList<>(list1);
            List<Modifier> copy2 = new ArrayList<>(list2);
            Collections.sort(copy1);
            Collections.sort(copy2);
            return copy1.equals(copy2);
        }
    }

    /**
     * A missing flag reads as false.
     */
    public boolean isModifiersAvailable() {
        return modifiersAvailable != null ? modifiersAvailable : false;
    }

    /**
     * Null lists count as zero; for example, 2 related plus 3 common modifiers give 5.
     */
    public int countModifiers() {
        int result = 0;
        if (relatedModifiers != null) {
            result += relatedModifiers.size();
        }
        if (commonModifiers != null) {
            result += commonModifiers.size();
        }
        return result;
    }
}
