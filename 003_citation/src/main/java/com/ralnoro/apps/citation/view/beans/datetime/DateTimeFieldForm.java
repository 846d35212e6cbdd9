package com.ralnoro.apps.citation.view.beans.datetime;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the string fields of a date, time or timestamp form input.<BR>
 * If the DateTimeFieldForm is initialized by initialize() (using a Date object) it will change the field contents and set the <CODE>type</CODE> field.<BR>
 * Otherwise it changes only the form contents - setXXX().<BR>
 * This class helps in date and time forms data persistence.<BR>
 */
public class DateTimeFieldForm {

	/**
	 * Patterns used to format the field values and to parse them back.<BR>
	 * SimpleDateFormat.format and SimpleDateFormat.parse must be used with formatters following this pattern.<BR>
	 */
	private static final String _datePattern = "dd.MMMM.yyyy", _timePattern = "HH:mm:ss", _timestampPattern = "dd.MMMM.yyyy HH:mm:ss";

	/**
	 * The following MessageFormat instances join the field strings so they match the patterns above.<BR>
	 */
	private final MessageFormat _DATE_PATTERN_FMT = new MessageFormat("{0}.{1}.{2}"), _TIME_PATTERN_FMT = new MessageFormat("{0}:{1}:{2}"),
			_TIMESTAMP_PATTERN_FMT = new MessageFormat("{0}.{1}.{2} {3}:{4}:{5}");

	/**
	 * A date has Day, month, year.<BR>
	 * A time has Hour, minute, second.<BR>
	 * A timestamp has Day, month, year, Hour, minute, second<BR>
	 */
	private String _year, _month, _day, _hour, _minute, _second;

	/**
	 * Date/time/datetime fields are defined by <CODE>type</CODE> value.<BR>
	 */
	public static final int TYPE_DATE = 0, TYPE_TIME = 1, TYPE_TIMESTAMP = 2;
	/**
	 * The type starts as TYPE_DATE, and setType only accepts the three constants, so it always
	 * holds one of them.
	 */
	private int _type = TYPE_DATE;
	private Date _date;

	public DateTimeFieldForm() {
		super();
	}

	/**
	 * Copy constructor, copies contents from parameter.<BR>
	 * @param o the object to be copied.<BR>
	 */
	public DateTimeFieldForm(DateTimeFieldForm o) {
		super();
		// Fields are copied through the setters. The type goes through setType, which accepts it
		// because the source can only hold a valid type.
		this.setDay(o.getDay());
		this.setHour(o.getHour());
		this.setMinute(o.getMinute());
		this.setMonth(o.getMonth());
		this.setSecond(o.getSecond());
		this.setType(o.getType());
		this.setYear(o.getYear());
	}

	/**
	 * Defines this field type; <CODE>data type</CODE> value defines the field type and state.<BR>
	 * Out of range values are ignored.<BR>
	 * @param dataType <CODE>TYPE_DATE, TYPE_TIME or TYPE_TIMESTAMP</CODE><BR>
	 */
	public void setType(int dataType) {
		// An out-of-range value keeps the previous type instead of failing.
		if (_isValidType(dataType)) {
			_type = dataType;
		}
	}

	/**
	 * Returns the field type, one of<BR>
	 * <CODE>TYPE_DATE, TYPE_TIME, TYPE_TIMESTAMP</CODE><BR>
	 * @return the Date/Time/Datetime field definition.<BR>
	 */
	public int getType() {
		return _type;
	}

	/**
	 * @return true if parameter is one of TYPE_DATE, TYPE_TIME, TYPE_TIMESTAMP<BR>
	 */
	private boolean _isValidType(int dataType) {
		return dataType == TYPE_DATE || dataType == TYPE_TIME || dataType == TYPE_TIMESTAMP;
	}

	/**
	 * Convenience method.<BR>
	 * @see initialize(Date value, Locale locale, TimeZone)<BR>
	 * @param time the value <CODE>java.sql.Time</CODE>.<BR>
	 * @param locale from user session.<BR>
	 * @param timeZone from user session.<BR>
	 */
	public void initialize(Time time, Locale locale, TimeZone timeZone) {
		_init(time, TYPE_TIME, locale, timeZone);
	}

