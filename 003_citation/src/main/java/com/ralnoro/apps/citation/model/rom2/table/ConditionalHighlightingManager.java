package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a helper class for applying, removing and accessing conditional
 * highlighting rules.
 * This class implements patterns of interaction manipulating conditional
 * highlighting rules in a table.
 * 
 *  Table has a table handle and is not directly associated to the
 *  report model
 *  Therefore do not instantiate conditional rules outside the scope of the
 * aCitationTable / aReportModel instance on which they are used
 *
 */
public class ConditionalHighlightingManager {
	// the table object with which this manager is associated
	private CitationTable _table;
	
	/*
	 * Constructs an instance of this class to help apply conditional criteria
	 * to data items in the specified table
	 */
	ConditionalHighlightingManager(CitationTable table) {
		_table = table;
	}
	
	/*
	 * returns the table object which this manages conditional rules for
	 */
	private CitationTable _getTable() {
		return _table;
	}
	
	/**
	 * Creates a new Condition with a generated unique name
	 */
	public Condition newCondition() throws CitationReportException {
		Condition newCondition = new Condition();
		newCondition.setName(CitationTable.generateID());
		return newCondition;
	}
	
	/**
	 * Applies the given condition criteria to specified DataItem
	 * In order for DataItem to be backed by a View element it must be
	 * part of the ResultSet.
	 * If the condition is not yet contained by the CitationReport model, the
	 * condition is added into the report's condition collection.
	 * This requires the report's controller to synchronize to the report again
	 * for the condition so that it can setup bookkeeping on the condition.
	 * If the same condition is applied to multiple data items only 1 instance 
	 * should be synchronized to the CitationReport. Synchronizing the same
	 * instance can result upon multiple applications to multiple data items,
	 * which if more than once, is not required. 
	 * 
	 * @param newCondition the condition to be applied to dataItem
	 * @param dataItem the start point for finding the associated View element
	 * @exception com.ralnoro.apps.citation.model.rom2.CitationReportException
	 * 				thrown if the ResultSet has no registered ViewElement with
	 *				with the ResultSetId in the specified DataItem.
	 **/
	public void applyCondition(Condition newCondition, DataItemBean dataItem) throws CitationReportException {
		// The data item's own view is preferred; the table is searched by result set id only when
		// the item carries no view.
		ViewElement view = dataItem.getView();
		
		if(view == null) {
			view = CitationTable.findView(dataItem.getResultSetId(), _getTable().getTable());
		}
		
		if(view == null)
		   throw new CitationReportException("Could not apply condition rule to specified data item. Rule anchor unavailable or undefined.");//$NON-NLS-1$
		
		// The view gets the condition before the report is checked, so if setConditions fails the
		// view still holds it.
		Condition oldCondition = view.getCondition();
		view.setCondition(newCondition);
		// update the condition collection for the report if necessary
		CitationReport report = _getTable().getReport();
		if(oldCondition != null && oldCondition != newCondition && !_isConditionApplied(oldCondition)) {
			List remaining = new ArrayList(report.getConditions());
			remaining.remove(oldCondition);
			report.setConditions(remaining, _getTable());
		}
		// Checked by instance, so applying one Condition to several data items adds it to the
		// report and resyncs only once.
		if(!report.getConditions().contains(newCondition)) {
			// A copy is edited so the report's collection changes only through setConditions,
			// which also passes the table.
			List conditions = new ArrayList(report.getConditions());
			conditions.add(newCondition);
			// re-sync the conditions for the report. The controller must
			// synchronize to the report again.
			report.setConditions(conditions, _getTable());
		}
	}

	/**
	 * removes all conditional rules applied to all columns and rows
	 */
	public void removeAllConditions() throws CitationReportException {
	// use resultsetdata to scan for conditions to remove for all id's
		DataItemBean[] dataItems = _getTable().getResultSetDataItems();
		// Each item carrying a condition triggers its own setConditions call, so the report may
		// resync once per item.
		for(int i = 0; i< dataItems.length; i++){
			removeCondition(dataItems[i]);			
		}
	}
	
	/**
	 * Removes existing conditions from the specified DataItemBean
	 * Synchronizes the conditions collection maintained in the CitationReport
	 */
	public void removeCondition(DataItemBean dataItem) throws CitationReportException {
		// locate the condition and remove it here synchronize to the report as well
		Condition existingCondition = null;
		ViewElement dataItemView = dataItem.getView();
		// Same lookup as applyCondition, but an item with no view is skipped here instead of
		// throwing.
		if(dataItemView == null) dataItemView = CitationTable.findView(dataItem.getResultSetId(), _getTable().getTable());
		if(dataItemView != null) {
			existingCondition = dataItemView.getCondition();
			if(existingCondition != null) dataItemView.setCondition(null);
		}
		// The report is resynced only when a detached condition is no longer applied to any other
		// item; items without a view or condition leave it untouched.
		if(existingCondition != null && !_isConditionApplied(existingCondition)) {
			CitationReport report = _getTable().getReport();
			List conditions = new ArrayList(report.getConditions());
			conditions.remove(existingCondition);
			report.setConditions(conditions, _getTable());
		}
	}
	
	/*
	 * returns whether the given condition instance is still held by any data item's view
	 */
	private boolean _isConditionApplied(Condition condition) throws CitationReportException {
		DataItemBean[] dataItems = _getTable().getResultSetDataItems();
		for(int i = 0; i < dataItems.length; i++) {
			if(getCondition(dataItems[i]) == condition) return true;
		}
		return false;
	}

