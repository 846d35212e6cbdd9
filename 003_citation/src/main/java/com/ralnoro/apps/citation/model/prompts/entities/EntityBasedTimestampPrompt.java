/*
 * Adapts an entity attribute into a date-and-time prompt. User text is parsed into
 * java.sql.Timestamp values, and stored values are rendered back as text, through one format with
 * a SHORT date and a MEDIUM time for the session locale, non-lenient and pinned to GMT. Validation
 * and conversion parse with that same format. A String value that fails it is retried with all
 * sixteen combinations of the standard date and time styles in the best-fit locale, then
 * re-formatted in the session format. Any other value type is logged at WARN and raised as a
 * VALUE_CONVERSION PromptException.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class EntityBasedTimestampPrompt
  extends EntityBasedPromptImpl
  implements TimestampPromptInterface
{
  /**
   * Template for the GMT zone; formats only ever receive clones of it, since TimeZone is mutable.
   * Because the zone is fixed, a given date and wall time always yield the same millis, whatever
   * the server's zone.
   */
  private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");

  EntityBasedTimestampPrompt(
      AttributeDescriptorInterface attributeDescriptor,
      EntityInterface entity,
      SessionScopeManager sessionScopeManager)
  {
    super(attributeDescriptor, entity, sessionScopeManager);
  }

  @Override
  protected Class getNativeValueType()
  {
    // Timestamp extends Date, so converted values fit this type.
    return Date.class;
  }

  @Override
  protected Object convertResponseIntoValue(String value)
    throws PromptException
  {
    // A blank response yields a null value here; only validateResponse treats blank as an error.
    if (CommonUtils.isEmptyOrWhiteSpace(value))
      return null;

    DateFormat format = _getConversionFormat(getSessionScopeManager().getLocale());
    try
    {
      Date date = format.parse(value);
      // new Timestamp(long) keeps the millis and derives its nanos from the sub-second remainder.
      // The format parses to whole seconds, so the nanos here are zero.
      return new Timestamp(date.getTime());
    }
    catch (ParseException exc)
    {
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }
  }

  @Override
  public void validateResponse(String value)
    throws PromptException
  {
    if (CommonUtils.isEmptyOrWhiteSpace(value))
      throw new PromptException(
          PromptException.RESPONSE_REQUIRED,
          L10N.getL10N(getSessionScopeManager()).getString(
          "wrs.view.beans.report.prompts.excNoDateValue.txt"));

    DateFormat format = _getConversionFormat(getSessionScopeManager().getLocale());

    try
    {
      // Only success matters. Non-lenient parsing rejects impossible fields such as month 13, but
      // text after a matched value is not checked by parse(String).
      format.parse(value);
    }
    catch (ParseException exc)
    {
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }
  }

  @Override
  protected String convertValueIntoUserResponse(Object value)
    throws PromptException
  {
    String result = null;

    if (value instanceof Date)
    {
      Date date = (Date)value;
      result =
          _getConversionFormat(getSessionScopeManager().getLocale()).format(
          date);
    }
    else if (value instanceof String)
    {
      SessionScopeManager smgr = getSessionScopeManager();
      Locale locale = null;
      // Without a session manager the JVM default locale is used.
      if (smgr == null)
      {
        // Should not NPE
        locale = Locale.getDefault();
      }
      else
      {
        locale = smgr.getLocale();
      }
      String stringValue = (String)value;
      Date date = null;

      try
      {
        // Try to parse it using expected format
        date = _getConversionFormat(locale).parse(stringValue);
      }
      catch (Exception exc)
      {
        // Keep trying via best fit locale
        Locale fallbackLocale = getBestFitLocale();
        // Fall back to the standard date and time styles
        final int[] styles = new int[]
          {
            DateFormat.SHORT,
            DateFormat.MEDIUM,
            DateFormat.LONG,
            DateFormat.FULL
          };

        // The outer index picks the date style and the inner index picks the time style. The
        // attempts run in order: (SHORT,SHORT), (SHORT,MEDIUM), and so on up to (FULL,FULL), at
        // most 16 in all. Both loop conditions stop as soon as one parse succeeds, and these
        // fallback formats are lenient.
        for (int i = 0; i < styles.length && date == null; i++)
        {
          for (int j = 0; j < styles.length && date == null; j++)
          {
            DateFormat format0 = DateFormat.getDateTimeInstance(styles[i],
                styles[j], fallbackLocale);
            format0.setTimeZone(_newNormalizationTimeZone());
            try
            {
              date = format0.parse(stringValue);
            }
            catch (Exception exc0)
            {
              // ignore error
            }
          }
        }
      }

      // Unlike the time prompt, a successful parse is not wrapped here; formatting only reads the
      // millis, so the text produced is the same.
      if (date != null)
      {
        // The output is always in the session format of SHORT date and MEDIUM time, whichever
        // style matched the input.
        result = _getConversionFormat(locale).format(date);
      }
      else
      {
        // The value matched no format; it is logged at WARN with its class name and the same
        // exception is thrown.
        String msg = L10N.getL10N(getSessionScopeManager()).getString(
            "wrs.view.beans.report.prompts.warnDateConvertFromString.txt");
        PromptException pe = new PromptException(PromptException.VALUE_CONVERSION,
            msg);

        getLog().log(Log.WARN, msg,
            L10N.getL10N(getSessionScopeManager()).processFormat(
            "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt", value.
            getClass().getName()), pe);
        throw pe;
      }
    }
    else
    {
      // This branch covers null and every type other than Date and String.
      String msg = L10N.getL10N(getSessionScopeManager()).getString(
          "wrs.view.beans.report.prompts.warnDateConvert.txt");
      PromptException pe = new PromptException(PromptException.VALUE_CONVERSION,
          msg);

      getLog().log(Log.WARN, msg,
          L10N.getL10N(getSessionScopeManager()).processFormat(
          "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
          (value != null ? value.getClass().getName() : "null")), pe);
      throw pe;
    }

    return result;
  }

  private String _getDatePattern(Locale locale)
  {
    // An empty result makes getHintText return an empty hint.
    String result = "";
    DateFormat format = _getConversionFormat(locale);
    if (format instanceof SimpleDateFormat)
    {
      SimpleDateFormat sdf = (SimpleDateFormat)format;
      result = sdf.toLocalizedPattern();
    }

    return result;
  }

  private static DateFormat _getConversionFormat(Locale locale)
  {
    // A new instance is built per call because DateFormat is not thread-safe and its zone and
    // leniency are changed below.
    DateFormat format =
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
    format.setTimeZone(_newNormalizationTimeZone());
    // Not seeking smart parsing
    format.setLenient(false);

    return format;
  }

  private static TimeZone _newNormalizationTimeZone()
  {
    // Note we create a new clone every time
    return (TimeZone)NORMALIZATION_TZ.clone();
  }

  @Override
  public String getHintText(Locale locale)
  {
    String pattern = _getDatePattern(locale);

    if (CommonUtils.isEmptyOrWhiteSpace(pattern))
    {
      return "";
    }
    else
    {
      return L10N.getL10N(locale).processFormat(
          "prompts.type.timestamp.expected.format.hint.fmt.txt", pattern);
    }
  }

  public DateFormat getTimestampFormat()
  {
    // Each call returns a new format configured like the parsing format, with a null-safe locale
    // choice.
    return _getConversionFormat(
        getSessionScopeManager() == null ? Locale.getDefault()
        : getSessionScopeManager().getLocale());
  }

  /**
   * Overridden to allow equality by definition as designed.
   */
  @Override
  public boolean isDefinitionEqual(PromptInterface prompt)
  {
    // Only other timestamp prompts can be definition-equal; all others are rejected before the
    // inherited comparison runs.
    if (!(prompt instanceof TimestampPromptInterface))
    {
      return false;
    }

    return super.isDefinitionEqual(prompt);
  }
}
