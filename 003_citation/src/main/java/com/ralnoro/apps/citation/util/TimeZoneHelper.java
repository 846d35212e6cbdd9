package com.ralnoro.apps.citation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Helper methods for timezones for a given locale and date.
 */
public class TimeZoneHelper {
    
    /**
     * The following flag is only used when determining what timezone to
     * use based on the javascript-generated timezone offset in the browser.
     * If this is set to {@code true} the code will check the system timezone 
     * to see if it is possible to reuse that instead of generating a new 
     * timezone.
     */
    private static final boolean ATTEMPT_TO_MAP_BROWSER_TIME_TO_DEFAULT_TIMEZONE =
        PropertyHelper.getPropertyAsBool(
            "wrs.timezonehelper.attemptToMapBrowserTimezoneToDefaultTimezone",
            true);

    /**
     * Only used by determineTimeZoneFromBrowserOffset.
     * Normally set to ATTEMPT_TO_MAP_BROWSER_TIME_TO_DEFAULT_TIMEZONE.
     */
    private boolean _attemptToMapBrowserTZToDefaultTZ =
        ATTEMPT_TO_MAP_BROWSER_TIME_TO_DEFAULT_TIMEZONE;

    /** This is the locale under which to find all timezones */
    private Locale _locale;

    /** Date to use for some operations, specifically for daylight savings time. */
    private Date _date;

    /** Package-access helper class for parsing timezones at the "GMT+7:00" level */
    private TimeZoneHelper2 _tzHelper2;

    /**
     * Constructor
     * @param locale if null, the default locale will be used
     * @param date if null, new instance will be used
     */
    public TimeZoneHelper(Locale locale, Date date) {
        // The date is fixed here. Every DST decision in this helper uses this instant, not the
        // current time.
        if(locale==null) {
            locale = Locale.getDefault();
        }
        if(date==null) {
            date = new Date();
        }
        _locale = locale;
        _date = date;
        _tzHelper2 = new TimeZoneHelper2(L10N.getL10N(locale), date);
    } // TimeZoneHelper()

    /**
     * Given the UTC offset in minutes as returned from calling
     * getTimezoneOffset() JavaScript method, this method will attempt to
     * find the best match for a timezone with the time represented correctly.
     * <p>
     * If the system default timezone is currently in daylight savings time,
     * its daylight savings amount is taken off the browser offset.
     * If mapping to the default timezone is enabled and the resulting raw
     * offset matches the system default, the system default is returned.
     *
     * @param utcOffset
     * @return a TimeZone object. If no offset is found (e.g. utcOffset == -1)
     *     will default to The default TimeZone on this system.
     */
    public TimeZone determineTimeZoneFromBrowserOffset(final String utcOffset) {
        // "-1" is the sentinel for "no offset sent".
        if ("-1".equals(utcOffset)) {
            return TimeZone.getDefault();
        }
        TimeZone tz;
        try {
            // JavaScript getTimezoneOffset is positive west of UTC, so it is negated to Java's
            // sign convention. For example, 300 becomes -300 minutes, which is -18000000 ms. Null
            // or non-numeric input throws NumberFormatException, which the catch below turns into
            // the default zone.
            final int browserTZOffsetInMinutesDiffFromGMT =
                Integer.parseInt(utcOffset) * -1;

            final int browserTZOffsetInMsec =
                browserTZOffsetInMinutesDiffFromGMT*60*1000;
            // Removes the default zone's DST amount, not the browser's. For example, with a 1 h
            // default DST in effect, a browser value of -120 gives 7200000 ms, adjusted to 3600000
            // ms, so 60 minutes and GMT+01:00.
            final int likelyTZOffsetInMSec =
                browserOffsetToLikelyJavaTzOffsetInMSec(browserTZOffsetInMsec);
            final int likelyTZOffsetInMinutes;
            if (browserTZOffsetInMsec != likelyTZOffsetInMSec) { //Daylight savings active
                likelyTZOffsetInMinutes = likelyTZOffsetInMSec / 60000;
            }
            else { //use browser one
                likelyTZOffsetInMinutes =
                    browserTZOffsetInMinutesDiffFromGMT;
            }
            // An offset of 0 yields "GMT-00:00", which still parses as a zero offset.
            final String signLetter = ( likelyTZOffsetInMinutes > 0 ? "+" : "-" );

            //Not concerned with sub-minute offsets so no math is necessary
            //to figure out number of seconds beyond minutes.
            final String hoursStr =
                Formatter.toPaddedString(
                    Math.abs(likelyTZOffsetInMinutes/60), 2);
            // abs is taken on each part after signed division, so both parts stay positive. For
            // example, -330 minutes gives hours 5 and minutes 30 with sign "-".
            final String minutesStr =
                Formatter.toPaddedString(
                    Math.abs(likelyTZOffsetInMinutes%60), 2);
            // A custom GMT ID like this carries no DST rules.
            String TZID = "GMT" + signLetter + hoursStr + ":" + minutesStr;
            tz = TimeZone.getTimeZone(TZID);

            // Prefer the system default timezone when its raw offset matches.
            if (this._attemptToMapBrowserTZToDefaultTZ) {
                TimeZone defaultTimeZone = TimeZone.getDefault();

                // Only raw offsets are compared. The default zone returned keeps its own DST
                // rules.
                if (defaultTimeZone.getRawOffset() == tz.getRawOffset()) {
                    tz = defaultTimeZone;
                }
            }
        } catch (RuntimeException ex) {
            // This method should never throw an exception.  Ignore exception
            // and you will receive the system default timezone.
            tz = TimeZone.getDefault();
        }
        return tz;
    }

