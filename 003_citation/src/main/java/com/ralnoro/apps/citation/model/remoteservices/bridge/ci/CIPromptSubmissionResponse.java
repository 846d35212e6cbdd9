/*
 * Holds the response to a prompt submission. It adds no fields, so it reuses the selected export
 * subjects, prompts and text form from CIPromptValidationResponse.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

public class CIPromptSubmissionResponse extends CIPromptValidationResponse {
	public CIPromptSubmissionResponse() {
	}

	public CIPromptSubmissionResponse(final CIPromptSubmissionResponse qCIPromptSubmissionResponse) {
		super(qCIPromptSubmissionResponse);
	}

	public CIPromptSubmissionResponse(final CIResponse qCIResponse) {
		super(qCIResponse);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
