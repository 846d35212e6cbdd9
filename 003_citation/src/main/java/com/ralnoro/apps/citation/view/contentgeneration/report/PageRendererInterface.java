package com.ralnoro.apps.citation.view.contentgeneration.report;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders the pages of a report controller into page contents.
 */
public interface PageRendererInterface {

	void setPageFormName(String pageFormName);

	void setReportControllerPath(String reportControllerPath);

	PageContentsInterface generatePageContents(HttpServletRequest request);

	/** Drops what the renderer holds of the report. */
	void terminateRenderingSupport();
}
