/*
 * Guards requests that ask for a logged-on session. Each request first waits, once per filter
 * instance, for the property manager to finish initializing. If the request carries the parameter
 * session=required and no logged-on session scope manager is found, a localized timeout message
 * with a forward location is written as the response and the chain is not continued. Otherwise the
 * request passes down the chain unchanged.
 */
package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class ExpiredSessionFilter
                         extends OncePerRequestFilter
{
   /** true if we have init        */
   private boolean  _propertyManagerInitted;

   protected void onDoFilter(ServletRequest request,
                              ServletResponse response,
                              FilterChain chain) throws ServletException, IOException
   {
      ensureWRSInitted();
      
      // A true result means the response has already been written, or writing it failed, so the
      // rest of the chain must not run.
      if (rejectIfRequiredLogonStateWrong(request, response))
      {
         return;
      }

      chain.doFilter(request, response);
   }

   private void ensureWRSInitted()
   {
      if (! _propertyManagerInitted)
      {
         synchronized(this)
         {
            // Blocks until the property manager reports it is initialized; holding the instance
            // lock makes concurrent first requests wait here together.
            PropertyManager.waitUntilInitialized();
            _propertyManagerInitted = true;
         }
      }
      
   }

   
   /**
    * Return 'true' if we failed the session requirement.
    * 
    *                                                 
    */
   static boolean rejectIfRequiredLogonStateWrong(ServletRequest request, ServletResponse response)
   {
      boolean rval = false;
      
      try
      {
         if (request instanceof HttpServletRequest)
         {
            HttpServletRequest httpRequest = (HttpServletRequest)request;
            String requireLoggedOnState = httpRequest.getParameter("session");
            // Only an explicit session=required is checked; a missing parameter or any other value
            // leaves rval false and the request goes through.
            if ("required".equals(requireLoggedOnState))
            {
               // See if we are currently logged on
               SessionScopeManager session = SessionScopeManager.getSessionScopeManager(httpRequest);
   
   
               if (session == null || ! session.isLoggedOn())
               {
                  LogHelper.getLogWOSession(ExpiredSessionFilter.class).log(Log.INFO, "Incoming 'Ajax' call while not logged on, returning status");
   
                  PrintWriter responseWriter = response.getWriter();
                  try
                  {
                     // Without a session scope manager the default L10N supplies the message;
                     // otherwise the session's own locale is used.
                     L10N l10n = session == null ? L10N.getDefaultL10N() : session.getL10N();
                     String errorMessage = l10n.getString("session.timeout.txt");
                     
                     // For a message text of X this yields: sas.sessionExpired = {message:
                     // "X",forwardLocation: "webreportstudio.jsp"}
                     StringBuilder buffer = new StringBuilder("sas.sessionExpired = {")
                                                .append("message: \"")
                                                .append(errorMessage)
                                                .append("\",")
                                                .append("forwardLocation: \"webreportstudio.jsp\"")
                                                .append("}");
   
                     response.setContentType("text/json;charset=UTF-8");
   
                     responseWriter.write(buffer.toString());
                     responseWriter.flush();
                  }
                  finally
                  {
                     if (responseWriter != null)
                     {
                        responseWriter.close();
                     }
                  }
                  rval = true;
               }
            }
         }
      }
      catch (IOException ex)
      {
         // Failing to get or write to the writer also counts as a rejection, so the chain is
         // skipped in that case as well.
         rval = true;
      }
      
      return rval;
   }
}
