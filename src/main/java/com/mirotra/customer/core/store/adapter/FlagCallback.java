/*
 * An Action1 that sets a common modifier holder's selected state from each Boolean it receives;
 * the cast means the argument must be a Boolean.
 */
package com.mirotra.customer.core.store.adapter;

final class FlagCallback implements rx.functions.Action1 {
    private final ModifiersAdapter.CommonModifierViewHolder holder;

    private FlagCallback(ModifiersAdapter.CommonModifierViewHolder commonModifierViewHolder) {
        this.holder = commonModifierViewHolder;
    }

    public static rx.functions.Action1 create(ModifiersAdapter.CommonModifierViewHolder commonModifierViewHolder) {
        return new FlagCallback(commonModifierViewHolder);
    }

    @Override
    public void call(Object obj) {
        this.holder.setSelectedState((Boolean) obj);
    }
}
