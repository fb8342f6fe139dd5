/*
 * Stand-in for com.tsongkha.spinnerdatepicker.DatePickerDialog (SpinnerDatePicker, served only outside the
 * registries reached here). Only what the app calls: the 8-argument constructor, show() (AlertDialog's) and
 * OnDateSetListener, which gets the picked date when the positive button is pressed.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        /** monthOfYear is zero-based, as in Calendar. */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final boolean isTitleShown;

    /** spinnerTheme styles the spinners; the date starts at defaultDate, kept between minDate and maxDate. */
    public DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callBack, Calendar defaultDate,
                            Calendar minDate, Calendar maxDate, boolean isDayShown, boolean isTitleShown) {
        super(context);
        this.isTitleShown = isTitleShown;
        datePicker = new DatePicker(new ContextThemeWrapper(context, spinnerTheme));
        datePicker.init(defaultDate, minDate, maxDate, isDayShown, this::updateTitle);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    datePicker.clearFocus();
                    callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        updateTitle();
    }

    private void updateTitle() {
        if (isTitleShown) {
            setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(
                    new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()).getTime()));
        } else {
            setTitle(" ");
        }
    }
}
