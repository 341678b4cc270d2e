package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view that only takes up room in a layout, e.g. the blank key left of "0" on the pin pad.
 */
public class SpacerView extends View {

    /**
     * Constructor for creating the spacer in code.
     */
    public SpacerView(Context context) {
        super(context);
    }

    /**
     * Inflating the view from a layout XML calls this two-argument constructor, so it must stay.
     */
    public SpacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
