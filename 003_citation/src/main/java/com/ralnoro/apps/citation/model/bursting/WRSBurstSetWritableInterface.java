package com.ralnoro.apps.citation.model.bursting;

import java.util.Map;

/**
 * A burst set whose rows (recipients) can be changed: rows are added, edited and deleted in
 * memory and written to the burst set source by {@link #commitChanges()}. Implemented by
 * WRSBurstSetWritable.
 */
public interface WRSBurstSetWritableInterface extends WRSBurstSetInterface
{
	/** True when rows were changed since they were read or committed. */
	boolean isDirty();

	WRSBurstSetRowWritable getRow(String rowKey) throws BurstException;

	void editRow(String rowKey, Map data) throws BurstException;

	/** Adds a row before (1) or after (2) the row of relKey. */
	WRSBurstSetRowWritable addRow(int placeholder, String relKey, Map data) throws BurstException;

	void deleteRow(String rowKey) throws BurstException;

	/** Writes the changed rows to the burst set source. */
	void commitChanges() throws BurstException;

	/** Drops the rows held in memory and the pending changes. */
	void dispose();
}
