// Stand-in for the maker's platform class com.ralnoro.scheduler.model.WeeklyRecurrence: on the days
// of the week set in days-to-run (Monday = 1 ... Sunday = 64) of every skip-count-th week from the
// start's week (weeks begin on Monday).
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class WeeklyRecurrence extends AbstractRecurrence {
    private int _daysToRun;

    public int getDaysToRun() {
        return _daysToRun;
    }

    public void setDaysToRun(int days) {
        _daysToRun = days;
    }

    boolean runsOn(Calendar day) {
        if ((dayBit(day) & _daysToRun) == 0) {
            return false;
        }
        return (mondayOf(day) - mondayOf(getStartDate())) / 7 % every() == 0;
    }

    private static long mondayOf(Calendar c) {
        return dayNumber(c) - (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    String describe() {
        return "Every " + every() + " week(s) on " + dayNames(_daysToRun);
    }

    String kind() {
        return "W";
    }

    String values() {
        return String.valueOf(_daysToRun);
    }

    void setValues(String[] v) {
        _daysToRun = Integer.parseInt(v[0]);
    }
}