	/**
	 * Returns the existing condition model applied to the specfied DataItem
	 * it may return <code>null</code> if none have been set
	 */
	public Condition getCondition(DataItemBean dataItem) {
		ViewElement dataItemView = dataItem.getView();
		// Returns null both when no view is found and when the view has no condition.
		if(dataItemView == null) dataItemView = CitationTable.findView(dataItem.getResultSetId(), _getTable().getTable());
		if(dataItemView != null) return dataItemView.getCondition();
		return null;
	}
	
	/**
	 * Determines whether any conditional rules are applied to the table
	 * managed by this instance.
	 */
	public boolean hasAppliedConditions() {
		return ConditionalHighlightingManager.hasConditions(_getTable().getTable());
	}
		
	/**
	 * This method returns whether the table element contains any conditions
	 */
	static boolean hasConditions(Table aTable) {
        // Order is column groups, row groups, then top-level columns and rows; the first condition
        // found ends the search.
        Iterator constituents;
		
		// check through constituent column groups
		constituents = aTable.getColumnGroups().iterator();
		while(constituents.hasNext()) {
			if(hasConditions((ColumnGroup)constituents.next()))
				return true;
		}
		
		// check through constituent row groups
		constituents = aTable.getRowGroups().iterator();
		while(constituents.hasNext()) {
			if(hasConditions((RowGroup)constituents.next()))
				return true;			
		}
		
		// check through constituent columns
		if(hasCondition(aTable.getColumns()))
			return true;
		
		// check through constituent rows
		return hasCondition(aTable.getRows());		
		
	}
	
	/*
	 * This method returns whether the row group element contains any conditions
	 */
	static boolean hasConditions(RowGroup aRowGroup) {
		// A group's own Rows condition is checked first, then its row list, and nested groups only
		// if nothing was found yet.
		boolean has = false;
		Rows rows = aRowGroup.getRows();
		if(rows != null)
			has = rows.getCondition() != null? true : _hasConditionsOnRowsList(rows.getRowsList());

		List rowGroups = aRowGroup.getRowGroups();
		if(!has && rowGroups != null) {
			Iterator it = rowGroups.iterator();
			while(it.hasNext()) {
				if(hasConditions((RowGroup)it.next())) {
					has = true;
					break;
				}					
			}
		}
		return has;	
	}
	
	/*
	 * returns whether any row or nested rows element in the list has
	 * conditions defined
	 */
	private static boolean _hasConditionsOnRowsList(List rows) {
		// A null list counts as having no conditions. Elements that are neither Row nor Rows are
		// ignored.
		if(rows == null)
			return false;
		
		// this list is a collection of Row and Rows elements
		Iterator constituents = rows.iterator();
		Object o = null;
		while(constituents.hasNext()) {
			o = constituents.next();
			if(o instanceof Row) {
				if(((Row)o).getCondition() != null)
					return true;
				continue;
			} if(o instanceof Rows) {
				// Nested Rows recurse through hasCondition, which checks their own condition and
				// then their list.
				if(ConditionalHighlightingManager.hasCondition((Rows)o))
					return true;
				continue;
			}

		}
		return false;
	}

	/*
	 * This method returns whether the rows element contains any conditions
	 */
	static boolean hasCondition(Rows aRows) {
		// A missing Rows element counts as having no conditions.
		if(aRows != null)
			return aRows.getCondition() != null? true : 
								_hasConditionsOnRowsList(aRows.getRowsList());

		return false;
	}

	/*
	 * This method returns whether the columns element contains any conditions
	 */
	static boolean hasCondition(Columns aColumns) {
		if(aColumns != null)
			return aColumns.getCondition() != null? true : 
								_hasConditions(aColumns.getColumnsList());				
		return false;
	}

	/*
	 * This method returns whether the column group element contains any conditions
	 */
	static boolean hasConditions(ColumnGroup aColumnGroup) {
		// Same search order as for row groups: own Columns condition, its list, then nested
		// groups.
		boolean has = false;
		Columns columns = aColumnGroup.getColumns();
		if(columns != null)
			has = (columns.getCondition() != null? 
						true : _hasConditions(columns.getColumnsList()));

		List columnGroups = aColumnGroup.getColumnGroups();
		if(!has && columnGroups != null) {
			Iterator it = columnGroups.iterator();
			while(it.hasNext()) {
				if(hasConditions((ColumnGroup)it.next())) {
					has = true;
					break;
				}					
			}
		}
		return has;	
	}

	/*
	 * returns whether any column or nested columns element in the list has
	 * conditions defined
	 */
	private static boolean _hasConditions(List columns) {
		if(columns == null)
			return false;
		
		// this list is a collection of Column and Columns elements
		Iterator constituents = columns.iterator();
		Object o = null;
		while(constituents.hasNext()) {
			o = constituents.next();
			if(o instanceof Column) {
				if(((Column)o).getCondition() != null)
					return true;
				continue;
			} if(o instanceof Columns) {
				// Nested Columns recurse through hasCondition, so any depth of nesting is
				// searched.
				if(ConditionalHighlightingManager.hasCondition((Columns)o))
					return true;
				continue;
			}

		}
		return false;
	}

}
