/*
 * Moves report items between the row and column axes of the ROM2 CitationTable behind the adapter
 * that the current HTTP request targets. When a unique level name is set, the command's single
 * data item switches between rows and columns. Otherwise the whole set of measures switches axis,
 * and the first measure's current axis decides the direction. The edited axis lists and the
 * unchanged hidden list are copied into a new TableDataRequest and applied with updateTable.
 * Lookup failures and update errors are logged, not thrown.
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
import com.ralnoro.commands.olap.MoveCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** An extention of MoveCommand.<br><br>
 *
 *
 */
public class MoveROM2Command extends MoveCommand {
    public MoveROM2Command(
        String name)
    {
        super(name) ;
    }

    /**
     * Synchronized on this command instance, so concurrent execute calls on the same object run
     * one at a time while they edit the axis lists.
     */
    public final synchronized void execute(Object input) 
    {
    	HttpServletRequest request = getCurrentHttpRequest();
        CitationTable table = null;
        try {
			// Any failure here, such as no adapter being found or an adapter that is not an
			// MDTableAdapter, is caught and leaves table null, which leads to the warning at the
			// end.
			MDTableAdapter adapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
	        OLAPTableCommandHelper helper = new OLAPTableCommandHelper(adapter);
	        table = helper.getTable();
		}
        catch (Exception e) {
			_getLog().log(Log.WARN, "Unable to locate adapter for data item to shift......");
		}
        if (table != null) {
        	// axis 1 holds the rows, axis 0 the columns, axis 2 the hidden items
        	List rowList = table.getAxisItems(CitationTable.AXIS_ROW);
        	List columnList = table.getAxisItems(CitationTable.AXIS_COLUMN);
        	List hiddenList = table.getAxisItems(CitationTable.AXIS_HIDDEN);
            DataItem dataItem = null;
            if (getUniqueLevelName() != null)
            {
                dataItem = this.getDataItem() ;
                // Finds the item's bean among the table's result-set beans. Its axis number sets
                // the action: 0 moves it from columns to rows, 1 moves it from rows to columns,
                // and 2 returns without touching the table. Any other value leaves the lists as
                // they are but still sends the update.
                DataItemBean dataItemBean = DataUtils.findDataItemBean(table.getResultSetDataItems(), dataItem);
                int axis = table.getAxis(dataItemBean);
                if (2 == axis) {
                	// already hidden...no need to move.
                	return;
                }
                else if (0 == axis) {
                	// we want it to move to the rows
                	columnList.remove(dataItemBean);
                	rowList.add(dataItemBean);
                }
                else if (1 == axis) {
                	rowList.remove(dataItemBean);
                	columnList.add(dataItemBean);
                }
            }
            else
            {
            	// Measures are looked for on the rows first and then on the columns; if neither
            	// axis holds any, nothing is sent.
            	List measures = DataUtils.getMeasures(rowList);
            	if (CommonUtils.isEmpty(measures)) {
            		measures = DataUtils.getMeasures(columnList);
            	}
            	if (CommonUtils.isEmpty(measures)) {
            		// no measures to move.
            		return;
            	}
            	DataItemBean measureBean = (DataItemBean)measures.get(0);
            	// we can determine whether to move measures into 
            	// the columns or rows based on the current axis of the measures.
            	int axis = table.getAxis(measureBean);
            	// Example: with rows [Region, M1, M2] and columns [Year], the result is rows
            	// [Region] and columns [Year, M1, M2]. removeAll and addAll keep the measures in
            	// their relative order.
            	if (1 == axis) {
            		// we want it to move to the columns
            		rowList.removeAll(measures);
            		columnList.addAll(measures);
            	}
            	else if (0 == axis) {
            		// we want the measures to move into the rows
            		columnList.removeAll(measures);
            		rowList.addAll(measures);
            	}
            }
            try {
				// The request is rebuilt from all three lists, so the table receives the full
				// layout and not only the moved items.
				TableDataRequest tableRequest = new TableDataRequest();
				tableRequest.getColumnItems().addAll(columnList);
				tableRequest.getRowItems().addAll(rowList);
				tableRequest.getHiddenItems().addAll(hiddenList);
				table.updateTable(tableRequest);
			} catch (CitationReportException e) {
				_getLog().log(Log.ERROR, e);
			}
        }
        else
        {
        	_getLog().log(Log.WARN, "Unable to locate data item to shift......");
        }
    }

	public int getCommandStatus(ActionSupportFilter theFilter) {
		return super.getCommandStatus(theFilter);
	}

    /**
     * Uses the session-scoped log when a request is attached, and a log without a session
     * otherwise.
     */
    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null) {
        	return SessionScopeManager.getLog(request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

	/**
	 * The request is read from the command's "request" attribute; when that attribute is missing,
	 * _getLog falls back to the session-less log.
	 */
	private HttpServletRequest getCurrentHttpRequest() {
		return (HttpServletRequest)getAttribute("request");
	}

}
