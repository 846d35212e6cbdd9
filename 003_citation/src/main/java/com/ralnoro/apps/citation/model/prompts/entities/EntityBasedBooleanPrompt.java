/*
 * Boolean prompt backed by an entity attribute. Responses are read as case-insensitive "TRUE" or
 * "FALSE", and values are written back as upper-case "TRUE" or "FALSE". Conversion is lenient: any
 * text other than a true response becomes false. validateResponse accepts only the two words, so
 * callers who need bad input rejected must validate before converting.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

class EntityBasedBooleanPrompt extends EntityBasedPromptImpl implements BooleanPromptInterface {

	/**
	 * Create an instance.
	 */
	EntityBasedBooleanPrompt(AttributeDescriptorInterface attributeDescriptor, EntityInterface entity,
			SessionScopeManager smgr) {
		super(attributeDescriptor, entity, smgr);
	}

	protected Class getNativeValueType() {
		return Boolean.class;
	}

	/**
	 * Examples: "True" gives TRUE, while "yes", "" and null all give FALSE. No exception is thrown
	 * here for bad input.
	 */
	protected Object convertResponseIntoValue(String response) throws PromptException {
		// Any response OTHER than a recognized true response
		// will be considered false.
		Boolean toValue = Boolean.valueOf("TRUE".equalsIgnoreCase(response));
		Log log = getLog();
		if (log.willLog(Log.DEBUG)) {
			log.log(Log.DEBUG, new StringBuffer().append("response := ").append(response).append("; transformed response := ").append(
					toValue));
		}
		return toValue;
	}

	/*
	 * @see
	 * com.ralnoro.apps.citation.model.prompts.Prompt#validateResponse(java.
	 * lang.String)
	 */
	public void validateResponse(String response) throws PromptException {
		// The check is case-insensitive but does not trim, so " true" and null both fail with
		// RESPONSE_INVALID.
		boolean validBool = "FALSE".equalsIgnoreCase(response) || "TRUE".equalsIgnoreCase(response);
		if (!validBool) {
			throw new PromptException(PromptException.RESPONSE_INVALID,
					L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.excInvalidBooleanType.txt"));
		}
	}

	/**
	 * Output is always upper case, so it passes validateResponse and converts back to the same
	 * Boolean.
	 */
	protected String convertValueIntoUserResponse(Object value) throws PromptException {
		String rc = null;
		if (value instanceof Boolean) {
			rc = ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
		} else {
			// Any non-Boolean value, null included, is logged as a warning with its class name
			// ("null" for null) and then thrown as VALUE_CONVERSION.
			String exMessage = L10N.getL10N(getSessionScopeManager()).getString(
					"wrs.view.beans.report.prompts.warnBooleanConvert.txt");
			PromptException exception = new PromptException(PromptException.VALUE_CONVERSION, exMessage);
			Log log = getLog();
			String formatted = L10N.getL10N(getSessionScopeManager()).processFormat(
					"wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt", value != null ? value.getClass().getName() : "null");
			log.log(Log.WARN, exMessage, formatted, exception);
			throw exception;
		}
		return rc;
	}

	/**
	 * Only another boolean prompt can match; the base comparison runs after the type check.
	 */
	public boolean isDefinitionEqual(PromptInterface other) {
		if (!(other instanceof BooleanPromptInterface)) {
			return false;
		}
		return super.isDefinitionEqual(other);
	}
}
