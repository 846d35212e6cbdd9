package com.ralnoro.apps.citation.util;

/**
 * Implemented by BatchReportCreation, WRSBurstExecutionHelper.
 */
public interface CancellableRunnable
{
	void cancel();

	void run();
}
