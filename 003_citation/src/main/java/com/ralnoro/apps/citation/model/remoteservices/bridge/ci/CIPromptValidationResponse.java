/*
 * Holds the result of prompt validation: the base CIResponse data, the validated prompts, and the
 * selected export subjects as physical column descriptors. The copy constructor runs the
 * CIResponse constructor first. It then copies both fields by reference, so the array and the
 * CIPrompts object are shared with the source. Subclasses such as the prompt submission response
 * inherit this state and its text form unchanged.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.util.CommonUtils;

public class CIPromptValidationResponse extends CIResponse {
	private PhysicalColumnDescriptor[]	_selectedExportSubjects	= null;
	private CIPrompts					_prompts				= null;

	public CIPromptValidationResponse() {
	}

	public CIPromptValidationResponse(final CIPromptValidationResponse qCIPromptValidationResponse) {
		// The cast routes to the CIResponse overload; calling this(...) with the uncast argument
		// would be a recursive constructor call.
		this((CIResponse) qCIPromptValidationResponse);
		// The same array is shared, so changing an element through either response shows through
		// the other.
		_selectedExportSubjects = qCIPromptValidationResponse._selectedExportSubjects;
		_prompts = qCIPromptValidationResponse._prompts;
	}

	public CIPromptValidationResponse(final CIResponse qCIResponse) {
		super(qCIResponse);
	}

	/**
	 * @return the selectedExportSubjects
	 */
	public PhysicalColumnDescriptor[] getSelectedExportSubjects() {
		return _selectedExportSubjects;
	}

	/**
	 * @param qSelectedExportSubjects
	 *            the selectedExportSubjects to set
	 */
	public void setSelectedExportSubjects(final PhysicalColumnDescriptor[] qSelectedExportSubjects) {
		this._selectedExportSubjects = qSelectedExportSubjects;
	}

	/**
	 * @return the prompts
	 */
	public CIPrompts getPrompts() {
		return _prompts;
	}

	/**
	 * @param qPrompts
	 *            the prompts to set
	 */
	public void setPrompts(final CIPrompts qPrompts) {
		this._prompts = qPrompts;
	}

	@Override
	public String toString() {
		final StringBuilder outputBuilder = new StringBuilder();

		outputBuilder.append(super.toString());
		outputBuilder.append(" " + "promptContainer(").append(_prompts).append(") ");
		// Array formatting goes through CommonUtils rather than StringBuilder, which would print
		// only the array's identity.
		outputBuilder.append("selectedExportSubjects(").append(CommonUtils.toString(_selectedExportSubjects));
		outputBuilder.append(")");

		return outputBuilder.toString();
	}
}
