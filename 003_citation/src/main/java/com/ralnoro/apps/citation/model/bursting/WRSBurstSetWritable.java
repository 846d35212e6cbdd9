package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class is used for writable wrs burst sets, for example the wrsBurstList.
 *
 * NOTE: Keeps a dynamic list of rows.  This list can be either modified (changed, deletions,
 * addition) or non-modified.  Upon commit, the changes will be performed, and the list discarded.
 * There is no way the dynamic list can be in an unknown state; thus, it is OK to cache the data
 * rows as an ession resource.
 */
final class WRSBurstSetWritable extends WRSBurstSet implements WRSBurstSetWritableInterface {
	
	
// Properties --------------------------------------------------
	
	private static final int MAX_WRITABLE_ROWS_TO_RETURN = PropertyHelper.getPropertyAsInt(
		"wrs.wrsBurstSet.maxWritableRowsToReturn", -1);
	
	/**
	 * The row objects (WRSBurstSetRowWritable) for this burst set.  Note
	 * that _maxRows is ignored if the _rows list is not null.
	 */
	private List _rows;
	
	/**
	 * Flag indicating if the data has been modified (rows modified,
	 * removed, or added).
	 */
	private boolean _isDirty;
	
	/**
	 * Special case.  Flag indicating is at least one 'add' has occurred.
	 * Otherwise, no add() or addAll() has occured, and most all of the update
	 * operations can be optimized by a row by row update (faster).
	 */
	private boolean _hasAddRecord;
	
	/**
	 * The next key to be issued.
	 */
	private int _nextKey;
	
// Constructor ----------------------------------------------------
	
    /**
     * Constructor this class.
     * @param session The SessionResoruce.  Used to log and access resources.
     * @param burstSet The data source bean for this burst set/
     */
	WRSBurstSetWritable(SessionScopeManager session, BurstSetInterface burstSet) throws BurstException {
		// Only the base constructor runs; the row cache stays null until the first readAllRows().
		super(session, burstSet);
	}

	
// Implemention (WRSBurstSet) -----------------------------------
	
    public boolean isWritable() {
        return true;
    }
	
    public boolean isDirty() {
    	return _isDirty;
    }
  
    /**
     * Reads the data for this burst set.
     * 
     * NOTE: Overridden for 'data in/data out' (DI/DO).
     * 
     * @param names The names of the properties for this burst set row.
     *
     * @return List< WRSBurstSetRow >
     */
    public List readAllRows(String[] names) throws BurstException {
    	List rows;
    	if (_rows == null) {
    		rows = super.readAllRows(names);
    		// The first read caches its own copy of the rows, so changes to the returned list
    		// never reach the cache.
    		_rows = new ArrayList(rows);
    		_isDirty = false;
    	} else {
    		// Filter out deleted rows.
    	    rows = new ArrayList(_rows.size());
    	    // Later reads return the cached row objects, edits included, minus rows flagged
    	    // deleted.
    	    for (WRSBurstSetRowWritable row : (List<WRSBurstSetRowWritable>) _rows) {
    	    	if (! row.isDeleted()) {
    	    		rows.add(row);
    	    	}
    	    }
    	}
    	return rows;
    }
    
    /**
     * Returns the maximum number of rows to return.  -1 indicates no maximum.
     *
     * @return int
     */
    protected int getMaxRows() {
    	// The default -1 applies when the property is unset and means no maximum.
    	return MAX_WRITABLE_ROWS_TO_RETURN;
    }
    
    /**
     * Hook to construct a row.
     *
     * @param names The names of the properties to retrive
     * @return WRSBurstSetRow
     */
    protected synchronized WRSBurstSetRow constructRow(String[] names, int[] partitions) {
    	WRSBurstSetRowWritable row = new WRSBurstSetRowWritable(names, partitions);
    	// Keys come from a per-instance counter, so three rows built in a row get "0", "1" and
    	// "2". dispose() never resets the counter, so keys are not reused after a reload. The
    	// method is synchronized so that two callers cannot take the same number.
    	row.setKey(Integer.toString(_nextKey++));
        	
	    return row;
    }

	/**
	 * Modify the row with the given key with the input values
	 * Data is Map<String->String>
	 * @param rowKey String the key of the row
	 * @param data Map
	 * @exception BurstException
	 */
	public void editRow(String rowKey, Map data) throws BurstException {
		// The set is marked dirty before the lookup, so an unknown or deleted key still leaves it
		// dirty.
		_isDirty = true;
		getRow(rowKey).editRow(data);
	}

	/**
	 * Delete the row with the specified key.
	 * 
	 * NOTE: Just set a flag to insure the properganda gets carried out.
	 *
	 * @param rowKey String the key of the row to delete
	 *
	 * @exception BurstException
	 */
	public void deleteRow(String rowKey) throws BurstException {
		// The row is only flagged, not removed. It keeps its place in the list so
		// commitChangesNoAdds can step through rows and records in lockstep.
		for (WRSBurstSetRowWritable row : (List<WRSBurstSetRowWritable>) _rows) {
			if (rowKey.equals(row.getKey())) {
				row.setDeleted(true);
				_isDirty = true;
				return;
			}
		}
		throw new BurstException("CODE BUG: Unreconized row key (" + rowKey + ")");
	}

