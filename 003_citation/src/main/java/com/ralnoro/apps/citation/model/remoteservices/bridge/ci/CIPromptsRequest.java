/*
 * Holds a request for prompts: the base CIRequest data, the candidate export subjects as column
 * descriptors, and a user selection context string. The copy constructor runs the CIRequest
 * constructor first and then copies both fields by reference. Unlike the CIPrompts copy, the
 * subject array is not cloned here, so a copy and its original share one array.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.util.CommonUtils;

public class CIPromptsRequest extends CIRequest {
	private PhysicalColumnDescriptor[]	_candidateExportSubjects	= null;
	private String						_userSelectionContext		= null;

	public CIPromptsRequest() {
	}

	public CIPromptsRequest(final CIPromptsRequest qCIPromptsRequest) {
		// The cast picks the CIRequest overload instead of recursing into this constructor.
		this((CIRequest) qCIPromptsRequest);
		// The array reference is shared, so a change to an element through either request shows up
		// in the other.
		_candidateExportSubjects = qCIPromptsRequest._candidateExportSubjects;
		_userSelectionContext = qCIPromptsRequest._userSelectionContext;
	}

	public CIPromptsRequest(final CIRequest qCIRequest) {
		super(qCIRequest);
	}

	/**
	 * @return the candidateExportSubjects
	 */
	public PhysicalColumnDescriptor[] getCandidateExportSubjects() {
		return _candidateExportSubjects;
	}

	/**
	 * @param qCandidateExportSubjects
	 *            the candidateExportSubjects to set
	 */
	public void setCandidateExportSubjects(final PhysicalColumnDescriptor[] qCandidateExportSubjects) {
		this._candidateExportSubjects = qCandidateExportSubjects;
	}

	/**
	 * @return userSelectionContext
	 */
	public String getUserSelectionContext() {
		return _userSelectionContext;
	}

	/**
	 * @param qUserSelectionContext
	 *            the userSelectionContext to set
	 */
	public void setUserSelectionContext(final String qUserSelectionContext) {
		this._userSelectionContext = qUserSelectionContext;
	}

	@Override
	public String toString() {
		final StringBuilder outputBuilder = new StringBuilder();

		outputBuilder.append(super.toString());
		// The subject array is formatted by CommonUtils.toStringList, while the response types use
		// CommonUtils.toString.
		outputBuilder.append(", candidateExportSubjects[](").append(CommonUtils.toStringList(_candidateExportSubjects));
		outputBuilder.append("), userSelectionContext(").append(_userSelectionContext);
		outputBuilder.append(")");

		return outputBuilder.toString();
	}
}
