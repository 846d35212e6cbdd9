/*
 * Turns typed time responses into java.sql.Time values and supplies the matching format and hint.
 * Each call to getConversionFormat builds a new non-lenient DateFormat in the locale's MEDIUM time
 * style, fixed to GMT. convertResponseIntoValue returns special values first, then null for blank
 * input, then parses with that format. The hint wraps the locale's date pattern in a localized
 * message, and equality checks only the interface type before deferring to the superclass.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class TimePrompt extends AbstractDatePrompt implements TimePromptInterface
{
    //  Time fields are local to no time zone, therefore, store and deal with time in the GMT zone
    private final static TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");  //$NON-NLS-1$

    /***************************************************************
     *  Constructors
     ***************************************************************/
    TimePrompt(DateDefinitionInterface ddi, PromptValuesInterface pvi, SessionScopeManager ssm)
    {
        super(ddi, pvi, ssm);
    }

    /***************************************************************
     *  AbstractDatePrompt overrides
     ***************************************************************/

    protected DateFormat getConversionFormat(Locale loc)
    {
        // A new formatter is made on every call, so callers never share one mutable DateFormat
        // instance.
        DateFormat retVal = DateFormat.getTimeInstance(DateFormat.MEDIUM, loc);
        // A clone is handed to the formatter, so changes made through the formatter's time zone
        // cannot reach the shared static constant.
        retVal.setTimeZone(_newNormalizationTimeZone());
        // With leniency off, out-of-range fields such as 75 minutes raise ParseException instead
        // of rolling into the next hour.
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

    protected final Object convertResponseIntoValue(String response) throws PromptException
    {
        Object svc = super.userResponseToNativeSpecialValueTo(response);
        if (svc != null)
        {
            return svc;
        }

        // The blank check comes after the special-value check, so a special response is recognised
        // even if blank input would otherwise mean null.
        if (CommonUtils.isEmptyOrWhiteSpace(response))
        {
            return null;
        }
        
        DateFormat conversionFormat = getConversionFormat(getSessionScopeManager().getLocale());
        Date d;
        try
        {
            // DateFormat.parse(String) need not consume the whole text, so trailing characters
            // after a valid time are not rejected here.
            d = conversionFormat.parse(response);
        }
        catch (ParseException exc)
        {
        	throw new PromptException(PromptException.RESPONSE_INVALID, exc);
        }

        // In GMT the parsed time sits on the epoch day; for example 10:30:00 gives 10.5 ×
        // 3,600,000 = 37,800,000 ms.
        return new Time(d.getTime());
    }


   /**
     * Retrieve the hint (help) for this date prompt
     */
    public String getHintText(Locale loc)
    {
        String fmtPatStr = getDatePattern(loc);
        
        // An empty pattern gives an empty hint rather than a message with a blank format.
        if (CommonUtils.isEmptyOrWhiteSpace(fmtPatStr))
        {
            return ""; //$NON-NLS-1$
        }

        return L10N.getL10N(loc).processFormat("prompts.type.time.expected.format.hint.fmt.txt",  //$NON-NLS-1$
                                               fmtPatStr);
    }                



    /**
     * Retrieve the format to be used to render the time input [by the UI]
     */
    public DateFormat getTimeFormat()
    {
        return getConversionFormat(getLocale());
    }                


    /***************************************************************
     *  Loosely DateDefinitionInterface-ish methods
     ***************************************************************/

    public boolean isDefinitionEqual(PromptInterface pi)
    {
        // Only the interface type is checked here; all field comparison is left to the superclass.
        if (!(pi instanceof TimePromptInterface))
        {
            return false;
        }
        
        return super.isDefinitionEqual(pi);
    }
}
