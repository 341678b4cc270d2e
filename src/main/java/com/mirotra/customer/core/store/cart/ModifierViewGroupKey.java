/*
 * Identifies a modifier view group by group key and view number, with value-based equality so it
 * can serve as a hash key.
 */
package com.mirotra.customer.core.store.cart;

public class ModifierViewGroupKey {
    public String groupKey;
    public Integer viewNumber;

    public ModifierViewGroupKey(String groupKey, Integer viewNumber) {
        this.groupKey = groupKey;
        this.viewNumber = viewNumber;
    }

    /**
     * Both fields are compared null-safely. A key ("a", null) equals another ("a", null) but not
     * ("a", 1), and hashCode folds null to 0 in the same way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifierViewGroupKey key = (ModifierViewGroupKey) o;

        if (groupKey != null ? !groupKey.equals(key.groupKey) : key.groupKey != null) return false;
        return viewNumber != null ? viewNumber.equals(key.viewNumber) : key.viewNumber == null;

    }

    @Override
    public int hashCode() {
        int result = groupKey != null ? groupKey.hashCode() : 0;
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModifierViewGroupKey{" +
                "groupKey='" + groupKey + '\'' +
                ", viewNumber=" + viewNumber +
                '}';
    }
}
