/*
 * Flattens one fetched related modifier into a view-ready record. Nested children are grouped
 * recursively through RelatedModifierGroup, so one instance may own a whole subtree. Equality and
 * hashing cover every field, including the nested groups, so two instances match only when their
 * subtrees match too.
 */
package com.mirotra.customer.core.store.cart;

import com.mirotra.customer.core.store.fetch.model.Image;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;

import java.math.BigDecimal;
import java.util.List;

public class ModifierData {
    public String displayName;
    /**
     * Filled from the related modifier's displayOrder, not from its quantity. The source quantity
     * goes into defaultQuantity instead.
     */
    public Integer quantity;
    public Boolean required;
    public Integer viewNumber;
    /**
     * The constructor fills modifierId from relatedModifierId, modifierName from menuItemId and
     * modifierDescription from parentId.
     */
    public String modifierId;
    public String modifierName;
    public BigDecimal price;
    public Image image;
    /**
     * The initializer value 1 is always replaced in the constructor by the related modifier's
     * quantity.
     */
    public int defaultQuantity = 1;
    public String modifierDescription;
    /**
     * Stays null when the related modifier has no children list. Group totals treat null here as
     * no extra cost.
     */
    public List<RelatedModifierGroup> relatedModifierGroups;
    public String groupId;
    public Integer maxQuantity;
    public Boolean noChoice;
    public Integer groupMaxQuantity;
    public boolean selected;

    public ModifierData(RelatedModifier relatedModifier) {
        this.modifierId = relatedModifier.relatedModifierId;
        this.modifierName = relatedModifier.menuItemId;
        this.modifierDescription = relatedModifier.parentId;
        this.displayName = relatedModifier.name;
        this.price = relatedModifier.price;
        this.required = relatedModifier.isRequired;
        this.quantity = relatedModifier.displayOrder;
        this.viewNumber = relatedModifier.viewNumber;
        this.image = relatedModifier.image;
        // Recursion ends at modifiers whose children are null. Each level builds its groups, and
        // their totals, before the parent group computes its own.
        if (relatedModifier.children != null) {
            this.relatedModifierGroups = RelatedModifierGroup.groupRelatedModifiers(relatedModifier.children);
        }
        this.groupId = relatedModifier.groupId;
        this.maxQuantity = relatedModifier.maxQuantity;
        this.noChoice = relatedModifier.noChoice;
        this.groupMaxQuantity = relatedModifier.groupMaxQuantity;
        this.selected = relatedModifier.selected;
        this.defaultQuantity = relatedModifier.quantity;
    }

    /**
     * Field by field with null-safe checks. relatedModifierGroups is compared by list equality,
     * which calls RelatedModifierGroup.equals and so recurses into nested modifiers.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifierData that = (ModifierData) o;

        if (selected != that.selected) return false;
        if (defaultQuantity != that.defaultQuantity) return false;
        if (modifierId != null ? !modifierId.equals(that.modifierId) : that.modifierId != null)
            return false;
        if (modifierName != null ? !modifierName.equals(that.modifierName) : that.modifierName != null)
            return false;
        if (modifierDescription != null ? !modifierDescription.equals(that.modifierDescription) : that.modifierDescription != null)
            return false;
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
            return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (required != null ? !required.equals(that.required) : that.required != null)
            return false;
        if (quantity != null ? !quantity.equals(that.quantity) : that.quantity != null)
            return false;
        if (viewNumber != null ? !viewNumber.equals(that.viewNumber) : that.viewNumber != null)
            return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (relatedModifierGroups != null ? !relatedModifierGroups.equals(that.relatedModifierGroups) : that.relatedModifierGroups != null)
            return false;
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
        if (maxQuantity != null ? !maxQuantity.equals(that.maxQuantity) : that.maxQuantity != null)
            return false;
        if (noChoice != null ? !noChoice.equals(that.noChoice) : that.noChoice != null)
            return false;
        return groupMaxQuantity != null ? groupMaxQuantity.equals(that.groupMaxQuantity) : that.groupMaxQuantity == null;

    }

    /**
     * Hashes the same fields that equals compares, so equal instances always give equal hashes.
     * Nested groups make this cost grow with the subtree size.
     */
    @Override
    public int hashCode() {
        int result = modifierId != null ? modifierId.hashCode() : 0;
        result = 31 * result + (modifierName != null ? modifierName.hashCode() : 0);
        result = 31 * result + (modifierDescription != null ? modifierDescription.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (required != null ? required.hashCode() : 0);
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (relatedModifierGroups != null ? relatedModifierGroups.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (maxQuantity != null ? maxQuantity.hashCode() : 0);
        result = 31 * result + (noChoice != null ? noChoice.hashCode() : 0);
        result = 31 * result + (groupMaxQuantity != null ? groupMaxQuantity.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + defaultQuantity;
        return result;
    }
}
