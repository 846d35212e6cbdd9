/*
 * Holds a prompt submission request: the prompts with their answers, and a selected-subjects query
 * kept as an XML string, on top of the base data that CIRequest carries. The copy constructor
 * first runs the CIRequest constructor and then copies both fields by reference. As a result, a
 * copy and its original share one CIPrompts object.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

public class CIPromptSubmissionRequest extends CIRequest {
	private CIPrompts _promptsAndAnswers = null;
	private String _selectedSubjectsQueryXML = null;

	public CIPromptSubmissionRequest() {
	}

	public CIPromptSubmissionRequest(final CIPromptSubmissionRequest qCIPromptSubmissionRequest) {
		// The cast selects the CIRequest overload. Without it the call would resolve to this same
		// constructor, which Java rejects as a recursive constructor call.
		this((CIRequest) qCIPromptSubmissionRequest);
		_promptsAndAnswers = qCIPromptSubmissionRequest._promptsAndAnswers;
		_selectedSubjectsQueryXML = qCIPromptSubmissionRequest._selectedSubjectsQueryXML;
	}

	public CIPromptSubmissionRequest(final CIRequest qCIRequest) {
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

	/**
	 * @return the selectedSubjectsQueryXML
	 */
	public String getSelectedSubjectsQueryXML() {
		return _selectedSubjectsQueryXML;
	}

	/**
	 * @param qSelectedSubjectsQueryXML
	 *            the selectedSubjectsQueryXML to set
	 */
	public void setSelectedSubjectsQueryXML(final String qSelectedSubjectsQueryXML) {
		this._selectedSubjectsQueryXML = qSelectedSubjectsQueryXML;
	}

	@Override
	public String toString() {
		final StringBuilder outputBuilder = new StringBuilder();

		outputBuilder.append(super.toString());
		// The field text follows the base request text. A null field appears as "null" because
		// StringBuilder.append(Object) prints null that way.
		outputBuilder.append(", " + "promptsAndAnswers(").append(_promptsAndAnswers);
		outputBuilder.append(", " + "selectedSubjectQuery(").append(_selectedSubjectsQueryXML);
		outputBuilder.append(")");

		return outputBuilder.toString();
	}
}
