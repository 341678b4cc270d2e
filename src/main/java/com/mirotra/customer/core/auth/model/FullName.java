/*
 * Holds a title and a surname; getDisplayName joins them with no space between them and treats a
 * null part as empty.
 */
package com.mirotra.customer.core.auth.model;

public class FullName {

    public String title;
    public String surname;

    public FullName(String surname) {
        this.surname = surname;
    }

    public String getDisplayName() {
        return (title != null ? title : "") +
                (surname != null ? surname : "");
    }

}
