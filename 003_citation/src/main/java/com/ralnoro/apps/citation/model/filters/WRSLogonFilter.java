package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Logon Filter. When not using WIP Integration, this will enforce that requests with the
 * <code>?session=required</code> parameter are rejected with a session expired response that
 * forwards to logoff.do if the session is no longer valid.
 * </p>
 * <p>
 * When using WIP Integration, this verifies that the WIP integration is configured properly. See
 * <code>validateWIPIntegrationIsProperlyConfigured</code> for more details.
 * </p>
 * 
 * @see SessionScopeManager
 * @see WIPIntegration#useWIPIntegration()
 */
public class WRSLogonFilter extends FilterBase
{


    public void filterNow(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException
    {
        // Without WIP integration, requests are logged and the session=required check applies.
        // With WIP integration, only the configuration check runs.
        if (WIPIntegration.useWIPIntegration() == false)
        {
            // The cast assumes an HTTP request; any other request type throws ClassCastException.
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            
            maybeLogRequest(httpRequest);
            
            // A rejected request already has its response written and closed, so the chain must
            // not run.
            if( rejectIfRequiredLogonStateWrong(httpRequest,response) ) 
                return;
            else
                chain.doFilter(request, response);
        }   
        else
        {
            validateWIPIntegrationIsProperlyConfigured();
            chain.doFilter(request, response);
        }
    }

    /**
     * Throws an exception if WIP integration is active but WRSSecurityFilter was never
     * initialized, unless <code>wrs.WRSLogonFilter.okToEnforceWIPConfig</code> is false.
     */
    private void validateWIPIntegrationIsProperlyConfigured() throws ServletException
    {
    	// WIP_VERIFIED is set only after a passing check. A failing configuration therefore throws
    	// on every request. When okToEnforce is false the check passes and is marked verified.
    	if(WIP_VERIFIED) return; // save time when all is OK 
                boolean okToEnforce = PropertyHelper.getPropertyAsBool( "wrs.WRSLogonFilter.okToEnforceWIPConfig", true );
                if (!WRSSecurityFilter.INIT_CALLED && okToEnforce)
                {
                    ServletException se = new ServletException(
                            "\n**\n" +
                            "** FATAL CONFIGURATION ERROR: WRS is configured for 'WIP Integration',\n" +
                            "** but web.xml (and probably struts-config.xml) have not been modified properly.\n**" );
                    getLog().log( Log.ERROR, se );
                    throw se;
                }
                WIP_VERIFIED = true; 
       
    }

    
    /**
     * If the request contains session=required as a parameter but the SessionScopeManager isn't in
     * a valid logon state, then the request is rejected with a session expired response that
     * forwards to logoff.do.
     * 
     * @return true if the request is rejected
     */
    static boolean rejectIfRequiredLogonStateWrong( HttpServletRequest request,
                                                    ServletResponse response )
    {
        boolean rejected = false;
        try
        {
            // Only requests that ask for session=required are checked. All others pass regardless
            // of logon state.
            if ("required".equals( request.getParameter( "session" ) ))
            {   
                SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager( request );
                if (sessionScopeManager == null || !sessionScopeManager.isLoggedOn())
                {
                    response.setContentType( "text/json;charset=UTF-8" );
                    PrintWriter writer = response.getWriter();
                    try
                    {
                        // With no session manager there is no localized text, so the message is
                        // empty.
                        String message = sessionScopeManager == null ? ""
                                : sessionScopeManager.getL10N().getString( "session.timeout.txt" );
                        final StringBuffer timeoutMessage = new StringBuffer();
                        // The output has the form sas.sessionExpired = {message:
                        // "<text>",forwardLocation: "logoff.do"}.
                        timeoutMessage.append( "sas.sessionExpired = {" )
                                .append( "message: \"" ).append( message ).append( "\"," )
                                .append( "forwardLocation: \"logoff.do\"" )
                                .append( "}" );
                        writer.write( timeoutMessage.toString() );
                        writer.flush();
                    }
                    finally
                    {
                        // Closed even if writing fails, which ends the response for this request.
                        if (writer != null)
                            writer.close();
                    }
                    rejected = true;
                }
            }
        }
        catch (IOException e)
        {
            // A failed write still counts as rejected, so the chain is not invoked on a partly
            // written response.
            rejected = true;
        }
        return rejected;
    }

    /** request debug logging settings */
    static final private int DEBUG_LOG_NONE = 0;
    static final private int DEBUG_LOG_ACTIONS_AND_JSPS = 1;
    static private int DEBUG_LOGGING = -1; // -1: not initialized, 0: don't log,
                                           // anything else means log
    static final private int DEBUG_DETAIL_MINIMAL = 1;
    static private int DEBUG_DETAILS = DEBUG_DETAIL_MINIMAL;


    /** Reads the debug logging settings on first use. */
    static private boolean isLoggingActive()
    {
        // Read once. If the first read throws, the value stays -1, the read is retried on the next
        // call, and logging stays off meanwhile.
        if (DEBUG_LOGGING == -1)
        {
            try
            {
                DEBUG_LOGGING = PropertyHelper.getPropertyAsInt( "wrs.wrslogonfilter.debugLogging",
                        DEBUG_LOG_NONE );
                DEBUG_DETAILS = PropertyHelper.getPropertyAsInt( "wrs.wrslogonfilter.debugDetails",
                        DEBUG_DETAIL_MINIMAL );
            }
            catch (Throwable t)
            {
               // logging settings are optional
            }
        }
        return DEBUG_LOGGING > 0;
    }



    /**
     * Logs the servlet path of the request when request debug logging is active.
     */
    static void maybeLogRequest( HttpServletRequest httpRequest )
    {
        if (isLoggingActive())
            log( httpRequest, httpRequest.getServletPath() );
    }


    private static void log( HttpServletRequest httpRequest, String custom )
    {
        // DEBUG_* fields are initialized in isLoggingActive()

        final Log log = getLog();
        // Mode 1 logs only .do, .jsp and extension-less paths. Any other positive mode logs every
        // path.
        if (DEBUG_LOGGING == DEBUG_LOG_ACTIONS_AND_JSPS)
        {
            if (!isActionOrJspOrNoExtension( custom ))
                return; // skip static content
        }

        // Details 1 logs only the path. Any other value logs the whole formatted request, built
        // only when level 30000 is enabled.
        if (DEBUG_DETAILS == DEBUG_DETAIL_MINIMAL) // minimal
        {
            log.log( Log.WARN, custom );
        }
        else
        {
            if (log.willLog( Log.WARN ))
                log.log( Log.WARN, Formatter.toString( httpRequest ) );
        }
    }


    
    private static boolean isActionOrJspOrNoExtension(String url) {
        // Null gives false, "/report" gives true and "/img/logo.gif" gives false. A dot anywhere
        // in the path counts as an extension.
        boolean ret = url == null ? false : 
            url.lastIndexOf('.') == -1 ? true : isActionOrJsp(url);
        return ret;
    }


    private static boolean isActionOrJsp( String url ) 
    {
        return url.endsWith(".do") || url.endsWith(".jsp");
    }


    // convenience methods
    private static Log _log; // lazily created
   
    private static Log getLog()
    {
        if( _log == null )
        {
            _log = SessionScopeManager.getLogWOSession(WRSLogonFilter.class); 
            // The recursive call returns at once because _log is already assigned. The banner is
            // logged once, when the log is first created.
            getLog().log( Log.WARN, "\n\n****\nDEBUG LOGGING OF REQUESTS ACTIVATED.\n****\n" ); 
        }
        return _log;
    }

    /** Set once the WIP integration configuration has been verified. */ 
    static private boolean WIP_VERIFIED;
}
