/*
 * Carries a list of store summaries together with a location value as one result; the constructor
 * stores both references unchanged.
 */
package com.mirotra.customer.core.store.cart;

import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;

import java.util.List;

public class ModifierBundle {
    public List<StoreSummary> options;
    public PosLocation money;

    public ModifierBundle(List<StoreSummary> options, PosLocation money) {
        this.options = options;
        this.money = money;
    }
}