    /**
     * Given a browser offset in milliseconds, remove the daylight savings
     * amount of the system default timezone if that timezone is in daylight
     * savings time at this helper's date.
     * @param browserTZOffsetInMsec
     * @return the adjusted offset in milliseconds
     */
    public int browserOffsetToLikelyJavaTzOffsetInMSec(int browserTZOffsetInMsec) {
        int browserTZOffsetInMsecWithDaylightSavings = browserTZOffsetInMsec;
        TimeZone defaultLocaleTZ = TimeZone.getDefault();
        // DST is tested at this helper's date, not at the current time.
        if(defaultLocaleTZ.inDaylightTime(_date)) {
            browserTZOffsetInMsecWithDaylightSavings=
                browserTZOffsetInMsec-defaultLocaleTZ.getDSTSavings();
        }
        return browserTZOffsetInMsecWithDaylightSavings;
    }

    /**
     * @param offset ms from GMT
     * @return All time zones at given GMT offset (DST ignored); will
     *         return zero length array if no time zones match.
     */
    public TimeZone[] allTimeZonesAtOffset(int offset) {
        // Matches on raw offset only, so zones whose offset equals this value only during DST are
        // not included.
        String[] tzIds = TimeZone.getAvailableIDs(offset);
        int compareTo = tzIds.length;
        TimeZone[] allTimeZones = new TimeZone[tzIds.length];
        for(int i=0 ; i<compareTo ; ++i) {
            allTimeZones[i] = TimeZone.getTimeZone(tzIds[i]);
        }
        return allTimeZones;
    } // allTimeZonesAtOffset()

    /**
     * All time zones at given GMT offset "now", incl DST.
     *
     * @param tz given tz
     *
     * @return all time zones with the same offset at this helper's date
     */
    public TimeZone[] allTimeZonesAtOffset(TimeZone tz) {
        // getOffset includes DST at _date, so zones are matched by the offset actually in effect
        // at that date.
        int offset = tz.getOffset(_date.getTime());

        return _tzHelper2.getZonesByDaylightOffset(offset);
    } // allTimeZonesAtOffset()

