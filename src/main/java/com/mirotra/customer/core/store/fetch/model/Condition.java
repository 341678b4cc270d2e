/*
 * Abstract base for filter conditions serialized by Gson: a selector naming what to filter on, a
 * typed value, an operator and a relation that links it to neighbouring conditions. Subclasses
 * decide how to present themselves as a StringCondition and how to test a value. Both enums travel
 * as numeric strings set by @SerializedName, so reordering or renaming constants leaves the JSON
 * unchanged, but editing one of those strings does not.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

public abstract class Condition<T> {
    @SerializedName("selector")
    public String selector;
    @SerializedName("value")
    public T value;
    /**
     * The JSON key is "method", even though the field is called operator.
     */
    @SerializedName("method")
    public ConditionOperator operator;
    @SerializedName("relation")
    public ConditionRelation relation;

    public Condition() {
    }

    public Condition(final String selector, final ConditionOperator operator, final ConditionRelation relation) {
        this.selector = selector;
        this.operator = operator;
        this.relation = relation;
    }

    public abstract StringCondition toFilter();

    public abstract boolean matches(Object value);

    public enum ConditionOperator {
        @SerializedName("0")
        EQUALS, @SerializedName("1")
        CONTAINS, @SerializedName("2")
        EXISTS, @SerializedName("3")
        NOT_EXISTS, @SerializedName("4")
        GREATER, @SerializedName("5")
        GREATER_EQUAL, @SerializedName("6")
        LESS, @SerializedName("7")
        LESS_EQUAL, @SerializedName("8")
        WHERE_IN, @SerializedName("9")
        DAY_EQUALS, @SerializedName("10")
        MONTH_EQUALS, @SerializedName("11")
        STARTS_WITH, @SerializedName("12")
        ENDS_WITH, @SerializedName("13")
        WHERE_NOT_IN
    }

    public enum ConditionRelation {
        @SerializedName("0")
        AND, @SerializedName("1")
        OR
    }

    }
