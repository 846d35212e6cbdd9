/*
 * Describes one prompt through its life: its definition (label, details, default and candidate
 * values, response counts), the user's responses as strings, their validation, and their commit.
 * Setters of the definition, the commit methods and the validation methods can fail with
 * PromptException, while setUserResponses and clearUserResponses declare no exception. A prompt is
 * tied to a PromptSessionInterface through setPromptSession.
 */
package com.ralnoro.apps.citation.model.prompts;

import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import java.util.Locale;

/**
 * Implemented by PromptImpl, PromptWrapper.
 */
public interface PromptInterface
{
	void clearUserResponses();

	void commitOutstandingChanges() throws PromptException;

	void commitResponses() throws PromptException;

	/**
	 * Returns a value as response strings, the same String array form that getUserResponses gives
	 * and setUserResponses takes.
	 */
	String[] convertValueIntoUserResponses(Object value) throws PromptException;

	String dumpCommittedValues();

	String[] getDefaultResponses();

	String getDetails();

	String getHintText(Locale locale);

	String getId();

	String getLabel();

	int getLoadDynamicValuesStatus();

	int getMaximumResponses();

	int getMinimumResponses();

	PromptSessionInterface getPromptSession();

	PromptValue[] getResponseValueCandidateItems();

	String[] getUserResponses();

	boolean isDefinitionEqual(PromptInterface pi);

	boolean isDefinitionModifiable();

	boolean isDynamicValueGenerationEnabled();

	boolean isMultiValueCapable();

	boolean isMultipleValuesAllowed();

	boolean isResponseRequired();

	boolean isResponseValueCandidatesAllowedOnly();

	boolean isSingleValued();

	boolean isValueGenerationDynamic();

	void loadDynamicValues() throws PromptException;

	void reset() throws PromptException;

	void setDefaultResponses(String[] defaultResponses) throws PromptException;

	void setDetails(String details) throws PromptException;

	void setLabel(String label) throws PromptException;

	void setMaximumResponses(int max) throws PromptException;

	void setMinimumResponses(int min) throws PromptException;

	void setPromptSession(PromptSessionInterface promptSession);

	void setResponseValueCandidateItems(PromptValue[] values) throws PromptException;

	void setUserResponses(String[] userResponses);

	/**
	 * Three overloads validate one response, the held responses, or a given array, each reporting
	 * a failure by throwing PromptException.
	 */
	void validateResponse(String userResponse) throws PromptException;

	void validateResponses() throws PromptException;

	void validateResponses(String[] userResponses) throws PromptException;
}
