package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Intermediate base class that is used by <code>DatePromptInterface</code>
 * and <code>TimePromptInterface</code>.
 */
abstract class AbstractDatePrompt
    extends BaseSASToWRSPromptAdapter
{
    AbstractDatePrompt(DateDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager manager)
    {
        super(definition, valueStore, manager);
    }

    /**
        Validates the user response against the conversion format after
        converting the user response to a native value type for this
        <code>PromptInterface</code>. If the response is not in a valid format,
        a <code>PromptException</code> will be thrown.
        @param response Value to be evaluated, most likely derived from the user
            interface layer.
        @throws PromptException If the supplied response is empty or
            is not in the expected format for this prompt.
     */
    @Override
    public final void validateResponse( String response )
        throws PromptException
    {
        /*
         * Be sure this method is always synched with the other methods
         * that define prompt conversion between user and native value spaces
         * (ie: convertResponseIntoValue, convertValueIntoUserResponse, validateResponse)
         */
        if (CommonUtils.isEmptyOrWhiteSpace(response)) {
            // Empty or whitespace-only responses are rejected here with code 0.
            // DatePrompt.convertResponseIntoValue instead treats them as a null value.
            throw new PromptException(
                PromptException.RESPONSE_REQUIRED,
                L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.excNoDateValue.txt"));
        }
        // Uses the same locale format as the conversion methods, so a response that passes here
        // also parses there. The parsed Date is discarded; only a parse failure matters.
        DateFormat format = getConversionFormat(getSessionScopeManager().getLocale());
        try {
            // DateFormat.parse(String) parses from the start and ignores trailing text, so a valid
            // date followed by extra characters still passes.
            format.parse(response);
        } catch (ParseException e) {
            throw new PromptException(
                PromptException.RESPONSE_INVALID,
                e);
        }
    }

    /**
        Converts the supplied value into an user response string, taking
        into account the localization requirements.
        @param value Value to be converted to user response format.
        @throws PromptException If the supplied value does not corresponds with the expected
            arguments.
     */
    @Override
    protected final String convertValueIntoUserResponse( Object value )
        throws PromptException
    {
        // Be sure this method is always synched with the other methods
        // that define prompt conversion between user and native value spaces
        // (ie: convertResponseIntoValue, convertValueIntoUserResponse, validateResponse)

            // If special value then return the String value
        String stringValue = specialValueToUserResponse( value );
        // Special values are returned in their string form before the Date check, so they never
        // reach the formatter.
        if ( stringValue != null ) {
            return stringValue;
        }

            // Date/time?
        if ( !(value instanceof Date) ) {
            String msg = L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.warnDateConvert.txt");
            PromptException ee = new PromptException(
                        PromptException.VALUE_CONVERSION,
                        msg );
            // The offending class name, or "null", is logged before the code 9 exception is
            // thrown.
            getLog().log(Log.WARN, msg,
                            getResourceBundle().processFormat(
                                "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                    (value != null) ? value.getClass().getName() : "null" ), ee);
                // Not formattable date/time
            throw ee;
        }

            // Format the date/time
        Date dateTime = (Date)value;
        DateFormat format =
            getConversionFormat( getSessionScopeManager().getLocale() );
        return format.format(dateTime);
    }

    /**
     * Returns an empty string when the format is not a SimpleDateFormat. DatePrompt.getHintText
     * then shows no hint.
     */
    protected final String getDatePattern( Locale localeBean )
    {
        String patternText = "";
        DateFormat format = getConversionFormat( localeBean );
            // Get the pattern to tell the user how to enter the date
        if (format instanceof SimpleDateFormat) {
            patternText = ((SimpleDateFormat)format).toLocalizedPattern();
        }
        return patternText;
    }

    /**
     * Validation, display formatting and the pattern hint all go through this method, so entry and
     * display formats stay identical.
     */
    protected abstract DateFormat getConversionFormat( Locale localeBean );
}
