/*
 * Turns typed date-and-time responses into java.sql.Timestamp values and supplies the matching
 * format and hint. The conversion format uses SHORT date and MEDIUM time styles for the locale,
 * forces a four-digit year, is non-lenient and is fixed to GMT, so one instant is stored whatever
 * the user's zone. Parsing returns special values first, then null for blank input, then a parsed
 * Timestamp. Any parse failure is wrapped as RESPONSE_INVALID.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.servlet.tbeans.html.Calendar;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class TimestampPrompt extends AbstractDatePrompt implements TimestampPromptInterface
{
    //  Storing times so that they are not local such that the same "universal" time is always represented
    private final static TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");  //$NON-NLS-1$

    /***************************************************************
     *  Constructors
     ***************************************************************/
    TimestampPrompt(DateDefinitionInterface ddi, PromptValuesInterface pvi, SessionScopeManager ssm)
    {
        super(ddi, pvi, ssm);
    }

    /***************************************************************
     *  AbstractDatePrompt overrides
     ***************************************************************/

    protected DateFormat getConversionFormat(Locale loc)
    {
        // A new formatter per call keeps each caller from sharing one mutable DateFormat.
        DateFormat retVal = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, loc);
        // The cast assumes the JDK factory returned a SimpleDateFormat; any other DateFormat type
        // fails here with ClassCastException.
        Calendar.convertShortDateFormatTo4DigitYear((SimpleDateFormat) retVal);
        // A cloned zone keeps changes made through the formatter from reaching the shared static
        // constant.
        retVal.setTimeZone(_newNormalizationTimeZone());
        // Non-lenient parsing rejects impossible values such as a 13th month instead of rolling
        // them into the next year.
        retVal.setLenient(false);
        
        return retVal;
    }


    private static TimeZone _newNormalizationTimeZone()
    {
        return (TimeZone) NORMALIZATION_TZ.clone();
    }

    /***************************************************************
     *  BaseSASToWRSPromptAdapter override
     ***************************************************************/

    protected final Object convertResponseIntoValue(String response)  throws PromptException
    {
        //  First check for special responses
        Object svc = super.userResponseToNativeSpecialValueTo(response);
        if (svc != null)
        {
            return svc;
        }

        
        // Blank input is read as no value only after special responses have been ruled out.
        if (CommonUtils.isEmptyOrWhiteSpace(response))
        {
            return null;
        }
        
        // Parses with the session's locale, so a response typed in another locale's layout can
        // fail or be misread.
        DateFormat conversionFormat = getConversionFormat(getSessionScopeManager().getLocale());
        Date d;
        try
        {
            d = conversionFormat.parse(response);
        }
        catch (ParseException exc)
        {
        	throw new PromptException(PromptException.RESPONSE_INVALID, exc);
        }

        // The Timestamp holds the parsed milliseconds since the epoch in GMT, so its nanosecond
        // part never carries more than millisecond precision.
        return new Timestamp(d.getTime());
    }




    /**
     * Retrieve the hint (help) for this date prompt
     */
    public String getHintText(Locale loc)
    {
        String fmtPatStr = getDatePattern(loc);
        
        // Returns "" rather than a message with an empty format when no pattern is available.
        if (CommonUtils.isEmptyOrWhiteSpace(fmtPatStr))
        {
            return ""; //$NON-NLS-1$
        }

        return L10N.getL10N(loc).processFormat("prompts.type.timestamp.expected.format.hint.fmt.txt",  //$NON-NLS-1$
                                               fmtPatStr);
    }                



    /**
     * Retrieve the format to be used to render the timestamp input [by the UI]
     */
    public DateFormat getTimestampFormat()
    {
        // Gives the UI the same format used for parsing, so rendered and accepted input share one
        // layout.
        return getConversionFormat(getLocale());
    }                


    /***************************************************************
     *  Loosely DateDefinitionInterface-ish methods
     ***************************************************************/

    public boolean isDefinitionEqual(PromptInterface pi)
    {
        // Only the interface type is checked here; the superclass compares the definitions.
        if (!(pi instanceof TimestampPromptInterface))
        {
            return false;
        }
        
        return super.isDefinitionEqual(pi);
    }
}
