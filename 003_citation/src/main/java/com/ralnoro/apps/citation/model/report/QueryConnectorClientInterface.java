/*
 * Gives a QueryConnector, its CancellationAgent and a category, and tells whether rendering runs
 * synchronously and whether the client may be closed when rendering completes.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.iquery.dataretrieval.QueryConnector;

/**
 * Implemented by BatchReportCreation, QueryConnectorManager.
 */
public interface QueryConnectorClientInterface
{
	boolean canBeClosedWhenRenderingComplete();

	CancellationAgent getCancellationAgent();

	int getCategory();

	QueryConnector getQueryConnector();

	boolean isRenderingSynchronously();
}
