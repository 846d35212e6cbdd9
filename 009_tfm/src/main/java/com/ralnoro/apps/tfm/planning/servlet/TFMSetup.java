package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.EntityController;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMSystem;
import com.ralnoro.apps.tfm.Version;
import com.ralnoro.apps.tfm.util.SMTPAppender;
import com.ralnoro.text.Message;

import java.util.Date;
import java.util.Properties;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Load TFM property file, do any needed set up and put the TFMContext object
 * in the ServletContext.
 */
public class TFMSetup extends TFMServlet {
   public final static String RB_KEY = "TFMSetup.";

   /** log4j category for class */
   static Category cat = Category.getInstance("servlet.TFMSetup");

   private String initMessage;
   private String versionMessage;

   /**
    * Finalization for servlet.  Called when AppServer notifies servlet that it is 
    * being removed.
    */
   public void destroy() {
     // log message about destruction of servlet
     log(RB.getStringResource(RB_KEY, "finalizing.webapp.txt") + new Date() + ".");

     // release the application objects
     destroyApplication();
   }

   /**
    * Destroys the TFM application objects in the ServletContext scope.
    */
   protected void destroyApplication() {
     cat.info(RB.getStringResource(RB_KEY, "info.serverShutDown.txt"));

     // Remove the TFMContext object from this ServletContext
     TFMContext tfmc = (TFMContext)getServletContext().getAttribute("tfm.TFMContext");
     // Pending entity data is saved before the context attribute is removed, because once it is
     // gone this cleanup can no longer reach the controller.
     if (tfmc != null) {
       EntityController ec = tfmc.entity();
       if (ec != null) {
         ec.save();
       }  // if
       getServletContext().removeAttribute("tfm.TFMContext");
     }  // if

     // Remove any other objects from the ServletContext
       Properties props = (Properties) getServletContext().getAttribute("tfm.wde.properties");
       if (props != null) {
        getServletContext().removeAttribute("tfm.wde.properties");
       }  // if

       com.ralnoro.apps.tfm.planning.remote.Controller ctrl = 
	  ((com.ralnoro.apps.tfm.planning.remote.Controller)getServletContext().getAttribute("tfm.wde.rmi.controller"));
       if (ctrl != null) {
	  getServletContext().removeAttribute("tfm.wde.rmi.controller");
       }  // if

   }  // destroyApplication

   /**
    * Initialization for servlet.  Called by the servlet container to 
    * indicate to a servlet that the servlet is being placed into service.  
    * This method is called by the servlet container before the servlet can 
    * service any requests.
    */
   public void init() throws ServletException {
     // setup() logs initMessage and versionMessage again, so both must be assigned before it runs.
     try {
     // Display an informational message about initialization
     initMessage = RB.getStringResource(RB_KEY, "initializing.webapp.txt"); 
     log(initMessage);

     // Get the version information
     versionMessage = Message.format(RB.getStringResource(RB_KEY, "version.info.txt"),
					Version.getVersion(), Version.getBuildDate());
     log(versionMessage);

     // Do any more set up 
     setup();
     }
     finally {
       // These calls run even when setup() throws, so they happen on a failed start as well as a
       // successful one.
       SMTPAppender.trigger();
       SMTPAppender.activateTrigger(true);
     }
   }  // init

   /**
    * Do any more set up that is needed by the servlet.
    */
   protected void setup() throws ServletException {

    // get the debug properties file location
    String debugPropertiesLocation = getServletConfig().getInitParameter("debug.properties");

     try {
        // Load the log4j configuration data (which may be the same as the logging properties file)
        PropertyConfigurator.configure(getServletContext().getRealPath(debugPropertiesLocation));
      }  catch (Exception e) {
        String m1 = RB.getStringResource(RB_KEY, "nologging.txt");
        String m2 = Message.format(RB.getStringResource(RB_KEY, "fatalmsg.txt"), e.getMessage());
        String m3 = RB.getStringResource(RB_KEY, "shutdown.txt");

        // Can't use Category because log4j failed; output to log.
        // Output goes to server's log
        log(m1);
        log(m2);
        log(m3);

        // Also output through the category
        cat.fatal(m1);
        cat.fatal(m2);
        cat.fatal(m3);

        // Without a log4j configuration the application does not start; the container is told
        // that this servlet is unavailable.
        throw new javax.servlet.UnavailableException(m2);
      }  // catch

     // Repeated through log4j now that it is configured; the earlier log() calls in init() went
     // only to the servlet container log.
     cat.info(initMessage);
     cat.info(versionMessage);

     // Create the TFMContext 
     String propertiesLocation = getServletConfig().getInitParameter("properties");
     // getRealPath returns null when the web application is not unpacked on disk, and that null is
     // passed on to TFMSystem.
     String realFile = getServletContext().getRealPath(propertiesLocation);
     String formDefPath = getServletContext().getRealPath("/WEB-INF/formdefs/");

     Properties props = new Properties();
     // Extra setting handed to TFMSystem alongside the properties file, pointing it at the form
     // definitions under WEB-INF.
     props.setProperty("formDefinition.directory", formDefPath);

     TFMSystem app = new TFMSystem(realFile, props);
     TFMContext tfmc = app.getTFMContext();

     // Store the TFMContext in the ServletContext
     cat.info(RB.getStringResource(RB_KEY, "init.app.context.txt"));
     getServletContext().setAttribute("tfm.TFMContext", tfmc);
     // The wrapper holds no entries of its own; tfmc is only its defaults, so every lookup falls
     // through to the live context, while setProperty on the wrapper leaves the context unchanged.
     getServletContext().setAttribute("tfm.wde.properties", new Properties(tfmc));
  }  // setup

}  // class TFMSetup
