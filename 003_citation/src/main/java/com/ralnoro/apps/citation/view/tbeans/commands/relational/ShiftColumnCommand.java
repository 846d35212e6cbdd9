/*
 * Moves one column of a report table by a signed distance and rebuilds the table in the new column
 * order. execute finds the current report's table model through the request stored under "request"
 * and checks that the source and target indexes both lie within the column axis. It then moves the
 * item and sends a data request holding the reordered columns plus the row and hidden axis items
 * as they are. getCommandStatus answers from the move interface stored on the filter, and failures
 * in execute are logged and swallowed.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.MoveColumnCommand;
import com.ralnoro.table.MoveColumnInterface;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ShiftColumnCommand extends MoveColumnCommand
{
    /**
     * Constructor
     * @param sAction the action passed to the superclass.
     */
    public ShiftColumnCommand(String sAction)
    {
        super(sAction);
    }
    
	/**
	 * Shift the selected column.
	 */
    public final void execute(Object element)
	{
		CitationTable citationTable  = null;
		try
        {
           citationTable = (CitationTable) CitationAdapterUtils.getROM2Object(
              ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest()));
        }
	    catch (Exception e)
		{
		   _getLog().log(Log.ERROR, e);
		}

	    if (citationTable != null)
        {
            // The target is the source index plus the inherited distance, so a negative distance
            // moves left; for example, column 3 with distance -1 targets 2.
            int moveColumn = getMoveColumn();
            int moveToPosition = moveColumn + getDistanceToMoveColumn();
            
            List<DataItemBean> columnItems = citationTable.getAxisItems(CitationTable.AXIS_COLUMN);
            
            // Both bounds are checked against the size before removal. A target of size-1 is still
            // valid after the removal, because add then appends.
            if (moveColumn < 0 || moveColumn >= columnItems.size())
                return;
            if (moveToPosition < 0 || moveToPosition >= columnItems.size())
                return;

            DataItemBean selectedItem = columnItems.get(getMoveColumn());
            
            columnItems.remove(selectedItem);
            
            // Removing first shifts later items left. With [A,B,C,D,E], moving index 1 by 2
            // removes B to give [A,C,D,E], and inserting at 3 gives [A,C,D,B,E], so B ends at the
            // requested index.
            columnItems.add(moveToPosition, selectedItem);
            
            try
            {
               // All three axes go into the request; only the column order differs from the
               // table's current axes.
               TableDataRequest tableDataRequest = new TableDataRequest();
               tableDataRequest.getColumnItems().addAll(columnItems);
               tableDataRequest.getRowItems().addAll(citationTable.getAxisItems(CitationTable.AXIS_ROW));
               tableDataRequest.getHiddenItems().addAll(citationTable.getAxisItems(CitationTable.AXIS_HIDDEN));
               citationTable.updateTable(tableDataRequest);
            }
            catch (CitationReportException e)
            {
                _getLog().log(Log.ERROR, e);
            }
        }
       _getLog().log(Log.DEBUG,"\n\n\n\n\n_EXITING execute.....\n\n\n\n\n");
    }

    /**
     * Returns 0 when the filter holds a move interface that allows a move from the "moveColumn"
     * index to that index plus the distance, and 16 in every other case.
     */
    public int getCommandStatus(ActionSupportFilter filter)
	{
        MoveColumnInterface moveColumnInterface = (MoveColumnInterface) filter.getAttribute("moveColumnInterface");
        
        if (moveColumnInterface != null)
        {
            int currentIndex = 
               (Integer) filter.getAttribute("moveColumn");
            if (moveColumnInterface.isColumnMoveAllowed(currentIndex, 
                     currentIndex + getDistanceToMoveColumn()))
               return(0);
        }
        
        return 16;
	}

    /**
     * Get the current log
     * 
     * @return the current log
     */
    private Log _getLog() 
    {
       HttpServletRequest currentRequest = getCurrentHttpRequest();
       if (currentRequest != null)
          return SessionScopeManager.getLog(currentRequest, this);
       return SessionScopeManager.getLogWOSession(this);
    }    

    /**
     * Get the current HttpServletRequest.
     *
     * @return Current servlet request.
     */
    private HttpServletRequest getCurrentHttpRequest()
    {
       return (HttpServletRequest)getAttribute("request");
    }
}
