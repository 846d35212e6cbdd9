package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.remote.Controller;
import com.ralnoro.apps.tfm.process.RemoveUser;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Handles logouts
 * <ul>
 *   <li>Handles the actual logout
 *   <li>Displays the logoff page
 * </ul>
 */
public class LogoffAction extends Action
{
    public static final String RB_KEY = "LogoffAction.";
    static Category              cat   = 
        Category.getInstance( "actions.LogoffAction" );
    
    public LogoffAction() {
        super();
    }

    public LogoffAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Process this action. 
     * <ul>
     * <li> Remove the user logged on with this session
     * <li> Display the logoff page
     * </ul>
     */
    public Forward perform( HttpServletRequest   request,
                            HttpServletResponse response,
                            ActionMap             mapping)
                                throws IOException, ServletException
    {
        // Get the updated session
        HttpSession session = request.getSession();

        // Get this user for a find on the global user list.
        User    user = 
            tfmContext.getUsers().getUserWithSession(session.getId());
        
        // Current menu mapping
        request.setAttribute("tfm.wde.menu.wde", "Hidden");
        // Menus are set the same way whether or not a user was logged on. Only the logon entry
        // differs from the logon page ("LOGON.Display").
        request.setAttribute("tfm.wde.menu.plan.tools", "Hidden");
        request.setAttribute("tfm.wde.menu.admin.tools", "Hidden");
        request.setAttribute("tfm.wde.menu.profile", "Inactive");
        request.setAttribute("tfm.wde.menu.help", "Display");
        request.setAttribute("tfm.wde.menu.logon", "LOGON.Display");

        // Remove a logged-on user
        if (user != null) {
            Controller rmiController = (Controller) 
                servlet.getServletContext()
                            .getAttribute("tfm.wde.rmi.controller");
            RemoveUser proc = new RemoveUser( tfmContext, 
                                              rmiController,
                                              session, 
                                              user);
            proc.doit();
        }
        // Display logoff information
        request.setAttribute("tfm.wde.include.content", getProperties().getProperty("logoff.page"));
        return new Forward( mapping.getSuccess(), false);
    }
}
