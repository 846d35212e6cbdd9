package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.planning.History;
import com.ralnoro.apps.tfm.planning.HistoryRecord;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.models.SimpleTable;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * This Action displays the approval process history for a specifed form.
 */
public class AdminFormHistoryAction extends Action {

    // Resource bundle key for this class.
    public final static String RB_KEY = "AdminFormHistoryAction.";

    // Log4j category for this class
    static Category cat 
       = Category.getInstance("actions.AdminFormHistoryAction");

    /**
     * Constructor 
     */
    public AdminFormHistoryAction() {
    }  // constructor

    /**
     * Constructor with TFM context
     * @param tfmc TFM context
     */
    public AdminFormHistoryAction(TFMContext tfmc) {
      super(tfmc);
    }  // constructor

    /**
     * The perform method is used when a user executes an menu option.
     * @param request HTTP request
     * @param response HTTP response
     * @param mapping Current mapping or action
     * @return the Forward to the success page, the form list or the failure page.
     */
    public Forward perform(HttpServletRequest request, HttpServletResponse response,
       ActionMap mapping) throws IOException, ServletException {

       // User will likely be valid.. but get it in case...
        HttpSession session = request.getSession();
        tfmContext.getUsers().getUserWithSession(session.getId());
        
       try {
         String formParm;
         int formID;
 
         formParm = Util.getText(request, "fid", tfmContext);
         // Without an fid the user first picks a form: the form-list action and the history page
         // are stored in the session, and control goes to the default controller instead of the
         // success page.
         if (formParm == null) {
            String controller = tfmContext.getProperty("default.controller");
            String action = "ad-formlist";
            session.setAttribute("tfm.valid.user.ACTION", action);
            request.setAttribute("tfm.wde.ACTION", action);

            session.setAttribute("tfm.valid.user.TARGET", tfmContext.getProperty("admin.fhistory.page"));
            // Reads back the value just stored, so the request and the session carry the same
            // target.
            request.setAttribute("tfm.wde.include.content", (String)session.getAttribute("tfm.valid.user.TARGET"));
            return new Forward(controller, false);
         } 

         // A non-numeric fid throws NumberFormatException, which the catch below handles like any
         // other failure.
         formID = Integer.parseInt(formParm); 

         History history = new History(tfmContext);
         SimpleTable formHistory = history.getTable(HistoryRecord.FORM, formID);

         TFMTree tfmTree = tfmContext.getTFMTree();
	 FormNode formNode = tfmTree.getForm(formID);      
         // If getForm returns null for this ID, the NullPointerException here also ends on the
         // failure page.
         String formName = formNode.getFormData().getName();

         // The history table is kept in the session, so it outlives this request; the form name
         // lives only for this request.
         session.setAttribute("formhistory", formHistory);
         request.setAttribute("admin.history.form.name", formName);
        // Indicate which menu is actively selected
         request.setAttribute("tfm.wde.menu.plan.tools", "Active");
         request.setAttribute("tfm.wde.menu.admin.form.details", "Active");

        // Good to go...
         return new Forward(mapping.getSuccess(), false);
        
     } // try
     catch (Exception e) {
        // Detailed log
        cat.error(RB.getStringResource(AdminFormHistoryAction.RB_KEY, 
                                            "nohistory.txt") + " " + e.getMessage(), e);

        // General error occurred, so show error view
        request.setAttribute("SERVLET_ERROR", e);
        // Every exception, checked or not, ends here; the failure view gets it through the
        // SERVLET_ERROR attribute.
        return new Forward(mapping.getFailure(), false);
    }
  } // perform
}  // AdminFormHistoryAction
