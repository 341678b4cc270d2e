/*
 * Named group of CommonModifier options; MenuItem2.hasNoModifierChoices treats a group with an
 * empty children list as offering no choice.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModifierGroup {
    @SerializedName("modifierGroupId")
    public String modifierGroupId;

    @SerializedName("name")
    public String name;

    @SerializedName("children")
    public List<CommonModifier> children;
    }
