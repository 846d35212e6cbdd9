/*
 * Hooks the web application's start and stop into the servlet container. On start-up it aborts if
 * BootInfo reports failed prerequisites, checks that Java properties can be read, dumps the
 * servlet context into the log and a static field, and aborts if no XML parser can be built. It
 * then hands the temp directory to TempFileManager and passes itself to Bootstrap.initFromWeb. On
 * shutdown it warns if bootApparentlySuccessful was never called and stops the theme, task,
 * session, logging and discovery subsystems in a fixed order. It finishes by logging the threads
 * still alive.
 */
package com.ralnoro.apps.citation.controller.listener;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.repository.IQHelper;
import com.ralnoro.apps.citation.model.user.AsyncTaskManager;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.discovery.DiscoveryService;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Listener, act when a servlet context is initialized or destroyed.
 * Starts WRS on initialization and shuts it down on destruction.
 */
public final class ContextListener implements ServletContextListener {

   /**
    * Null until contextInitialized runs. contextDestroyed uses it as its guard and nulls it at the
    * end, so a second destroy call does nothing.
    */
   private ServletContext _context = null;
   /**
    * Only bootApparentlySuccessful sets this flag. If it is still false at shutdown, a
    * configuration-error warning is printed and logged.
    */
   private boolean _bootApparentlySucessful;
   /**
    * Static so getServletContextData can serve the context dump without a listener reference. The
    * most recent contextInitialized overwrites it.
    */
   private static String _servletContextData;

   public void contextDestroyed(ServletContextEvent evt) {
      if (_context != null) {
         _context.log("--> WRS entered contextDestroyed()");
         try {

            if (!_bootApparentlySucessful) {
               StringBuilder msg = new StringBuilder();
               msg.append("**").append("\n").append("**").append("\n").append("**")
                  .append(" WARNING.  WRS Application is unexpectedly being shutdown");
               msg.append("\n").append("** by the web container.  CONFIGURATION ERROR is the likely reason.").append("\n").append("**")
                  .append("\n").append("**");
               System.out.println(msg.toString());
               _context.log(msg.toString());
            }

            // The shutdown steps share one try block, so an exception from any step skips every
            // step after it and jumps to the catch.
            ThemeManager.destroy();


            // terminate the asyncTaskManager, there may be outstanding tasks not yet completed.
            terminateAsyncTaskManager();

            // Runs after the async tasks have been cancelled and given up to 20 seconds to finish.
            MultiSessionManager.instance().shutdown(); // ->lots of threads

            KeyUserActionLog.instance().shutdownInProgress(true);

            // destroy IQHelper thread pool (may not have been initialized yet)
            IQHelper.destroy();

            Logger.clearLoggers();
            // Called after Logger.clearLoggers and before the shared logging thread pool is shut
            // down.
            ShutdownClientRegistry.instance().initiateApplicationShutdown();

            // shuts utility thread pool shared for all asynchronous logging
            LogHelper.shutdown();

            //remove application-wide default object expected to be available.
            DiscoveryService.defaultInstance().destroy();

         } catch(Exception s) {
             // The same DiscoveryService message is logged whichever shutdown step actually threw,
             // followed by that exception.
             _context.log(ignoringException + s);
         }
         // Placed outside the try so the thread report is logged even when a shutdown step failed.
         String threads = snoopThreadsDuringShutdown();
         _context.log(threads);
         _context.log("<-- completed contextDestroyed()");
         _context = null;
      }
   }

   /**
    * called after successful WRS start-up
    */
   public void bootApparentlySuccessful () {
      _bootApparentlySucessful = true;
   }

   private static String ignoringException = "Ignoring exception caught while destroying default DiscoveryService.";

   private String snoopThreadsDuringShutdown ()
   {
      StringBuilder report = new StringBuilder(1000);
      try
      {
         // Waits one second so threads stopped by the shutdown calls above have a chance to end
         // before the snapshot.
         Thread.sleep(1000);

         final int threadMax = 100;
         Thread [] threads = new Thread[threadMax];
         // Thread.enumerate lists live threads in the current thread's group and its subgroups. It
         // fills at most 100 slots, and any further threads are left out of the report.
         int threadCount = Thread.enumerate(threads);
         report.append("Remaining thread Count (").append(threadCount).append(")").append("\n");

         for (int i = 0; i < threadCount; ++i)
         {
            Thread t = threads[i];
            report.append("[").append(i).append("]->\t").append(t.getName());
            // Non-daemon threads are flagged because the JVM does not exit while any of them are
            // still running.
            report.append((t.isDaemon()? " daemon\n" : " *** NON-DAEMON ***\n" ));
         }

      } catch (Throwable t)
      {
         // DO NOTHING. Running on behalf of an application shutdown.
      }
      return report.toString();
   }

