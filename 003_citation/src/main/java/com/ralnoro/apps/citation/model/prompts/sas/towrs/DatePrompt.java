package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.servlet.tbeans.html.Calendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base class for a prompt that will prompt for an <b>Date</b>
 * prompt.
 */
class DatePrompt
    extends AbstractDatePrompt
    implements DatePromptInterface

{
        // Timezone for "normalizing" dates
    private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");

    /**
        Constructs a <code>DatePromptInterface</code> object which
        adapts the supplied prompt definition.
        @param definition Prompt definition to be adapted.
        @param valueStore Value store to be associated with the newly constructed prompt,
            permits <code>null</code>.
        @param sessionBean Session bean.
     */
    DatePrompt(DateDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager sessionBean )
    {
        super(definition, valueStore, sessionBean);
    }

    /**
        {@inheritDoc}
     */
    @Override
    protected DateFormat getConversionFormat( Locale localeBean )
    {
            // The default date (entry) format in prompts is the SHORT
            // format for the user's locale.
        DateFormat format = DateFormat.getDateInstance(
                                            DateFormat.SHORT,
                                            localeBean );
            // Ensure that the date format has a 4 digit year (so the SimpleDateFormat
            // doesn't pick a century for you).
        Calendar.convertShortDateFormatTo4DigitYear(
                                                (SimpleDateFormat)format);

            // Normalize all date formats to the GMT time zone so that they do not
            // observe daylight savings time
        format.setTimeZone( _newNormalizationTimeZone() );

            // All Date prompt value parsing uses non-lenient date parsing.
        format.setLenient(false);

        // A new format is built on every call, so callers can change it without affecting other
        // uses.
        return( format );
    }

    /**
        Creates a <code>TimeZone</code> to be used for normalizing time from
        prompt.
        @return A new <code>TimeZone</code> to be used for normalizing time from
        prompt.
     */
    private static TimeZone _newNormalizationTimeZone()
    {
        // Cloned so no format ever holds the shared static constant, which later setTimeZone calls
        // could otherwise reach.
        return (TimeZone) NORMALIZATION_TZ.clone();
    }

    /**
        This method is invoked to convert the user response
        into a usable value from the specified user response.
        The usable value can then be assigned to the prompt
        in an XML document.
        <p>
        In the case of a <code>DatePromptInterface</code>, the user response "12/31/2004"
        may be converted to a <code>java.sql.Date</code> value.</p>
        <p> While the specified user response must conform to the Java
        data type associated with this <code>PromptInterface</code> (in this
        case java.sql.Date),  it is not required that the supplied
        <code>response</code> be valid according to the default date
        definition.</p>

        <p>A <code>null</code> response will be interpreted as
        if the user did not supply a value for this prompt.</p>
        @param response User response to be converted.
        @throws PromptException If the supplied response is not in the expected
            format for this prompt.
     */
    @Override
    protected final Object convertResponseIntoValue( String response )
        throws PromptException
    {
            // Be sure this method is always synched with the other methods
            // that define prompt conversion between user and native value spaces
            // (ie: convertResponseIntoValue, convertValueIntoUserResponse, validateResponse)

            // Does it have a special meaning?
        Object value = userResponseToNativeSpecialValueTo( response );
        // Special values take priority and are returned before the empty check and before parsing.
        if ( value != null ) {
            return value;
        }

        // Empty input means no value here. AbstractDatePrompt.validateResponse rejects the same
        // input with code 0.
        if ( CommonUtils.isEmptyOrWhiteSpace(response) ) {
                // Null value
            return( null );
        }

            // Try parsing the string
        SessionScopeManager sessionBean = getSessionScopeManager();
        // This is the same non-lenient GMT format validateResponse uses. An impossible date such
        // as "2/30/2004" in a US locale fails instead of rolling over.
        DateFormat outputFormat = getConversionFormat( sessionBean.getLocale() );
        try {
            // Parsing in GMT turns "12/31/2004" into midnight GMT of that day. java.sql.Date keeps
            // those milliseconds.
            Date local = outputFormat.parse( response );
            return( new java.sql.Date( local.getTime() )  );
        } catch (ParseException ee) {
            // A parse failure is reported as code 4, matching validateResponse.
            throw new PromptException(
                PromptException.RESPONSE_INVALID,
                ee );
        }
    }

    /**
     * Hint text for prompt.
     * <p>Empty if no date pattern is available.</p>
     *
     * @param localeBean Locale - if localized hint text is desired.
     *
     * @return Hint text for the prompt.
     */
    @Override
    public String getHintText( Locale localeBean )
    {
        // Stays empty when no date pattern is available, so no hint is shown.
        String hintText = "";
        String datePattern = getDatePattern( localeBean );
        if ( !CommonUtils.isEmptyOrWhiteSpace(datePattern) ) {
            // Localized with the supplied locale, not the session locale.
            hintText = L10N.getL10N( localeBean ).processFormat(
                            "prompts.type.date.expected.format.hint.fmt.txt",
                                datePattern );
        }
        return( hintText );
    }

    /**
        Gets the <code>DateFormat</code> that is used for controlling
        the conversion between the user response and the prompt value.
     */
    public DateFormat getDateFormat()
    {
        // Uses the prompt's own locale. A new instance is returned on each call.
        return getConversionFormat(getLocale());
    }

    /**
     * Only Date prompts can match. Equality then defers entirely to the base comparison.
     */
    @Override
    public boolean isDefinitionEqual( PromptInterface prompt )
    {
            // Make sure the two prompt objects have the same definition type
        if ( !(prompt instanceof DatePromptInterface) ) return( false );
            // Defer to the base comparison
        return super.isDefinitionEqual(prompt);
    }
}