	/**
	 * Convenience method.<BR>
	 * @see initialize(Date value, Locale locale, TimeZone)<BR>
	 * @param timestamp the value <CODE>java.sql.Timestamp</CODE>.<BR>
	 * @param locale from user session.<BR>
	 * @param timeZone from user session.<BR>
	 */
	public void initialize(Timestamp timestamp, Locale locale, TimeZone timeZone) {
		_init(timestamp, TYPE_TIMESTAMP, locale, timeZone);
	}

	/**
	 * Convenience method, sets the type as well.
	 * @param value the <CODE>java.util.Date</CODE> value to be editted.<BR>
	 * @param locale the locale used to decode strings.<BR>
	 * @param timeZone the timeZone used to decode strings.<BR>
	 * @param type type, one of {TYPE_DATE, TYPE_TIME, TYPE_TIMESTAMP }<BR>
	 */
	public void initialize(Date value, int type, Locale locale, TimeZone timeZone) {
		// The explicit type is set after the value, so it overrides the type derived from the
		// value's class.
		initialize(value, locale, timeZone);
		setType(type);
	}

	/**
	 * Initializes the date fields acording to <CODE>Date value</CODE> parameter passed in.<BR>
	 * A type is derived from <CODE>value</CODE> (<CODE>Time</CODE> instances would produce type TYPE_TIME for example).<BR>
	 * @see setType(dataType)<BR>
	 * @param value the <CODE>java.util.Date</CODE> value to be editted.<BR>
	 * @param locale the locale used to decode strings.<BR>
	 * @param timeZone the timeZone used to decode strings.<BR>
	 */
	public void initialize(Date value, Locale locale, TimeZone timeZone) {
		// java.sql.Time and java.sql.Timestamp both extend java.util.Date, so without these checks
		// they would be filled as TYPE_DATE. Any other Date, including java.sql.Date, takes the
		// date branch.
		if (value instanceof java.sql.Time) {
			initialize((java.sql.Time) value, locale, timeZone);
		} else if (value instanceof java.sql.Timestamp) {
			initialize((java.sql.Timestamp) value, locale, timeZone);
		} else {
			_init(value, locale, timeZone);
		}
	}

	/**
	 * Internal method that fills the fields from a plain date value and sets the type TYPE_DATE.<BR>
	 * @see initialize(Date value, Locale locale, TimeZone)<BR>
	 * @param locale the locale used to decode strings.<BR>
	 * @param timeZone the timeZone used to decode strings.<BR>
	 */
	private void _init(Date value, Locale locale, TimeZone timeZone) {
		_init(value, TYPE_DATE, locale, timeZone);
	}

	/**
	 * Internal method that fills the fields from <CODE>value</CODE>; all fields are cleared when it is null.<BR>
	 * This method sets the type as well.<BR>
	 * @see initialize(Date value, Locale locale, TimeZone)<BR>
	 * @param value the <CODE>java.util.Date</CODE> value to be editted.<BR>
	 * @param locale the locale used to decode strings.<BR>
	 * @param timeZone the timeZone used to decode strings.<BR>
	 * @param type type, one of {TYPE_DATE, TYPE_TIME, TYPE_TIMESTAMP }<BR>
	 */
	private void _init(Date value, int type, Locale locale, TimeZone timeZone) {

		// A null value clears all six fields, but the type is still set below.
		if (value == null) {
			setDay(null);
			setMonth(null);
			setYear(null);
			setHour(null);
			setMinute(null);
			setSecond(null);
		} else {
			Date date = value;
			// The timestamp format is used for every type, so all six fields are filled even for a
			// date or a time. The type only decides which fields are later parsed and checked.
			// SimpleDateFormat instances are not thread-safe, and a fresh one per call is never
			// shared.
			DateFormat dft = _newInternalTimestampFormat(locale);
			dft.setTimeZone(timeZone);
			// Each field is cut from the full formatted text, e.g. the time 14:05:09 yields hour
			// "14" and minute "05". Because the pattern uses MMMM, the month is stored as a full
			// month name in the format's locale, not as a number.
			setDay(_dateFieldAsString(dft, DateFormat.DATE_FIELD, date));
			setMonth(_dateFieldAsString(dft, DateFormat.MONTH_FIELD, date));
			setYear(_dateFieldAsString(dft, DateFormat.YEAR_FIELD, date));
			setHour(_dateFieldAsString(dft, DateFormat.HOUR_OF_DAY0_FIELD, date));
			setMinute(_dateFieldAsString(dft, DateFormat.MINUTE_FIELD, date));
			setSecond(_dateFieldAsString(dft, DateFormat.SECOND_FIELD, date));
		}
		// Set after the fields, so the requested type wins even when the value is null.
		setType(type);
	}

