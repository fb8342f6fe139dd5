/*
 * Stand-in for com.tsongkha.spinnerdatepicker.DatePicker (SpinnerDatePicker, served only outside the registries
 * reached here): day, month and year spinners kept within a minimum and a maximum date.
 * The app only receives it in OnDateSetListener.onDateSet; DatePickerDialog builds and reads it.
 */
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds the picked date in current, always kept between minDate and maxDate cut to whole days, so
 * init must run before any getter. Any spinner change rebuilds the date from the three spinners
 * and trims its day to the month's length: moving 31 March 2023 to February gives 28 February. It
 * then clamps the date, narrows each spinner to the values still allowed and runs the callback
 * given to init.
 */
public class DatePicker extends FrameLayout {

    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final String[] months = new DateFormatSymbols().getShortMonths();
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar current;
    private Runnable onDateChanged;

    DatePicker(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        daySpinner = addSpinner(row);
        monthSpinner = addSpinner(row);
        yearSpinner = addSpinner(row);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private NumberPicker addSpinner(LinearLayout row) {
        NumberPicker spinner = new NumberPicker(getContext());
        spinner.setWrapSelectorWheel(false);
        spinner.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        spinner.setOnValueChangedListener((picker, oldValue, newValue) -> onSpinnerChanged());
        row.addView(spinner);
        return spinner;
    }

    void init(Calendar defaultDate, Calendar minDate, Calendar maxDate, boolean isDayShown, Runnable onDateChanged) {
        this.minDate = day(minDate);
        this.maxDate = day(maxDate);
        this.current = clamp(day(defaultDate));
        this.onDateChanged = onDateChanged;
        daySpinner.setVisibility(isDayShown ? View.VISIBLE : View.GONE);
        updateSpinners();
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** Zero-based, as in Calendar. */
    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    private void onSpinnerChanged() {
        int year = yearSpinner.getValue();
        int month = monthSpinner.getValue();
        int lastDay = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        current = clamp(new GregorianCalendar(year, month, Math.min(daySpinner.getValue(), lastDay)));
        updateSpinners();
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    /** Each spinner offers only the values that keep the date between the minimum and the maximum. */
    private void updateSpinners() {
        int year = getYear();
        int month = getMonth();
        setRange(yearSpinner, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), year, null);
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        setRange(monthSpinner, minYear ? minDate.get(Calendar.MONTH) : 0, maxYear ? maxDate.get(Calendar.MONTH) : 11, month, months);
        boolean minMonth = minYear && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == maxDate.get(Calendar.MONTH);
        setRange(daySpinner, minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH), getDayOfMonth(), null);
    }

    private static void setRange(NumberPicker spinner, int min, int max, int value, String[] names) {
        spinner.setDisplayedValues(null);
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        if (names != null) {
            spinner.setDisplayedValues(Arrays.copyOfRange(names, min, max + 1));
        }
        spinner.setValue(value);
    }

    private Calendar clamp(Calendar date) {
        if (date.before(minDate)) {
            return (Calendar) minDate.clone();
        }
        if (date.after(maxDate)) {
            return (Calendar) maxDate.clone();
        }
        return date;
    }

    private static Calendar day(Calendar date) {
        return new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }
}
