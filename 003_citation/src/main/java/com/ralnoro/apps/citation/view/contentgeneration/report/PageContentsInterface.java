package com.ralnoro.apps.citation.view.contentgeneration.report;

/**
 * The rendered content of one report page as the controller and the pages read it: HTML body,
 * style and script includes, table of contents, load status and flags describing the report.
 */
public interface PageContentsInterface {

	public String getPageContent();

	public String getTableOfContents();

	public boolean hasTableOfContents();

	public String getPageStyle();

	public int getPageExecutionStatus();

	public Exception getPageExecutionError();

	public boolean isBatchReport();

	public boolean isDataRefreshable();

	public boolean isEmbeddedData();

	public boolean isInSynchronizedSection();

	public boolean isStoredProcess();

	public boolean isWRSEditable();

	public String getIncludes();
}
