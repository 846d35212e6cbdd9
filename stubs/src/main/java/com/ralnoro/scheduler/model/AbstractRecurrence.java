// Stand-in for the maker's platform class com.ralnoro.scheduler.model.AbstractRecurrence: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class AbstractRecurrence implements com.ralnoro.scheduler.model.IRecurrenceInfo {
    public java.util.Calendar getEndDate() {
        throw new UnsupportedOperationException("AbstractRecurrence.getEndDate: not available in this stand-in");
    }
    public int getSkipCount() {
        throw new UnsupportedOperationException("AbstractRecurrence.getSkipCount: not available in this stand-in");
    }
    public java.util.Calendar getStartDate() {
        throw new UnsupportedOperationException("AbstractRecurrence.getStartDate: not available in this stand-in");
    }
    public void setEndDate(Object a0) {
        throw new UnsupportedOperationException("AbstractRecurrence.setEndDate: not available in this stand-in");
    }
    public void setEndDate(java.util.Calendar a0) {
        throw new UnsupportedOperationException("AbstractRecurrence.setEndDate: not available in this stand-in");
    }
    public void setStartDate(java.util.Calendar a0) {
        throw new UnsupportedOperationException("AbstractRecurrence.setStartDate: not available in this stand-in");
    }
}
