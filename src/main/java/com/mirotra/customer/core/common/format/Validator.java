/*
 * Static checks that each return null when the value passes and otherwise a localized error
 * message loaded through the Application instance. validatePassword and validateRequired build on
 * validateNotEmpty, while validatePasscode builds on validateNumber, which itself starts with
 * validateNotEmpty. Callers therefore test the result for null rather than catching exceptions.
 */
package com.mirotra.customer.core.common.format;

import android.text.TextUtils;
import android.util.Patterns;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.R;

import java.util.regex.Pattern;

public final class Validator {

    /**
     * Used with matches(), so the whole string must be digits: "0042" passes, "12a" and "-5" fail.
     */
    private static Pattern numberPattern = Pattern.compile("\\d+");

    /**
     * TextUtils.isEmpty treats both null and "" as empty, but a whitespace-only value such as "  "
     * passes.
     */
    public static String validateNotEmpty(String value) {
        String errorMsg = null;

        if (TextUtils.isEmpty(value)) {
           errorMsg = Application.getInstance().getString(R.string.cannot_be_empty);
        }

        return errorMsg;
    }

    public static String validatePassword(String value){
        String errorMsg = validateNotEmpty(value);

       // The length is taken after trimming, so "  abc  " counts as 3 and fails. The null check
       // short-circuits before trim() can run on a null value, and the 6 is passed into the
       // message as its format argument.
       if(errorMsg == null && value.trim().length() < 6){
           errorMsg = Application.getInstance().getString(R.string.password_length_error, 6);
       }

        return errorMsg;
    }

    public static String validateEmail(String value){
        String errorMsg = null;
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches()){
            errorMsg = Application.getInstance().getString(R.string.email_not_valid);
        }
        return errorMsg;
    }

    public static String validateRequired(String value){
        String errorMsg = validateNotEmpty(value);
        return errorMsg;
    }

    public static String validatePasscode(String value) {

        String errorMsg;

        errorMsg = validateNumber(value);
        if ( errorMsg == null ) {
            // Only exactly four digits pass, so "0123" is accepted while "123" and "12345" are
            // rejected.
            if ( value.length() != 4 ) {
                errorMsg = Application.getInstance().getString(R.string.passcode_sym_limit_error,
                        4);
            } else {
                errorMsg = null;
            }
        }

        return errorMsg;
    }

    public static String validateNumber(String value) {

        String errorMsg = null;

        errorMsg = validateNotEmpty(value);
        if ( errorMsg == null ) {
            if ( numberPattern.matcher(value).matches()) {
                errorMsg = null;
            } else {
                errorMsg = Application.getInstance().getString(R.string.number_not_valid);
            }
        }
        return errorMsg;
    }
}
