/*
 * Groups related modifiers by view number and works out the cheapest price for each group.
 * groupRelatedModifiers walks the fetched list in order. It cuts a run each time the view number
 * changes and merges any run into an existing group with the same number. Each group takes its
 * metadata from its first modifier. It recomputes totalPrice whenever modifiers are added.
 */
package com.mirotra.customer.core.store.cart;

import android.support.annotation.NonNull;

import com.mirotra.customer.core.store.fetch.model.RelatedModifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RelatedModifierGroup {
    public List<ModifierData> modifiers;
    public BigDecimal totalPrice;
    public Integer viewNumber;
    public Boolean isRequired;
    public String groupId;
    public Boolean noChoice;
    public Integer groupMaxQuantity;

    /**
     * The first modifier stands for the whole group: view number, required flag, id, noChoice and
     * max quantity all come from it. An empty or null list throws NullPointerException.
     */
    public RelatedModifierGroup(@NonNull List<ModifierData> modifiers) {
        if (modifiers == null || modifiers.isEmpty()) {
            throw new NullPointerException("Modifiers list is empty");
        }
        this.modifiers = modifiers;
        this.viewNumber = modifiers.get(0).viewNumber;
        this.isRequired = modifiers.get(0).required;
        this.groupId = modifiers.get(0).groupId;
        this.noChoice = modifiers.get(0).noChoice;
        // noChoice must be set before this call, because computeTotalPrice unboxes it. If it is
        // null, the call throws.
        this.totalPrice = computeTotalPrice();
        this.groupMaxQuantity = modifiers.get(0).groupMaxQuantity;
    }

    /**
     * Appends to the stored list, so that list must be mutable. Group metadata stays as the first
     * modifier's; only totalPrice is refreshed.
     */
    private void addModifiers(List<ModifierData> list) {
        modifiers.addAll(list);
        totalPrice = computeTotalPrice();
    }

    /**
     * A noChoice group costs zero. Otherwise each modifier's cost is its own price plus the totals
     * of its nested groups that are not noChoice, and the group keeps the lowest cost. For
     * example, modifiers at 3, and at 1 with a nested group of 4, cost 3 and 5, so the total is 3.
     */
    private BigDecimal computeTotalPrice() {
        BigDecimal checkItemPrice = null;
        if (noChoice) {
            checkItemPrice = BigDecimal.ZERO;
        } else {
            for (ModifierData modifier : modifiers) {
                BigDecimal relatedModifiersPrice = BigDecimal.ZERO;
                if (modifier.relatedModifierGroups != null) {
                    for (RelatedModifierGroup relatedModifierGroup : modifier.relatedModifierGroups) {
                        relatedModifiersPrice = !relatedModifierGroup.noChoice ? relatedModifiersPrice.add(relatedModifierGroup.totalPrice) : relatedModifiersPrice;
                    }
                }
                relatedModifiersPrice = relatedModifiersPrice.add(modifier.price);
                checkItemPrice = checkItemPrice == null || relatedModifiersPrice.compareTo(checkItemPrice) < 0 ? relatedModifiersPrice : checkItemPrice;
            }
        }
        return checkItemPrice;
    }

    /**
     * Runs with the same view number merge even when they are apart. For example, view numbers 1,
     * 1, 2, 1 make runs [1,1], [2], [1], which become group 1 with three modifiers and group 2
     * with one. A null or empty input gives an empty list.
     */
    public static List<RelatedModifierGroup> groupRelatedModifiers(List<RelatedModifier> relatedModifiers) {
        ArrayList<RelatedModifierGroup> result = new ArrayList<>();
        List<ModifierData> currGroupList = new ArrayList<>();

        if (relatedModifiers != null && !relatedModifiers.isEmpty()) {
            Integer previousViewNumber = null;
            for (RelatedModifier relModifier : relatedModifiers) {
                // A null previous number marks the first element. That element opens the first
                // run.
                if (previousViewNumber == null) {
                    previousViewNumber = relModifier.viewNumber;
                } else if (!previousViewNumber.equals(relModifier.viewNumber)) {
                    addToGroup(previousViewNumber, currGroupList, result);
                    previousViewNumber = relModifier.viewNumber;
                    // A fresh list is needed because the group created for the closed run keeps
                    // that list object. Reusing it would push later modifiers into the earlier
                    // group.
                    currGroupList = new LinkedList<>();
                }
                currGroupList.add(new ModifierData(relModifier));
            }
            // Flushes the last run, which the loop never closes.
            if (previousViewNumber != null) {
                addToGroup(previousViewNumber, currGroupList, result);
            }
        }
        return result;
    }

    /**
     * Both view numbers are unboxed to int for the comparison. At most one group can match,
     * because a new group is made only when none has this number.
     */
    private static void addToGroup(int previousNumber, List<ModifierData> modifiers, List<RelatedModifierGroup> result) {
        boolean isInGroups = false;
        for (RelatedModifierGroup group : result) {
            if (previousNumber == group.viewNumber) {
                group.addModifiers(modifiers);
                isInGroups = true;
            }
        }
        if (!isInGroups) {
            result.add(new RelatedModifierGroup(modifiers));
        }
    }

    /**
     * totalPrice is left out, as it is derived from the modifiers.
     */
    @Override
    public String toString() {
        return "RelatedModifierGroup{" +
                "modifiers=" + modifiers +
                ", viewNumber=" + viewNumber +
                ", isRequired=" + isRequired +
                ", groupId='" + groupId + '\'' +
                ", noChoice=" + noChoice +
                ", groupMaxQuantity=" + groupMaxQuantity +
                '}';
    }

    /**
     * totalPrice is excluded here and in hashCode. The modifiers list is compared element by
     * element through ModifierData.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RelatedModifierGroup that = (RelatedModifierGroup) o;

        if (modifiers != null ? !modifiers.equals(that.modifiers) : that.modifiers != null)
            return false;
        if (viewNumber != null ? !viewNumber.equals(that.viewNumber) : that.viewNumber != null)
            return false;
        if (isRequired != null ? !isRequired.equals(that.isRequired) : that.isRequired != null)
            return false;
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
        if (noChoice != null ? !noChoice.equals(that.noChoice) : that.noChoice != null)
            return false;
        return groupMaxQuantity != null ? groupMaxQuantity.equals(that.groupMaxQuantity) : that.groupMaxQuantity == null;

    }

    @Override
    public int hashCode() {
        int result = modifiers != null ? modifiers.hashCode() : 0;
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        result = 31 * result + (isRequired != null ? isRequired.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (noChoice != null ? noChoice.hashCode() : 0);
        result = 31 * result + (groupMaxQuantity != null ? groupMaxQuantity.hashCode() : 0);
        return result;
    }
}
