/*
 * Maps report elements to their rendering contexts in a HashMap created on the first store.
 * newRenderingContext only creates a fresh ReportElementRenderingContext; callers attach it with
 * setRenderingContext. Before the first store, getRenderingContext returns null and reset returns
 * at once, and neither creates the map. Lookups go by ReportElement's equals and hashCode.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.report.models.ReportElement;

import java.util.HashMap;
import java.util.Map;

public class ReportElementRenderingContextManager {

	Map _contextMap = null;

	ReportElementRenderingContextManager() {
	}

	public void reset() {
		if ( _contextMap==null )
			return;

		_contextMap.clear();
	}

	public void setRenderingContext(ReportElement reportElement, ReportElementRenderingContextInterface reportRenderingContext) {
		_getContextMap().put(reportElement, reportRenderingContext);
	}

	public ReportElementRenderingContextInterface getRenderingContext(ReportElement reportElement) {
		if ( _contextMap==null )
			return null;
		return (ReportElementRenderingContextInterface) _getContextMap().get(reportElement);
	}

	public ReportElementRenderingContextInterface newRenderingContext() {
		return new ReportElementRenderingContext();
	}

	private Map _getContextMap() {
		if ( _contextMap==null )
			_contextMap = new HashMap(7);
		return _contextMap;
	}
}
