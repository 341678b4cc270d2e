/*
 * Keeps a slash at index 2 of an expiry-date field as the user types. After each edit it inserts
 * or moves the slash, and it empties the field when more than one slash appears.
 */
package com.mirotra.customer.core.profile.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

public class ExpiryDateFormatter implements TextWatcher {
    private final EditText phoneText;

    public ExpiryDateFormatter(EditText phoneText) {
        this.phoneText = phoneText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detaching stops the setText calls below from re-entering this method, and clearing the
        // filters lets the inserts through; both are restored at the end.
        phoneText.removeTextChangedListener(this);
        InputFilter[] filters = s.getFilters();
        s.setFilters(new InputFilter[0]);

        if (s.length() == 3) {
            if (s.toString().contains("/")) {
                s.delete(2, 2);
                phoneText.setText(s);
                phoneText.setSelection(3);
            }
            else {
                // When a third character is typed without a slash, 123 becomes 12/3 and the cursor
                // goes after the 3.
                s.insert(2, "/");
                phoneText.setText(s);
                phoneText.setSelection(4);
            }
        }

        int idx = s.toString().indexOf("/");
        int idxl = s.toString().lastIndexOf("/");
        if (idxl != idx) {
            phoneText.setText("");
        }
        else if (idx == 2 || idx == -1) {
            // slash is already in place or absent
        }
        else {
            // The misplaced slash is removed before one is inserted at index 2.
            s.delete(idx, idx + 1);
            // Example: 1/23 loses its slash to give 123, then gets one at index 2 to give 12/3,
            // while shorter text such as 1/2 is left as 12.
            if (s.length() >= 3) {
                s.insert(2, "/");
            }
            idx = s.toString().indexOf("/");
            idxl = s.toString().lastIndexOf("/");
            if (idx != idxl) {
                phoneText.setText("");
            }
            else {
                phoneText.setText(s);
            }
        }
        s.setFilters(filters);
        phoneText.addTextChangedListener(this);
    }
}