	/**
	 * Adds a row relative to the row with the given key, or at the end.
	 *
	 * @param data Map
	 *
	 * @return WRSBurstSetRow the data for the new row
	 */
	public WRSBurstSetRowWritable addRow(int placeholder, String relKey, Map data)
			throws BurstException {
		// Both flags are set before the anchor is checked, so a failed add still counts as a
		// change.
		_isDirty = true;
		_hasAddRecord = true;
		
		WRSBurstSetRowWritable row = (WRSBurstSetRowWritable) constructEmptyRow();
		row.editRow(data);
		row.setNew(true);
		
		boolean didAdd = false;
		// Without a relative key the row is appended after every cached row, deleted ones
		// included.
		if (! CommonUtils.isEmpty(relKey)) {
			// Add relative to another row.
			for (ListIterator y = _rows.listIterator(); y.hasNext();) {
				WRSBurstSetRowWritable anchorRow = (WRSBurstSetRowWritable) y.next();
				if (! relKey.equals(anchorRow.getKey())) {
					continue;
				}
				
				// Add (1 means before the anchor row).
				if (placeholder == 1) {
					try {
					    y.previous();
					} catch (NoSuchElementException ignore) {
					}
				} // else: Add after is defaultive.
				y.add(row);
				didAdd = true;
				break;
			}						
		} else {
			// Add to the end.
			_rows.add(row);
			didAdd = true;
		}
		
		// This is reached only when a relative key was given and no row carried it.
		if (! didAdd) {
			throw new BurstException("CODE BUG: Unreconized row key (" + relKey + ")");
		}
		return row;		
	}

	/**
	 * Returns the row with the given key
	 * @param rowKey String
	 * @exception BurstException
	 */
	public WRSBurstSetRowWritable getRow(String rowKey) throws BurstException {
		WRSBurstSetRowWritable row = null;
		for (WRSBurstSetRowWritable rowCheck : (List<WRSBurstSetRowWritable>) _rows) {
			if (rowKey.equals(rowCheck.getKey())) {
				row = rowCheck;
				break;
			}
		}
		// A deleted row is rejected, so edits never reach a row that commit will delete.
		if (row == null) {
            throw new BurstException("CODE BUG: Unreconized row: key (" + rowKey + ")");
		} else if (row.isDeleted()) {
			// Shouldn't be caching rows anymore.
			throw new BurstException("CODE BUG: Deleted row: key (" + rowKey + ")");
		}
		return row;
	}

	/**
	 * Save the updates.
	 */
	public void commitChanges() throws BurstException {
		
		// SANITY CHECK:
		// *******************************************************
		if (! isDirty()) {
			// No changes.
			getLog().log(Log.INFO, "commitChanges() - no changes to make (typical)");
			// With no changes the cache is dropped without opening the burst set.
			dispose();
			return;
		}
		getLog().log(Log.INFO, "DEBUG: commitChanges() called.  State: ", this);
		
		// SETUP:
		// *******************************************************
		String logMsg = L10N.getDefaultL10N().processFormat("wrs.burstList.edit.fmt.txt", getName());
		// The edit is logged before the write, so it is recorded even if the commit fails.
		KeyUserActionLog.instance().logNonreportOperation(getSession(), logMsg, 12);

		// Set this up.
		String[] burstSetKeys = getColumnNames();
		
		boolean isClosable = false;
		BurstSetInterface burstSet = getImpl();
		ResultSet resultSet = null;
		
		try {
			
		    // OPEN FOR WRITE:
		    // *******************************************************
			
			// Open it up for update (again)
		    burstSet.open(getSessionContext());
	        // Set only after open() succeeds, so the finally block never closes a set that did not
	        // open.
	        isClosable = true;
	        resultSet = burstSet.retrieveResultSet();
	        
			// COMMIT CHANGES:
			// *******************************************************
			if (! _hasAddRecord) {
				// Typical case.  Use cached data to logically step through
			    // and update if needed.
				commitChangesNoAdds(burstSetKeys, resultSet);
			} else {			    
			    // Rows were added: rewrite the whole set.
			    commitChangesWithAdds(burstSetKeys, resultSet);
		    }
						
		} catch (Exception e) {
			throw BurstUtils.processException(e, "commitChanges");
		} finally {
			// The cache is discarded whether the commit succeeds or fails, so the next read
			// reloads from the source.
			dispose();
            if (isClosable) {
            	// The inner try/finally makes burstSet.close() run even when closing the result
            	// set throws.
            	try {
            		if (resultSet != null) {
            			try {
            			    resultSet.close();
            			} catch (Exception e) {
            				throw BurstUtils.processException(e, "commitChanges-close result set");
            			}
            		}
            	} finally {
            	    burstSet.close();
            	}
            }            
		}
	}