   private void terminateAsyncTaskManager () {
      final AsyncTaskManager tm = AsyncTaskManager.instance();
      // Returns at once when nothing is running. Otherwise it cancels everything, then polls once
      // a second until no task is active or 20 polls have passed, about 20 seconds at most.
      if (tm.hasActiveTasks()) {
         tm.cancelAllOutstandingTasks();
         final int max = 20;
         int secondsAllowed = 0;
         while (secondsAllowed < max && tm.hasActiveTasks()) {
            sleepSec(1);
            secondsAllowed++;
         }

      }
   }

   private void sleepSec (int seconds) {
      try {
         // An interrupt ends the sleep early. The polling loop still counts it as one of its 20
         // rounds.
         Thread.sleep(seconds * 1000);
      } catch (InterruptedException e) {
        ; // ignored
      }
   }

   public void contextInitialized(final ServletContextEvent evt) {
      try {

         this._context = evt.getServletContext();
         this._context.log("--> WRS entered contextInitialized()");

         // Throws IllegalStateException, a RuntimeException, when prerequisites failed. The
         // handler below logs the context dump and rethrows it, so start-up stops here.
         BootInfo.instance().exceptionOnInitFailure(_context);

         // Only logs on failure; start-up continues even when properties cannot be read.
         verifyCanReadJavaProperties(_context);

         StringBuilder msg = new StringBuilder();
         msg.append("\n\n").append("**").append("\n").append("**").append("\n").append("** WRS STARTUP");
         msg.append("\n").append("**").append("\n").append("**").append("\n");
         System.out.println(msg.toString());

         // The dump includes attributes, init parameters and selected Java properties. It is kept
         // for getServletContextData as well as printed and logged.
         _servletContextData = contextToString(this._context);
         System.out.println(_servletContextData);
         _context.log(_servletContextData);
         // Must pass before initTempFileManager and Bootstrap run, because on failure it throws
         // and ends start-up.
         verifyWeDontHaveXMLParserError(_context);

         initTempFileManager();

         // now the configuration has been verified, let WRS run initialization
         Bootstrap.initFromWeb(_context, this);

         _context.log("<-- completed contextInitialized() (Web Report Studio)");

      } catch (RuntimeException rte){
         StringBuilder eMsg = new StringBuilder();
         eMsg.append("\n").append("**").append("\n").append("**").append("\n").append("** FATAL STARTUP ERROR");
         eMsg.append("\n").append("**").append("\n").append("** RuntimeException (").append(rte).append(")");
         eMsg.append("\n\n").append("**").append("\n").append("**").append(contextToString(_context));
         System.out.println(eMsg.toString());
         rte.printStackTrace();
         _context.log(eMsg.toString());
     throw rte;

      } catch (Error err){
         StringBuilder eMsg = new StringBuilder();
         eMsg.append("\n").append("**").append("\n").append("**").append("\n").append("** FATAL STARTUP ERROR");
         eMsg.append("\n").append("**").append("\n").append("** -Error- (").append(err).append(")");
         eMsg.append("\n\n").append("**").append("\n").append("**").append(contextToString(_context));
         System.out.println(eMsg.toString());
         err.printStackTrace();
         _context.log(eMsg.toString());
     throw err;
      }
   }

   private void initTempFileManager () {
      try {
         // ServletContext.TEMPDIR is the standard container-supplied temp directory attribute. Its
         // toString value is passed on as a path, and nothing happens when the attribute is
         // missing.
         Object tempDirO = _context.getAttribute(ServletContext.TEMPDIR);
         if (tempDirO != null) {
            _context.log(
                  "\n Attribute class (" + tempDirO.getClass() + "), value (" + tempDirO + ")");

            // now send temp dir to temp file manager.
            TempFileManager.bootstrapFromWeb(tempDirO.toString());
         }
      } catch (RuntimeException e) {
        // any problem here shouldn't be fatal
         System.out.println("Unexpected exception initializing WRS");
         e.printStackTrace();
      }
   }




