/*
 * One row of the modifier list, whose type tells the adapter how to draw it. A row is a list start
 * or end marker, a section header, a related or common modifier (with a plural variant when there
 * are several groups), or a past order modifier. For related-modifier rows, selection and quantity
 * are stored on the wrapped RelatedModifier, so a change made here also changes that model object;
 * other rows keep selection in a local field. The view attaches selection and quantity listeners,
 * which are called at once with the current value and again before each change is stored.
 */
package com.mirotra.customer.core.store.modifier;

import com.mirotra.customer.core.store.adapter.ModifiersAdapter;
import com.mirotra.customer.core.store.cart.ModifierItem;
import com.mirotra.customer.core.store.fetch.model.CommonModifier;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;

import rx.functions.Action1;

public class ModifierListItem {
    public ModifiersAdapter.ItemType type;
    public RelatedModifier relatedModifier;
    public CommonModifier commonModifier;
    public ModifierItem orderItemModifier;
    public String sectionLabel;
    public String modifiersId;
    public Integer viewNumber;

    /**
     * Holds selection only for rows without a RelatedModifier; related rows read and write
     * relatedModifier.selected instead.
     */
    boolean selected;
    Action1<Boolean> listener;
    Action1<Integer> quantityChangedListener;

    /**
     * true builds the start marker and false builds the end marker; none of the model fields are
     * set.
     */
    public ModifierListItem(boolean isStart) {
        type = isStart ? ModifiersAdapter.ItemType.ITEM_LIST_START : ModifiersAdapter.ItemType.ITEM_LIST_END;
    }

    public ModifierListItem(RelatedModifier relatedModifier, boolean hasMultipleGroups) {
        type = hasMultipleGroups ? ModifiersAdapter.ItemType.ITEM_RELATED_MODIFIER_PLURAL : ModifiersAdapter.ItemType.ITEM_RELATED_MODIFIER;
        this.relatedModifier = relatedModifier;
        // The id and view number are copied onto the row so rows can be compared and grouped
        // without reading the model.
        modifiersId = relatedModifier.relatedModifierId;
        viewNumber = relatedModifier.viewNumber;
    }

    public ModifierListItem(CommonModifier commonModifier, boolean hasMultipleGroups) {
        type = hasMultipleGroups ? ModifiersAdapter.ItemType.ITEM_COMMON_MODIFIER_PLURAL : ModifiersAdapter.ItemType.ITEM_COMMON_MODIFIER;
        this.commonModifier = commonModifier;
        modifiersId = commonModifier.modifierId;
        // A common modifier has no view number of its own, so 0 is used.
        viewNumber = 0;
    }

    public ModifierListItem(String sectionLabel) {
        type = ModifiersAdapter.ItemType.ITEM_SECTION;
        this.sectionLabel = sectionLabel;
    }

    public ModifierListItem(com.mirotra.customer.core.store.cart.ModifierItem item) {
        // History rows take the group key and view number of the adapter's HISTORY_ITEM.
        this.modifiersId = ModifiersAdapter.HISTORY_ITEM.groupKey;
        this.viewNumber = ModifiersAdapter.HISTORY_ITEM.viewNumber;
        type = ModifiersAdapter.ItemType.ITEM_MODIFIER_GROUP;
        orderItemModifier = item;
    }

    public void setQuantityChangedListener(Action1<Integer> quantityChangedListener) {
        this.quantityChangedListener = quantityChangedListener;
        // The listener is called right away so the bound view shows the current quantity. This
        // reads relatedModifier, so it suits only related-modifier rows.
        quantityChangedListener.call(relatedModifier.quantity);
    }

    public void clearQuantityChangedListener() {
        this.quantityChangedListener = null;
    }

    /**
     * Does nothing for rows without a RelatedModifier. The listener sees the new value before it
     * is written to the model.
     */
    public void setQuantity(Integer quantity) {
        if (relatedModifier == null) {
            return;
        }

        if (quantityChangedListener != null) {
           quantityChangedListener.call(quantity);
        }
        relatedModifier.quantity = quantity;
    }

    public void setListener(Action1<Boolean> listener) {
        this.listener = listener;
        // Sends the current selection to the newly bound view at once.
        listener.call(isSelected());
    }

    public void clearListener() {
        this.listener = null;
    }

