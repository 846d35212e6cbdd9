package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.DrillToLevelCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Extends DrillToLevelCommand to provide an application defined <code>executeQuery</code> method to optionally control 
 * the query execution.</p>
 */
public class WRSDrillToLevelCommand extends DrillToLevelCommand {

    /** Default drill to level command name */
    private static final String _DEFAULT_CMD_NAME = "Expand";
    
    /** True iff post query execution is enabled for this command */
    private boolean _postQueryExecutionEnabled;

    /**
     * Default constructor.  Sets the execution of a post query to false, so that the default behavior is for the query
     * not to be executed.
     */
    public WRSDrillToLevelCommand() {
        this(false);
    }

    /**
     * Optional Constructor that allows the execution of the post query to be dynamically controlled.
     * 
     * @param postQueryExecutionEnabled If true, the command executes its query.
     */
    public WRSDrillToLevelCommand(boolean postQueryExecutionEnabled) {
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
     * @return Log
     */
    private Log _getLog() {
        Object o = getAttribute("request");
        return (o instanceof HttpServletRequest) ? SessionScopeManager.getLog((HttpServletRequest)o, this) : SessionScopeManager.getLogWOSession(this);
    }
}
