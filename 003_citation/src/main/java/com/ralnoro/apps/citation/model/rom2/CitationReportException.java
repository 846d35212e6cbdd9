/*
 * Unchecked report-model error, optionally wrapping the exception that caused it.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.util.CitationException;

public class CitationReportException extends CitationException {

	public CitationReportException(Throwable chainedException,
			String message) {
		super(chainedException, message);
	}

	public CitationReportException(String message) {
		super(message);
	}

}
