// Stand-in for the maker's platform class com.ralnoro.scheduler.model.IRecurrenceInfo: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class IRecurrenceInfo extends com.ralnoro.scheduler.model.DateList {
    public java.util.List<java.util.Calendar> getNextDates(java.util.Calendar a0, java.util.Calendar a1, int a2) {
        throw new UnsupportedOperationException("IRecurrenceInfo.getNextDates: not available in this stand-in");
    }
    public Object toShortUniqueString() {
        throw new UnsupportedOperationException("IRecurrenceInfo.toShortUniqueString: not available in this stand-in");
    }
    public Object toXML() {
        throw new UnsupportedOperationException("IRecurrenceInfo.toXML: not available in this stand-in");
    }
}
