// Stand-in for the maker's platform class com.ralnoro.scheduler.model.DailyRecurrence: every
// skip-count days from the start, or (week days) every Monday to Friday.
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class DailyRecurrence extends AbstractRecurrence {
    private boolean _weekDays;

    public boolean isWeekDays() {
        return _weekDays;
    }

    public void setWeekDays(boolean weekDays) {
        _weekDays = weekDays;
    }

    boolean runsOn(Calendar day) {
        if (_weekDays) {
            return (dayBit(day) & (1 | 2 | 4 | 8 | 16)) != 0;
        }
        return (dayNumber(day) - dayNumber(getStartDate())) % every() == 0;
    }

    String describe() {
        return _weekDays ? "Every week day" : "Every " + every() + " day(s)";
    }

    String kind() {
        return "D";
    }

    String values() {
        return String.valueOf(_weekDays);
    }

    void setValues(String[] v) {
        _weekDays = Boolean.parseBoolean(v[0]);
    }
}
