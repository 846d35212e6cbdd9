/*
 * Moves one data item one step within the axis list that holds the measures of the ROM2
 * CitationTable targeted by the current HTTP request. The measure axis is taken from the first
 * measure found, with rows checked before columns. The command's data item is looked up only in
 * that list and moves toward the start for MOVE_IN and toward the end otherwise. Only when an item
 * has moved are the row, column and hidden lists copied into a TableDataRequest and applied with
 * updateTable. A missing table, measure or item leaves the table untouched.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.ShiftMeasureCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** A <code>ShiftMeasureCommand</code> extension that modifies the order 
 * of measures in a ROM2 <code>CitationTable</code> object.<br><br>
 *
 *
 */
public class ShiftMeasureROM2Command extends ShiftMeasureCommand {
	
	public ShiftMeasureROM2Command(String name) 
	{
		super(name);
	}

	
	public int getCommandStatus(ActionSupportFilter theFilter) {
		return super.getCommandStatus(theFilter);
	}

	
	/**
     * This overriding method swaps the position of the next data item bean in line with
     * the specified data item.
     */
    public final synchronized void execute(Object data) 
    {
    	// Guards the update: it stays false when the data item is not on the measure axis, and
    	// then no TableDataRequest is sent.
    	boolean moved = false;
    	HttpServletRequest request = getCurrentHttpRequest();
        CitationTable table = null;
        try {
			// A failed lookup, or an adapter of another type, is caught here and leaves table
			// null, which skips all work except the exit log.
			MDTableAdapter adapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
	        OLAPTableCommandHelper helper = new OLAPTableCommandHelper(adapter);
	        table = helper.getTable();
		}
        catch (Exception e) {
			_getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate adapter for data item to shift......\n\n\n\n\n");
		}
        if (table != null) {
        	// axis 1 holds the rows, axis 0 the columns, axis 2 the hidden items
        	List rowList = table.getAxisItems(CitationTable.AXIS_ROW);
        	List columnList = table.getAxisItems(CitationTable.AXIS_COLUMN);
        	List hiddenItems = table.getAxisItems(CitationTable.AXIS_HIDDEN);
        	List measures = DataUtils.getMeasures(rowList);
        	if (CommonUtils.isEmpty(measures)) {
        		measures = DataUtils.getMeasures(columnList);
        	}
        	if (CommonUtils.isEmpty(measures)) {
        		// no measures to move.
        		return;
        	}
        	
        	// which axis are we moving on
        	List suppliedList = null;
        	DataItemBean dibMeasure = (DataItemBean)measures.get(0);
        	int axis = table.getAxis(dibMeasure);
        	// Any axis value other than 1 (rows) selects the column list.
        	if (1 == axis) {
        		// the measures are on the rows
        		suppliedList = rowList;
        	}
        	else {
        		// otherwise use the columns
        		suppliedList = columnList;
        	}
        	
        	
        	DataItemBean dataItemBean = null;
    		// A null data item leaves the bean null and takes the warning branch. The search
    		// covers only suppliedList, so an item on the other axis is not found either.
    		DataItem dataItem = this.getDataItem() ;
    		if (dataItem != null) {
    			dataItemBean = DataUtils.findDataItemBean(suppliedList, dataItem);
    		}
    		
            if (dataItemBean != null)
            {
                int shiftDirection = 0 ;
                if (getMoveType() == MOVE_IN)
                {
                    shiftDirection = -1 ;
                }
                else
                {
                	shiftDirection = 1 ;
                }

                // Example: with rows [Region, Product, M1] and Product under MOVE_IN, where is 1,
                // removal gives [Region, M1], and insertion at 0 gives [Product, Region, M1].
                // Under a move out it goes in at 2, giving [Region, M1, Product].
                int where = suppliedList.indexOf(dataItemBean) ;
                suppliedList.remove(dataItemBean);
                suppliedList.add(where + shiftDirection, dataItemBean);
                moved = true;
            }
            else 
            {
            	_getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate data item to shift......\n\n\n\n\n"); 
            }
            try {
            	if (moved) { 
            		// Built from all three lists, so the update carries the whole layout.
            		TableDataRequest tableRequest = new TableDataRequest();
            		tableRequest.getColumnItems().addAll(columnList);
            		tableRequest.getRowItems().addAll(rowList);
            		tableRequest.getHiddenItems().addAll(hiddenItems);
            		table.updateTable(tableRequest);
            	}
			} catch (CitationReportException e) {
				_getLog().log(Log.ERROR, e);
			}
        }

        // Logged on every path that reaches the end, whether or not anything moved; the early
        // return for no measures skips it.
        _getLog().log(Log.DEBUG, "\n\n\n\n\n_EXITING execute.....\n\n\n\n\n");
    }


    /**
     * Uses the session-scoped log when a request is attached, and a session-less log otherwise.
     */
    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null) {
        	return SessionScopeManager.getLog(request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

	/**
	 * The request comes from the command's "request" attribute and may be null.
	 */
	private HttpServletRequest getCurrentHttpRequest() {
		return (HttpServletRequest)getAttribute("request");
	}

}
