/*
 * Shifts the whole block of measures one place along the axis that holds them in a ROM2
 * CitationTable, in or out according to the direction set at construction. getCommandStatus first
 * checks the same table. It reports the command disabled when there are no measures, or when the
 * block already sits at the end it would move toward. execute removes every measure and reinserts
 * them together one step before or after the first measure's old index. It then sends rows,
 * columns and hidden items to updateTable. The status check finds the table through the viewer's
 * DRAW_ELEMENT_ID_PARM parameter, while execute uses only the current request.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** A <code>Command</code> extension that shifts the block of measures
 * in a ROM2 <code>CitationTable</code> past the neighbouring item on
 * their axis.<br><br>
 *
 *
 */
public class ShiftMeasuresCrossCategoryROM2Command extends BaseCommand implements CommandStatusInterface
{
	/**
	 * SHIFT_IN moves the measures toward the start of their axis list, and SHIFT_OUT moves them
	 * toward the end.
	 */
	public static final int SHIFT_IN = 0;
	public static final int SHIFT_OUT = 1;
	
	/**
	 * Not validated: execute treats any value other than SHIFT_IN as a shift out, while the status
	 * check blocks at the list ends only for SHIFT_IN and SHIFT_OUT.
	 */
	private int _shiftDirection;
	
    /**
     * Defaults to SHIFT_IN.
     */
    public ShiftMeasuresCrossCategoryROM2Command(String name)
    {
        // set parameters
        this(name,SHIFT_IN);
    }

    public ShiftMeasuresCrossCategoryROM2Command(String name, int shiftDirection)
    {
        super(name);
    	// set parameters
        
        setShiftDirection(shiftDirection) ;


    }

    void setShiftDirection(int shiftDirection)
    {
        this._shiftDirection = shiftDirection ;

    }

    public int getShiftDirection()
    {
        return this._shiftDirection ;
    }


    public int getCommandStatus(ActionSupportFilter actionSupportFilter)
    {
    	boolean b = isMeasuresShiftValid(actionSupportFilter); 
    	// 0 enables the command, 16 disables it
    	return b ? 0 : 16;
    }
    
	/**
	 * Returns false when the table cannot be found, because any exception from the casts or
	 * lookups is logged and swallowed. It also returns false when neither rows nor columns hold
	 * measures, or when the shift would go past the end of the list. Otherwise it returns true.
	 */
	private boolean isMeasuresShiftValid(ActionSupportFilter actionSupportFilter) {
        CitationTable table = null;
        try { 
            TransformationInterface trans = (TransformationInterface)actionSupportFilter.getViewer();
            HttpServletRequest request = trans.getRequest();
			BaseActionTransformation myTransformation = (BaseActionTransformation)actionSupportFilter.getViewer();
			String drawElementId = (String)myTransformation.getActionProvider().getExternalRequestParameters(myTransformation).get("DRAW_ELEMENT_ID_PARM");
        	MDTableAdapter adapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(drawElementId, request);
	        OLAPTableCommandHelper helper = new OLAPTableCommandHelper(adapter);
	        table = helper.getTable();
		}
        catch (Exception e) {
			_getLog().log(Log.WARN, "Unable to locate adapter for measure to shift");
		}
        
        // validation
        if (table != null) {
        	// axis 1 holds the rows, axis 0 the columns
	        List rowList = table.getAxisItems(CitationTable.AXIS_ROW);
	    	List columnList = table.getAxisItems(CitationTable.AXIS_COLUMN);
	    	List measures = DataUtils.getMeasures(rowList);
	    	if (CommonUtils.isEmpty(measures)) {
	    		measures = DataUtils.getMeasures(columnList);
	    	}
	    	if (CommonUtils.isEmpty(measures)) {
	    		return false;
	    	}
	        
	    	// The first and last measures are compared by identity (==) with the ends of the axis
	    	// list, so the check relies on getMeasures returning the same bean objects that the
	    	// list holds.
	    	DataItemBean firstMeasureBean = (DataItemBean)measures.get(0);
	    	DataItemBean lastMeasureBean = (DataItemBean)measures.get(measures.size() - 1);
	    	
	    	// which axis are we on
	    	int axis = table.getAxis(firstMeasureBean);
	    	List suppliedList = null;
	    	// Any axis value other than 1 (rows) selects the column list.
	    	if (1 == axis) {
	    		suppliedList = rowList;
	    	}
	    	else {
	    		suppliedList = columnList;
	    	}
	    	// validations..is the first or last measure as needed?
	    	if ((firstMeasureBean == suppliedList.get(0)) && (getShiftDirection() == SHIFT_IN)) {
	    		return false;
	    	}
	    	// now last.....
	    	if ((lastMeasureBean == suppliedList.get(suppliedList.size() - 1)) && (getShiftDirection() == SHIFT_OUT)) {
	    		return false;
	    	}
	    	// Example: for columns [M1, M2, Year], SHIFT_IN is disabled because M1 is first, while
	    	// SHIFT_OUT is enabled because Year is last.
	    	return true;
        }
        return false;
	}

	/**
	 * Always true; whether the command is enabled is decided by getCommandStatus.
	 */
	public boolean isSupported(ActionSupportFilter actionSupportFilter)
    {
        return true;
        
    }

    
	public final synchronized void execute(Object data) {
		CitationTable table = null;
		try { 
        	// A failed lookup, or an adapter of another type, is logged and leaves table null,
        	// which skips the shift.
        	MDTableAdapter adapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest());
	        OLAPTableCommandHelper helper = new OLAPTableCommandHelper(adapter);
	        table = helper.getTable();
		}
        catch (Exception e) {
			_getLog().log(Log.ERROR, "Unable to locate adapter for measure to shift ");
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
	    		return;
	    	}
	    	
	    	DataItemBean firstMeasureBean = (DataItemBean)measures.get(0);
	    	
	    	// which axis are we on
	    	int axis = table.getAxis(firstMeasureBean);
	    	List suppliedList = null;
	    	if (1 == axis) {
	    		suppliedList = rowList;
	    	}
	    	else {
	    		suppliedList = columnList;
	    	}
	    	
	    	// Example: with columns [Year, M1, M2, Quarter] and SHIFT_OUT, where is 1. Removing
	    	// the measures gives [Year, Quarter], and addAll at 2 gives [Year, Quarter, M1, M2].
	    	// SHIFT_IN inserts at 0 instead, giving [M1, M2, Year, Quarter].
	    	int shiftDirection = (getShiftDirection() == SHIFT_IN) ? -1 : 1 ;
	    	// Must be read before removeAll, because after that the first measure is no longer in
	    	// the list.
	    	int where = suppliedList.indexOf(firstMeasureBean);
	    	
	    	// remove all measures (we will be adding them back in to shift them)
	    	suppliedList.removeAll(measures); 
	    	
	    	// insert the measure at the shifted spot.
	    	suppliedList.addAll(where + shiftDirection, measures);
	    	
            try {
				// Built from all three lists, so the table receives the full layout.
				TableDataRequest tableRequest = new TableDataRequest();
				tableRequest.getColumnItems().addAll(columnList);
				tableRequest.getRowItems().addAll(rowList);
				tableRequest.getHiddenItems().addAll(hiddenItems);
				table.updateTable(tableRequest);
			} catch (CitationReportException e) {
				_getLog().log(Log.ERROR, e);
			}

        }
        // Logged even when no table was found; the early return for no measures skips it.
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

	private HttpServletRequest getCurrentHttpRequest() {
		return (HttpServletRequest)getAttribute("request");
	}

}
