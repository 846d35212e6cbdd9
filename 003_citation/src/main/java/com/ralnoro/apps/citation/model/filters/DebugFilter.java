package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.BeanNameAware;

/**
 * A filter that simply logs where it is being called from. This should only be used for development purposes,
 * at least in a deployed application.
 * 
 *
 */
public class DebugFilter extends OncePerRequestFilter implements BeanNameAware
{
   /** debugging information (i.e. which filter instance). */
   private String _name = "UNKNOWN";

   /** log. */
   private Log _log;

   /** 
    * the number of the invocation, used to pair the entry and exit log lines of one request.
    *                                                 
    */
   private AtomicInteger _invocation = new AtomicInteger(1);
   
   public DebugFilter()
   {
   }

   /**
    * only exists for debugging purposes.
    *                                                 
    */
   public void init(FilterConfig c) throws ServletException
   {
      System.out.println("IN DebugFilter.init(), c is: " + c);
      // The suffix shows which path named this instance; init and setBeanName both assign the
      // name, so whichever runs last decides the name shown in the log lines.
      _name = c.getFilterName() + "(init)";
      System.out.println("*\n*\n* FILTER INIT: " + _name + "\n*\n*\n");
      super.init(c);
   }

   /**
    * Purposefully logs the request.
    *                                                 
    */
   protected void onDoFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws ServletException,
                                                                                         IOException
   {
      long initTime = System.currentTimeMillis();
      
      String uri = "??";
      if (req instanceof HttpServletRequest)
      {
         HttpServletRequest httpRequest = (HttpServletRequest)req;
         uri = httpRequest.getRequestURI();
      }   
      // getAndIncrement gives each concurrent request its own number, starting at 1, so the entry
      // and exit lines of one request can be matched.
      int invocation = _invocation.getAndIncrement();
      Log log = getLog();
      log.log(Log.WARN, "----> (", invocation, ") ", this, "- ", uri);

      // If the rest of the chain throws, no exit line is written, so an entry line without an exit
      // line marks a request that failed.
      chain.doFilter(req, resp);
      
      long elapsed = System.currentTimeMillis() - initTime;
      log.log(Log.WARN, "<---- (", invocation, "/", elapsed, " msec) ", this);
   }

   private Log getLog()
   {
      // The log is looked up on the first request, not at construction.
      if (_log == null)
      {
         _log = LogHelper.getLogWOSession(this);
      }
      return _log;
   }

   public String toString()
   {
      return _name;
   }

   /*
    * Called when the filter is configured as a bean.
    *                                                 
    */
   public void setBeanName(String beanName)
   {
      // The superclass gets the bean name first; only the name used in log lines is changed here.
      super.setBeanName(beanName);
      
      _name = beanName + "(aware)";
      System.out.println("*\n*\n* FILTER setBeanName!!!! : " + _name + "\n*\n*\n");
   }

}
