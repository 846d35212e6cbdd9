/*
 * For each request this filter may log the request path for debugging. When the session scope
 * manager is not yet logged on, it configures the manager from the HTTP session and publishes a
 * logon event. It then sets up SessionBean's per-thread references and runs the chain.
 * IOException, ServletException and runtime exceptions are logged and rethrown, and the thread
 * locals are cleared in every case. Requests whose URI ends with the logoff URI skip all of this
 * through shouldNotFilter. RequestDebugLogger reads its two levels from properties on first use
 * and decides how much of each request to log.
 */
package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManagerHelper;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/************************************************************************************************
 * This class filters incoming requests, keeping track of the current session.
 * It also handles some logging requirements.
 *                                                 
 ***********************************************************************************************/
public class SessionFilter
           extends OncePerRequestFilter
{
   /**
    * Our 'default' logoff Uri.
    *                                                 
    */
   private String _logoffUri = "/Logoff";
   
   /**
    * Starts up the session.
    *                                                 
    */
   public void onDoFilter(ServletRequest  request,
                          ServletResponse response,
                          FilterChain     chain) 
               throws IOException, ServletException
   {
      try
      {
         // Logging comes before the session setup, so it records the request as it arrived.
         RequestDebugLogger.maybeLogRequest(request);
         ensureSsmEstablished(request);
         
         // The per-thread references are set only after the SSM is established; the finally block
         // clears them even when the chain throws.
         SessionBean.initThreadLocals(request);

         chain.doFilter(request, response);
      }
      catch (IOException ex)
      {
         logIt(ex);
         // Rethrown unchanged so the container still sees the failure; the log call only records
         // it.
         throw ex;
      }
      catch (ServletException ex)
      {
         logIt(ex);
         throw ex;
      }
      catch (RuntimeException ex)
      {
         logIt(ex);
         throw ex;
      }
      finally
      {
         // References only last for one request.
         SessionBean.clearThreadLocals();
      }
   }

   private void logIt(Exception ex)
   {
      LogL10N logInfo = new LogL10N("wrs.sessionfilter.unexpectedExceptionToBrowser.log");
      LogHelper.getLogWOSession(this).log(Log.ERROR, logInfo, ex);
      
   }   
   
   /**
    * Some requests are not interesting.
    *                                                 
    */
   protected boolean shouldNotFilter(ServletRequest request)
   {
      // The cast assumes an HTTP request. With the default "/Logoff", "/app/Logoff" is skipped,
      // but "/app/Logoff.do" is filtered.
      String uri = ((HttpServletRequest)request).getRequestURI();
      return (_logoffUri!=null && uri.endsWith(_logoffUri));
   }
   
   private void ensureSsmEstablished(ServletRequest request)
   {
      if (! (request instanceof HttpServletRequest)) return;
      
      HttpServletRequest httpRequest = (HttpServletRequest)request;
      SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(httpRequest);
      // Requests whose SSM is already logged on return here, so configuration and the logon event
      // happen only while it is not logged on.
      if (ssm.isLoggedOn()) return;
      
      Log log = LogHelper.getLogWOSession(this);
      
      // getSession() creates a session if none exists. Either attribute may be absent, in which
      // case it is null and is logged as "null".
      HttpSession httpSession = httpRequest.getSession();       
      SessionContextInterface localSession = (SessionContextInterface)httpSession.getAttribute("com.ralnoro.services.session.SessionContextInterface");      
      UserContextInterface localUser = (UserContextInterface)httpSession.getAttribute("sasUserContext_s");

      if (log.willLog(Log.INFO))
      {
         StringBuilder msg = new StringBuilder(300);
         msg.append("\n\t localSession:     ").append(localSession);                  
         msg.append("\n\t localUser:        ").append(localUser);

         log.log(Log.INFO, msg);
      }

      // The session context taken from the HTTP session is handed, with the request, to
      // configureSSM before the deferred-request check and the logon event.
      SessionScopeManagerHelper.configureSSM(ssm, localSession, httpRequest, true);
      // The deferred request carried into this request is acknowledged (as LogonAction does after
      // its logon), so that its parameters apply here.
      if (!ssm.getWorkRequest().getDeferredRequestPath().isEmpty()) ssm.getWorkRequest().acknowledge();
      // Published last, after configuration and the acknowledgement, using the credential the
      // configured SSM now holds.
      CitationLogonManager.publishLogonEvent(ssm, ssm.getLogonCredential());
   }

   
   /**
    * Setter for logoffUri.
    *                                                 
    */
   public void setLogoffUri(String logoffUri)
   {
      // A null value makes shouldNotFilter return false for every request, so nothing is skipped.
      _logoffUri = logoffUri;
   }

   
   /**
    * Holds static state shared by every SessionFilter instance in the class loader.
    */
   private static class RequestDebugLogger
   {
      private static final int DEBUG_LOG_NONE                  = 0;
      private static final int DEBUG_LOG_ACTIONS_AND_JSPS      = 1;
      
      /**
       * Any value above 1 logs every request, since only an exact 1 restricts logging to actions
       * and JSPs.
       */
      private static int DEBUG_LOGGING                          = -1;
      

      private static final int DEBUG_DETAIL_MINIMAL            = 1;
      /**
       * Any value other than 1 logs the fully formatted request instead of just the servlet path.
       */
      private static int DEBUG_DETAILS                          = DEBUG_DETAIL_MINIMAL;

      
      
      static void maybeLogRequest(ServletRequest servletRequest)
      {
         if (isLoggingActive() && servletRequest instanceof HttpServletRequest)
         {
            HttpServletRequest httpRequest = (HttpServletRequest)servletRequest;
            String servletPath = httpRequest.getServletPath();

            log(httpRequest, servletPath);
         }
      }

      
      private static boolean isLoggingActive()
      {
         // The properties are read once; -1 means they have not been loaded yet.
         if (DEBUG_LOGGING == -1)
         {
            try 
            { 
               // If the first read throws, DEBUG_LOGGING stays -1 and the read is retried on the
               // next request. If only the second read throws, DEBUG_DETAILS keeps its minimal
               // default.
               DEBUG_LOGGING = PropertyHelper.getPropertyAsInt("wrs.wrslogonfilter.debugLogging", DEBUG_LOG_NONE);
               DEBUG_DETAILS = PropertyHelper.getPropertyAsInt("wrs.wrslogonfilter.debugDetails", DEBUG_DETAIL_MINIMAL);
            } 
            catch (Throwable t) {}
            
         }
         
         return DEBUG_LOGGING > DEBUG_LOG_NONE;
      }


      private static void log(HttpServletRequest request, String servletPath)
      {
         Log log = getLog();
         
         // if minimizing, ignore things that are not actions/jsps       
         if (DEBUG_LOGGING == DEBUG_LOG_ACTIONS_AND_JSPS)
         {
            // For example, "/Login.do", "/main.jsp" and "/Reports" (no dot) are logged, while
            // "/img/logo.gif" is skipped.
            if (! isActionOrJspOrNoExtension(servletPath)) return;
         }
         
         if (DEBUG_DETAILS == DEBUG_DETAIL_MINIMAL)
         {
            log.log(Log.WARN, servletPath);
         }
         else
         {
            // Formatting the whole request is skipped when WARN output would be discarded anyway.
            if (! log.willLog(Log.WARN)) return;
            String formatted = Formatter.toString(request);
            log.log(Log.WARN, formatted);
         }
      }
      
      

      private static boolean isActionOrJspOrNoExtension(String servletPath)
      {
         boolean rval = false;
         if (servletPath != null)
         {
            // A dot anywhere in the path counts: "/v1.2/Reports" has one but ends with neither
            // suffix, so it is not logged.
            int index = servletPath.lastIndexOf('.');
            rval = (index==-1 || isActionOrJsp(servletPath));
         }
         return rval;
      }


      private static boolean isActionOrJsp(String servletPath)
      {
         return servletPath.endsWith(".do") || servletPath.endsWith(".jsp");
      }

      
      private static Log getLog()
      {
         return LogHelper.getLogWOSession(SessionFilter.class);
      }
   }
}
