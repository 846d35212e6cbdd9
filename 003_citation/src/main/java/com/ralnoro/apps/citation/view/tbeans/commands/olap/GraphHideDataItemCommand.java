/*
 * Hides a graph data item. execute finds the graph adapter for the current request, sets the OLAP
 * data set as the model, and lets the lookup hook set the key. It then asks the graph to hide the
 * matching bean. Failures in the lookup phase and in the hide call are caught and logged as
 * warnings, each in its own block. The default key is the unique level name, and subclasses can
 * override it.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseTupleElementCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * Every instance reports status 0 and is always supported, whatever the graph contains.
 */
public class GraphHideDataItemCommand extends BaseTupleElementCommand {
  
    /**
     * No arg constructor
     */
    public GraphHideDataItemCommand() {
        super("Hide data item");
    }

    /**
     * The request is read once and used both for the adapter lookup and, through _getLog, for
     * logging.
     */
    public void execute(Object obj) {
        HttpServletRequest request = getCurrentHttpRequest();
        CitationGraphElement graph = null;
        OLAPGraphCommandHelper helper = null;
        try {
            OLAPGraphAdapter graphAdapter = (OLAPGraphAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            helper = new OLAPGraphCommandHelper(graphAdapter);
            setModel(helper.getOLAPDataSet());
            prepareDataItemLookupInfo();
            // The graph is fetched last, so it stays null if any earlier step throws and the hide
            // step below is skipped.
            graph = helper.getGraph();
        }
        catch (Exception e) {
            _getLog().log(Log.WARN, "Unable to locate adapter for data item to hide......");

        }
        // A null graph means the lookup failed and was already logged, so nothing is hidden.
        if (graph != null) {
            try {
                // The helper is not null here, because graph is only set after the helper has been
                // built.
                graph.hideItem(getDataItemBeanToHide(helper));
            }
            catch (CitationReportException e) {
               _getLog().log(Log.WARN, "Unable to hide data item......",e);

            }

        }

    }

    /**
     * Returns null when getDataItem finds nothing; otherwise the helper finds the bean, which may
     * also be null.
     */
    private DataItemBean getDataItemBeanToHide(OLAPGraphCommandHelper helper) {

        DataItem item = getDataItem();
        if (item == null) {
            return null;
        }
        return helper.findDataItemBean(item);

    }

    /**
     * initialize data for DataItemBean matching.
     */
    protected void prepareDataItemLookupInfo(){
    	// Subclasses override this to look up by tuple element; here the key comes from the
    	// "uniqueLevelName" attribute.
    	setUniqueLevelName((String)getAttribute("uniqueLevelName"));
    }

    public int getCommandStatus(ActionSupportFilter filter) {
        int commandStatus = 0;
        return commandStatus;
    }

    /**
     * Returns true without looking at the graph or the filter.
     */
    public boolean isSupported(ActionSupportFilter filter) {
        return true;
    }

    /**
     * Uses the session log when a request is stored and the sessionless log when it is not.
     */
    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null) {
            return SessionScopeManager.getLog(request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }
}
