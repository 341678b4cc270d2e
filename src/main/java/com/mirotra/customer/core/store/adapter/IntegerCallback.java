/*
 * An Action1 that passes each Integer it receives to the related modifier plural holder's
 * setCount. Any other argument type throws ClassCastException at the cast.
 */
package com.mirotra.customer.core.store.adapter;

final class IntegerCallback implements rx.functions.Action1 {
    private final ModifiersAdapter.RelatedModifierPluralViewHolder holder;

    private IntegerCallback(ModifiersAdapter.RelatedModifierPluralViewHolder relatedModifierPluralViewHolder) {
        this.holder = relatedModifierPluralViewHolder;
    }

    public static rx.functions.Action1 create(ModifiersAdapter.RelatedModifierPluralViewHolder relatedModifierPluralViewHolder) {
        return new IntegerCallback(relatedModifierPluralViewHolder);
    }

    @Override
    public void call(Object obj) {
        this.holder.setCount((Integer) obj);
    }
}
