/*
 * Hides a crosstab data item. execute finds the table adapter for the current request, sets the
 * OLAP data set as the model, and fills in the lookup key through an overridable hook. It then
 * passes the matching bean to the table's hide. By default the key is the unique level name, and
 * subclasses can swap it for a tuple element. Commands of this class always report status 0 and
 * are always supported.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseTupleElementCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * Command used to hide a category or a measure data in the crosstab table.
 */

public class CrosstabHideDataItemCommand extends BaseTupleElementCommand {

    private static final String _DEFAULT_CMD_NAME = "Hide data item";

    /**
     * No arg constructor
     */
    public CrosstabHideDataItemCommand() {
        super(_DEFAULT_CMD_NAME);
    }

    public void execute(Object arg0) {
        try {
            // The adapter comes from the request in the "request" attribute, which must be set
            // before execute.
            OLAPTableCommandHelper helper = new OLAPTableCommandHelper((MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest()));
            CitationTable table = helper.getTable();
            // The model is set before the lookup hook runs, and both come before
            // getDataItemBeanToHide.
            setModel(helper.getOLAPDataSet());
            // prepare data item lookup information from the command attributes
    		prepareDataItemLookupInfo();
            // The bean passed in is null when no data item or no matching bean is found.
            table.hide(getDataItemBeanToHide(helper));
        }
        catch (Exception e) {
            // Any failure is logged as a warning and the table is left as it was at the point of
            // failure.
            _getLog().log(Log.WARN, "Unable to hide data item ");
        }
    }

    /**
     * initialize data for DataItemBean matching.
     */
    protected void prepareDataItemLookupInfo(){
    	// Reads the level name from the "uniqueLevelName" attribute, so a missing attribute sets a
    	// null name.
    	setUniqueLevelName((String)getAttribute("uniqueLevelName"));
    }
    
    /**
     * Returns null before asking the helper when getDataItem has nothing.
     */
    private DataItemBean getDataItemBeanToHide(OLAPTableCommandHelper helper) {

        DataItem item = getDataItem();
        if (item == null) {
            return null;
        }
        return helper.findDataItemBean(item);

    }

    /**
     * Always 0; the status is not affected by the table or the item.
     */
    public int getCommandStatus(ActionSupportFilter filter) {
        int commandStatus = 0;
        return commandStatus;
    }

    /**
     * Returns true without checking the report element.
     */
    public boolean isSupported(ActionSupportFilter filter) {
        return true;
    }

    /**
     * Casts the "request" attribute directly; a null attribute gives null.
     */
    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }

    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null) {
            return SessionScopeManager.getLog(request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

}
