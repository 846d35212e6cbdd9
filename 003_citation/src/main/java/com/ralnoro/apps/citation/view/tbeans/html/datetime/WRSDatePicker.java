package com.ralnoro.apps.citation.view.tbeans.html.datetime;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.datatypes.BaseDateType;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Calendar;
import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.swing.visuals.DateFormatter;
import com.ralnoro.text.Message;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.validators.Validator;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WRSDatePicker extends DatePicker
{

	/**
	 * Holds the zone given to setTimeZone so getTimeZone returns exactly that zone. Until
	 * setTimeZone is called, it is the JVM default zone.
	 */
	private TimeZone _timeZone = TimeZone.getDefault ();

	public WRSDatePicker (String id)
	{
		super (id);
		_init (id);
	}

	/**
	 * Constructs a date picker component.
	 *
	 * @param id The id for this tag.
	 * @param locale The locale for this date picker.
	 * @param timeZone The time zone for this date picker.
	 * @param date The initial date to set for the date picker.
	 * @param request The request for this date picker to service. The request must not be null.
	 * @param response The response for this date picker. The response must not be null.
	 */
	public WRSDatePicker (
		String id,
		Locale locale,
		TimeZone timeZone,
		Date date,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		super (id);

		setLocale (locale);
		setTimeZone (timeZone);
		setDate (date);
		setRequest (request);
		setResponse (response);

		// Runs after setLocale, so the validation message is looked up in the bundle for the
		// locale passed in rather than the default one.
		_init (id);
	}

	private void _init (String id)
	{
		// Hide today
		Calendar calendar = getCalendar ();
		calendar.setDisplayToday (false);

		// Hide week number
		calendar.setDisplayWeekNumbers (false);

		// Set these explicitly so they match the message bundle
		Validator validator = (Validator)getValidator ();
		// With no validator, no message is set and the validation text is left as the superclass
		// has it.
		if (validator != null)
			validator.setValidationMessage (new Message (L10N.getL10N (getLocale ()).getString ("date.value.invalid.txt")));
	}

	public void setTimeZone (TimeZone timeZone)
	{
		// Stored here as well as passed on, because getTimeZone is overridden to read this field.
		_timeZone = timeZone;
		super.setTimeZone (timeZone);
	}

	public TimeZone getTimeZone ()
	{
		return _timeZone;
	}

	public Calendar getCalendar ()
	{
		return (Calendar)getComponent ("CALENDAR_COMPONENT");
	}

	public TextEntry getTextEntry ()
	{
		return (TextEntry)getComponent ("TEXT_ENTRY_COMPONENT");
	}

	private void _writePhase1 ()
	{
		Calendar calendar = getCalendar ();
		// With no calendar component, the date and week start are left unchanged.
		if (calendar != null)
		{
			calendar.setDate (getDate ());

			java.util.Calendar calendarInstance = java.util.Calendar.getInstance (getTimeZone (), getLocale ());
			// Only Sunday or Monday is used. A locale whose week starts on any other day, such as
			// Saturday, is shown starting on Monday.
			int startingDayOfWeek = calendarInstance.getFirstDayOfWeek () == java.util.Calendar.SUNDAY ? java.util.Calendar.SUNDAY : java.util.Calendar.MONDAY;
			calendar.setWeekStartingDay (startingDayOfWeek);
		}
	}

	/**
	 * Write the html for this transform.
	 *
	 * @param out The PrintWriter to which the html is written.
	 *
	 * @throws IOException
	 *  if there is an input/output error.
	 */
	public void write (PrintWriter out)
		throws IOException
	{
		// Must run before super.write so the calendar renders with the picker's current date and
		// week start.
		_writePhase1 ();
		super.write (out);
	}
	
	/**
	 * Determine the date that the user has selected with the calendar control.
	 *
	 * @param id The HTML tag id.
	 * @param request The current request.
	 * @param timeZone The time zone.
	 *
	 * @return The date that the user has selected with the calendar control.
	 */
	public static Date getDateValueFromCalendarControl (
		String id,
		HttpServletRequest request,
		TimeZone timeZone)
	{
		Date value = null;

		// The string version of the date is sent as a parameter in the request.
		String stringDate = request.getParameter (id);
		// A missing request parameter returns null. Text that fails to parse also returns null,
		// with no error reported.
		if (stringDate != null)
		{
			// Get the format for the date.
			DateFormat format = getDatePickerFormat (request, id, timeZone);

			// Reconstruct the date value using the date formatter.
			DateFormatter formatter = new DateFormatter (format, DateTypes.DATE, null, timeZone, request.getLocale ());
			try
			{
				value = (Date)formatter.stringToValue (stringDate);
			}
			catch (ParseException e)
			{
				value = null;
			}
		}

		return value;
	}

	/**
	 * Convert a string to a date using the format of the named date picker.
	 *
	 * @param id The HTML tag id.
	 * @param strDate The string representation of the date.
	 * @param request The current request.
	 * @param timeZone The time zone.
	 *
	 * @return The date value represented by the string.
	 */
	public static Date convertStringToDate (
		String id,
		String strDate,
		HttpServletRequest request,
		TimeZone timeZone)
	{
		Date date = null;

		if (strDate != null)
		{
			// Get the format for the date.
			DateFormat format = getDatePickerFormat (request, id, timeZone);

			// Convert the string.
			try
			{
				// A parse failure is swallowed and null is returned.
				date = format.parse (strDate);
			}
			catch (ParseException e)
			{
			}
		}
		return date;
	}

	/**
	 * Convert a date to a string using the format of the named date picker.
	 *
	 * @param id The HTML tag id.
	 * @param date The date value.
	 * @param request The current request.
	 * @param timeZone The time zone.
	 *
	 * @return The string representation of the date.
	 */
	public static String convertDateToString (
		String id,
		Date date,
		HttpServletRequest request,
		TimeZone timeZone)
	{
		String str = null;

		// A null date gives a null string rather than an empty one.
		if (date != null)
		{
			DateFormat format = getDatePickerFormat (request, id, timeZone);
			str = format.format (date);
		}

		return str;
	}

	private static DateFormat getDatePickerFormat (
		HttpServletRequest request,
		String id,
		TimeZone timeZone)
	{
		DateFormat format = null;
		DateType dateType = new DateType (timeZone);

		// Looks up the component saved in the session under the same tag id, so parsing and
		// formatting match what that picker displays.
		TransformationInterface component =
			(TransformationInterface)ComponentSessionManager.getSessionManager (request).get (id);

		// If there is a saved date picker in the session, use its format.
		if (component != null && component instanceof DatePicker)
		{
			DatePicker datePicker = (DatePicker)component;
			format = datePicker.getFormat ();
		}

		// No saved picker, or a picker with no format, falls back to the default date format for
		// the request locale.
		if (format == null)
		{
			// If the format could not be determined, use the default date format.
			format = ((BaseDateType)dateType).getDateFormatter (null, request.getLocale ());
		}

		return format;
	}
}
