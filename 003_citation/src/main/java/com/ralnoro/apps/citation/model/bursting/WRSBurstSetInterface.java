/*
 * Declares access to a burst set, which WRSBurstSetWritableInterface extends. The column-name,
 * row-reading, by-group setting and source-delete calls throw BurstException, while the plain
 * getters and the boolean flags do not.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import java.util.List;

/**
 * Implemented by WRSBurstSet.
 */
public interface WRSBurstSetInterface
{
	void deleteBurstSetSource() throws BurstException;

	String[] getAllColumnNamesExceptRecipients() throws BurstException;

	String[] getAllColumnNamesRecipientsAtEnd() throws BurstException;

	Column[] getBygroupColumns();

	BurstSetInterface getImpl();

	String getName();

	int getNumRowsRead();

	boolean isEmpty();

	boolean isWritable();

	List readAllRows(String[] colNames) throws BurstException;

	/**
	 * Takes column names, whereas getBygroupColumns gives Column objects.
	 */
	void setBygroupColumnsByName(String[] colNames) throws BurstException;
}
