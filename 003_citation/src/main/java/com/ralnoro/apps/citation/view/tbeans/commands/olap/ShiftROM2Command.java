package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.ShiftCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Replaces com.ralnoro.commands.olap.ShiftCommand so that a data item next to measures is moved
 * past all the measures of its axis.
 */
public class ShiftROM2Command extends ShiftCommand {

    public ShiftROM2Command(String cmdName) { 
        super(cmdName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCommandStatus(ActionSupportFilter asf) {  
       // TODO This should be disabled under certain conditions.  For example, if we
       // are report-scoped and the last tuple is the only data item we're trying to move.
        return super.getCommandStatus(asf);      
    }

    /**
     * {@inheritDoc}
     */
    public final synchronized void execute(Object components) {
        CitationTable table = null;
        try {
            MDTableAdapter adapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest());
            // From it, get the table from the metadata.
            table = new OLAPTableCommandHelper(adapter).getTable();
        } catch (Exception e) {
            _getLog().log(Log.WARN, "Unable to locate adapter to perform shift request on");
        }
        
        if (table == null) {
            _getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate table definition to perform shift request on......\n\n\n\n\n");
            return;
        }
        
        DataItem di = getDataItem();
        DataItemBean dib = DataUtils.findDataItemBean(table.getResultSetDataItems(), di);
        if (dib == null) {
            _getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate data item to shift......\n\n\n\n\n");
            return;
        }
        // Determine in which direction this data item should be moved
        int direction = 0;
        if(getMoveType() == MOVE_IN) {
            direction = 1;
        } else {
            direction = -1;
        }
        // Which axis is the data item currently residing in?
        List rows = table.getAxisItems(CitationTable.AXIS_ROW);
        List cols = table.getAxisItems(CitationTable.AXIS_COLUMN);
        List pov = table.getAxisItems(CitationTable.AXIS_HIDDEN);

        List list = null;
        switch (table.getAxis(dib)) {
        case CitationTable.AXIS_COLUMN:
            list = cols;
            break;
        case CitationTable.AXIS_ROW:
            list = rows;
            break;
        default:
            // Nothing to do for POV or other items
            return;
        }
        
        // Which position is it currently in?
        int oldPosition = list.indexOf(dib);
        
        // Remove the Data item from the axis   
        list.remove(dib);
        
        // If the neighbouring item in the move direction is a measure, jump over all measures of the axis
        if ((direction == 1 && ((DataItemBean)list.get(oldPosition)).isMeasure()) || 
                 (direction == -1 && ((DataItemBean)list.get(oldPosition-1)).isMeasure())) {
            int newPosition = oldPosition + direction*DataUtils.getMeasures(list).size();
            list.add(newPosition, dib);
        } else {
            // Perform the reallocation
            list.add(oldPosition + direction, dib);
        }
        
        try {
            TableDataRequest tdr = new TableDataRequest();
            tdr.getColumnItems().addAll(cols);
            tdr.getRowItems().addAll(rows);
            tdr.getHiddenItems().addAll(pov);
            table.updateTable(tdr);
            
        } catch (CitationReportException e) {
            _getLog().log(Log.ERROR, e);
        }
    }
    
    private Log _getLog() {
        HttpServletRequest r = getCurrentHttpRequest();
        return (r != null) ? SessionScopeManager.getLog(r, this) : SessionScopeManager.getLogWOSession(this);
    }

    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest)getAttribute("request");
    }
}
