package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * Attributes kept for one report element while it is rendered.
 */
public interface ReportElementRenderingContextInterface {

	public void setAttribute(String key, Object value);

	public Object getAttribute(String key);
}
