/*
 * Reformats a card-number field after each edit: text that is not already in the grouped pattern
 * is rebuilt from its first 19 digits, four per group.
 */
package com.mirotra.customer.core.profile.view;

import android.text.Editable;
import android.text.TextWatcher;

public class CardNumberFormatter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // up to 19 digits in groups of 4 separated by spaces (at most 23 characters)
        if (!isFormatted(s, 23, 5, ' ')) {
            s.replace(0, s.length(), groupDigits(extractDigits(s, 19), 4, ' '));
        }
    }

    private boolean isFormatted(Editable s, int len, int k, char c) {
        boolean isFormatted = s.length() <= len;
        for (int i = 0; i < s.length(); i++) {
            // With k 5 the separator sits at indices 4, 9, 14 and 19, every other index must be a
            // digit, and empty text passes.
            if (i > 0 && (i + 1) % k == 0) {
                isFormatted &= c == s.charAt(i);
            }
            else {
                isFormatted &= Character.isDigit(s.charAt(i));
            }
        }
        return isFormatted;
    }

    private String groupDigits(final char[] chars, int k, char c) {
        StringBuilder formattedText = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != 0) {
                formattedText.append(chars[i]);

                // Unused array slots are 0 and skipped; a space follows every fourth digit, so
                // 12345 becomes 1234 5, and 1234 becomes 1234 with a trailing space.
                if (i > 0 && i < (chars.length - 1) && (i + 1) % k == 0) {
                    formattedText.append(c);
                }
            }
        }
        return formattedText.toString();
    }

    private char[] extractDigits(Editable s, int maxLen) {
        char[] digits = new char[maxLen];
        int count = 0;
        for (int i = 0; i < s.length() && count < maxLen; i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                digits[count] = c;
                count++;
            }
        }
        return digits;
    }
}