	/**
	 * Depending on the type of this form this method will call the
	 * specific method to create the DateTime object.<BR>
	 * @see _createTime, _createTimestamp, _createSqlDate.<BR>
	 * @return a Date instance according to the type.<BR>
	 * @throws ParseException
	 */
	public Date createDate(Locale locale, TimeZone timeZone) throws ParseException {
		Date createdDate = null;
		int dataType = getType();

		// Anything other than time or timestamp is built as a java.sql.Date.
		switch (dataType) {

		case TYPE_TIME: {
			createdDate = _createTime(locale, timeZone);
			break;
		}
		case TYPE_TIMESTAMP: {
			createdDate = _createTimestamp(locale, timeZone);
			break;
		}
		default: {
			createdDate = _createSqlDate(locale, timeZone);
			break;
		}
		}
		return createdDate;
	}

	/**
	 * Creates a time instance.<BR>
	 * @see createDate(Locale, TimeZone)<BR>
	 * @see getTimePattern()<BR>
	 * @param locale session locale.<BR>
	 * @param timeZone session timezone.<BR>
	 * @return the parsed time instance<BR>
	 * @throws ParseException
	 */
	private Date _createTime(Locale locale, TimeZone timeZone) throws ParseException {
		Date createdTime = null;

		// MessageFormat prints a null argument as "null", so a missing field makes the joined text
		// unparseable and parse throws ParseException. Empty strings fail the same way, e.g. "::".
		Object _array[] = { getHour(), getMinute(), getSecond() };

		// Example: hour "14", minute "5" and second "9" join to "14:5:9", which HH:mm:ss parses.
		// DateFormat is lenient by default, so out-of-range values roll over: "14:75:00" becomes
		// 15:15:00.
		StringBuffer buf = _getTimePatternFmt().format(_array, new StringBuffer(), new FieldPosition(0));
		DateFormat df = _newInternalTimeFormat(locale);
		df.setTimeZone(timeZone);

		java.util.Date jdkDate = df.parse(buf.toString());
		// The format's own calendar carries the time zone set above, so the fields read back are
		// in that zone.
		Calendar calendar = df.getCalendar();
		calendar.setTime(jdkDate);
		createdTime = DateTimeUtil.createTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar);