    public boolean isSelected() {
        if (relatedModifier != null) {
            return relatedModifier.selected;
        } else {
            return selected;
        }
    }

    /**
     * For related rows, the listener gets the new state first; then the model is updated and its
     * quantity kept in step. Selecting with quantity 0 makes it 1, selecting with quantity 3 keeps
     * 3, and deselecting sets it to 0. These quantity changes are written straight to the model
     * and do not call the quantity listener.
     */
    public void setSelected(boolean isSelected) {
        if (relatedModifier != null) {
            if (listener != null) {
                listener.call(isSelected);
            }
            relatedModifier.selected = isSelected;

            if (isSelected) {
                if (relatedModifier.quantity == 0) {
                    relatedModifier.quantity = 1;
                }
            } else {
                relatedModifier.quantity = 0;
            }

        } else {
            if (listener != null) {
                listener.call(isSelected);
            }
            this.selected = isSelected;
        }
    }

    @Override
    public String toString() {
        return "ModifierListItem{" +
                "type=" + type +
                ", relatedModifier=" + relatedModifier +
                ", commonModifier=" + commonModifier +
                ", orderItemModifier=" + orderItemModifier +
                ", sectionLabel='" + sectionLabel + '\'' +
                ", modifiersId='" + modifiersId + '\'' +
                ", viewNumber=" + viewNumber +
                ", isSelected=" + selected +
                ", listener=" + listener +
                ", quantityChangedListener=" + quantityChangedListener +
                '}';
    }

    /**
     * Works like equals but leaves out selection and both listeners, so two rows showing the same
     * data match even when only one is selected or bound to a view.
     */
    public boolean isSameContent(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifierListItem that = (ModifierListItem) o;

        if (type != that.type) return false;
        if (sectionLabel != null ? !sectionLabel.equals(that.sectionLabel) : that.sectionLabel != null)
            return false;
        if (relatedModifier != null ? !relatedModifier.equals(that.relatedModifier) : that.relatedModifier != null)
            return false;
        if (commonModifier != null ? !commonModifier.equals(that.commonModifier) : that.commonModifier != null)
            return false;
        if (orderItemModifier != null ? !orderItemModifier.equals(that.orderItemModifier) : that.orderItemModifier != null)
            return false;
        if (modifiersId != null ? !modifiersId.equals(that.modifiersId) : that.modifiersId != null)
            return false;
        return viewNumber != null ? viewNumber.equals(that.viewNumber) : that.viewNumber == null;
    }

    /**
     * Compares every field, including the local selected flag and both listeners; these are the
     * same fields that hashCode combines.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifierListItem that = (ModifierListItem) o;

        if (selected != that.selected) return false;
        if (type != that.type) return false;
        if (sectionLabel != null ? !sectionLabel.equals(that.sectionLabel) : that.sectionLabel != null)
            return false;
        if (relatedModifier != null ? !relatedModifier.equals(that.relatedModifier) : that.relatedModifier != null)
            return false;
        if (commonModifier != null ? !commonModifier.equals(that.commonModifier) : that.commonModifier != null)
            return false;
        if (orderItemModifier != null ? !orderItemModifier.equals(that.orderItemModifier) : that.orderItemModifier != null)
            return false;
        if (modifiersId != null ? !modifiersId.equals(that.modifiersId) : that.modifiersId != null)
            return false;
        if (viewNumber != null ? !viewNumber.equals(that.viewNumber) : that.viewNumber != null)
            return false;
        if (listener != null ? !listener.equals(that.listener) : that.listener != null)
            return false;
        return quantityChangedListener != null ? quantityChangedListener.equals(that.quantityChangedListener) : that.quantityChangedListener == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals checks, using a multiplier of 31, so rows that are
        // equal get the same hash.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (relatedModifier != null ? relatedModifier.hashCode() : 0);
        result = 31 * result + (commonModifier != null ? commonModifier.hashCode() : 0);
        result = 31 * result + (orderItemModifier != null ? orderItemModifier.hashCode() : 0);
        result = 31 * result + (sectionLabel != null ? sectionLabel.hashCode() : 0);
        result = 31 * result + (modifiersId != null ? modifiersId.hashCode() : 0);
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        result = 31 * result + (quantityChangedListener != null ? quantityChangedListener.hashCode() : 0);
        return result;
    }
}
