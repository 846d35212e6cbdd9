/*
 * Shows an administrator the history of one planning process. perform reads the process id from
 * the "process" request value; without it, the user is sent back through the default controller to
 * the process list. With it, perform finds the process name by scanning the ProcessHome, then
 * stores the History table for that id in the session as "prochistory" and the name in the request
 * as "procname". A failure while loading forwards to the configured error page instead of the
 * mapping's failure target.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.ProcessData;
import com.ralnoro.apps.tfm.entity.ProcessHome;
import com.ralnoro.apps.tfm.planning.History;
import com.ralnoro.apps.tfm.planning.HistoryRecord;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.models.SimpleTable;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/** Handle all the UI and model activities for an administrator to 
 *  review the history of processes in the planning component.
 */
public class AdminProcHistoryAction extends Action {
   public static final String RB_KEY = "AdminProcHistoryAction.";
   static Category cat = Category.getInstance(
        "actions.AdminProcHistoryAction");
   
   public AdminProcHistoryAction() {
   }

   public AdminProcHistoryAction(TFMContext tfmc) {
        super(tfmc);
   }

   // Cached class object for ProcessHome
   static Class processHomeClass;

   /**
    * Turns a missing class into a NoClassDefFoundError so that the home lookup can resolve the
    * class inline; being an Error, it escapes the catch in perform.
    */
   static Class classForName(String className) {
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }


   
   /** Store a SimpleTable representing the history records of a 
    * process in the planning component in the session for Administrators.
    * @param request The ServletRequest associated with this processing
    *         cycle
    */
   public Forward perform(
          HttpServletRequest request,
          HttpServletResponse response,
          ActionMap mapping)
   throws IOException, ServletException {
       SimpleTable procHistory = null;
       History history = null;
       HttpSession session = request.getSession();
       // The empty default is what the page receives as "procname" when no process has the
       // requested id.
       String procName = "";

       int procID = 0;
       String procParm = Util.getText(request,"process",
                                      tfmContext);
       // Redirects to the process list through the default controller with action "ad-procdisplay"
       // and the page "adminproclist.jsp" as content.
       if ( procParm == null ) {
           String controller = tfmContext.
                    getProperty("default.controller");
           String action = "ad-procdisplay";
           session.setAttribute("tfm.valid.user.ACTION",action);
           request.setAttribute("tfm.wde.ACTION",action);
           session.setAttribute("tfm.valid.user.TARGET",
                      "adminproclist.jsp");
           request.setAttribute("tfm.wde.include.content",
                (String)session.getAttribute("tfm.valid.user.TARGET"));
           return new Forward(controller, false);
       }
       // From here the process id must be numeric; it drives both the name lookup and the history
       // query.
       procID = Integer.parseInt(procParm);

       try {
            history = new History(tfmContext);
           // The ProcessHome class object is cached in the static field on first use, and the home
           // is fetched under the key "PROCESS".
           ProcessHome processHome = (ProcessHome) tfmContext.entity().
       getHome((processHomeClass != null) ? processHomeClass
   : (processHomeClass = classForName("com.ralnoro.apps.tfm.entity.ProcessHome")),
                "PROCESS");
           Iterator iter = processHome.iterator();
           while (iter.hasNext()) {
               ProcessData p = (ProcessData) iter.next();
                // The loop does not stop at a match, so it visits every process and keeps the name
                // of the last one whose record id equals the requested id.
                if ( p.recordid == procID ) {
 		    procName = p.name;
 		}
           }
           // The history table is built from records of kind PROCESS for this id and stored in the
           // session, replacing any earlier one.
           procHistory = history.getTable(HistoryRecord.PROCESS,procID);
           session.setAttribute("prochistory",procHistory);
           request.setAttribute("procname", procName );
        } catch (Exception e) {
            // On this path, the exception is only logged; nothing is put in SERVLET_ERROR, and the
            // menu markers below are not set.
            cat.error(RB.getStringResource(
                "error.getHistory.txt"),e);
            return new Forward(tfmContext.getProperty(
                "error.page"),false);
        }
        
        // The menu markers are set only when the history was loaded.
        request.setAttribute("tfm.wde.menu.plan.tools","Active");
        request.setAttribute("tfm.wde.menu.admin.process.details","Active");

        return new Forward(mapping.getSuccess(), false);
   }

}