    /**
     * All time zones at the GMT offset of the given ID, incl DST.
     *
     * @param tzID ID from which to compute GMT offset (may be no such; see
     *             TimeZone for details)
     *
     * @return Same as {@code allTimeZonesAtOffset(getTimeZone(tzID))}
     */
    public TimeZone[] allTimeZonesAtOffset(String tzID) {
        // An unknown ID resolves to GMT, which yields the zones at offset 0.
        return allTimeZonesAtOffset(getTimeZone(tzID));
    } // allTimeZonesAtOffset()

    /**
     * Create a TimeZone given tz "ID" (e.g. PST).
     *
     * @param tzID ID of time zone
     *
     * @return TimeZone instance
     */
    public TimeZone getTimeZone(String tzID) {
        // TimeZone.getTimeZone returns GMT instead of null for an unknown ID.
        return TimeZone.getTimeZone(tzID);
    } // getTimeZone

    /**
     * Create short string from TimeZone, using daylight savings time as of
     * this helper's date.
     *
     * @param tz tz instance object
     *
     * @return Short name for this TimeZone.
     */
    public String toShortName(TimeZone tz) {
        // The short name depends on DST at _date, for example "EST" versus "EDT".
        return tz.getDisplayName(tz.inDaylightTime(_date), TimeZone.SHORT,
                                 _locale);
    } // toShortName()

    /**
     * Create long string from TimeZone.
     *
     * @param tz tz instance object
     *
     * @return Long name for this TimeZone.
     */
    public String toLongName(TimeZone tz) {
        return toShortAndLongName(tz).getLongName();
    } // toLongName()
    
    /**
     * Create {@link ShortAndLong} containing short form and long form for
     * this TimeZone instance.
     * 
     * @param tz tz instance object
     *
     * @return {@code ShortAndLong} instance
     */
    public ShortAndLong toShortAndLongName(TimeZone tz) {
        String shortName = tz.
            getDisplayName(tz.inDaylightTime(_date), TimeZone.SHORT, _locale);
        String longName = _tzHelper2.tzToGMTHoursAndDisplayName(tz);
        return new ShortAndLong(shortName, longName);
    } // toShortAndLongName()

    /**
     * Create array of {@code ShortAndLong} objects representing names from
     * an array of TimeZone instances.  Eliminates duplicate name pairs.
     *
     * @param sort if {@code true} array returned is sorted
     *
     * @return array of unique short {@code <long>} name pairs for tz;
     *         zero-length array if no matching TimeZones
     */
    public ShortAndLong[] toUniqueShortAndLongName(TimeZone tzs[],
                                                   boolean sort) {
        // De-duplication relies on ShortAndLong equality. Zones whose short and long names both
        // match collapse into one entry. HashSet order is unspecified, so the unsorted result has
        // no defined order.
        Set uniqueName = new HashSet();
        // Eliminate "duplicate" time zones (duplicate w/o daylight vs
        // with).
        for(int i=0 ; i<tzs.length ; ++i) {
            uniqueName.add(toShortAndLongName(tzs[i]));
        }

        ShortAndLong retVal[] = (ShortAndLong []) uniqueName.toArray
            (new ShortAndLong[uniqueName.size()]);
        if (sort) {
            // Natural order: long name first, then short name.
            Arrays.sort(retVal);
        }

        return retVal;
    } // toUniqueShortAndLongName()

    /**
     * Return a string with the GMT hours and the ID name of the timezone.
     *
     * @param tz valid timezone object
     */
    public String tzToGMTHoursAndIDName(TimeZone tz) {
        return _tzHelper2.tzToGMTHoursAndIDName(tz);
    } // tzToGMTHoursAndIDName()
    
