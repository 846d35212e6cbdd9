package com.ralnoro.apps.citation.webreport;

import java.util.List;

/**
 * A prompt of a report shown through the embeddable renderer ({@link RendererInterface#getPrompts()}):
 * its texts, the values it offers, the user's responses and their validation. Implemented by
 * model.report.PromptImpl.
 */
public interface PromptInterface
{
	String getUserText();

	String getResponseLabel();

	void setUserResponses(String[] userResponses);

	String[] getUserResponses();

	List getResponseValueCandidates();

	List getResponseValueCandidateLabels();

	boolean isResponseValueCandidatesAllowedOnly();

	boolean isValueGenerationDynamic();

	void loadDynamicValues() throws PromptException;

	boolean isSingleValued();

	boolean isCaseSensitive();

	boolean isResponseRequired();

	PromptConstraintInterface getValidationConstraint(int constraintType);

	void commitResponses() throws PromptException;

	void reset();

	boolean validate();
}
