package com.ixlevel.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a year. OK writes the picked year into the calendar given to the constructor, then calls
 * the listener, which reads it back through getCalendar.
 */
public class YearPickerDialog extends MyDialog {
    private final Calendar calendar;
    private final NumberPicker yearPicker;

    public YearPickerDialog(Context context, Calendar calendar, MyDialogListener listener) {
        super(context, listener);
        this.calendar = calendar;
        yearPicker = new NumberPicker(getContext());
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        setContent(yearPicker);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    protected void onConfirm() {
        calendar.set(Calendar.YEAR, yearPicker.getValue());
        super.onConfirm();
    }
}
