/*
 * Shows a placeholder page for requests that have no real handler: perform ensures a session
 * exists, sets the menu states the page renders with, and forwards to the mapping's success target
 * with the "nyi.page" property as the included content.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * Handles requests that are not yet implemented.
 */
public class NotYetImplementedAction extends Action {
    public static final String RB_KEY = "NotYetImplementedAction.";
    static Category              cat   = 
        Category.getInstance( "actions.NotYetImplementedAction" );
    
    public NotYetImplementedAction() {
        super();
    }
    
    public NotYetImplementedAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Process this action by displaying the not-yet-implemented page.
     */
    public Forward perform( HttpServletRequest   request,
                            HttpServletResponse response,
                            ActionMap             mapping)
                                    throws IOException, ServletException {
        // make sure a session exists
        request.getSession();

        // These menu states match what LoginAction sets for its logon page: main, admin and
        // planning menus hidden, profile inactive, help shown, logon active.
        request.setAttribute("tfm.wde.menu.wde", "Hidden");
        request.setAttribute("tfm.wde.menu.admin.tools", "Hidden");
        request.setAttribute("tfm.wde.menu.plan.tools", "Hidden");
        request.setAttribute("tfm.wde.menu.profile", "Inactive");
        request.setAttribute("tfm.wde.menu.help", "Display");
        request.setAttribute("tfm.wde.menu.logon", "LOGON.Active");
        // The page path is read from the context properties on every request, so changing
        // "nyi.page" needs no code change.
        request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("nyi.page"));
        return new Forward( mapping.getSuccess(), false);
    }
}
