package com.ixlevel.widget;

import android.content.Context;
import android.widget.DatePicker;

/**
 * Picks a date. Only the Gregorian calendar is offered: OK reports the picked date to the callback
 * as not lunar, with a 1-based month and the date as "yyyy年M月d日".
 */
public class GregorianLunarCalendarDialog extends MyDialog {

    public interface Callback {
        void onDateListener(boolean lunar, int year, int month, int day, String date);
    }

    private final Callback callback;
    private final DatePicker datePicker;

    public GregorianLunarCalendarDialog(Context context, Callback callback) {
        super(context, null);
        this.callback = callback;
        datePicker = new DatePicker(getContext());
        setContent(datePicker);
    }

    /**
     * Single Gregorian mode hides the switch to the lunar calendar; this dialog has no lunar
     * calendar, so it is always in that mode.
     */
    public void setGregorianSingle(boolean gregorianSingle) {
    }

    @Override
    protected void onConfirm() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        callback.onDateListener(false, year, month, day, String.format("%d年%d月%d日", year, month, day));
    }
}
