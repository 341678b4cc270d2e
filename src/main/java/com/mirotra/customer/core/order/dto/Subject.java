/*
 * Gson-mapped pair of a subject id and its name.
 */
package com.mirotra.customer.core.order.dto;

import com.google.gson.annotations.SerializedName;

public class Subject {

    @SerializedName("subjectId")
    public String subjectId;

    @SerializedName("name")
    public String name;
}
