package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.SortCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Extends SortCommand to provide an application defined <code>executeQuery</code> method to optionally control the query execution.</p>
 */
public class WRSSortCommand extends SortCommand {

    /** Default Sort command name */
    private static final String _DEFAULT_CMD_NAME = "Sort command";
    
    /** True iff post query execution is enabled for this command */
    private boolean _postQueryExecutionEnabled;

    /**
     * Default constructor.  Sets the execution of a post query to false, so that the default behavior is for the query
     * not to be executed.
     */
    public WRSSortCommand() {
        this(false);
    }

    /**
     * Optional Constructor that allows the execution of the post query to be dynamically controlled.
     * 
     * @param postQueryExecutionEnabled If true, the command executes its query.
     */
    public WRSSortCommand(boolean postQueryExecutionEnabled) {
        super(_DEFAULT_CMD_NAME);
        
        // Run as an HTML command, not a Swing one.
        setSwing(false);
        
        _postQueryExecutionEnabled = postQueryExecutionEnabled;
    }
    
    /**
     * @return Returns true if post query execution is enabled. Otherwise false.
     */
    public boolean isPostQueryExecutionEnabled() {
        return _postQueryExecutionEnabled;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void executeQuery(BusinessQuery query) throws OLAPException {
        if(isPostQueryExecutionEnabled()){
            super.executeQuery(query);            
        }
        else{
            _getLog().log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCommandStatus(ActionSupportFilter filter) {
        // Sorting is disabled for data items that are HTML web links.
        int status = super.getCommandStatus(filter);
        if (status == 0) {
            DataItem di = getDataItem();
            if (di != null && DataItemWrapper.isHTMLWebLinkEnabled(di)) {
                status = 16;
            }
        }
        return status;
    }

    /**
     * @return the session log, or a session-less log if no request is available
     */
    private Log _getLog() {
        Object o = getAttribute("request");
        return (o instanceof HttpServletRequest) ? SessionScopeManager.getLog((HttpServletRequest)o, this) : SessionScopeManager.getLogWOSession(this);
    }
}
