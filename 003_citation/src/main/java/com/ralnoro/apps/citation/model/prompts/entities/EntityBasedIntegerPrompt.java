/*
 * Integer prompt built on the number prompt. Bounds come from the attribute configuration's
 * integer range, and responses are parsed with the locale's integer format. Fractions, and values
 * beyond the int range, are rejected.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

class EntityBasedIntegerPrompt extends EntityBasedNumberPrompt implements IntegerPromptInterface {

	/**
	 * Create an instance.
	 */
	public EntityBasedIntegerPrompt(AttributeDescriptorInterface attributeDescriptor, EntityInterface entity, SessionScopeManager smgr) {
		super(attributeDescriptor, entity, smgr);
	}

	protected Class getNativeValueType() {
		return Integer.class;
	}

	/**
	 * Non-Number "min" or "max" entries become null, which leaves that side open. For example,
	 * {min=1, max="x"} gives [1, open). With no configuration or no map the range is open on both
	 * ends. Both constructors used here give inclusive ends.
	 */
	protected NumberRange readResponseRangeFromDescriptorConfig() {
		NumberRange range = null;
		ParsedConfigurationXMLObject promptConfig = getAttributeConfiguration();
		if (promptConfig != null) {
			Map responseBounds = promptConfig.getIntegerRange();
			if (responseBounds != null) {
				Object lowerObject = responseBounds.get("min");
				Object upperObject = responseBounds.get("max");
				Number lowerNumber = lowerObject instanceof Number ? (Number) lowerObject : null;
				Number upperNumber = upperObject instanceof Number ? (Number) upperObject : null;
				range = new NumberRange(lowerNumber, upperNumber);
			}
		}
		if (range == null) {
			range = new NumberRange(null, null);
		}
		return range;
	}

	/**
	 * Returns the same integer-range map that readResponseRangeFromDescriptorConfig reads.
	 */
	protected Map getUpperLowerBoundMap(ParsedConfigurationXMLObject config) {
		return config.getIntegerRange();
	}

	protected Object convertResponseIntoValue(String response) throws PromptException {
		Object toValue = null;
		if (!CommonUtils.isEmptyOrWhiteSpace(response)) {
			SessionScopeManager smgr = getSessionScopeManager();
			try {
				// The fraction is parsed too, so "12.7" is refused rather than giving 12. In a US
				// locale "1,234" gives 1234. Values beyond int, such as 3000000000, are refused.
				NumberFormat format = (NumberFormat) getConversionFormat(smgr.getLocale()).clone();
				// The change of parse mode is made on a copy, so it stays local to this call.
				format.setParseIntegerOnly(false);
				Number number = format.parse(response);
				double value = number.doubleValue();
				// A parse failure and a failed check give the same RESPONSE_INVALID message.
				// NumberFormat.parse(String) stops at the first character it cannot read, so
				// "12abc" gives 12.
				if (value != Math.floor(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
					throw new PromptException(PromptException.RESPONSE_INVALID,
							"The response is not in a valid format.");
				}
				// intValue is exact here, because the checks above have already shown the value is
				// whole and inside the int range.
				toValue = new Integer(number.intValue());
			} catch (ParseException e) {
				throw new PromptException(PromptException.RESPONSE_INVALID,
						"The response is not in a valid format.");
			}
		}
		return toValue;
	}

	/**
	 * The integer instance parses integer-only by default. That is why convertResponseIntoValue
	 * turns this off on its copy before checking for a fraction.
	 */
	protected NumberFormat getConversionFormat(Locale locale) {
		return NumberFormat.getIntegerInstance(locale);
	}
}
