// Stand-in for the maker's platform class com.ralnoro.scheduler.model.YearlyRecurrence: every
// skip-count-th year from the start's year, in one month (1-12), on a day of it (which-week -1) or
// on a weekday of a week of it (1-5, 6 = the last).
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class YearlyRecurrence extends AbstractRecurrence {
    private int _month = 1;
    private int _day = 1;
    private int _dayOfWeek;
    private int _whichWeek = -1;

    public int getDay() {
        return _day;
    }

    public int getDayOfWeek() {
        return _dayOfWeek;
    }

    public int getMonth() {
        return _month;
    }

    public int getWhichWeek() {
        return _whichWeek;
    }

    public Object setDate(int month, int day) {
        _month = month;
        _day = day;
        _dayOfWeek = 0;
        _whichWeek = -1;
        return this;
    }

    public void setFloatingDay(int month, int dayOfWeek, int whichWeek) {
        _month = month;
        _dayOfWeek = dayOfWeek;
        _whichWeek = whichWeek;
    }

    boolean runsOn(Calendar day) {
        if (day.get(Calendar.MONTH) + 1 != _month
                || (day.get(Calendar.YEAR) - getStartDate().get(Calendar.YEAR)) % every() != 0) {
            return false;
        }
        if (_whichWeek == -1) {
            return day.get(Calendar.DATE) == Math.min(_day, day.getActualMaximum(Calendar.DATE));
        }
        return isWeekdayOfWeek(day, _dayOfWeek, _whichWeek);
    }

    String describe() {
        return "Every " + every() + " year(s) in month " + _month + " on " + (_whichWeek == -1 ? "day " + _day
                : week(_whichWeek) + " " + dayNames(_dayOfWeek));
    }

    String kind() {
        return "Y";
    }

    String values() {
        return _month + ";" + _day + ";" + _dayOfWeek + ";" + _whichWeek;
    }

    void setValues(String[] v) {
        _month = Integer.parseInt(v[0]);
        _day = Integer.parseInt(v[1]);
        _dayOfWeek = Integer.parseInt(v[2]);
        _whichWeek = Integer.parseInt(v[3]);
    }
}
