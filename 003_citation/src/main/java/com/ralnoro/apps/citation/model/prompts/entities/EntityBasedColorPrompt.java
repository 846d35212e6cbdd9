/*
 * Color prompt backed by an entity attribute. Responses are decoded with Color.decode, and the
 * resulting Color is stored unchanged. Values are shown as "0x" followed by upper-case hex digits.
 * A blank response converts to null, but validateResponse rejects a blank or null response,
 * because Color.decode cannot read it.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.ColorPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

import java.awt.Color;

class EntityBasedColorPrompt extends EntityBasedPromptImpl implements ColorPromptInterface {

	/**
	 * Create an instance.
	 */
	EntityBasedColorPrompt(AttributeDescriptorInterface attributeDescriptor, EntityInterface entity,
			SessionScopeManager smgr) {
		super(attributeDescriptor, entity, smgr);
	}

	protected Class getNativeValueType() {
		return Color.class;
	}

	protected Object convertResponseIntoValue(String response) throws PromptException {
		Object toValue = null;
		// Blank or whitespace-only text gives a null value without decoding.
		if (!CommonUtils.isEmptyOrWhiteSpace(response)) {
			toValue = _colorToEntityValue(_decodeResponse(response));
		}
		return toValue;
	}

	/*
	 * @see
	 * com.ralnoro.apps.citation.model.prompts.Prompt#validateResponse(java
	 * .lang.String)
	 */
	public void validateResponse(String response) throws PromptException {
		// Validation reuses the decoder, so text it accepts here will also convert.
		_decodeResponse(response); // throws exceptions if it's not right...
	}

	private Color _decodeResponse(String response) throws PromptException {
		Color color;
		try {
			// Color.decode reads decimal, 0x, # and leading-zero octal forms; "0xFF0000" gives
			// red. NumberFormatException and a null response are wrapped as code 4.
			color = Color.decode(response);
		} catch (NumberFormatException e) {
			throw new PromptException(PromptException.RESPONSE_INVALID, e);
		} catch (NullPointerException e) {
			throw new PromptException(PromptException.RESPONSE_INVALID, e);
		}
		return color;
	}

	/*
	 * @see com.ralnoro.apps.citation.model.prompts.Prompt#
	 * convertValueIntoUserResponse(java.lang.Object)
	 */
	protected String convertValueIntoUserResponse(Object value) throws PromptException {
		try {
			// A null or non-Color value fails in the cast or in getRGB, and that failure is
			// wrapped as VALUE_CONVERSION.
			return new StringBuffer("0x").append(_colorToHex((Color) value)).toString();
		} catch (Exception e) {
			throw new PromptException(PromptException.VALUE_CONVERSION, e);
		}
	}

	/**
	 * Returns the low six hex digits of the RGB value, upper case.
	 */
	private static String _colorToHex(Color c) {
		// getRGB puts alpha in the top byte. Opaque red is 0xFFFF0000, which gives "ffff0000",
		// then "ff0000", then "FF0000". Shorter strings are not padded: a fully transparent black
		// has RGB 0, which gives "0".
		String rc = Integer.toHexString(c.getRGB());
		final int MARKER = 6;
		int len = rc.length();
		if (len > MARKER) {
			rc = rc.substring(len - MARKER);
		}
		return rc.toUpperCase();
	}

	/**
	 * Colors are stored in the entity as the Color object itself.
	 */
	private static Object _colorToEntityValue(Color c) {
		return c;
	}

	/**
	 * Only another color prompt can match; the base comparison runs after the type check.
	 */
	public boolean isDefinitionEqual(PromptInterface other) {
		if (!(other instanceof ColorPromptInterface)) {
			return false;
		}
		return super.isDefinitionEqual(other);
	}
}
