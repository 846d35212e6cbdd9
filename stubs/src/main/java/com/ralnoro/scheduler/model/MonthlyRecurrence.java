// Stand-in for the maker's platform class com.ralnoro.scheduler.model.MonthlyRecurrence: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class MonthlyRecurrence extends com.ralnoro.scheduler.model.AbstractRecurrence {
    public int getDayOfMonth() {
        throw new UnsupportedOperationException("MonthlyRecurrence.getDayOfMonth: not available in this stand-in");
    }
    public int getDayOfWeek() {
        throw new UnsupportedOperationException("MonthlyRecurrence.getDayOfWeek: not available in this stand-in");
    }
    public int getWhichWeek() {
        throw new UnsupportedOperationException("MonthlyRecurrence.getWhichWeek: not available in this stand-in");
    }
    public void setDayOfMonth(int a0) {
        throw new UnsupportedOperationException("MonthlyRecurrence.setDayOfMonth: not available in this stand-in");
    }
    public Object setRecurringDay(int a0, int a1) {
        throw new UnsupportedOperationException("MonthlyRecurrence.setRecurringDay: not available in this stand-in");
    }
    public void setSkipCount(int a0) {
        throw new UnsupportedOperationException("MonthlyRecurrence.setSkipCount: not available in this stand-in");
    }
}