    /**
     * Given a name, create an array of possible TimeZone instances.
     * <p>
     * For the short style, all timezones whose short display name at this
     * helper's date matches (ignoring case) are returned.  Otherwise the
     * name is matched against the GMT display name.
     *
     * @param style either TimeZone.SHORT or TimeZone.LONG
     * @param name short name
     * @param sort do you want the array sorted
     *
     * @return zero-length array if no match
     */
    public TimeZone[] getAllTimeZonesMatchingName(int style, String name,
                                                  boolean sort) {
        List allTimeZones;

        // SHORT scans every available ID on each call and compares names ignoring case. Any other
        // style value takes the GMT display-name path.
        if(style == TimeZone.SHORT) {
            String tzIds[] = TimeZone.getAvailableIDs();
            allTimeZones = new ArrayList(tzIds.length);
            for(int i=0, compareTo=tzIds.length ; i<compareTo ; ++i) {
                TimeZone tz = TimeZone.getTimeZone(tzIds[i]);
                String tzName = tz.getDisplayName(tz.inDaylightTime(_date),
                                                  style, _locale);
                if (tzName.equalsIgnoreCase(name)) {
                    allTimeZones.add(tz);
                }
            } // for: all timezone IDs
        } // if: short name

        // Otherwise match on the GMT display name.
        else {
            allTimeZones = _tzHelper2.getAllTimeZonesMatchingGmtDisplayName(name);
        } // if: short name vs long name

        TimeZone retVal[] = (TimeZone[]) allTimeZones.toArray
            (new TimeZone[allTimeZones.size()]);

        if (sort) {
            Arrays.sort(retVal, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        TimeZone tz1 = (TimeZone) o1;
                        TimeZone tz2 = (TimeZone) o2;
                        // Uses useDaylightTime (whether the zone has DST at all) rather than DST
                        // at _date. Compares with String.compareTo, not locale collation.
                        return tz1.getDisplayName(tz1.useDaylightTime(),
                                                  TimeZone.LONG, _locale).
                            compareTo(tz2.getDisplayName(tz2.useDaylightTime(),
                                                         TimeZone.LONG, _locale));
                    }} );
        }

        return(retVal);
    } // getAllTimeZonesMatchingName()

    /**
     * Get all time zones for the available tz IDs.
     *
     * @return all TimeZone instances
     */
    public TimeZone[] getAllTimeZones() {
        String tzIds[] = TimeZone.getAvailableIDs();

        TimeZone[] retVal = new TimeZone[tzIds.length];
        for(int i=0, compareTo=tzIds.length ; i<compareTo ; ++i) {
            retVal[i] = TimeZone.getTimeZone(tzIds[i]);
        }

        return(retVal);
    } // getAllTimeZones()

    /**
     * Get the unique IDs for all time zones.
     *
     * @param tzs given time zones from which to extract IDs
     * @param sort determine if result should be sorted before being
     *             returned.
     *
     * @return array of all tz IDs (not further "encoded")
     */
    public String[] getIDs(TimeZone tzs[], boolean sort) {
        String retVal[] = new String[tzs.length];
        for(int i=0, compareTo=tzs.length ; i<compareTo ; ++i) {
            retVal[i] = tzs[i].getID();
        } // for: all time zones
            
        if (sort) {
            // Plain String ordering. Duplicate IDs in tzs are kept.
            Arrays.sort(retVal);
        }

        return(retVal);
    } // getIDs()

    /**
     * Class to return short/long representation of a timezone.  Short name
     * is TimeZone.SHORT.  Long name includes the GMT offset.
     */
    public static class ShortAndLong implements Comparable {
        /**
         * Both names are required to be non-null by the constructor.
         */
        private String _shortName;
        private String _gmtAndLongName;
        
        /**
         * Create instance with short and long names.
         *
         * @param shortName short name
         * @param gmtAndLongName long name
         */
        public ShortAndLong(String shortName, String gmtAndLongName) {
            if ( (shortName == null) || (gmtAndLongName == null) ) {
                throw new IllegalArgumentException
                    ("null short or long name not allowed");
            }
            _shortName = shortName;
            _gmtAndLongName = gmtAndLongName;
        } // ShortAndLong()

        /**
         * Get the long name representation of this time zone; use 
         * {@link #getGmtAndLongName()}"
         *
         * @return "long name" for this object
         */
        public String getLongName() {
            return getGmtAndLongName();
        } // getLongName()

        /**
         * Short name representation of this time zone.
         *
         * @return "short name" for this object
         */
        public String getShortName() {
            return _shortName;
        } // getShortName()
        
        /**
         * Return "long name" for this {@code ShortAndLong} object.
         *
         * @return GMT and long name for this object
         */
        public String getGmtAndLongName() {
            return _gmtAndLongName;
        } // getGmtAndLongName()

        /**
         * Return a string in the format "{long name} ({short name})".
         *
         * @return string that is presentable to a user
         */
        public String toPresentableFormat() {
            // The extra 3 characters are for " (" and ")".
            StringBuffer retVal = new StringBuffer
                (_gmtAndLongName.length()+_shortName.length()+3);
            retVal.append(_gmtAndLongName).append(" (").append(_shortName).
                append(")");
            
            return retVal.toString();
        } // toPresentableFormat()

        /**
         * Presentable form (not necessarily unique) of this object; use
         * {@link #toPresentableFormat()}
         *
         * @return presentable object format
         */
        public String toString() {
            return toPresentableFormat();
        } // toString()

        /**
         * Hashcode for objects
         *
         * @return hashcode for object
         */
        public int hashCode() {
            // Hashes the long name only. This stays consistent with equals, because equal objects
            // always share that name.
            return getGmtAndLongName().hashCode();
        } // hashcode()

        /**
         * Do two objects match?
         *
         * @param o object to match with this
         *
         * @return true if objects equal
         */
        public boolean equals(Object o) {
            // Compares classes exactly, so a subclass instance never equals a ShortAndLong.
            if ( (o == null) || (o.getClass() != getClass()) ) {
                return false;
            }
            
            ShortAndLong compare = (ShortAndLong) o;
            return ( getShortName().equals(compare.getShortName()) &&
                     (getGmtAndLongName().equals(compare.getGmtAndLongName())));
        } // equals()
        
        /**
         * Object comparison; compares long names, then short names.
         *
         * @param o object to compare
         *
         * @return minus if this object is "less than" the object passed in
         */
        public int compareTo(Object o) {
            ShortAndLong compare = (ShortAndLong) o;
            
            // Returns zero only when both names match, which is consistent with equals. A
            // non-ShortAndLong argument throws ClassCastException.
            int retVal = getGmtAndLongName().
                compareTo(compare.getGmtAndLongName());
            if (retVal == 0) {
                retVal = getShortName().compareTo(compare.getShortName());
            } // if: long names are the same

            return retVal;
        } // compareTo()
    } // class ShortAndLong

    /**
     * Get the date object used in this class.
     * @return The date provided to the constructor. It will never be null.
     */
    public Date getDate() {
        // The same Date instance is returned. Mutating it changes every later DST decision in this
        // helper.
        return _date;
    }

    /**
     * Overrides what {@link #determineTimeZoneFromBrowserOffset(String)} does.
     * Normally it checks to see if the internal TZ offset matches the system
     * TZ offset and, if they match, returns {@link java.util.TimeZone#getDefault()}.
     * If this is set to {@code false} then the browser timezone will be
     * returned no matter if it matches the system timezone.
     *
     * @see java.util.TimeZone#getDefault()
     *
     * @param attemptToMap new value to use
     *
     * @return the old value for storage and later reset
     */
    boolean overrideBrowserToSystemTZMapping(boolean attemptToMap) {
        // Returns the previous value so the caller can restore it. The change affects only this
        // instance.
        boolean retVal = _attemptToMapBrowserTZToDefaultTZ;
        _attemptToMapBrowserTZToDefaultTZ = attemptToMap;
        return retVal;
    }

} // class TimeZoneHelper
