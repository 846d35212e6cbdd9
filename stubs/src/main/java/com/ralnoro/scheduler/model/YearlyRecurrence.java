// Stand-in for the maker's platform class com.ralnoro.scheduler.model.YearlyRecurrence: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class YearlyRecurrence extends com.ralnoro.scheduler.model.AbstractRecurrence {
    public int getDay() {
        throw new UnsupportedOperationException("YearlyRecurrence.getDay: not available in this stand-in");
    }
    public int getDayOfWeek() {
        throw new UnsupportedOperationException("YearlyRecurrence.getDayOfWeek: not available in this stand-in");
    }
    public int getMonth() {
        throw new UnsupportedOperationException("YearlyRecurrence.getMonth: not available in this stand-in");
    }
    public int getWhichWeek() {
        throw new UnsupportedOperationException("YearlyRecurrence.getWhichWeek: not available in this stand-in");
    }
    public Object setDate(int a0, int a1) {
        throw new UnsupportedOperationException("YearlyRecurrence.setDate: not available in this stand-in");
    }
    public void setFloatingDay(int a0, int a1, int a2) {
        throw new UnsupportedOperationException("YearlyRecurrence.setFloatingDay: not available in this stand-in");
    }
    public void setSkipCount(int a0) {
        throw new UnsupportedOperationException("YearlyRecurrence.setSkipCount: not available in this stand-in");
    }
}
