// Stand-in for the maker's platform class com.ralnoro.scheduler.model.MonthlyRecurrence: every
// skip-count-th month from the start's month, on a day of the month (which-week -1; a day past the
// month's end runs on its last day) or on a weekday of a week (1-5, 6 = the last; day 128 = the
// last day of the month).
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class MonthlyRecurrence extends AbstractRecurrence {
    private int _dayOfMonth = 1;
    private int _dayOfWeek;
    private int _whichWeek = -1;

    public int getDayOfMonth() {
        return _dayOfMonth;
    }

    public int getDayOfWeek() {
        return _dayOfWeek;
    }

    public int getWhichWeek() {
        return _whichWeek;
    }

    public void setDayOfMonth(int day) {
        _dayOfMonth = day;
        _dayOfWeek = 0;
        _whichWeek = -1;
    }

    public Object setRecurringDay(int dayOfWeek, int whichWeek) {
        _dayOfWeek = dayOfWeek;
        _whichWeek = whichWeek;
        return this;
    }

    boolean runsOn(Calendar day) {
        if (monthsFromStart(day) % every() != 0) {
            return false;
        }
        if (_whichWeek == -1) {
            return day.get(Calendar.DATE) == Math.min(_dayOfMonth, day.getActualMaximum(Calendar.DATE));
        }
        return isWeekdayOfWeek(day, _dayOfWeek, _whichWeek);
    }

    String describe() {
        return "Every " + every() + " month(s) on " + (_whichWeek == -1 ? "day " + _dayOfMonth
                : _dayOfWeek == LAST_DAY ? dayNames(_dayOfWeek) : week(_whichWeek) + " " + dayNames(_dayOfWeek));
    }

    String kind() {
        return "M";
    }

    String values() {
        return _dayOfMonth + ";" + _dayOfWeek + ";" + _whichWeek;
    }

    void setValues(String[] v) {
        _dayOfMonth = Integer.parseInt(v[0]);
        _dayOfWeek = Integer.parseInt(v[1]);
        _whichWeek = Integer.parseInt(v[2]);
    }
}