   private void verifyCanReadJavaProperties (ServletContext context) {
      try {
         // if successful
         appendJavaProperties(new StringBuilder(500));

      } catch (SecurityException e) {
         StringBuilder msg = new StringBuilder(1000);

         msg.append( "\n" ).append("*************************************************************************").append( "\n"  );
         msg.append( "**" ).append( "\n"  );
         msg.append("** APPLICATION STARTUP FAILURE").append( "\n"  );
         msg.append("**" ).append( "\n"  );
         msg.append( "** CANNOT READ JAVA PROPERTIES." ).append( "\n"  );
         msg.append( "** THIS APPLICATION IS LOCATED AT: ").append( "\n" );
         msg.append("**" ).append( "\n"  ).append( "**" );
         // Includes the WEB-INF real path so the operator can find which deployment hit the
         // permission problem.
         msg.append( " getRealPath(\"/WEB-INF\") [" ).append(context.getRealPath("/WEB-INF")).append( "]").append( "\n" );
         msg.append( "**" );
         msg.append( "*************************************************************************" ).append( "\n"  );
         msg.append( "** Possible recovery actions.  You could find your security file " ).append( "\n"  );
         msg.append( "**    (java property: java.security.policy), and grant everything (this is unsecure)" ).append( "\n"  );
         msg.append( "**    \"  grant { permission java.security.AllPermission; };  \" " );
         msg.append( "\n" ).append( "*************************************************************************" ).append( "\n"  );
         String s = msg.toString();
         System.out.print(s);
         System.err.print(s);
         context.log(s);

      }
      catch (Exception e) {
         e.printStackTrace();
         context.log("UNEXPECTED EXCEPTION in startup, unknown if this is fatal " + e, e);
      }
   }


   public static String getServletContextData () {
      String result;
      // Before contextInitialized has stored a dump, callers get this placeholder instead of null.
      if (_servletContextData==null) {
         result= "Servlet Environment Unknown";
      } else {
         result = _servletContextData;
      }
      return result;
   }


   public static String contextToString (final ServletContext context) {

      StringBuilder buf = new StringBuilder(1000);

      // Any exception, including one from a null context, appends an EXCEPTION marker and returns
      // what was built up to that point.
      try {

         buf.append("\tSERVLET CONTEXT DATA");
         buf.append("\n").append("\tgetMajorVersion [").append(context.getMajorVersion()).append("]");
         buf.append("\n").append("\tgetMinorVersion [").append(context.getMinorVersion()).append("]");
         buf.append("\n").append("\tgetRealPath(\"/WEB-INF\") [").append(context.getRealPath("/WEB-INF")).append("]");
         buf.append("\n").append("\tgetServerInfo [").append(context.getServerInfo()).append("]");
         buf.append("\n").append("\tgetServletContextName [").append(context.getServletContextName()).append("]");

         buf.append("\n").append("\tAttributes [").append("\n");
         appendAttributes(buf, context);
         buf.append("\t]----------").append("\n").append("\tgetInitParameters [").append("\n");
         appendInitParameters(buf, context);
         buf.append("\t]----------").append("\n");
         appendJavaProperties(buf);
         buf.append(".\n");

      } catch (Exception e){
         buf.append("\n").append("** EXCEPTION Examining Context [" ).append(e).append( "]" );
         e.printStackTrace();
      }

      return buf.toString();
   }

   private static void appendAttributes (final StringBuilder buf,
                                         final ServletContext context) {
      Enumeration attr = context.getAttributeNames();
      // Attributes are numbered from 1 in the order the container's enumeration returns them.
      int attrCount = 1;
      while (attr.hasMoreElements()) {
         String attributeName = (String) attr.nextElement();
         buf.append("\t").append(attrCount ++).append(". ").append(attributeName);
         String check = attributeName.toLowerCase();
         // The match ignores case, so for example "org.apache.catalina.jsp_classpath" is listed by
         // name but its value is hidden.
         if (check.indexOf("classpath" ) != -1) {
            buf.append(" -- not displayed --").append("\n");
         } else {
            try {
                // If getAttribute throws, the name has already been appended without a newline, so
                // the next entry continues on the same line.
                buf.append("\t= ").append(context.getAttribute(attributeName)).append("\n");
            } catch (RuntimeException exc) {
               // Getting an attribute may throw a runtime exception (possibly SecurityException);
               // ignored so the report can continue.
            }
         }
      }
   }

