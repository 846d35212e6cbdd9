/*
 * Builds TimeZoneHelper2 for the US locale at two fixed instants. It checks how the helper labels
 * a zone and how it finds zones by their long display name. The date given to the constructor
 * decides whether daylight time applies, so the same zone has a different name and offset at each
 * instant.
 */
package com.ralnoro.apps.citation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** The time zone labels of one locale at one date, and the zones found by their names. */
class TimeZoneHelper2Test {

    /**
     * Copies the IDs of the matching zones out of the raw collection the helper returns. The cast
     * assumes every element is a TimeZone.
     */
    private static List<String> idsMatching(TimeZoneHelper2 helper, String name) {
        List<String> ids = new ArrayList<String>();
        for (Iterator iter = helper.getAllTimeZonesMatchingGmtDisplayName(name).iterator(); iter.hasNext();) {
            ids.add(((TimeZone) iter.next()).getID());
        }
        return ids;
    }

    @Test
    void helpersForDatesOnEitherSideOfADaylightChangeFindTheZoneByItsNameAtTheirDate() {
        L10N l10n = L10N.getL10N(Locale.US);
        TimeZone newYork = TimeZone.getTimeZone("America/New_York");
        Date january = new Date(1705320000000L); // 2024-01-15 12:00 UTC
        Date july = new Date(1721044800000L); // 2024-07-15 12:00 UTC

        TimeZoneHelper2 winter = new TimeZoneHelper2(l10n, january);
        TimeZoneHelper2 summer = new TimeZoneHelper2(l10n, july);

        // The winter helper is searched with the standard name and the summer helper with the
        // daylight name, each as the JDK spells it for Locale.US. The test therefore follows the
        // JDK's own names rather than fixed strings.
        assertTrue(idsMatching(winter, newYork.getDisplayName(false, TimeZone.LONG, Locale.US)).contains("America/New_York"));
        assertTrue(idsMatching(summer, newYork.getDisplayName(true, TimeZone.LONG, Locale.US)).contains("America/New_York"));
    }

    @Test
    void aZonesLabelsShowItsNameAndItsOffsetAtTheDate() {
        TimeZone newYork = TimeZone.getTimeZone("America/New_York");
        TimeZoneHelper2 summer = new TimeZoneHelper2(L10N.getL10N(Locale.US), new Date(1721044800000L));

        // The offset is taken at the helper's date. New York in summer is four hours behind GMT,
        // so both labels show GMT-04:00.
        assertEquals("Eastern Daylight Time (GMT-04:00)", summer.tzToGMTHoursAndDisplayName(newYork));
        assertEquals("GMT-04:00", summer.tzToGMTHoursOffsetStr(newYork));
    }
}
