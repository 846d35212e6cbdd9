/*
 * Exposes a scheduled report entry's identifiers, name, owner, report and schedule locations,
 * schedule data, status and kind (batch, burst, failure). Extending Comparable lets entries be
 * ordered.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

/**
 * Implemented by ScheduledReportEntry.
 */
public interface ScheduledReportEntryInterface extends Comparable
{
	String getDeployedJobId();

	String getLookupKey();

	String getName();

	String getOwnerId();

	CitationUrl getReportUrl();

	ScheduleData getScheduleData();

	CitationUrl getScheduleUrl();

	String getScheduledDescription();

	int getStatusCode();

	String getTimestampStr();

	boolean iAmOwner();

	boolean isBatchDefinition();

	boolean isBurstDefinition();

	boolean isFailure();
}
