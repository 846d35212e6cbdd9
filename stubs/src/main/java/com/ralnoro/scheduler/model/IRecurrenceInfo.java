// Stand-in for the maker's platform interface com.ralnoro.scheduler.model.IRecurrenceInfo: when a
// schedule recurs (a list of dates or a daily/weekly/monthly/yearly rule), and the dates it gives
// between two days.
package com.ralnoro.scheduler.model;

public interface IRecurrenceInfo {
    /**
     * The days (time of day left as the start's) from the day of from through the day of to on
     * which the schedule runs, in order; at most max of them (0: all).
     */
    java.util.List<java.util.Calendar> getNextDates(java.util.Calendar from, java.util.Calendar to, int max)
            throws com.ralnoro.scheduler.model.InvalidRecurrenceException;

    /** The rule as one line (kind;start;end;skip;values), read back by AbstractRecurrence.parse. */
    String toShortUniqueString();

    String toString(java.util.Locale locale);

    default Object toXML() {
        return "<Recurrence>" + toShortUniqueString() + "</Recurrence>";
    }
}
