// Stand-in for the maker's platform class com.ralnoro.scheduler.model.DateList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class DateList implements com.ralnoro.scheduler.model.IRecurrenceInfo {
    public void addDate(java.util.Calendar a0) {
        throw new UnsupportedOperationException("DateList.addDate: not available in this stand-in");
    }
    public java.util.List getDatesToRun() {
        throw new UnsupportedOperationException("DateList.getDatesToRun: not available in this stand-in");
    }
}
