/*
 * Pairs a text label with a drawable resource ID so both can be passed around together.
 */
package com.mirotra.customer.core.auth.model;

import android.support.annotation.DrawableRes;

public class DrawableItem {

    public String label;
    @DrawableRes public int iconRes;

    public DrawableItem(String label, @DrawableRes int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }
}
