package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;

/**
 * Implemented by WRSBurstSet.
 */
public interface WRSBurstSetInterface
{
	void deleteBurstSetSource() throws BurstException;

	BurstSetInterface getImpl();
}
