/*
 * Wraps the inherited map drill-down action so that running its query depends on a flag set once
 * in the constructor. executeQuery either passes the query to the superclass or writes only a
 * debug line. The log comes from the session of the HTTP request stored under the "request"
 * attribute, or from a sessionless log when that attribute is not a request.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation;

import com.ralnoro.actionprovider.commands.MapDrillDownCommand;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSDrillDownCommand extends MapDrillDownCommand {

    /**
     * Default title of command
     */
    private static final String _DEFAULT_CMD_NAME = "Drill down";

    /**
     * if true, query will be executed by this command
     */
    private boolean _postQueryExecutionEnabled;

    public WRSDrillDownCommand() {
        // Query execution is off for commands made with this constructor.
        this(false);
    }

    /**
     * Constructor for WRSDrillDownCommand
     *
     * @param postQueryExecution true if query should be executed after calling this command
     */
    public WRSDrillDownCommand(boolean postQueryExecution) {
        super(_DEFAULT_CMD_NAME);
        setSwing(false);
        this._postQueryExecutionEnabled = postQueryExecution;
    }

    public boolean isPostQueryExecutionEnabled() {
        return _postQueryExecutionEnabled;
    }

    @Override
    public void executeQuery(BusinessQuery query) throws OLAPException {
        // With the flag off the superclass is never reached, so no query runs and only the debug
        // line is logged.
        if (isPostQueryExecutionEnabled()) {
            super.executeQuery(query);
        }
        else {
            _getLog().log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
        }
    }

    private Log _getLog() {
        Object request = getAttribute("request");
        // A null or non-request attribute fails this check and the sessionless log is used.
        if (request instanceof HttpServletRequest) {
            return SessionScopeManager.getLog((HttpServletRequest) request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

}
