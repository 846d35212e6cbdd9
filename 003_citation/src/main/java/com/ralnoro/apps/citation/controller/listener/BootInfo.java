/*
 * Decides whether start-up may go ahead by checking that three configuration/theme beans report
 * themselves initialized and that the servlet context carries no earlier initialization-error
 * attribute, then reports the result. The single shared instance holds the outcome flags, which
 * getSummary turns into a pass/fail report and exceptionOnInitFailure turns into an abort. Once
 * every check has passed, later calls reuse that result and skip the checks.
 */
package com.ralnoro.apps.citation.controller.listener;

import com.ralnoro.apps.citation.model.services.configuration.EnvironmentPropertiesBean;
import com.ralnoro.apps.citation.model.services.configuration.SpringBasedConfigurationBean;
import com.ralnoro.apps.citation.model.services.theme.SpringBasedThemeServiceBean;

import java.util.Date;

import javax.servlet.ServletContext;

/**
 * utility to help determine if the application boot sequence completed without failure.  The implicit goal is to place as
 * much configuration information in the log as possible while avoiding to initialize the product.
 */
public class BootInfo {

   /**
    * Created eagerly when the class loads, so every caller shares the same flags and failure text.
    */
   private static final BootInfo _instance = new BootInfo();

   public static BootInfo instance () {
      return _instance;
   }

   /**
    * Stamped each time the bean checks run and printed as a Date in the summary header.
    */
   private long _startupTime;
   /**
    * Sticky: once true, checkPrerequisites does nothing, so later calls never re-run any check.
    */
   private boolean _allPass;
   private boolean _wipChecked;
   private boolean _wipConfigServiceOK;
   private boolean _wipEnvironmentPropertiesOK;
   private boolean _wipThemeServiceOK;
   /**
    * Set only when the servlet-context check fails and never cleared afterwards, so a failure
    * message stays in every later summary.
    */
   private String _servletFailure;

   private BootInfo () {
      // enforce singleton
   }

   private static long now ()
   {
      return System.currentTimeMillis();
   }

/**
 * throws a runtime exception containing info about startup failure.
 * @param context
 * @throws IllegalStateException -- as an abort to application start-up
 *
 */
   public void exceptionOnInitFailure (ServletContext context) throws IllegalStateException {
      // A failing check runs the checks a second time inside getSummary, because getSummary calls
      // preWRSInitOK itself.
      if (!preWRSInitOK(context)) {
         final String summary = getSummary(context);
         throw new IllegalStateException(summary);
      }
   }

   public boolean preWRSInitOK (ServletContext context) {
      checkPrerequisites(context);
      return _allPass;
   }

   private void checkPrerequisites (ServletContext context) {
      // While the checks have not yet passed, every call re-evaluates both checks from scratch.
      if (!_allPass) {
         final boolean wip = checkWIPBeans();
         final boolean servContext = checkServletContext(context);
         _allPass = wip && servContext;
      }
   }

   private boolean checkServletContext (ServletContext context) {
      boolean result;
      // A null context counts as a pass, so only the three bean checks decide the result.
      if (context == null) {
         result = true;  // pass
      } else if (context.getAttribute("sas.svcs.contextInitializationErrors") != null) {
         _servletFailure = "ABORTING WRS STARTUP - Servlet layer prior to WRS indicated failure (probable spring config error?)";
         result = false;
      } else {
         result = true;
      }
      return result;
   }

   private boolean checkWIPBeans () {
      // While _allPass is false, each call re-reads all three static flags and re-stamps the start
      // time.
      if (!_wipChecked) {
         _startupTime = now();
         _wipConfigServiceOK = SpringBasedConfigurationBean.isInitialized();
         _wipEnvironmentPropertiesOK = EnvironmentPropertiesBean.isInitialized();
         _wipThemeServiceOK = SpringBasedThemeServiceBean.isInitialized();
      }
      return _wipConfigServiceOK && _wipEnvironmentPropertiesOK && _wipThemeServiceOK;
   }

   public String getSummary (ServletContext context) {

      StringBuilder summary = new StringBuilder(100);

      // Runs the checks first so the header time and each line reflect the current state.
      final boolean allPass = preWRSInitOK(context);
      summary.append("WRS Initialization checks: ")
             .append(new Date(_startupTime)).append("\n");

      if (!allPass) {
         summary.append("** WRS INITIALIZATION FAILURE **\n");
      }
      // Produces lines such as "Pass   - AllTests" or "FAILED - WIP ThemeService", one per check.
      summary.append(passOrFail(allPass)).append(" - AllTests");
         summary.append("\n");
      summary.append(passOrFail(_wipConfigServiceOK)).append(" - WIP ConfigurationService");
         summary.append("\n");
      summary.append(passOrFail(_wipEnvironmentPropertiesOK)).append(" - WIP EnvironmentProperties");
         summary.append("\n");
      summary.append(passOrFail(_wipThemeServiceOK)).append(" - WIP ThemeService");
         summary.append("\n");
     if (_servletFailure!=null) {
        summary.append(_servletFailure);
        summary.append("\n");
     }

      return summary.toString();
   }

   private static String passOrFail (boolean ok){
      // Both strings are six characters long, so the " - " separators line up in the report.
      return (ok) ? "Pass  " : "FAILED";
   }


}
