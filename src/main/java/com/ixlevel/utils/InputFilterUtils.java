/*
 * Delegates decimal-digit limiting on a field to InputUtils.
 */
package com.ixlevel.utils;

import android.widget.EditText;

public class InputFilterUtils {
    public static void setDecimalLimit(int digits, EditText editText) {
        InputUtils.setDecimalDigits(digits, editText);
    }

    public static void setFilter(int digits, EditText editText) {
        setDecimalLimit(digits, editText);
    }
}
