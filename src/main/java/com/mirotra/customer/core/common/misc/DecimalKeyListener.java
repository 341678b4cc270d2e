/*
 * Restricts typed input to an unsigned decimal number with at most nine digits before the point
 * and two after it. Each edit is checked against the text it would produce, and only edits that
 * pass go on to the DigitsKeyListener checks.
 */
package com.mirotra.customer.core.common.misc;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalKeyListener extends DigitsKeyListener {
    public DecimalKeyListener() {
        // The arguments mean no sign is allowed and a decimal point is allowed.
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String dest_string = dest.toString();
        // Add the new string in
        dest_string = dest_string.substring(0, dstart) + source + dest_string.substring(dend);
        if (dest_string.equals(".")) {
            // A lone point becomes "0." because this string replaces the typed source.
            return "0.";
        }
        // Checking for validity
        if(!dest_string.contains(".")){
            if( (dest_string.length() > 9) ){
                // Returning an empty string drops the edit, so a tenth integer digit is refused.
                return "";
            }
        }
        else{
            // Tracing "12.345": there are 3 digits after the point, which is more than 2, so the
            // edit is refused.
            if((dest_string.substring(dest_string.indexOf(".") + 1).length() > 2))
            {
                return "";
            }
            if((dest_string.substring(0, dest_string.indexOf(".")).length() > 9))
            {
                return "";
            }
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
