package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.output.management.OutputManagementException;

/** 
 * Some common utilities used by Burst objects
 *  
 */
class BurstUtils {
    
    /**
     * Static helpers only; no instances.
     */
    private BurstUtils(){}
    
    
    // sync log levels - default true
    private static final boolean LOG_BURST_EXCEPTIONS_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.logBurstExceptionsAsWarn", true);
    
    /**
     * A BurstException passes through unwrapped, so wrapping never nests.
     * OutputManagementException gets the action as its message, and anything else is marked as
     * unexpected. Every call logs, so an exception passed in twice is logged twice.
     */
    static BurstException processException(Exception ex, String action) {        
        
        
        BurstException bx;
        
        if (ex instanceof BurstException) {
            bx = (BurstException) ex;
        }
        else if (ex instanceof OutputManagementException) {
            bx = new BurstException((OutputManagementException) ex, action);
        } 
        else { 
            bx = new BurstException(ex, "(Unexpected Exception) " + action); // generic ...
        }
        
        // must log here since contextual information is found here
        int level = LOG_BURST_EXCEPTIONS_AS_WARN ? Log.WARN : Log.INFO;
        // Logged at 30000 when wrs.logBurstExceptionsAsWarn is true (the default), otherwise at
        // 20000.
        SessionScopeManager.getLogWOSession(BurstUtils.class).log(level, bx);
        
        return bx;
    }
    
    /**
     * When log message is composed inline, unsure about fatal.
     */
    public static BurstException processException(String message) {
        // Same log level rule as the exception variant; no cause is attached.
        BurstException bx = new BurstException(message);
        int level = LOG_BURST_EXCEPTIONS_AS_WARN ? Log.WARN : Log.INFO;
        SessionScopeManager.getLogWOSession(BurstUtils.class).log(level, bx);
        return bx;        
    }
    
    /**
     * Some physical entities dont necessarily have a Key and thus couldnt be (consistently) looked up
     */
    public static CitationFileInterface getFileFromKey(SessionScopeManager session, String mdKey) throws CitationRepositoryException {
        // Resolves the metadata key through the session's repository; lookup failures propagate as
        // CitationRepositoryException.
        return AdapterFactory.getRepository(session).getFileLightImpl(mdKey);
    }     
}
