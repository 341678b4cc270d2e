/*
 * Gson-mapped menu section holding an id, a name, an optional Image and the MenuItem2 entries
 * listed under it.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuCategory {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public Image image;
    @SerializedName("menuItems")
    public List<MenuItem2> menuItems;
    }