		return createdTime;
	}

	/**
	 * Creates a timestamp instance.<BR>
	 * @see createDate(Locale, TimeZone)<BR>
	 * @see getTimestampPattern()<BR>
	 * @param locale session locale.<BR>
	 * @param timeZone session timezone.<BR>
	 * @return the parsed timestamp instance<BR>
	 * @throws ParseException
	 */
	private Date _createTimestamp(Locale locale, TimeZone timeZone) throws ParseException {
		Date timestamp = null;
		// Fields are joined in day, month, year, hour, minute, second order to line up with
		// "dd.MMMM.yyyy HH:mm:ss".
		Object _array[] = { getDay(), getMonth(), getYear(), getHour(), getMinute(), getSecond() };

		StringBuffer buf = _getTimestampPatternFmt().format(_array, new StringBuffer(), new FieldPosition(0));
		DateFormat df = _newInternalTimestampFormat(locale);
		df.setTimeZone(timeZone);

		java.util.Date jdkDate = df.parse(buf.toString());
		Calendar calendar = df.getCalendar();
		calendar.setTime(jdkDate);
		timestamp = DateTimeUtil.createTimestamp(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar);

		return timestamp;
	}

	/**
	 * Creates a <CODE>java.sql.Date</CODE> from fields string values.The usual one.<BR>
	 * @see createDate(Locale, TimeZone)<BR>
	 * @see getSimpleDatePattern()<BR>
	 * @param locale session locale.<BR>
	 * @param timeZone session timezone.<BR>
	 * @return the parsed java.sql.Date instance<BR>
	 * @throws ParseException
	 */
	private java.sql.Date _createSqlDate(Locale locale, TimeZone timeZone) throws ParseException {
		java.sql.Date sqlDate = null;
		Object _array[] = { getDay(), getMonth(), getYear() };

		// Because the pattern uses MMMM, the month field must hold a month name that the parsing
		// locale knows, as written by _init.
		StringBuffer buf = _getSimpleDatePatternFmt().format(_array, new StringBuffer(), new FieldPosition(0));
		DateFormat df = _newInternalSimpleDateFormat(locale);
		df.setTimeZone(timeZone);

		java.util.Date jdkDate = df.parse(buf.toString());
		Calendar calendar = df.getCalendar();
		calendar.setTime(jdkDate);
		sqlDate = DateTimeUtil.createDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar);

		return sqlDate;
	}

	/**
	 * Returns a date field's value as String.<BR>
	 * <BR>
	 * A <CODE>FieldPosition</CODE> instance is used to deliver the desired field.<BR>
	 * @param dft the DateFormat used to format the date.<BR>
	 * @param field one of DateFormat.getXXX_FIELD.<BR>
	 * @param value the <CODE>java.util.Date</CODE> instance to work with.<BR>
	 * @return the desired field as specifed by the DateFormat.getXXX_FIELD value.<BR>
	 */
	private String _dateFieldAsString(DateFormat dft, int field, Date value) {
		// FieldPosition reports where the requested field starts and ends in the formatted text.
		// 10 is only the buffer's starting capacity, which grows for longer output.
		StringBuffer buf = new StringBuffer(10);
		FieldPosition fp = new FieldPosition(field);
		dft.format(value, buf, fp);
		return buf.substring(fp.getBeginIndex(), fp.getEndIndex());
	}

	/**
	 * Returns a DateFormat object according to type (one of {TYPE_DATE, TYPE_TIME, TYPE_TIMESTAMP}).<BR>
	 * @see _newInternalSimpleDateFormat<BR>
	 * @see _newInternalTimeFormat<BR>
	 * @see _newInternalTimestampFormat<BR>
	 * @param type the format type, one of {TYPE_DATE, TYPE_TIME, TYPE_TIMESTAMP}
	 * @param locale session locale.<BR>
	 * @return a DateFormat instance according to <CODE>type</CODE><BR>
	 */
	public static DateFormat newDateFormat(int type, Locale locale) {
		DateFormat dft = null;
		// Any type other than date or time, including an invalid value, gets the timestamp format.
		switch (type) {

		case TYPE_DATE: {
			dft = _newInternalSimpleDateFormat(locale);
			break;
		}
		case TYPE_TIME: {
			dft = _newInternalTimeFormat(locale);
			break;
		}
		default: {
			dft = _newInternalTimestampFormat(locale);
			break;
		}
		}
		return dft;
	}

	/**
	 * Returns a simple date format instance.<BR>
	 * @see newDateFormt<BR>
	 * @see getDatePattern<BR>
	 * @param locale session locale.<BR>
	 * @return a simple date formt instance.<BR>
	 */
	private static DateFormat _newInternalSimpleDateFormat(Locale locale) {
		SimpleDateFormat dft;
		// When the session locale is not supported, the JVM default locale is used. Formatting and
		// parsing take the same branch for the same locale, so month names written by _init parse
		// back.
		if (DateTimeUtil.isSimpleDateFormatAvailable(locale)) {
			dft = new SimpleDateFormat(_getSimpleDatePattern(), locale);
		} else {
			dft = new SimpleDateFormat(_getSimpleDatePattern(), Locale.getDefault());
		}
		return dft;
	}

	/**
	 * Returns a time format instance.<BR>
	 * @see newDateFormt<BR>
	 * @see getDatePattern<BR>
	 * @param locale session locale.<BR>
	 * @return a time formt instance.<BR>
	 */
	private static DateFormat _newInternalTimeFormat(Locale locale) {
		SimpleDateFormat dft;
		if (DateTimeUtil.isSimpleDateFormatAvailable(locale)) {
			dft = new SimpleDateFormat(_getTimePattern(), locale);
		} else {
			dft = new SimpleDateFormat(_getTimePattern(), Locale.getDefault());
		}
		return dft;
	}

	/**
	 * Returns a timestamp format instance.<BR>
	 * @see newDateFormt<BR>
	 * @see getDatePattern<BR>
	 * @param locale session locale.<BR>
	 * @return a timestamp formt instance.<BR>
	 */
	private static DateFormat _newInternalTimestampFormat(Locale locale) {
		SimpleDateFormat dft;
		if (DateTimeUtil.isSimpleDateFormatAvailable(locale)) {
			dft = new SimpleDateFormat(_getTimestampPattern(), locale);
		} else {
			dft = new SimpleDateFormat(_getTimestampPattern(), Locale.getDefault());
		}
		return dft;
	}

	/**
	 * Single point of data type re-definition per DataItemWrapper.<BR>
	 * Uses DataItemWrapper.isTime and DataItemWrapper.isTimestamp to set the type value.<BR>
	 * @param itemWrapper DataItemWrapper instance that (should)contain the data.<BR>
	 * @return one of {TYPE_DATE, TYPE_TIME, TYPE_TIMESTAMP}<BR> 
	 */
	public static int getSimpleDateTimeType(DataItemWrapper itemWrapper) {
		int dateTimeType;
		// isTime is tested first, so a wrapper that reports both time and timestamp is treated as
		// time. A null wrapper throws NullPointerException.
		if (itemWrapper.isTime()) {
			dateTimeType = TYPE_TIME;
		} else if (itemWrapper.isTimestamp()) {
			dateTimeType = TYPE_TIMESTAMP;
		} else {
			dateTimeType = TYPE_DATE;
		}
		return dateTimeType;
	}

	/**
	 * @return the day
	 */
	public String getDay() {
		return _day;
	}

	/**
	 * @param day the day to set
	 */
	public void setDay(String day) {
		this._day = day;
	}

	/**
	 * @return the hour
	 */
	public String getHour() {
		return _hour;
	}

	/**
	 * @param hour the hour to set
	 */
	public void setHour(String hour) {
		this._hour = hour;
	}

	/**
	 * @return the minute
	 */
	public String getMinute() {
		return _minute;
	}

	/**
	 * @param minute the minute to set
	 */
	public void setMinute(String minute) {
		this._minute = minute;
	}

	/**
	 * @return the month
	 */
	public String getMonth() {
		return _month;
	}

	/**
	 * @param month the month to set
	 */
	public void setMonth(String month) {
		this._month = month;
	}

	/**
	 * @return the year
	 */
	public String getYear() {
		return _year;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear(String year) {
		this._year = year;
	}

	/**
	 * @return the second
	 */
	public String getSecond() {
		return _second;
	}

	/**
	 * @param second the second to set
	 */
	public void setSecond(String second) {
		this._second = second;
	}

	/**
	 * See <CODE>int[] emptyFieldsCheck()</CODE><BR>
	 * @return true if <CODE>int[] emptyFieldsCheck() returns [0] value greater than 0</CODE><BR>
	 */
	public boolean isAnyRelevantFieldEmpty() {
		// True both when some and when all relevant fields are empty.
		return (emptyFieldsCheck()[0] > 0);
	}

	/**
	 * See <CODE>int[] emptyFieldsCheck()</CODE><BR>
	 * @return true if <CODE>int[] emptyFieldsCheck() returns [0] value equals 2</CODE><BR>
	 */
	public boolean isAllRelevantFieldsEmpty() {
		return (emptyFieldsCheck()[0] == 2);
	}

	/**
	 * Relevant fields vary accordingly to this fields' <CODE>type</CODE>;<BR>
	 * <UL>
	 * <LI>a type TYPE_TIME bean's fields must have <CODE>time fields (Hour, Minute, Second)</CODE> so
	 * the expected out is: <CODE>[0] = {0,1,2}</CODE> and, if one is empty, <CODE>[1] = {DateFormat.HOUR0_FIELD, DateFormat.MINUTE_FIELD or DateFormat.SECOND_FIELD}</CODE><LI>
	 * <LI>a type TYPE_DATE bean's fields must have <CODE>date fields (Day, Month, Year)</CODE> so
	 * the expected out is: <CODE>[0] = {0,1,2}</CODE> and, if one is empty, <CODE>[1] = {DateFormat.DAY_OF_MONTH_FIELD, DateFormat.MONTH_FIELD or DateFormat.YEAR_FIELD}</CODE>.<LI>
	 * <LI>a type TYPE_TIMESTAMP bean's fields must have <CODE>all fields (Day, Month, Year, Hour, Minute, Second)</CODE> so
	 * the expected out is: <CODE>[0] = {0,1,2}</CODE> and, if one is empty, <CODE>[1]</CODE> is one of the above field values.<LI>
	 * <UL><BR>
	 * @return an int[] with [0], indicates null result (no empty fields = 0; some empty fields = 1; all empty fields = 2) and [1], indicates the first field found empty
	 */
	public int[] emptyFieldsCheck() {
		int emptyFieldCheckResult[] = new int[2];
		emptyFieldCheckResult[0] = 0;
		emptyFieldCheckResult[1] = -1;

		// In the result, [0] is 0 when none are empty, 1 when some are and 2 when all are. [1] is
		// the DateFormat field constant of the first empty field, or -1.
		switch (getType()) {

		case TYPE_DATE: {
			emptyFieldCheckResult = _emptyDateFieldsCheck();
			break;
		}
		case TYPE_TIME: {
			emptyFieldCheckResult = _emptyTimeFieldsCheck();
			break;
		}
		case TYPE_TIMESTAMP: {
			emptyFieldCheckResult = _emptyTimestampFieldsCheck();
			break;
		}
		default: {
			emptyFieldCheckResult[0] = 0;
			emptyFieldCheckResult[1] = 1;
			break;
		}
		}

		return emptyFieldCheckResult;
	}

	private int[] _emptyDateFieldsCheck() {
		int emptyFieldCheckResult[] = new int[2];
		emptyFieldCheckResult[0] = 0;
		emptyFieldCheckResult[1] = -1;

		// Null, empty and whitespace-only strings all count as empty.
		boolean isDayEmpty = CommonUtils.isEmptyOrWhiteSpace(getDay());
		boolean isMonthEmpty = CommonUtils.isEmptyOrWhiteSpace(getMonth());
		boolean isYearEmpty = CommonUtils.isEmptyOrWhiteSpace(getYear());

		if (isDayEmpty && isMonthEmpty && isYearEmpty) {
			emptyFieldCheckResult[0] = 2;
		} else {
			// Only the first empty field is reported, checked in day, month, year order. For
			// example, a filled day with a blank month and year gives [1] = MONTH_FIELD.
			if (isDayEmpty) {
				emptyFieldCheckResult[0] = 1;
				emptyFieldCheckResult[1] = DateFormat.DATE_FIELD;
			} else if (isMonthEmpty) {
				emptyFieldCheckResult[0] = 1;
				emptyFieldCheckResult[1] = DateFormat.MONTH_FIELD;
			} else if (isYearEmpty) {
				emptyFieldCheckResult[0] = 1;
				emptyFieldCheckResult[1] = DateFormat.YEAR_FIELD;
			}
		}
		return emptyFieldCheckResult;
	}

	private int[] _emptyTimeFieldsCheck() {
		int emptyFieldCheckResult[] = new int[2];
		emptyFieldCheckResult[0] = 0;
		emptyFieldCheckResult[1] = -1;

		boolean isHourEmpty = CommonUtils.isEmptyOrWhiteSpace(getHour());
		boolean isMinuteEmpty = CommonUtils.isEmptyOrWhiteSpace(getMinute());
		boolean isSecondEmpty = CommonUtils.isEmptyOrWhiteSpace(getSecond());

		if (isHourEmpty && isMinuteEmpty && isSecondEmpty) {
			emptyFieldCheckResult[0] = 2;
		} else {
			if (isHourEmpty) {
				emptyFieldCheckResult[0] = 1;
				emptyFieldCheckResult[1] = DateFormat.HOUR0_FIELD;
			} else if (isMinuteEmpty) {
				emptyFieldCheckResult[0] = 1;
				emptyFieldCheckResult[1] = DateFormat.MINUTE_FIELD;
			} else if (isSecondEmpty) {
				emptyFieldCheckResult[0] = 1;
				emptyFieldCheckResult[1] = DateFormat.SECOND_FIELD;
			}
		}
		return emptyFieldCheckResult;
	}

	private int[] _emptyTimestampFieldsCheck() {
		int emptyFieldCheckResult[];
		int emptyDateFieldCheckResult[] = _emptyDateFieldsCheck();
		int emptyTimeFieldCheckResult[] = _emptyTimeFieldsCheck();

		// Date fields are checked first: when any date field is empty, the date result is returned
		// and time fields are not reported.
		if (emptyDateFieldCheckResult[0] == 2 && emptyTimeFieldCheckResult[0] == 2) {
			// all fields are empty
			emptyFieldCheckResult = emptyDateFieldCheckResult;
		} else {
			if (emptyDateFieldCheckResult[0] > 0) {
				emptyFieldCheckResult = emptyDateFieldCheckResult;
			} else {
				emptyFieldCheckResult = emptyTimeFieldCheckResult;
			}
		}
		return emptyFieldCheckResult;
	}

	/**
	 * @return the stored date instance.
	 */
	public Date getDateInstance() {
		return _date;
	}

	/**
	 * This method allows changing the time part of a Timestamp, but does not change the
	 * date part.
	 * 
	 * @return the given date with the time fields of this form applied, or the given date
	 *         unchanged if the time fields cannot be parsed.
	 */
	private Date getTimeFromForm(Date originalDate, Locale locale, TimeZone timeZone) {

		// Returned unchanged for TYPE_DATE and when the time fields cannot be parsed.
		Date date = originalDate;

		if (getType() == TYPE_TIME || getType() == TYPE_TIMESTAMP) {
			// With a null date the calendar starts at the current instant, so the result is today
			// in timeZone with the form's time.
			Calendar defaultCalendar = Calendar.getInstance(timeZone, locale);
			// set the default calendar to the input date
			if (date != null) {
				defaultCalendar.setTime(date);
			}

			Object[] _array = { getHour(), getMinute(), getSecond() };

			StringBuffer buf = _getTimePatternFmt().format(_array, new StringBuffer(), new FieldPosition(0));
			DateFormat df = _newInternalTimeFormat(locale);
			df.setTimeZone(timeZone);

			java.util.Date jdkDate = null;
			try {
				jdkDate = df.parse(buf.toString());
			} catch (ParseException e) {
				return date;
			}
			Calendar castedFormCalendar = df.getCalendar();
			castedFormCalendar.setTime(jdkDate);
			// Only hour, minute and second are replaced; the date part and the milliseconds of the
			// original value are kept.
			defaultCalendar.set(Calendar.HOUR_OF_DAY, castedFormCalendar.get(Calendar.HOUR_OF_DAY));
			defaultCalendar.set(Calendar.MINUTE, castedFormCalendar.get(Calendar.MINUTE));
			defaultCalendar.set(Calendar.SECOND, castedFormCalendar.get(Calendar.SECOND));
			date = defaultCalendar.getTime();
		}
		return date;
	}

	/**
	 * Updates the form fields from the date picked in the calendar control, keeping the
	 * time fields of the form.
	 * @param changedParameterName
	 * @param request
	 * @param locale
	 * @param timeZone
	 * @param form
	 */
	public static void updateDateTimeSelections(String changedParameterName, HttpServletRequest request, Locale locale, TimeZone timeZone, DateTimeFieldForm form) {

		// The picked date is read even when form is null.
		Date wrsDatePickedDate = WRSDatePicker.getDateValueFromCalendarControl(changedParameterName, request, timeZone);

		if (form != null) {
			// The form's own type is passed back, so the type is not re-derived from the merged
			// value, which is a plain java.util.Date.
			form.initialize(form.getTimeFromForm(wrsDatePickedDate, locale, timeZone), form.getType(), locale, timeZone);
		}

	}

	/**
	 * @return a parsed <CODE>java.util.MessageFormat</CODE> of the date pattern.
	 */
	private MessageFormat _getSimpleDatePatternFmt() {
		// Each form holds its own MessageFormat instances; MessageFormat is not synchronized.
		return _DATE_PATTERN_FMT;
	}

	/**
	 * @return the date pattern.
	 */
	private static String _getSimpleDatePattern() {
		return _datePattern;
	}

	/**
	 * @return a parsed <CODE>java.util.MessageFormat</CODE> of the time pattern.
	 */
	private MessageFormat _getTimePatternFmt() {
		return _TIME_PATTERN_FMT;
	}

	/**
	 * @return the time pattern.
	 */
	private static String _getTimePattern() {
		return _timePattern;
	}

	/**
	 * @return a parsed <CODE>java.util.MessageFormat</CODE> of the timestamp pattern.
	 */
	private MessageFormat _getTimestampPatternFmt() {
		return _TIMESTAMP_PATTERN_FMT;
	}

	/**
	 * @return the timestamp pattern.
	 */
	private static String _getTimestampPattern() {
		return _timestampPattern;
	}

	public static Date nowInTimeZone(TimeZone zone) {
		// The returned Date is the current instant whatever the zone. The zone only affects the
		// Calendar's field values, which are not used here.
		return Calendar.getInstance(zone).getTime();
	}

	public static Date nowInTimeZone(SessionScopeManager ssMgr) {
		// Uses the session's time zone, so ssMgr must not be null.
		return nowInTimeZone(ssMgr.getTimeZone());
	}

}// End of DateTimeFieldForm
