/*
 * Wraps a lower-level cause with a message; the publish classes rethrow their failures as this.
 */
package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.util.CitationException;

public class PublishException extends CitationException {

	public PublishException(Throwable t, String errorCode) {
		super(t, errorCode);
	}

}
