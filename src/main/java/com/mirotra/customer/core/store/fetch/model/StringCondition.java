/*
 * Condition whose value is a String, with an optional label; a Date value is first turned into an
 * ISO string through FormatUtils.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.mirotra.customer.core.common.format.FormatUtils;

import java.util.Date;

public class StringCondition extends Condition<String> {
    public String label;

    public StringCondition(final String value, final String selector, final ConditionOperator operator, final ConditionRelation relation) {
        super(selector, operator, relation);
        this.value = value;
    }

    public StringCondition(final Date value, final String selector, final ConditionOperator operator, final ConditionRelation relation) {
        super(selector, operator, relation);
        this.value = FormatUtils.formatIsoDate(value);
    }

    public StringCondition(final String value, final String selector, final ConditionOperator operator, final ConditionRelation relation, final String label) {
        super(selector, operator, relation);
        this.value = value;
        this.label = label;
    }

    @Override
    public StringCondition toFilter() {
        return this;
    }

    @Override
    public boolean matches(final Object value) {
        // Matches on the same reference, including both null, or on a String equal to this value
        // ignoring case, so "Open" matches "open".
        return this.value == value || (this.value != null && String.class == value.getClass() && this.value.equalsIgnoreCase((String) value));
    }


}
