/*
 * Carries the options of a report execution request in three mutable properties, filled by setters
 * after the no-argument constructor, with no checks.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

/**
 * Options of a report execution request.
 */
public class ExecuteReportOptions {

	/**
	 * Kept as a raw string: no XML parsing or validation happens here, so null or malformed text
	 * passes through unchanged.
	 */
	private String promptsXML;
	private String reportUrl;
	private boolean forceExecution;

	public ExecuteReportOptions() {
	}

	public String getPromptsXML() {
		return promptsXML;
	}

	public void setPromptsXML(String promptsXML) {
		this.promptsXML = promptsXML;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public boolean isForceExecution() {
		return forceExecution;
	}

	public void setForceExecution(boolean forceExecution) {
		this.forceExecution = forceExecution;
	}
}
