// Stand-in for the maker's platform interface com.ralnoro.scheduler.model.IRecurrenceInfo: when a
// schedule recurs (a list of dates or a daily/weekly/monthly/yearly rule); members the report application calls.
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public interface IRecurrenceInfo {
    default java.util.List<java.util.Calendar> getNextDates(java.util.Calendar a0, java.util.Calendar a1, int a2) throws com.ralnoro.scheduler.model.InvalidRecurrenceException {
        throw new UnsupportedOperationException("IRecurrenceInfo.getNextDates: not available in this stand-in");
    }
    default Object toShortUniqueString() {
        throw new UnsupportedOperationException("IRecurrenceInfo.toShortUniqueString: not available in this stand-in");
    }
    default Object toXML() {
        throw new UnsupportedOperationException("IRecurrenceInfo.toXML: not available in this stand-in");
    }
    default String toString(java.util.Locale a0) {
        throw new UnsupportedOperationException("IRecurrenceInfo.toString: not available in this stand-in");
    }
}
