package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Intermediate base class that implements support for all basic
 * <code>NumberPromptInterface</code> and <code>IntegerPromptInterface</code>
 * elements.
 */
abstract class AbstractNumberPrompt
    extends BaseSASToWRSPromptAdapter
    implements NumberPromptInterface
{
    AbstractNumberPrompt(PromptDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager manager)
    {
        super(definition, valueStore, manager);
    }

    /**
        <p>This method is invoked to convert the user response
        into a usable value from the specified user response.
        The usable value can then be assigned to the prompt
        in an XML document.</p>

        <p>The parsed number is converted to the Java number type that
        corresponds with the SQL type of the prompt data type.</p>

        <p>While the specified user response must conform to the Java
        data type associated with this <code>PromptInterface</code>
        in order to be processed, it is not required that the supplied
        <code>response</code> be valid when checked against the prompt
        definition.</p>

        <p>A <code>null</code> response will be interpreted as
        if the user did not supply a value for this prompt.</p>

        @param response User response to be converted.

        @throws PromptException If the supplied response is not in the expected
            format for this prompt.
     */
    @Override
    protected Object convertResponseIntoValue( String response )
        throws PromptException
    {
        // Be sure this method is always synched with the other methods
        // that define prompt conversion between user and native value spaces
        // (ie: convertResponseIntoValue, convertValueIntoUserResponse, validateResponse)

            // Does it have a special meaning?
        Object value = userResponseToNativeSpecialValueTo( response );
        // Special values take priority and are returned before the empty check and before any
        // parsing.
        if ( value != null ) {
            return value;
        }

        // Empty or whitespace-only input means no value and returns null. validateResponse has no
        // such shortcut.
        if ( CommonUtils.isEmptyOrWhiteSpace( response ) ) {
                // Null value
            return( null );
        }

            // Convert as a number
        SessionScopeManager sessionBean = getSessionScopeManager();
        // The prompt's SQL type decides which Number class is returned.
        int dataType = getSasPrompt().getPromptDataType().getSQLType();
        try {
            NumberFormat format = getConversionFormat( sessionBean.getLocale() );
            // NumberFormat.parse returns a Long when the text is integral and fits, otherwise a
            // Double. It stops at the first character it cannot use, so "12abc" yields 12.
            Number num = format.parse( response );
            // Values outside the TINYINT or SMALLINT range are rejected with code 3. Any other
            // SQL type keeps the Long or Double from parse.
            switch( dataType ) {
                case java.sql.Types.BIGINT:
                    Long lval = new Long( num.longValue() );
                    num = lval;
                    break;
                case java.sql.Types.TINYINT:
                    if ( num.doubleValue() < Byte.MIN_VALUE || num.doubleValue() > Byte.MAX_VALUE ) {
                        throw new PromptException( PromptException.RESPONSE_OUT_OF_RANGE );
                    }
                    Byte bval = new Byte( num.byteValue() );
                    num = bval;
                    break;
                case java.sql.Types.FLOAT:
                    Float fval = new Float( num.floatValue() );
                    num = fval;
                    break;
                case java.sql.Types.DOUBLE:
                    Double dval = new Double( num.doubleValue() );
                    num = dval;
                    break;
                case java.sql.Types.SMALLINT:
                    if ( num.doubleValue() < Short.MIN_VALUE || num.doubleValue() > Short.MAX_VALUE ) {
                        throw new PromptException( PromptException.RESPONSE_OUT_OF_RANGE );
                    }
                    Short sval = new Short( num.shortValue() );
                    num = sval;
                    break;
            }
            return( num );

        } catch (ParseException e) {
            // Only ParseException is mapped here. This message is a fixed literal, not a localized
            // resource.
            throw new PromptException(
                PromptException.RESPONSE_INVALID,
                "The response is not in a valid format." );
        }
    }

    /**
        Validates the user response against the Conversion Format after
        converting the user response to a native value type for this
        <code>PromptInterface</code>. If the response is not in a valid format,
        a <code>PromptException</code> will be thrown.
        @param response Value to be evaluated, most likely derived from the user
            interface layer.
        @throws PromptException If the supplied response is not the expected
            type for this prompt or the supplied response does
            not fall within the specified bounds.
     */
    @Override
    public void validateResponse( String response )
        throws PromptException
    {
        // The same locale format as convertResponseIntoValue is used, so the bounds apply to the
        // value that would actually be stored.
        SessionScopeManager sessionBean = getSessionScopeManager();
        try {
            NumberFormat format = getConversionFormat( sessionBean.getLocale() );
            Number num = format.parse( response );
            // Both bounds are compared as doubles, whatever Number type the prompt returns.
            double dval = num.doubleValue();

                // Minimum value check
            Number minResponse = getMinimumResponseValue();
            // A null minimum means no lower bound. With a minimum of 5, inclusive accepts 5 and
            // exclusive rejects it.
            boolean minValid =
                (minResponse == null) ?  // check if minimum value was set
                    true : true == isMinimumInclusive() ?  // value was set, check if min is inclusive
                        (dval >= minResponse.doubleValue()) ? true : false :  // min inclusive
                        (dval > minResponse.doubleValue()) ? true : false;  // min not inclusive
            // Code 3 means out of range. It is thrown inside the try and passed through unchanged
            // by the PromptException catch.
            if ( !minValid ) {
                throw new PromptException(
                    PromptException.RESPONSE_OUT_OF_RANGE );
            }

                // Maximum value check
            Number maxResponse = getMaximumResponseValue();
            // A null maximum means no upper bound. With a maximum of 10, inclusive accepts 10 and
            // exclusive rejects it.
            boolean maxValid =
                (maxResponse == null) ?  // check if maximum value was set
                    true : true == isMaximumInclusive() ?  // value was set, check if max is inclusive
                        (dval <= maxResponse.doubleValue()) ? true : false :  // check the max value
                        (dval < maxResponse.doubleValue()) ? true : false;  // max is not inclusive
            // Out-of-range is reported before the base validation runs, so base checks only see
            // in-range values.
            if ( !maxValid ) {
                throw new PromptException(
                    PromptException.RESPONSE_OUT_OF_RANGE );
            }

        } catch (PromptException ex) {
                // Re-throw PromptExceptions
            throw ex;
        } catch (Exception e) {
            // Any other failure, including a parse error, is rewrapped as code 4.
            throw new PromptException(
                PromptException.RESPONSE_INVALID,
                e );
        }

            // Do base prompt validation
        super.validateResponse( response );
    }

    /**
        Converts the supplied value into an user response string, taking
        into account the localization requirements.
        @param value Value to be converted to user response format.
        @throws PromptException If the supplied value does not corresponds with the expected
            arguments.
     */
    @Override
    protected String convertValueIntoUserResponse( Object value )
        throws PromptException
    {
        // Be sure this method is always synched with the other methods
        // that define prompt conversion between user and native value spaces
        // (ie: convertResponseIntoValue, convertValueIntoUserResponse, validateResponse)

            // If special value then return the String value
        String stringValue = specialValueToUserResponse( value );
        // Special values bypass the Number check and formatting.
        if ( stringValue != null ) {
            return stringValue;
        }

            // Convert the value using the default format
        SessionScopeManager sessionBean = getSessionScopeManager();
        // Any Number subclass is accepted. The default instance groups digits and keeps at most
        // three fraction digits, so in a US locale 1234.56789 formats as "1,234.568".
        if ( value instanceof Number ) {
            Number num = (Number)value;
            return getConversionFormat( sessionBean ).format( num );
        }

        // Non-numbers, including null, are logged with their class name and rejected with code 9.
        String msg = L10N.getL10N(sessionBean).getString("wrs.view.beans.report.prompts.warnNumberConvert.txt");
        PromptException ee = new PromptException(
                    PromptException.VALUE_CONVERSION, msg );

        getLog().log( Log.WARN, msg,
                        getResourceBundle().processFormat(
                            "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                (value != null) ? value.getClass().getName() : "null" ), ee);

        throw ee;
    }

    /**
     * Convenience overload that resolves the session locale. Subclasses override the Locale
     * version.
     */
    protected final NumberFormat getConversionFormat( SessionScopeManager sessionBean )
    {
        return getConversionFormat( sessionBean.getLocale() );
    }

    /**
     * Overridden by IntegerPrompt. Every parse, format and bound check in this class goes through
     * this method.
     */
    protected NumberFormat getConversionFormat( Locale localeBean )
    {
        return NumberFormat.getInstance( localeBean );
    }

    /**
     * Uses the prompt's own locale rather than the session locale.
     */
    public NumberFormat getNumberFormat()
    {
        return getConversionFormat(getLocale());
    }


    /**
        Compares whether the supplied <code>PromptInterface</code> is
        equivalent to this prompt object with respect to prompt definition.
        @param prompt Object to compare with this object to evaluate if
            the definition of the prompts are equal or not.
        @return <code>true</code> if the supplied prompt object is
            equivalent to this one with respect to the prompt definitions,
            otherwise <code>false</code>.
     */
    @Override
    public boolean isDefinitionEqual( PromptInterface prompt )
    {
            // Make sure the two prompt objects have the same definition type
        if ( !(prompt instanceof NumberPromptInterface) ) return( false );

            // Do the super class comparison first
        if ( !super.isDefinitionEqual( prompt ) ) return( false );

        // Only response counts and inclusiveness are compared. The minimum and maximum response
        // values themselves are not.
        NumberPromptInterface integerPrompt = (NumberPromptInterface)prompt;
        if ( getMaximumResponses() != integerPrompt.getMaximumResponses() ) {
            return( false );
        }
        if ( isMaximumInclusive() != integerPrompt.isMaximumInclusive() ) {
            return( false );
        }
        if ( getMinimumResponses() != integerPrompt.getMinimumResponses() ) {
            return( false );
        }
        if ( isMinimumInclusive() != integerPrompt.isMinimumInclusive() ) {
            return( false );
        }

        // All four attributes matched, on top of the base comparison.
        return( true );
    }
}
