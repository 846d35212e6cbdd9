/*
 * Date prompt backed by an entity attribute. All parsing and formatting goes through a conversion
 * format: the locale's SHORT date style, set to GMT and not lenient. Converting a response tries
 * that format first, then AttributeTypeUtility. Validation uses only the conversion format.
 * Formatting accepts a Date, or a String that is first parsed back into a date. The format's
 * pattern also provides the hint text.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class EntityBasedDatePrompt extends EntityBasedPromptImpl implements DatePromptInterface {
	// Time zone used by all conversion formats.
	private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");

	/**
	 * Create an instance.
	 */
	EntityBasedDatePrompt(AttributeDescriptorInterface attributeDescriptor, EntityInterface entity, SessionScopeManager smgr) {
		super(attributeDescriptor, entity, smgr);
	}

	protected Class getNativeValueType() {
		return Date.class;
	}

	/**
	 * A blank response gives null. A strict parse gives a java.sql.Date with the same
	 * milliseconds; in a US locale, "3/14/24" becomes midnight GMT on that day. If the strict
	 * parse fails, AttributeTypeUtility.convertToDate is tried and its result is used as it is; if
	 * that also fails, the error is RESPONSE_INVALID.
	 */
	protected Object convertResponseIntoValue(String response) throws PromptException {
		Object toValue = null;
		if (!CommonUtils.isEmptyOrWhiteSpace(response)) {
			SessionScopeManager smgr = getSessionScopeManager();
			DateFormat dateFormat = _getConversionFormat(smgr.getLocale());
			try {
				Date date = dateFormat.parse(response);
				toValue = new java.sql.Date(date.getTime());
			} catch (ParseException e) {
				try {
					toValue = AttributeTypeUtility.convertToDate(response);
				} catch (Exception ex) {
					throw new PromptException(PromptException.RESPONSE_INVALID, ex);
				}
			}
		}
		return toValue;
	}

	/*
	 * @see
	 * com.ralnoro.apps.citation.model.prompts.Prompt#validateResponse(java.
	 * lang.String)
	 */
	public void validateResponse(String response) throws PromptException {
		// Validation is stricter than conversion: a blank response is RESPONSE_REQUIRED, not null,
		// and there is no fallback to AttributeTypeUtility.
		if (CommonUtils.isEmptyOrWhiteSpace(response)) {
			throw new PromptException(PromptException.RESPONSE_REQUIRED,
					L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.excNoDateValue.txt"));
		}
		DateFormat dateFormat = _getConversionFormat(getSessionScopeManager().getLocale());
		try {
			// DateFormat.parse(String) needs only the beginning of the text to parse, so trailing
			// text after a valid date is not checked here.
			dateFormat.parse(response); // Throws if date can't be parsed...
		} catch (ParseException e) {
			throw new PromptException(PromptException.RESPONSE_INVALID, e);
		}
	}

	protected String convertValueIntoUserResponse(Object value) throws PromptException {
		String rc = null;
		DateFormat dateFormat = null;
		// java.sql.Date values also take this branch, because they are Dates.
		if (value instanceof Date) {
			Date date = (Date) value;
			dateFormat = _getConversionFormat(getSessionScopeManager().getLocale());
			rc = dateFormat.format(date);
		} else if (value instanceof String) {
			// Try to convert the string into a date, first through the
			// attribute type, then through the locale's date styles.
			Date d = null;
			String stringValue = (String) value;
			try {
				// The attribute type's own transformation is tried first. Any exception, including
				// a failed cast, moves on to the locale styles, tried from SHORT to FULL until one
				// parses.
				d = (Date) AttributeTypeUtility.transformDefaultValue(stringValue, getPromptDescriptor().getType());
			} catch (Exception e) {
				//
				// Try various formats for parsing the date.
				//
				Locale bestFitLocale = getBestFitLocale();
				// These style formats use the normalization time zone but keep the default
				// leniency, unlike the conversion format.
				int[] styles = {
					DateFormat.SHORT,
					DateFormat.MEDIUM,
					DateFormat.LONG,
					DateFormat.FULL
				};
				for (int i = 0; i < styles.length && d == null; i++) {
					DateFormat df = DateFormat.getDateInstance(styles[i], bestFitLocale);
					df.setTimeZone(_newNormalizationTimeZone());
					try {
						d = df.parse(stringValue);
					} catch (Exception ignore) {
						// try next format
					}
				}
			}
			// d is also null when transformDefaultValue returns null without throwing; in that
			// case the style formats are not tried.
			if (d == null) {
				String exMessage = L10N.getL10N(getSessionScopeManager())
						.getString("wrs.view.beans.report.prompts.warnDateConvertFromString.txt");
				PromptException exception = new PromptException(PromptException.VALUE_CONVERSION, exMessage);
				Log log = getLog();
				String formatted = L10N.getL10N(getSessionScopeManager()).processFormat(
						"wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt", value.getClass().getName());
				log.log(Log.WARN, exMessage, formatted, exception);
				throw exception;
			}
			SessionScopeManager smgr = getSessionScopeManager();
			// Re-formatting in the conversion format means a string in any accepted form comes out
			// in a single format.
			rc = _getConversionFormat(smgr == null ? Locale.getDefault() : smgr.getLocale()).format(d);
		} else {
			// Any value that is neither a Date nor a String, null included, is logged and thrown
			// as VALUE_CONVERSION.
			String exMessage = L10N.getL10N(getSessionScopeManager())
					.getString("wrs.view.beans.report.prompts.warnDateConvert.txt");
			PromptException exception = new PromptException(PromptException.VALUE_CONVERSION, exMessage);
			Log log = getLog();
			String formatted = L10N.getL10N(getSessionScopeManager()).processFormat(
					"wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt", value != null ? value.getClass().getName() : "null");
			log.log(Log.WARN, exMessage, formatted, exception);
			throw exception;
		}
		return rc;
	}

	/*
	 * Returns the localized pattern of the conversion format, or an empty
	 * string if it has none.
	 */
	private String _getDatePattern(Locale locale) {
		// Returns "" when the conversion format is not a SimpleDateFormat, so getHintText then
		// returns "".
		String rc = "";
		DateFormat dateFormat = _getConversionFormat(locale);
		if (dateFormat instanceof SimpleDateFormat) {
			SimpleDateFormat format = (SimpleDateFormat) dateFormat;
			rc = format.toLocalizedPattern();
		}
		return rc;
	}

	/**
	 * A new format is built on each call, so no DateFormat instance is shared and callers may
	 * change the one they get.
	 */
	private static DateFormat _getConversionFormat(Locale locale) {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		dateFormat.setTimeZone(_newNormalizationTimeZone());
		dateFormat.setLenient(false);
		return dateFormat;
	}

	private static TimeZone _newNormalizationTimeZone() {
		// Each format gets its own copy of the GMT zone rather than the shared static instance.
		return (TimeZone) NORMALIZATION_TZ.clone();
	}

	/**
	 * The hint uses the locale passed in, not the session locale that parsing uses.
	 */
	public String getHintText(Locale locale) {
		String pattern = _getDatePattern(locale);
		if (CommonUtils.isEmptyOrWhiteSpace(pattern)) {
			return ""; // better than null
		}
		return L10N.getL10N(locale).processFormat("prompts.type.date.expected.format.hint.fmt.txt", pattern);
	}

	/**
	 * Returns a new format on each call, so changing it does not affect how this prompt parses.
	 */
	public DateFormat getDateFormat() {
		return _getConversionFormat(getSessionScopeManager().getLocale());
	}

	public boolean isDefinitionEqual(PromptInterface other) {
		if (!(other instanceof DatePromptInterface)) {
			return false;
		}
		return super.isDefinitionEqual(other);
	}
}
