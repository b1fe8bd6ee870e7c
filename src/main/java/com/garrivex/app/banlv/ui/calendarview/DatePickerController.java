/*
 * Callback contract for a date picker: it receives a chosen range, a single chosen day, or a
 * FailEven code for rejected selections.
 */
package com.garrivex.app.banlv.ui.calendarview;

import java.util.List;

public interface DatePickerController {
    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);
    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day);
    void alertSelectedFail(FailEven even);
    enum FailEven{
        CONTAIN_NO_SELECTED,
        CONTAIN_INVALID,
        NO_REACH_LEAST_DAYS,
        NO_REACH_MOST_DAYS,
        END_MT_START
    }
}
