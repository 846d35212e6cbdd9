package com.ralnoro.apps.citation.webreport;

import com.ralnoro.apps.citation.model.prompts.PromptValue;

/**
 * Implemented by PromptImpl, PromptWrapper.
 */
public interface PromptInterface
{
	void commitResponses() throws PromptException;

	String getDetails();

	String getLabel();

	int getMaximumResponses();

	int getMinimumResponses();

	PromptValue[] getResponseValueCandidateItems();

	String[] getUserResponses();

	boolean isResponseRequired();

	boolean isResponseValueCandidatesAllowedOnly();

	boolean isSingleValued();

	boolean isValueGenerationDynamic();

	void loadDynamicValues() throws PromptException;

	void reset();

	void setUserResponses(String[] userResponses);

	void validateResponses();
}