	public void dispose() {
		// _nextKey is kept so that keys issued later stay unique.
		_hasAddRecord = false;
		_isDirty = false;
		_rows = null;
	}
	
	/**
	 * Processes updates for a non-insert only set of changes.
	 *
	 * @param burstSetKeys String[] the column keys
	 * @param resultSet ResultSet the open db reference.
	 */
	private void commitChangesNoAdds(String[] burstSetKeys, ResultSet resultSet)
			throws SQLException {
		
		// Lockstep requires the cached rows to match the result set one to one and in order. That
		// holds only without adds, because deleted rows stay in the list.
		Log log = getLog();

		// No insertions.  No need to get fancy, just step through
		// in 'lockstep'.		
		for (WRSBurstSetRowWritable row : (List<WRSBurstSetRowWritable>) _rows) {
			// Update DB.
			resultSet.next();
			
			// SKIPPED CASE: Row not dirty.  No mods needed.
			// *******************************************************
			if (! row.isDirty()) {
				// The cursor has already moved, so skipping a clean row keeps the lockstep.
				continue;
			}
			
			// CASE: Edited.
		    // *******************************************************
			if (row.isDeleted()) {				
				log.log(Log.INFO, "DELETE of row: ", row);
				// After deleteRow() the cursor is stepped back, so the next next() lands on the
				// record that followed the deleted one.
				resultSet.deleteRow();
			    // 'delete' puts you 'ahead'.
				// Need to go 'back'.
				resultSet.previous();
			} else if (row.isNew()) {
      			log.log(Log.WARN, "ADD of row: ", row);
				resultSet.moveToInsertRow();
				int n = 0;										
				for (; n < burstSetKeys.length; n++) {						
					String key = burstSetKeys[n];                    
					resultSet.updateString(key, row.get(key));
				}
				resultSet.insertRow();
				// Reset the position to the row we are really on, so that
				// next() shows properly.
				resultSet.moveToCurrentRow();
			} else {
				log.log(Log.INFO, "EDIT of row: ", row);
				
			    // Pump parameter set with the current values. 
			    for (int n = 0; n < burstSetKeys.length; n++) {
			    	String key = burstSetKeys[n];
			    	resultSet.updateString(key, row.get(key));
			    }

				// Update the edited row.
				resultSet.updateRow();
			}
		}
	}
	
	/**
	 * Processes updates for a insert set of changes.
	 *
	 * @param burstSetKeys String[] the column keys
	 * @param resultSet ResultSet the open db reference.
	 */
	private void commitChangesWithAdds(String[] burstSetKeys, ResultSet resultSet)
			throws SQLException {
		// Every stored record is deleted, then every non-deleted cached row is inserted in list
		// order, so the stored order matches _rows.
		Log log = getLog();
		
		// Delete all rows, then re-add the remaining ones.
		resultSet.beforeFirst();  // This set up forward moving.
		resultSet.next();

		log.log(Log.INFO, "DEBUG: 'insert' requires delete of all rows");
		resultSet.beforeFirst();
		while (resultSet.next()) {
			resultSet.deleteRow();
			// Each delete is followed by previous(), as in commitChangesNoAdds.
			resultSet.previous();  // Bug on delete
		}

		// ADD:
		// *******************************************************
		log.log(Log.INFO, "DEBUG: Add of all rows");
		for (WRSBurstSetRowWritable row : (List<WRSBurstSetRowWritable>) _rows) {
			resultSet.next();
			
			// A deleted row is only skipped; previous() undoes the next() above.
			if (row.isDeleted()) {				
				log.log(Log.INFO, "DELETE of row: ", row);
				resultSet.previous();
				continue;
			} 
		    
			log.log(Log.DEBUG, "DEBUG: ADD of row: ", row);
			// Writing to the insert row and then calling moveToCurrentRow() returns the cursor to
			// where it was before the insert.
			resultSet.moveToInsertRow();
			int n = 0;                    
			for (; n < burstSetKeys.length; n++) {
				String key = burstSetKeys[n];
			    resultSet.updateString(key, row.get(key));
			}
			resultSet.insertRow();
			// Reset the position to the row we are really on, so that
			// next() shows properly.
			resultSet.moveToCurrentRow();
		}
	}


// Object Override --------------------------------------------

    /**
     * Provide state information for this object for logging and debugging purposes.
     *
     * @return The name of this class, plus a list of rows.
     */
    public String toString() {
        StringBuilder info = new StringBuilder();
        boolean dirty = isDirty();
        info.append("WRSBurstSetWritable: name(").append(getName()).append("), isDirty(").
            append(dirty);
        // Rows are listed only while the set is dirty.
        if (dirty) {
        	info.append("),\n rows(");
        	if (_rows == null) {
        		info.append("Null");
        	} else {
        		info.append(Formatter.toString(_rows.toArray(), "  "));
        	}
        }
        info.append("\n).");
        return info.toString();
    }  

} // End of class.
