/*
 * Limits how many digits a text field accepts after the decimal point, checking the whole text an
 * edit would produce.
 */
package com.ixlevel.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class InputUtils {
    /** Lets the field take at most the given number of digits after the decimal point (0: none). */
    public static void setDecimalDigits(final int digits, EditText editText) {
        // Replaces any filters the field already had.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The field's text as it would be after the edit, e.g. "3.14" plus a typed "5"
                // gives "3.145".
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                if (point < 0) {
                    return null;
                }
                // Returning "" rejects the edit: with 2 digits, "3.145" has 3 after the point and
                // is refused.
                if (digits == 0 || result.length() - point - 1 > digits) {
                    return "";
                }
                return null;
            }
        }});
    }
}
