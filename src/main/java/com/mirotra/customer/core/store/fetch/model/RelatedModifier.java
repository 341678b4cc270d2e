/*
 * Gson-mapped node in a modifier tree: children holds nested entries that MenuItem2 flattens
 * depth-first, and a second set of fields carries group data. Identity is relatedModifierId alone,
 * so two nodes with the same id are equal even when their name, price, selection or quantity
 * differ, and a HashSet keeps only one of them.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class RelatedModifier {
    @SerializedName("relatedModifierId")
    public String relatedModifierId;

    @SerializedName("menuItemId")
    public String menuItemId;
    @SerializedName("parentId")
    public String parentId;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public BigDecimal price;
    @SerializedName("isRequired")
    public Boolean isRequired;

    @SerializedName("displayOrder")
    public Integer displayOrder;
    @SerializedName("viewNumber")
    public Integer viewNumber;

    @SerializedName("image")
    public Image image;

    @SerializedName("children")
    public List<RelatedModifier> children;

    // modifier group
    @SerializedName("groupId") public String groupId;
    @SerializedName("maxQuantity") public Integer maxQuantity;
    @SerializedName("noChoice") public Boolean noChoice;
    @SerializedName("groupMaxQuantity") public Integer groupMaxQuantity;


    /**
     * Primitive selected and quantity fall back to false and 0 when the JSON omits them, unlike
     * the boxed fields above, which stay null.
     */
    @SerializedName("selected")
    public boolean selected;

    @SerializedName("quantity")
    public int quantity;


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RelatedModifier that = (RelatedModifier) o;

        return relatedModifierId != null ? relatedModifierId.equals(that.relatedModifierId) : that.relatedModifierId == null;

    }

    @Override
    public int hashCode() {
        return relatedModifierId != null ? relatedModifierId.hashCode() : 0;
    }

   }
