/*
 * Lists every planning process for an administrator. perform looks up the ProcessHome, fills a
 * three-column SimpleTable with each process's record id, name and status, and stores it in the
 * session as "processtable" before forwarding to the mapping's success target. Any exception is
 * logged and put in SERVLET_ERROR, and the mapping's failure target is used instead.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.ProcessData;
import com.ralnoro.apps.tfm.entity.ProcessHome;
import com.ralnoro.models.SimpleTable;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/** Handle all the UI and model activities for an administrator's 
  * needs when displaying planning processes. 
  *
  */
public class AdminProcDisplayAction extends Action {
    public  static final String RB_KEY = "AdminProcDisplayAction.";
    static Category cat  = Category.getInstance(
        "actions.AdminProcDisplayAction");

    public AdminProcDisplayAction() {
    }

    public AdminProcDisplayAction(TFMContext tfmc) {
        super(tfmc);
    }

    // Cached class object for ProcessHome
    static Class processHomeClass;

    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError, which is an Error rather than an
     * Exception, so it is not caught by the catch block in perform.
     */
    static Class classForName(String className) {
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }


    public Forward perform(
           HttpServletRequest request,
           HttpServletResponse response,
           ActionMap mapping)
        throws IOException, ServletException {
        HttpSession session = request.getSession();

        request.setAttribute("tfm.wde.menu.plan.tools","Active");
        request.setAttribute("tfm.wde.menu.admin.process.details","Active");

         try { 
            SimpleTable model = new SimpleTable();
            model.addColumn(1);
            model.addColumn(2);
            model.addColumn(3);
            // The row counter is incremented before addRow, so the first process goes in row 1.
            int row = 0;
            // The ProcessHome class object is resolved on first use and kept in the static field;
            // the home is then fetched under the key "PROCESS".
            ProcessHome processHome = (ProcessHome) tfmContext.entity().
       getHome((processHomeClass != null) ? processHomeClass
    : (processHomeClass = classForName("com.ralnoro.apps.tfm.entity.ProcessHome")),
             "PROCESS");
            Iterator iter = processHome.iterator();
            while (iter.hasNext()) {
                row++;
                model.addRow(row);
                ProcessData p = (ProcessData) iter.next();
                // Column 1 holds the record id boxed as an Integer, followed by name and status,
                // in the home's iteration order.
                model.setCell(row,1,new Integer(p.recordid));
                model.setCell(row,2,p.name);
                model.setCell(row,3,p.status);
            }
            session.setAttribute("processtable", model);
            return new Forward(mapping.getSuccess(), false);
        } catch(Exception e) { 
            // The log message combines the servlet-error resource text with the exception message.
            String errMsg = RB.getStringResource("error.servlet.txt")+
                                                          " "+e.getMessage();
            cat.error(errMsg, e);
            request.setAttribute("SERVLET_ERROR",e);
            return new Forward(mapping.getFailure(), false);
        }
    }
}
