/*
 * Holds a prompt validation request: the base CIRequest data plus one CIPrompts object holding the
 * prompts and their answers. The copy constructor shares that object with the original rather than
 * duplicating it.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

public class CIPromptValidationRequest extends CIRequest {
	private CIPrompts	_promptsAndAnswers	= null;

	public CIPromptValidationRequest() {
	}

	public CIPromptValidationRequest(final CIPromptValidationRequest qCIPromptValidationRequest) {
		// Casting picks the CIRequest constructor; an uncast call would target this constructor
		// itself and fail to compile.
		this((CIRequest) qCIPromptValidationRequest);
		_promptsAndAnswers = qCIPromptValidationRequest._promptsAndAnswers;
	}

	public CIPromptValidationRequest(final CIRequest qCIRequest) {
		super(qCIRequest);
	}

	/**
	 * @return the promptsAndAnswers
	 */
	public CIPrompts getPromptsAndAnswers() {
		return _promptsAndAnswers;
	}

	/***
	 * @param qPromptsAndAnswers
	 *            the promptsAndAnswers to set
	 */
	public void setPromptsAndAnswers(final CIPrompts qPromptsAndAnswers) {
		this._promptsAndAnswers = qPromptsAndAnswers;
	}

	@Override
	public String toString() {
		final StringBuilder outputBuilder = new StringBuilder();

		outputBuilder.append(super.toString());
		// A null prompts object prints as "null" inside the parentheses.
		outputBuilder.append(", promptsAndAnswers(").append(_promptsAndAnswers);
		outputBuilder.append(")");

		return outputBuilder.toString();
	}
}
