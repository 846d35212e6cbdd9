package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.ColorPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.ColorDefinitionInterface;

import java.awt.Color;

/**
 * Implements a color prompt that returns a java.awt.Color object
 * corresponding to RGB value specified in hexadecimal (ex: 0x820000).
 * Base class for a prompt that will prompt for an Color
 * prompt.
 */
class ColorPrompt
    extends BaseSASToWRSPromptAdapter
    implements ColorPromptInterface
{
    /**
     * Constructs a <code>ColorPromptInterface</code> object which
     * adapts the supplied prompt definition.
     *
     * @param definition Prompt definition to be adapted.
     * @param valueStore Value store to be associated with the newly constructed prompt,
     *  permits <code>null</code>.
     * @param sessionBean Session bean.
     */
    ColorPrompt(ColorDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager sessionBean)
    {
        // The factory creates this only for a ColorDefinitionInterface.
        super(definition, valueStore, sessionBean);
    }

    /**
     * This method is invoked to convert the user response
     * into a usable value from the specified user response.
     * The usable value can then be assigned to the prompt
     * in an XML document.
     *
     * <p>For example, the user response "0x820000" may be converted to
     * an <code>java.awt.Color</code> value by decoding the string -
     * <code>Color.decode(response)</code></p>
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
    protected Object convertResponseIntoValue(String response) throws PromptException
    {
            // Does it have a special meaning?
        Object value = userResponseToNativeSpecialValueTo( response );
        // Special values take priority and are returned before the empty check and before
        // decoding.
        if (value != null) {
            return value;
        }

        // Empty input means no color here. validateResponse has no such check, so an empty
        // response fails there with code 4.
        if (CommonUtils.isEmptyOrWhiteSpace(response)) {
                // Null color
            return null;
        }

            // Decode the user response into a Color object
        return _decodeResponse(response);
    }

    /**
     * Validates the supplied user response string (usually taken directly from the
     * prompt widget). Throws a <code>PromptException</code> if the value
     * is invalid.
     * @param response Value to be evaluated, most likely derived from the user
     *                             interface layer.
     * @throws PromptException If the supplied response cannot be decoded
     *                            into a color.
     */
    @Override
    public void validateResponse( String response )
        throws PromptException
    {
            // Decode the user response. An exception is thrown if a problem is
            // found.
        _decodeResponse( response );
    }

    /**
     * Decode the supplied user response string into a <code>Color</code> object
     * and throws a <code>PromptException</code> if an issue is encountered.
     * @param response Value to be evaluated, most likely derived from the user
     *                             interface layer.
     * @throws PromptException If the supplied response cannot be decoded
     *                            into a color.
     */
    private Color _decodeResponse( String response )
        throws PromptException
    {
        // Color.decode accepts the forms read by Integer.decode, such as "0x820000", "#820000" or
        // plain decimal. Only the low 24 bits are used, and the result is always opaque.
        try {
            return Color.decode(response);
        } catch (NumberFormatException e) {
            // Only NumberFormatException is mapped to code 4.
            throw new PromptException(
                PromptException.RESPONSE_INVALID,
                e );
        }
    }

    /**
     * Converts the supplied value into an user response string, taking
     * into account the localization requirements.
     * @param value Value to be converted to user response format.
     * @throws PromptException
     *            If the supplied value does not corresponds with the expected
     *            arguments.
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
        // Special values are returned before the Color cast.
        if ( stringValue != null ) {
            return stringValue;
        }

        try {
            // A non-Color value fails the cast, and a null value fails in _colorToHex. Both are
            // caught below as code 9.
            Color color = (Color)value;
            // The "0x" prefix is a form Color.decode accepts, so the output parses back to the
            // same RGB value.
            return new StringBuffer("0x").append(_colorToHex(color)).toString();
        } catch (Exception e) {
            throw new PromptException(
                        PromptException.VALUE_CONVERSION, e );
        }
    }

    /**
     * Converts a java.awt.Color to its hexadecimal 6 digit value corresponding
     * to its RGB value.
     *
     * @param color The color being converted to a hexadecimal value
     * @return The hexadecimal value corresponding to the given color
     *         object.
     */
    private static String _colorToHex(Color color)
    {
            // getRGB() includes the alpha byte (FF in most cases) ahead of the RGB value
        String hexValue = Integer.toHexString(color.getRGB());

            // Drop the leading alpha byte, keeping the last 6 digits
        int length = hexValue.length();
        // For an opaque color getRGB is negative and gives 8 digits. For example, 0x820000 with
        // full alpha gives "ff820000", which becomes "820000". Shorter strings, from low alpha,
        // are returned unpadded.
        if(length > 6) {
            hexValue = hexValue.substring(length - 6);
        }

            // Use uppercase hexadecimal digits
        return hexValue.toUpperCase();
    }

    /**
     * Compares whether the supplied <code>PromptInterface</code> is
     * equivalent to this prompt object with respect to prompt definition.
     * @param prompt Object to compare with this object to evaluate if
     * the definition of the prompts are equal or not.
     * @return <code>true</code> if the supplied prompt object is
     *                   equivalent to this one with respect to the prompt definitions,
     *                   otherwise <code>false</code>.
     */
    @Override
    public boolean isDefinitionEqual( PromptInterface prompt )
    {
            // Make sure the two prompt objects have the same definition type
        if ( !(prompt instanceof ColorPromptInterface) ) return( false );

            // Defer to the base comparison
        if ( !super.isDefinitionEqual( prompt ) ) return( false );

        // Color prompts add no definition attributes beyond the base comparison.
        return true;
    }
}
