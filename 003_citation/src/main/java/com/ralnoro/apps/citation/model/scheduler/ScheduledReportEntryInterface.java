package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

/**
 * Implemented by ScheduledReportEntry.
 */
public interface ScheduledReportEntryInterface
{
	String getDeployedJobId();

	CitationUrl getReportUrl();

	CitationUrl getScheduleUrl();

	int getStatusCode();

	boolean iAmOwner();
}
