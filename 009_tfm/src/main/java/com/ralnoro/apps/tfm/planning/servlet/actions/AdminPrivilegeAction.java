package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/** Handle all the UI components and model activities
  * needed for an administrator to set/view the access
  * privilege on a planning component.
  */
public class AdminPrivilegeAction extends Action {
    public  final static String RB_KEY = "AdminPrivilegeAction.";
    static Category cat = Category.getInstance(
                          "actions.AdminPrivilegeAction");
    
    public AdminPrivilegeAction( ) { }

    public AdminPrivilegeAction(TFMContext tfmc) {
        super(tfmc);
    }
    
    /** Method that can perform any UI, messaging and model 
      * activities needed to handle Privileges.  Control is
      * passed back to the looper on successful completion.
      * @param request the HttpServletRequest associated 
      *             with the current processing cycle
      * @param response the HttpServletResponse associated 
      *            with the current processing cycle
      * @param mapping the ActionMap for the current map
      * @throws IOException a general exception of IO error
      * @throws ServletException on a handled error
      * @return Forward containing the destination and replay
      */
     public Forward perform(  
            HttpServletRequest request,
            HttpServletResponse response,
            ActionMap mapping)
           throws IOException, ServletException {

          HttpSession session = request.getSession();
     
          // Hides the workspace, admin and planning menus, sets profile and help to Inactive and
          // leaves only the logon entry active.
          request.setAttribute("tfm.wde.menu.wde", "Hidden");
          request.setAttribute("tfm.wde.menu.admin.tools",
                               "Hidden");
          request.setAttribute("tfm.wde.menu.plan.tools",
                               "Hidden");
          request.setAttribute("tfm.wde.menu.profile", 
                               "Inactive");
          request.setAttribute("tfm.wde.menu.help","Inactive");
          request.setAttribute("tfm.wde.menu.logon","LOGON.Active"); 
          // The page to include comes from the "adminprivilege.page" property, not from the
          // mapping.
          request.setAttribute("tfm.wde.include.content",
          tfmContext.getProperty("adminprivilege.page"));

          // Always forwards to success. No privilege data is read or changed here.
          return new Forward(mapping.getSuccess(), false);
     } 
}
