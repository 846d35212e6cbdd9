package com.ralnoro.apps.citation.util;

import java.util.Comparator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Compares time zones based on IDs.
 */
public class TimeZoneComparator implements Comparator {
    private Comparator _comparator;

    /**
     * Create comparator using locale-specific L10N comparator.
     */
    public TimeZoneComparator(Locale locale) {
        // Orders zones by ID using the locale's string comparator.
        _comparator = L10N.getL10N(locale).getStringComparator();

    } // TimeZoneComparator()


    /**
     * Compare time zones by their IDs.
     */
    public int compare(Object o1, Object o2) {
        // Any argument that is not a TimeZone throws ClassCastException.
        TimeZone tz1 = (TimeZone) o1;
        TimeZone tz2 = (TimeZone) o2;
        return _comparator.compare(tz1.getID(), tz2.getID());
    } // compare()


} // class TimeZoneComparator
