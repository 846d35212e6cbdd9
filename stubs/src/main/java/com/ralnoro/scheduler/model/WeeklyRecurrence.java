// Stand-in for the maker's platform class com.ralnoro.scheduler.model.WeeklyRecurrence: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class WeeklyRecurrence extends com.ralnoro.scheduler.model.AbstractRecurrence {
    public int getDaysToRun() {
        throw new UnsupportedOperationException("WeeklyRecurrence.getDaysToRun: not available in this stand-in");
    }
    public void setDaysToRun(int a0) {
        throw new UnsupportedOperationException("WeeklyRecurrence.setDaysToRun: not available in this stand-in");
    }
    public void setSkipCount(int a0) {
        throw new UnsupportedOperationException("WeeklyRecurrence.setSkipCount: not available in this stand-in");
    }
}
