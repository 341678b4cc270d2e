/*
 * Reformats a phone number field as the user types, using libphonenumber's as-you-type formatter
 * for one region. After each edit, every digit-like character of the whole text is fed into a
 * cleared formatter, the text is replaced by the output, and the cursor is moved to the position
 * the formatter remembered. The replacing flag shields that self-made edit from the callbacks.
 * Typing or deleting a separator by hand suppresses formatting until the field is empty.
 */
package com.mirotra.customer.core.auth.phone;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberFormatWatcher implements TextWatcher {

    private com.google.i18n.phonenumbers.AsYouTypeFormatter formatter;

    /**
     * True if the text is being replaced by an already formatted text.
     */
    private boolean replacing = false;

    /**
     * True once the user has typed or removed a separator by hand; formatting
     * stays off until the text is cleared.
     */
    private boolean suppressed;


    /**
     * @param countryCode the country code
     */
    public PhoneNumberFormatWatcher(String countryCode) {
        if (countryCode == null) {
            throw new IllegalArgumentException();
        }
        this.formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
    }

    public PhoneNumberFormatWatcher() {
        this(Locale.getDefault().getCountry());
    }

    /**
     * Covers the range with a bare marker span; afterTextChanged applies it over the whole text
     * after each pass.
     */
    public static void applyMarkerSpan(Spannable text, int start, int end) {
        text.setSpan(new Object(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Both checks are skipped during the watcher's own replacement, so the separators it
        // inserts never turn suppression on.
        if (!replacing && !suppressed) {
            // Removing a separator by hand turns formatting off.
            if (count > 0 && hasSeparator(s, start, count)) {
                resetFormatter();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!replacing && !suppressed) {
            // Here s is the new text and start..start+count is the inserted range, so typing a
            // separator such as a space turns formatting off.
            if (count > 0 && hasSeparator(s, start, count)) {
                resetFormatter();
            }
        }
    }

    @Override
    public synchronized void afterTextChanged(Editable text) {
        if (suppressed) {
            // Stay suppressed until the field is empty again.
            suppressed = text.length() != 0;
        } else if (!replacing) {
            // The selection end is the cursor; when there is no selection it is -1, which matches
            // no index in formatNumber, so no digit is flagged.
            int endOfInput = Selection.getSelectionEnd(text);
            String formatted = formatNumber(text, endOfInput);
            if (formatted != null) {
                int cursor = formatter.getRememberedPosition();
                // The flag is set before replace because replace calls this watcher's callbacks
                // again, and they must see the flag and skip formatting.
                replacing = true;
                text.replace(0, text.length(), formatted, 0, formatted.length());
                // The cursor is only moved when the text matches the formatted string, because the
                // remembered position is an index into that string.
                if (formatted.equals(text.toString())) {
                    Selection.setSelection(text, cursor);
                }
                replacing = false;
            }
            PhoneNumberFormatWatcher.applyMarkerSpan(text, 0, text.length());
        }
    }

    private String formatNumber(CharSequence sequence, int endOfSequence) {
        char c = 0;
        String result = null;
        boolean lastFlag = false;
        // Turns the cursor position into the index of the character before it, so cursor 4 gives
        // index 3.
        --endOfSequence;

        formatter.clear();

        int length = sequence.length();
        for (int i = 0; i < length; ++i) {
            char ch = sequence.charAt(i);
            if (PhoneNumberUtils.isNonSeparator(ch)) {
                // Digits are fed one step late, so the flag lands on the last digit at or before
                // the cursor; in "555 1" with the cursor at 4, the space at index 3 sets the flag
                // while c holds the third 5, and that 5 is remembered.
                if (c != 0) {
                    result = formatDigit(c, lastFlag);
                    lastFlag = false;
                }
                c = ch;
            }
            if (i == endOfSequence) {
                lastFlag = true;
            }
        }
        if (c != 0) {
            result = formatDigit(c, lastFlag);
        }
        return result;
    }

    /**
     * A flagged digit goes through inputDigitAndRememberPosition so the formatter tracks the cursor
     * there; unflagged digits go through inputDigit.
     */
    private String formatDigit(char digit, boolean lastFlag) {
        String formatted;
        if (lastFlag) {
            formatted = formatter.inputDigitAndRememberPosition(digit);
        } else {
            formatted = formatter.inputDigit(digit);
        }
        return formatted;
    }

    private void resetFormatter() {
        suppressed = true;
        formatter.clear();
    }

    private boolean hasSeparator(CharSequence text, int start, int count) {
        int end = start + count;
        for (int i = start; i < end; ++i) {
            if (!PhoneNumberUtils.isNonSeparator(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
