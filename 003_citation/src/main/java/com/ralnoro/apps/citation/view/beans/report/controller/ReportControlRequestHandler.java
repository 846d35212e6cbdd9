package com.ralnoro.apps.citation.view.beans.report.controller;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A utility class used to locate and call the {@link ReportControlInterface} instance that is assigned
 * to handle the incoming {@link HttpServletRequest}.
 */
public class ReportControlRequestHandler
{
    public ReportControlRequestHandler()
    {
    }

    /**
     * Fetches the report control object from the appropriate scope and executes the 
     * command referenced by the specified request.
     *    
     * @param reportControlObjectKey
     *  the object key under which the {@link ReportControlInterface} object is accessed
     * @param isSessionScope
     *  boolean flag, if <code>true</code> then the report control object is accessed from
     *  session scope, otherwise is it accessed from request scope
     * @param request
     *  the http servlet request
     * @param response
     *  the http servlet response
     *  
     * @return the {@link ReportControlInterface} object
     *  
     * @throws ReportControlException
     */
    public ReportControlInterface executeReportCommand( String reportControlObjectKey, 
                                                        boolean isSessionScope, HttpServletRequest request, 
                                                        HttpServletResponse response )
        throws ReportControlException
    {
        Object rptCtrlObj;
        String scopeName;
    
        if ( isSessionScope )
        {
            // HttpServletRequest.getSession() creates a session when none exists, so the session
            // scope never yields a null session. The request-scope branch never touches the
            // session.
            rptCtrlObj = request.getSession().getAttribute( reportControlObjectKey );
            scopeName = "session";
        }
        else
        {
            rptCtrlObj = request.getAttribute( reportControlObjectKey );
            scopeName = "request";
        }
    
        // instanceof is false for null. A missing attribute and an attribute of another type
        // therefore both end here as GENERAL, with the scope name and key in the message.
        if ( !( rptCtrlObj instanceof ReportControlInterface ) )
        {
            String errMessageTxt = L10N.getThreadL10N().processFormat(
                "wrs.error.report.controller.not.found.in.scope.fmt.txt", scopeName, reportControlObjectKey );
            throw new ReportControlException( ReportControlException.GENERAL, errMessageTxt );
        }
    
        ReportControlInterface rci = ( (ReportControlInterface) rptCtrlObj );
        // The controller object is returned even when the overload below found no report
        // controller and only logged that.
        executeReportCommand( rci, request, response );
    
        return rci;
    }

    /**
     * Executes the report command on the specified {@link ReportControlInterface} instance.
     * 
     * @param rci
     *  the {@link ReportControlInterface} instance
     * @param request
     *  the {@link HttpServletRequest}
     * @param response
     *  the {@link HttpServletResponse}
     * 
     * @throws ReportControlException
     */
    public void executeReportCommand( ReportControlInterface rci, HttpServletRequest request,
                                      HttpServletResponse response )
        throws ReportControlException
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager( request );
        ReportControllerInterface controller = rci.getReportController();
        
        // A null controller is not an error for the caller. It is logged at level 30000, nothing
        // is written to the response, and the method returns normally.
        if ( null != controller )
        {
            controller.executeReportCommand( request, response );
        }
        else
        {
            Log log = sessionScopeManager.getLog( this );
            log.log( Log.WARN,
                L10N.getThreadL10N().getString( "wrs.error.report.controller.not.found.txt" ) );
        }
    }

}