   private static void appendInitParameters (final StringBuilder buf, final ServletContext context) {
      Enumeration param = context.getInitParameterNames();
      int paramCount = 1;
      while (param.hasMoreElements()) {
         String parameterName = (String) param.nextElement();
         try {
            // paramCount is incremented before getInitParameter runs, so a parameter whose lookup
            // throws still uses up its number and leaves a partial line.
            buf.append("\t").append(paramCount ++).append(". ").append(parameterName).append("\t= ")
               .append(context.getInitParameter(parameterName)).append("\n");
         } catch (RuntimeException exc2) {
           ; // not worrying about secured data for parameters, just ignore.
         }
      }
   }

   private static void appendJavaProperties (final StringBuilder buf) {
      // An unset property appears as "null", because StringBuilder appends a null String that way.
      String [] propertyName = { "java.vm.version", "java.vm.name", "java.io.tmpdir", "javax.servlet.context.tempdir", "os.name" };
      buf.append("\n").append("\tSelected JAVA Properties [");

      for (int i = 0; i < propertyName.length; ++i) {
         buf.append("\n").append("\t").append(propertyName[i]).append("\t= ")
            .append(System.getProperty(propertyName[i]));
      }

      buf.append("\n").append("\t]");
   }

   /**
    * Verify the XML parser can be initialized. If it can't, abort.
    */
   private void verifyWeDontHaveXMLParserError(ServletContext context) {

      // try XML parse to see if works.
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         // Building a DocumentBuilder, not just the factory, makes the parser implementation load.
         // Failures such as FactoryConfigurationError are Errors, hence the catch of Throwable.
         dbf.newDocumentBuilder();
      } catch (Throwable t) {
         System.out.println("\nOriginal exception:\n");
         t.printStackTrace();
         System.out.println("\n\n");

         StringBuilder msg = new StringBuilder();
         msg.append("\n").append("***********************************************************").append("\n");
         msg.append("**                                                       **").append("\n");
         msg.append("**            FATAL CONFIGURATION ERROR                  **").append("\n");
         msg.append("**                                                       **").append("\n");
         msg.append("** The XML Parser cannot be initialized.  The likely     **").append("\n");
         msg.append("** cause is that the web server is sharing XML jars      **").append("\n");
         msg.append("** conflicting with 2 WRS ships:                         **").append("\n");
         msg.append("**                                                       **").append("\n");
         msg.append("**    xercesImpl.jar and                                 **").append("\n");
         msg.append("**    xmlParserAPIs.jar.                                 **").append("\n");
         msg.append("**                                                       **").append("\n");
         msg.append("** Older versions of Apache Tomcat shipped old versions  **").append("\n");
         msg.append("** of these 2 jars.  They would be in the tomcat folder  **").append("\n");
         msg.append("** common/endorsed/.  You can safely remove jars from    **").append("\n");
         msg.append("** this endorsed/ folder.                                **").append("\n");
         msg.append("**                                                       **").append("\n");
         msg.append("** (Apologies to non-English speakers.  This failure     **").append("\n");
         msg.append("** prevents access to translation files.)                **").append("\n");
         msg.append("**                                                       **").append("\n");
         msg.append("** The specific exception caught is:                     **").append("\n");
         msg.append(t.toString());
         msg.append("\n").append("**                                                       **").append("\n");
         msg.append("***********************************************************").append("\n");
         msg.append("\n");

         IllegalStateException ise = new IllegalStateException(msg.toString());
         // Attaches the original failure as the cause so it shows in the stack trace of the thrown
         // exception.
         ise.initCause(t);
         String s = msg.toString();
         context.log(s, t);
         System.out.println(ise);
         // Waits 10 seconds before throwing. Any exception during this sleep is ignored, so the
         // throw always follows.
         try { Thread.sleep(10000); } catch(Exception e) {;}
         throw ise;
      }
   }
}
