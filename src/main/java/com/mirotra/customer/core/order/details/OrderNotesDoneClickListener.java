/*
 * Routes a click on the notes Done button to OrderNotesFragment.onDoneClick, which sends the
 * edited text to the order view; the fragment is fixed when create builds the listener.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class OrderNotesDoneClickListener implements View.OnClickListener {
    private final OrderNotesFragment fragment;

    private OrderNotesDoneClickListener(OrderNotesFragment orderNotesFragment) {
        this.fragment = orderNotesFragment;
    }

    public static View.OnClickListener create(OrderNotesFragment orderNotesFragment) {
        return new OrderNotesDoneClickListener(orderNotesFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onDoneClick(view);
    }
}
