package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.IntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableIntegerDefinitionInterface;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Implements the capability to prompt users for integer values.
 */
class IntegerPrompt
    extends AbstractNumberPrompt
    implements IntegerPromptInterface
{
    /**
     * Constructs a <code>IntegerPromptInterface</code> object which
     * adapts the supplied prompt definition.
     *
     * @param definition Prompt definition to be adapted.
     * @param valueStore Value store to be associated with the newly constructed prompt,
     *    permits <code>null</code>.
     * @param sessionBean Session bean.
     */
    IntegerPrompt( IntegerDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager sessionBean )
    {
        super( definition, valueStore, sessionBean);
    }

    /**
     * The cast holds because the factory only builds this class from an
     * IntegerDefinitionInterface.
     */
    protected IntegerDefinitionInterface getIntegerPrompt()
    {
        return (IntegerDefinitionInterface) getSasPrompt();
    }

    /**
     * Only reached after isDefinitionModifiable() has passed.
     */
    protected MutableIntegerDefinitionInterface getMutableIntegerPrompt()
    {
        return (MutableIntegerDefinitionInterface) getSasPrompt();
    }

    /**
     * This method is invoked to convert the user response
     * into a usable value from the specified user response.
     * The usable value can then be assigned to the prompt
     * in an XML document.
     *
     * <p>While the specified user response must conform to the Java
     * data type associated with this <code>PromptInterface</code>
     * in order to be processed, it is not required that the supplied
     * <code>response</code> be valid when checked against the prompt
     * definition.</p>
     *
     * <p>A <code>null</code> response will be interpreted as
     * if the user did not supply a value for this prompt.</p>
     *
     * @param response User response to be converted.
     *
     * @throws PromptException If the supplied response is not in the expected
     *     format for this prompt.
     */
    @Override
    protected Object convertResponseIntoValue(String response)
        throws PromptException
    {
        // Special values take priority and are returned before the empty check and before parsing.
        Object value = userResponseToNativeSpecialValueTo(response);
        if (value != null) {
            return value;
        }

        // Empty or whitespace-only input means no value and returns null.
        if (CommonUtils.isEmptyOrWhiteSpace(response)) {
                // Null value
            return null;
        }

            // Convert as a number
        SessionScopeManager sessionBean = getSessionScopeManager();
        try {
            NumberFormat format = getConversionFormat( sessionBean.getLocale() );
            // The integer format stops at the decimal separator, so "12.7" parses as 12.
            Number num = format.parse( response );
            // Always an Integer, whatever the SQL type. Input outside the int range, such as
            // 3000000000, is rejected as a format error.
            if ( num.doubleValue() > Integer.MAX_VALUE || num.doubleValue() < Integer.MIN_VALUE ) {
                throw new ParseException( response, 0 );
            }
            return new Integer(num.intValue());
        } catch (ParseException e) {
            // Only ParseException is mapped to code 4.
            throw new PromptException(
                PromptException.RESPONSE_INVALID,
                            "The response is not in a valid format." );
        }
    }

    /**
     * Also used by validateResponse and formatting. Output has no fraction digits and rounds
     * half-even, so 2.5 gives "2" and 3.5 gives "4".
     */
    @Override
    protected NumberFormat getConversionFormat(Locale localeBean)
    {
        return NumberFormat.getIntegerInstance( localeBean );
    }

    /**
     * Sets the upper limit of permissible response values.
     * <p><b>NOTE:</b> The limit is always inclusive, see
     *                 {@link #isMaximumInclusive()}.<p>
     * @param value {@code Number} to be set.
     * @throws  PromptException
     *             If the prompt definition cannot be modified.
     * @see #getMaximumResponseValue()
     * @see #setMaximumInclusive(boolean)
     */
    public void setMaximumResponseValue( Number value )
        throws PromptException
    {
            // Check whether the prompt definition is editable
        if ( !isDefinitionModifiable() ) {
            // Code 7 is thrown when the definition is read-only, and nothing is changed.
            throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );
        }
            // Set the value
        getMutableIntegerPrompt().setMaximum( value.intValue() );
    }

    /**
     * Returns the upper limit of permissible responses.
     * <p><b>NOTE:</b> The maximum limit is inclusive.</p>
     * @return Maximum response value.
     * @see #setMaximumResponseValue(java.lang.Number)
     * @see #setMaximumInclusive(boolean)
     */
    public Number getMaximumResponseValue()
    {
        // getMaximum returns a primitive int, so the bound is never null and is always enforced.
        int maximum = getIntegerPrompt().getMaximum();
        return new Integer( maximum );
    }

    /**
     * Specifies whether the maximum limit should be considered inclusive.
     * <p>The setting is ignored; the maximum limit is always inclusive.</p>
     * @param inclusive True to make the limit inclusive, otherwise exclusive.
     * @see #setMaximumResponseValue(java.lang.Number)
     * @see #getMaximumResponseValue()
     */
    public void setMaximumInclusive(boolean inclusive)
        throws PromptException
    {
            // For now ignored
    }

    /**
     * Indicates whether the maximum limit is considered inclusive,
     * or it's exclusive.
     * @return Always true, the maximum limit is inclusive.
     * @see #setMaximumResponseValue(java.lang.Number)
     * @see #getMaximumResponseValue()
     */
    public boolean isMaximumInclusive()
    {
        // The inclusive setters are no-ops, so the maximum itself always passes validation.
        return true;
    }

    /**
     * Sets the lower limit of permissible response values.
     * <p><b>NOTE:</b> The limit is always inclusive, see
     *                 {@link #isMinimumInclusive()}.<p>
     * @param value Number to be set.
     * @throws PromptException If the prompt definition cannot be modified.
     * @see #getMinimumResponseValue()
     * @see #setMinimumInclusive(boolean)
     */
    public void setMinimumResponseValue(Number value)
        throws PromptException
    {
            // Check whether the prompt definition is editable
        if ( !isDefinitionModifiable() ) {
            // Code 7 is thrown when the definition is read-only, and nothing is changed.
            throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );
        }

            // Set the value
        getMutableIntegerPrompt().setMinimum(value.intValue());
    }

    /**
     * Returns the minimum inclusive limit of permissible responses.
     * <p><b>NOTE:</b> The minimum limit is inclusive.</p>
     * @return Minimum response value.
     * @see #setMinimumResponseValue(java.lang.Number)
     * @see #setMinimumInclusive(boolean)
     */
    public Number getMinimumResponseValue()
    {
        // Never null, so a lower bound is always enforced.
        int minimum = getIntegerPrompt().getMinimum();
        return new Integer( minimum );
    }

    /**
     * Specifies whether the minimum limit should be considered
     * inclusive, or exclusive.
     * <p>The setting is ignored; the minimum limit is always inclusive.</p>
     * @param inclusive True to make the limit inclusive, otherwise exclusive.
     * @see #setMinimumResponseValue(java.lang.Number)
     * @see #getMinimumResponseValue()
     */
    public void setMinimumInclusive(boolean inclusive)
        throws PromptException
    {
            // For now ignored
    }

    /**
     * Indicates whether the minimum limit is considered inclusive,
     * or it's exclusive.
     * @return Always true, the minimum limit is inclusive.
     * @see #setMinimumResponseValue(java.lang.Number)
     * @see #getMinimumResponseValue()
     */
    public boolean isMinimumInclusive()
    {
        // Always inclusive, so a response equal to the minimum passes.
        return true;
    }
}
