// Stand-in for the maker's platform class com.ralnoro.scheduler.model.DailyRecurrence: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class DailyRecurrence extends com.ralnoro.scheduler.model.AbstractRecurrence {
    public boolean isWeekDays() {
        throw new UnsupportedOperationException("DailyRecurrence.isWeekDays: not available in this stand-in");
    }
    public void setSkipCount(int a0) {
        throw new UnsupportedOperationException("DailyRecurrence.setSkipCount: not available in this stand-in");
    }
    public void setWeekDays(boolean a0) {
        throw new UnsupportedOperationException("DailyRecurrence.setWeekDays: not available in this stand-in");
    }
}
