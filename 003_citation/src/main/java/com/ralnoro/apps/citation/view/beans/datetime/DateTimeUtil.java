/*
 * Static helpers that build JDBC date, time and timestamp values from field numbers, format whole
 * dates and single date fields, format integers with formatters cached per session, and produce
 * the value ranges offered in date and time pickers. Each create method writes into a Calendar
 * supplied by the caller, so that Calendar still holds the new fields afterwards. The
 * session-based methods take the locale and time zone from a SessionScopeManager, and the choice
 * methods take their ranges from a Calendar's overall minimum and maximum. Shared state lives in
 * two maps: one stored in the HTTP session for number formatters, and one static map for locale
 * checks.
 */
package com.ralnoro.apps.citation.view.beans.datetime;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateTimeUtil {
    /**
     * Session attribute name under which the locale-to-NumberFormat map is stored. The class-name
     * prefix keeps it apart from other session attributes.
     */
    private static final String NUMBER_FORMAT_MAP_KEY =
        DateTimeUtil.class.getName() + "NUMBER_FORMAT_MAP_KEY";

    /**
     * Year and day used to pin time-only values to the start of 1970.
     */
    private static final int _EPOCH_YEAR = 1970;
    private static final int _EPOCH_MONTH = 1;
    private static final int _EPOCH_DATE = 1;

    /**
     * Creates a <code>java.sql.Date</code> object.
     */
    public static Date createDate(int year, int month, int date,
                                  Calendar calendar) {

        // The month is zero-based as in Calendar, so January is 0. set() does not touch the
        // millisecond field, so the next line clears it. Without that, milliseconds left over from
        // when the Calendar was created would make two equal dates compare unequal.
        calendar.set(year, month, date, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Date(calendar.getTime().getTime());
    }

    /**
     * Works like the java.sql.Date variant but keeps hours, minutes and seconds and returns a
     * plain java.util.Date. The Calendar passed in is modified.
     */
    public static java.util.Date createDate(int year, int month, int date,
                                            int hourOfDay, int minute,
                                            int second,Calendar calendar) {

        calendar.set( year, month, date, hourOfDay, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return new java.util.Date(calendar.getTimeInMillis());
    }

    /**
     * Creates a <code>java.sql.Time</code> object based on the given
     * Calendar.
     */
    public static Time createTime(int hourOfDay, int minute, int second,
                                  Calendar calendar) {

        // Pinning the date to 1970-01-01 in the Calendar's own zone leaves the resulting Time
        // carrying only the time of day. Milliseconds are then cleared for the same reason as in
        // createDate.
        calendar.set(_EPOCH_YEAR, Calendar.JANUARY, _EPOCH_DATE, hourOfDay, minute,
                    second);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Time(calendar.getTime().getTime());
    }

    /**
     * Creates a <code>java.sql.Timestamp</code> object.
     */
    public static Timestamp createTimestamp(int year, int month, int date,
                                            int hourOfDay, int minute,
                                            int second, Calendar calendar) {

        calendar.set(year, month, date, hourOfDay, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        // The Timestamp is built from whole-second milliseconds, and its nanos are then set to
        // zero so the sub-second part is definitely empty.
        Timestamp ts =  new Timestamp(calendar.getTime().getTime());
        ts.setNanos(0);
        return ts;
    }

    /**
     * Creates a new Calendar for the session's Locale and TimeZone.
     */
    public static Calendar newCalendar( SessionScopeManager ssm ) {

        // Reads the locale and time zone from the session manager, so ssm must not be null.
        return newCalendar( ssm.getLocale(), ssm.getTimeZone() );
    }

    /**
     * Only the locale reaches Calendar.getInstance, so the Calendar returned here uses the JVM
     * default time zone whatever timezone is passed.
     */
    public static Calendar newCalendar( Locale locale, TimeZone timezone ) {

        /*If there are cases in which the returned Calendar needs to
          be translation-aware, just add a if and provide the
          necessary logic to make that work.*/
        return newCalendar( locale );
    }

    public static Calendar newCalendar( Locale locale ) {

        /*If there are cases in which the returned Calendar needs to
          be translation-aware, just add a if and provide the
          necessary logic to make that work.*/
        return Calendar.getInstance( locale );
    }

    /**
     * Formats the whole date and lets the FieldPosition record where the requested field landed,
     * then cuts out just that span. For example, pattern HH:mm, a time of 9:30 and
     * HOUR_OF_DAY0_FIELD give "09". If the pattern lacks the field, both indices stay 0 and the
     * result is an empty string.
     */
    private static String formatDateField( DateFormat dateFormat,
                                          java.util.Date date,
                                          int calendarField,
                                          Locale locale ) {

        StringBuffer fieldString = new StringBuffer(10);
        FieldPosition fieldPosition = new FieldPosition(calendarField);
        dateFormat.format( date, fieldString, fieldPosition );

        return fieldString.substring( fieldPosition.getBeginIndex(),
                                       fieldPosition.getEndIndex() );
    }

    /**
     * Convenience overload that uses the session's locale and time zone.
     */
    public static String formatDate( java.util.Date date,
                                     SessionScopeManager ssm ) {

        return formatDate( date, ssm.getLocale(), ssm.getTimeZone() );
    }

    public static String formatDate( java.util.Date date,
                                     Locale locale,
                                     TimeZone timezone ) {

        // The format style follows the runtime type. java.sql.Time gets a FULL time-only format,
        // Timestamp gets a FULL date-and-time format, and anything else, including a plain
        // java.util.Date, gets a FULL date-only format.
        DateFormat dateFormat = null;
        if( date instanceof java.sql.Time )
            dateFormat = _getTimeFormat( locale );
        else if( date instanceof java.sql.Timestamp )
            dateFormat = _getDateTimeFormat( locale );
        else
            dateFormat = _getDateFormat( locale );
        // A new DateFormat is built on every call, so setting its time zone here affects no other
        // caller.
        dateFormat.setTimeZone( timezone );

        StringBuffer dateBuffer = new StringBuffer(10);
        FieldPosition fieldPosition = new FieldPosition(DateFormat.DATE_FIELD);
        dateFormat.format( date, dateBuffer, fieldPosition );

        // The complete formatted string is returned, not only the date field.
        return dateBuffer.toString();
    }

    public static String formatHour( int hourOfDay,
                                     DateFormat dateFormat,
                                     SessionScopeManager ssm ) {

        // Puts the hour into a session Calendar, with the minute at its minimum and the second at
        // its maximum, then extracts only the 0-23 hour field as dateFormat renders it. For hour 7
        // and a pattern containing HH the result is "07". dateFormat uses its own time zone, which
        // needs to match the Calendar's for the hour to come out unchanged.
        Calendar calendar = DateTimeUtil.newCalendar( ssm );
        calendar.set(_EPOCH_YEAR, _EPOCH_MONTH, _EPOCH_DATE,
                     hourOfDay,
                     calendar.getMinimum(Calendar.MINUTE),
                     calendar.getMaximum(Calendar.SECOND));
        return DateTimeUtil.formatDateField( dateFormat,
                                             calendar.getTime(),
                                             DateFormat.HOUR_OF_DAY0_FIELD,
                                             ssm.getLocale() );
    }

    public static String formatMinute( int minute,
                                       DateFormat dateFormat,
                                       SessionScopeManager ssm ) {

        // Same approach for minutes: the hour is set to its minimum and MINUTE_FIELD is extracted.
        Calendar calendar = DateTimeUtil.newCalendar( ssm );
        calendar.set(_EPOCH_YEAR, _EPOCH_MONTH, _EPOCH_DATE,
                     calendar.getMinimum(Calendar.HOUR_OF_DAY),
                     minute,
                     calendar.getMaximum(Calendar.SECOND));
        return DateTimeUtil.formatDateField( dateFormat,
                                             calendar.getTime(),
                                             DateFormat.MINUTE_FIELD,
                                             ssm.getLocale() );
    }

    public static String formatSecond( int second,
                                       DateFormat dateFormat,
                                       SessionScopeManager ssm ) {

        // Same approach for seconds: hour and minute are set to their minimums and SECOND_FIELD is
        // extracted.
        Calendar calendar = DateTimeUtil.newCalendar( ssm );
        calendar.set(_EPOCH_YEAR, _EPOCH_MONTH, _EPOCH_DATE,
                     calendar.getMinimum(Calendar.HOUR_OF_DAY),
                     calendar.getMinimum(Calendar.MINUTE),
                     second);
        return DateTimeUtil.formatDateField( dateFormat,
                                             calendar.getTime(),
                                             DateFormat.SECOND_FIELD,
                                             ssm.getLocale() );
    }

    public static String formatNumber( Number num,
                                       SessionScopeManager ssm) {

        // The formatter comes from a map shared through the HTTP session, so concurrent requests
        // in one session can reach the same instance. NumberFormat is not thread-safe, so format
        // is called under a lock.
        NumberFormat af = _getNumberFormat( ssm.getLocale(), ssm );
        synchronized( af ) {
            return af.format( num );
        }
    }

    /**
     * Each of these three factories returns a new FULL-style instance for the locale, so callers
     * may change it freely.
     */
    private static DateFormat _getDateTimeFormat(Locale locale) {
        DateFormat dateFormat =
            DateFormat.getDateTimeInstance( DateFormat.FULL,
                                            DateFormat.FULL, locale );
        return dateFormat;
    }

    private static DateFormat _getTimeFormat(Locale locale) {
        DateFormat dateFormat =
            DateFormat.getTimeInstance( DateFormat.FULL, locale);
        return dateFormat;
    }

    private static DateFormat _getDateFormat(Locale locale) {

        DateFormat dateFormat =
            DateFormat.getDateInstance( DateFormat.FULL, locale);
        return dateFormat;
    }

    /**
     * Looks up a per-session map from locale to integer formatter, creating and storing the map on
     * first use and a formatter for each locale on its first request. Without a session manager a
     * fresh formatter is returned each time. getIntegerInstance rounds fractions, so 12.6 formats
     * as "13" in an English locale.
     */
    private static NumberFormat _getNumberFormat(Locale locale,
                                                 SessionScopeManager ssm ) {

        NumberFormat numberFormatter = null;
        if( ssm != null ) {
            /*On refactor, can create mehtod within SessionScopemanager to
              cache and retreive the Collection.*/
            Map locale2Formatter = (Map)ssm.getHttpSession().
                getAttribute( NUMBER_FORMAT_MAP_KEY );
            if( null == locale2Formatter ) {
                locale2Formatter = new HashMap();
                ssm.getHttpSession().setAttribute( NUMBER_FORMAT_MAP_KEY,
                                                   locale2Formatter);
            }
            // Locking the map keeps the contains-then-put pair atomic for requests that share the
            // session.
            synchronized( locale2Formatter ) {
                if( locale2Formatter.containsKey( locale ) )
                    numberFormatter = (NumberFormat)locale2Formatter.get( locale );
                else {
                    numberFormatter = NumberFormat.getIntegerInstance( locale );
                    locale2Formatter.put( locale, numberFormatter );
                }
            }

        }
        // Reached when ssm is null.
        if( numberFormatter == null )
            numberFormatter = NumberFormat.getIntegerInstance( locale);

        return numberFormatter;
    }

    public static int[] getDayChoices( Locale locale ) {

        Calendar calendar = DateTimeUtil.newCalendar( locale );
        return getDayChoices( calendar );
    }

    public static int[] getDayChoices( Calendar calendar ) {

        // Uses the Calendar's overall limits, not the current month's, so a Gregorian calendar
        // always yields 1 to 31.
        return _buildChoices( calendar.getMinimum(Calendar.DAY_OF_MONTH),
                              calendar.getMaximum(Calendar.DAY_OF_MONTH) );
    }

    public static int[] getMonthChoices(Locale locale) {

        Calendar calendar = DateTimeUtil.newCalendar( locale );
        return getMonthChoices( calendar );
    }

    public static int[] getMonthChoices(Calendar calendar) {

        // MONTH is zero-based, so a Gregorian calendar gives 0 to 11, twelve entries.
        return _buildChoices( calendar.getMinimum(Calendar.MONTH),
                              calendar.getMaximum(Calendar.MONTH) );
    }

    public static int[] getHourChoices( Locale locale ) {

        Calendar calendar = DateTimeUtil.newCalendar( locale );
        return getHourChoices( calendar );
    }

    public static int[] getHourChoices( Calendar calendar ) {

        // A Gregorian calendar gives 0 to 23.
        return _buildChoices( calendar.getMinimum(Calendar.HOUR_OF_DAY),
                              calendar.getMaximum(Calendar.HOUR_OF_DAY) );
    }

    public static int[] getMinuteChoices( Locale locale ) {

        Calendar calendar = DateTimeUtil.newCalendar( locale );
        return getMinuteChoices( calendar );
    }

    public static int[] getMinuteChoices( Calendar calendar ) {

        // A Gregorian calendar gives 0 to 59, as it does for seconds below.
        return _buildChoices( calendar.getMinimum(Calendar.MINUTE),
                              calendar.getMaximum(Calendar.MINUTE) );
    }

    public static int[] getSecondChoices( Locale locale ) {

        Calendar calendar = DateTimeUtil.newCalendar( locale );
        return getSecondChoices( calendar );
    }

    public static int[] getSecondChoices( Calendar calendar ) {

        return _buildChoices( calendar.getMinimum(Calendar.SECOND),
                              calendar.getMaximum(Calendar.SECOND) );
    }

    /**
     * Returns every integer from min to max, inclusive and ascending. For min 1 and max 31 the
     * array has 31 entries. If max is exactly min - 1 the array is empty, and any lower max throws
     * NegativeArraySizeException.
     */
    private static int[] _buildChoices( int min, int max ) {

        int[] choices = new int[max - min + 1];
        int i = 0;
        for( int count = min; count <= max; count++ )
            choices[i++] = count;
        return choices;
    }

    /**
     * Static cache of per-locale answers, shared by all threads. Every access happens inside a
     * block synchronized on this map.
     */
    private static Map SIMP_DATE_FMT_AVAILABILITY_MAP = new HashMap();

    /**
     * Tells whether the locale is one of SimpleDateFormat's available locales. The match is exact
     * equality, so a language-only locale does not match a language-and-country entry. The first
     * answer for each locale, true or false, is cached and reused.
     */
    public static boolean isSimpleDateFormatAvailable( Locale locale ) {

        boolean retval = false;
        synchronized( SIMP_DATE_FMT_AVAILABILITY_MAP ) {
            Boolean check = (Boolean)(SIMP_DATE_FMT_AVAILABILITY_MAP.get( locale ));
            if( null != check )
                retval = check.booleanValue();
            else {
                Locale[] availableLocales = SimpleDateFormat.getAvailableLocales();
                if( null != availableLocales ) {
                    // Scans the whole array backwards without stopping early. The result is true
                    // if any element equals the locale.
                    int i = availableLocales.length -1;
                    while( i >= 0 ) {
                        if( locale.equals(availableLocales[i]) )
                            retval = true;
                        i--;
                    }
                }
                SIMP_DATE_FMT_AVAILABILITY_MAP.put( locale, new Boolean(retval) );
            }
        }
        return retval;
    }
}
